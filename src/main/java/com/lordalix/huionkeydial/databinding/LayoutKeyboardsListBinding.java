/*
 * Binds the layout_keyboards_list view tree to typed references: a LinearLayout root, a
 * LinearLayout, a RecyclerView and a TextView. Both inflate overloads end in bind, which resolves
 * each child once in a fixed order and throws a NullPointerException naming the first id it cannot
 * find, so a built instance never holds null.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class LayoutKeyboardsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutKey;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvInput;

  private LayoutKeyboardsListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutKey, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvInput) {
    this.rootView = rootView;
    this.layoutKey = layoutKey;
    this.recyclerView = recyclerView;
    this.tvInput = tvInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeyboardsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeyboardsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root, which
    // bind needs, while a non-null parent still supplies layout params; attaching is left to
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_keyboards_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeyboardsListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the failing id; for example, a found
    // layout_key but a missing recyclerView yields the name of recyclerView.
    missingId: {
      id = R.id.layout_key;
      LinearLayout layoutKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutKey == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_input;
      TextView tvInput = ViewBindings.findChildViewById(rootView, id);
      if (tvInput == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // LinearLayout.
      return new LayoutKeyboardsListBinding((LinearLayout) rootView, layoutKey, recyclerView,
          tvInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
