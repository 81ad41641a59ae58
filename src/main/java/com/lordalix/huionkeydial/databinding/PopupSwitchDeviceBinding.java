/*
 * Binds the popup_switch_device layout: a LinearLayout root that holds an ImageView and a
 * RecyclerView. inflate creates the tree and passes its root to bind, which finds both ids in
 * order and only then builds the holder. A missing view throws a NullPointerException naming its
 * resource.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class PopupSwitchDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddDevice;

  @NonNull
  public final RecyclerView rvDeviceList;

  /**
   * Private; bind calls it only after both lookups return non-null.
   */
  private PopupSwitchDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAddDevice,
      @NonNull RecyclerView rvDeviceList) {
    this.rootView = rootView;
    this.ivAddDevice = ivAddDevice;
    this.rvDeviceList = rvDeviceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSwitchDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is unattached and carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSwitchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind always receives the LinearLayout
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_switch_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSwitchDeviceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Checks iv_add_device first, so if both views are absent, the message names iv_add_device.
    missingId: {
      id = R.id.iv_add_device;
      ImageView ivAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDevice == null) {
        break missingId;
      }

      id = R.id.rv_device_list;
      RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new PopupSwitchDeviceBinding((LinearLayout) rootView, ivAddDevice, rvDeviceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
