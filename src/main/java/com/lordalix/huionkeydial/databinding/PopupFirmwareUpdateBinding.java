/*
 * Inflates the popup_firmware_update layout and gathers its views into typed public fields: a
 * progress bar, three text views and two inner linear layouts. Both inflate overloads end in bind,
 * which looks up each view and is the only caller of the private constructor, so every instance
 * holds non-null views. A missing view makes bind throw instead of returning a partial binding.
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
import com.lordalix.huionkeydial.view.RoundProgressBar;

/**
 * 固件更新界面
 */
public final class PopupFirmwareUpdateBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to LinearLayout, so a layout whose root is
   * another type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundProgressBar pbOta;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final LinearLayout updateFirmwareLayout;

  @NonNull
  public final LinearLayout updatingFirmwareLayout;

  /**
   * Private so that bind is the only way to build an instance, after every view has passed its
   * null check.
   */
  private PopupFirmwareUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull RoundProgressBar pbOta, @NonNull TextView tvCurrentVersion,
      @NonNull TextView tvStatus, @NonNull TextView tvUpdate,
      @NonNull LinearLayout updateFirmwareLayout, @NonNull LinearLayout updatingFirmwareLayout) {
    this.rootView = rootView;
    this.pbOta = pbOta;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvStatus = tvStatus;
    this.tvUpdate = tvUpdate;
    this.updateFirmwareLayout = updateFirmwareLayout;
    this.updatingFirmwareLayout = updatingFirmwareLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot fixed to false, so the parent only supplies layout parameters;
    // addView below does the attaching, and it needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.popup_firmware_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFirmwareUpdateBinding bind(@NonNull View rootView) {
    int id;
    // The label lets each failed lookup skip the return and reach the throw, with id still holding
    // the id that was not found; lookups run in field order, so the first missing view is the one
    // reported.
    missingId: {
      id = R.id.pb_ota;
      RoundProgressBar pbOta = ViewBindings.findChildViewById(rootView, id);
      if (pbOta == null) {
        break missingId;
      }

      id = R.id.tv_current_version;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.update_firmware_layout;
      LinearLayout updateFirmwareLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateFirmwareLayout == null) {
        break missingId;
      }

      id = R.id.updating_firmware_layout;
      LinearLayout updatingFirmwareLayout = ViewBindings.findChildViewById(rootView, id);
      if (updatingFirmwareLayout == null) {
        break missingId;
      }

      return new PopupFirmwareUpdateBinding((LinearLayout) rootView, pbOta, tvCurrentVersion,
          tvStatus, tvUpdate, updateFirmwareLayout, updatingFirmwareLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
