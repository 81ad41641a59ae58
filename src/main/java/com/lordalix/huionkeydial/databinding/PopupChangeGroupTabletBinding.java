/*
 * Binds popup_change_group_tablet, which uses the same two TextView ids as the phone popup, to
 * typed fields on a LinearLayout root. All creation paths end in bind, which returns a binding
 * with non-null fields or throws a NullPointerException with the missing view's resource name.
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

public final class PopupChangeGroupTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNotRemindAgain;

  @NonNull
  public final TextView tvSure;

  private PopupChangeGroupTabletBinding(@NonNull LinearLayout rootView,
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
  public static PopupChangeGroupTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params and stays detached
    // until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChangeGroupTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_change_group_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupChangeGroupTabletBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // Reached only when both lookups succeeded; the cast fails with ClassCastException if the
      // passed root is not a LinearLayout.
      return new PopupChangeGroupTabletBinding((LinearLayout) rootView, tvNotRemindAgain, tvSure);
    }
    // getResourceName converts the failing id, which is tv_not_remind_again if both were missing,
    // into the text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
