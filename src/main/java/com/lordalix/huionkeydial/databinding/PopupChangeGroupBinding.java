/*
 * Binds the popup_change_group layout to a LinearLayout root and its two required TextViews. The
 * inflate overloads create the tree and call bind, which resolves tv_not_remind_again and then
 * tv_sure and throws a NullPointerException naming whichever is absent first.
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

public final class PopupChangeGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNotRemindAgain;

  @NonNull
  public final TextView tvSure;

  private PopupChangeGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNotRemindAgain, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.tvNotRemindAgain = tvNotRemindAgain;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupChangeGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChangeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so its return value is always the layout's own root
    // and not the parent passed in.
    View root = inflater.inflate(R.layout.popup_change_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChangeGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigning id before each lookup is what lets the error path report the exact failing id;
      // for example, a missing tv_sure yields a message ending in id/tv_sure.
      id = R.id.tv_not_remind_again;
      TextView tvNotRemindAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvNotRemindAgain == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      return new PopupChangeGroupBinding((LinearLayout) rootView, tvNotRemindAgain, tvSure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
