/*
 * Binds the Bluetooth device list-item layout, exposing a status image, the root container and a
 * name label. The inflate methods build the tree and pass it to bind. bind finds the image and
 * label by id, uses the root itself as the container, and throws when either id is missing.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

/**
 * 蓝牙设备item布局
 */
public final class ItemBluetoothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSuccess;

  /**
   * The same object that getRoot returns. It takes no id lookup, so it can never be the cause of
   * the missing-view exception.
   */
  @NonNull
  public final LinearLayout llBleList;

  @NonNull
  public final TextView tvBluetoothName;

  private ItemBluetoothBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSuccess,
      @NonNull LinearLayout llBleList, @NonNull TextView tvBluetoothName) {
    this.rootView = rootView;
    this.ivSuccess = ivSuccess;
    this.llBleList = llBleList;
    this.tvBluetoothName = tvBluetoothName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. When attachToParent is true, attaching is done
    // by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBluetoothBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_success;
      ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      // The root layout itself is the list container
      LinearLayout llBleList = (LinearLayout) rootView;

      // The root cast on the preceding line runs before this check. A root that is not a
      // LinearLayout therefore throws ClassCastException even if tv_bluetooth_name is also
      // missing.
      id = R.id.tv_bluetooth_name;
      TextView tvBluetoothName = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothName == null) {
        break missingId;
      }

      return new ItemBluetoothBinding((LinearLayout) rootView, ivSuccess, llBleList,
          tvBluetoothName);
    }
    // Only iv_success or tv_bluetooth_name can be reported here, whichever is found missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
