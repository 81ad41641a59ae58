/*
 * Wraps the views of the item_short_key layout so callers reach them through typed fields instead
 * of repeated lookups. Either inflate overload builds the view tree and hands its root to bind,
 * which finds the four required children by id or throws a NullPointerException naming the first
 * one absent. bind can also be called directly on a view that is already inflated.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class ItemShortKeyBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; bind casts the root to LinearLayout, so a
   * layout root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RadioButton rbKeyName;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvKeyName;

  private ItemShortKeyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutContent, @NonNull RadioButton rbKeyName,
      @NonNull TextView tvKey, @NonNull TextView tvKeyName) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.rbKeyName = rbKeyName;
    this.tvKey = tvKey;
    this.tvKeyName = tvKeyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root's layout attributes are read
    // against the parent's layout params, while attaching stays under the caller's control below;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_short_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortKeyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first null, so if both tv_key and tv_key_name are
    // absent the message names tv_key.
    missingId: {
      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.rb_key_name;
      RadioButton rbKeyName = ViewBindings.findChildViewById(rootView, id);
      if (rbKeyName == null) {
        break missingId;
      }

      id = R.id.tv_key;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_key_name;
      TextView tvKeyName = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyName == null) {
        break missingId;
      }

      return new ItemShortKeyBinding((LinearLayout) rootView, layoutContent, rbKeyName, tvKey,
          tvKeyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
