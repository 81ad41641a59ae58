/*
 * Binds the popup_low_power layout by inflating it, looking up its two text views by id and
 * keeping them with the root LinearLayout in final fields. Every inflate call ends in bind, and
 * bind is the only caller of the private constructor, so both public fields are never null.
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

public final class PopupLowPowerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBleName;

  @NonNull
  public final TextView tvConfirm;

  private PopupLowPowerBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBleName,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvBleName = tvBleName;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLowPowerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLowPowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached; it is added with addView only when attachToParent is true,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.popup_low_power, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLowPowerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_ble_name;
      TextView tvBleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBleName == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new PopupLowPowerBinding((LinearLayout) rootView, tvBleName, tvConfirm);
    }
    // Reached only through a break, when id names the first of the two views that
    // findChildViewById did not find; the resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
