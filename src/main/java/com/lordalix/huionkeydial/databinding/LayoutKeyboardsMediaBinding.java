/*
 * Binds the layout_keyboards_media view tree to typed references: the LinearLayout root plus two
 * required children, a LinearLayout and a TextView. Both inflate overloads funnel into bind, which
 * looks the children up once and returns an instance whose fields are never null, or throws if any
 * child is absent.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class LayoutKeyboardsMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutKey;

  @NonNull
  public final TextView tvInput;

  private LayoutKeyboardsMediaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutKey, @NonNull TextView tvInput) {
    this.rootView = rootView;
    this.layoutKey = layoutKey;
    this.tvInput = tvInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyboardsMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyboardsMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, which bind
    // relies on when it casts and searches it.
    View root = inflater.inflate(R.layout.layout_keyboards_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyboardsMediaBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run layout_key then tv_input; the first one returning null ends the block, and its
    // id is turned into the resource name shown in the exception.
    missingId: {
      id = R.id.layout_key;
      LinearLayout layoutKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutKey == null) {
        break missingId;
      }

      id = R.id.tv_input;
      TextView tvInput = ViewBindings.findChildViewById(rootView, id);
      if (tvInput == null) {
        break missingId;
      }

      return new LayoutKeyboardsMediaBinding((LinearLayout) rootView, layoutKey, tvInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
