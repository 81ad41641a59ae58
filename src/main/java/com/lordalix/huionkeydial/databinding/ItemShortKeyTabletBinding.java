/*
 * Wraps the item_short_key_tablet layout, whose root is a RelativeLayout, exposing its radio
 * button and key-name text as typed fields. The inflate overloads build the tree and pass its root
 * to bind, which resolves both children by id or throws a NullPointerException naming the one
 * absent.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class ItemShortKeyTabletBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton rbKeyName;

  @NonNull
  public final TextView tvKeyName;

  private ItemShortKeyTabletBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton rbKeyName, @NonNull TextView tvKeyName) {
    this.rootView = rootView;
    this.rbKeyName = rbKeyName;
    this.tvKeyName = tvKeyName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShortKeyTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes are not turned into layout params; the
    // root gets params only when it is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShortKeyTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_short_key_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShortKeyTabletBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // rb_key_name is checked first, so if both views are missing the message names rb_key_name.
    missingId: {
      id = R.id.rb_key_name;
      RadioButton rbKeyName = ViewBindings.findChildViewById(rootView, id);
      if (rbKeyName == null) {
        break missingId;
      }

      id = R.id.tv_key_name;
      TextView tvKeyName = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyName == null) {
        break missingId;
      }

      // The cast relies on the layout root being a RelativeLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new ItemShortKeyTabletBinding((RelativeLayout) rootView, rbKeyName, tvKeyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
