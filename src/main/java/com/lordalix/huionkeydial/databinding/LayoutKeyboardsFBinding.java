/*
 * Binds the layout_keyboards_f layout, a LinearLayout root holding a key container and an input
 * text view, to typed fields. It looks up the same child ids as the arrow keyboard binding but
 * inflates its own layout resource. bind accepts any view whose children carry those ids and whose
 * root is a LinearLayout.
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

public final class LayoutKeyboardsFBinding implements ViewBinding {
  /**
   * Returned by getRoot; callers put this view on screen, while layoutKey and tvInput point into
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutKey;

  @NonNull
  public final TextView tvInput;

  private LayoutKeyboardsFBinding(@NonNull LinearLayout rootView,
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
  public static LayoutKeyboardsFBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyboardsFBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_keyboards_f, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyboardsFBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A missing view leaves id at the failed lookup; with tv_input absent, id is R.id.tv_input
    // when the block is left.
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

      return new LayoutKeyboardsFBinding((LinearLayout) rootView, layoutKey, tvInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
