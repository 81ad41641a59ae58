/*
 * Gives typed access to the popup_ble_search view tree: an image, a list, a text and three
 * LinearLayouts, one of which is the root itself. inflate builds the tree and hands its root to
 * bind, which locates five children by id and reuses the root for the sixth field. If any lookup
 * misses, bind stops at that id and throws a NullPointerException carrying its resource name, so
 * callers either get a complete binding or none.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class PopupBleSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgRefresh;

  @NonNull
  public final LinearLayout layoutConnectFailed;

  /**
   * Refers to the same object as rootView, so getRoot() and layoutList are interchangeable.
   */
  @NonNull
  public final LinearLayout layoutList;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RecyclerView recyclerBluetooth;

  @NonNull
  public final TextView tvReconnect;

  private PopupBleSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgRefresh,
      @NonNull LinearLayout layoutConnectFailed, @NonNull LinearLayout layoutList,
      @NonNull LinearLayout layoutTitle, @NonNull RecyclerView recyclerBluetooth,
      @NonNull TextView tvReconnect) {
    this.rootView = rootView;
    this.imgRefresh = imgRefresh;
    this.layoutConnectFailed = layoutConnectFailed;
    this.layoutList = layoutList;
    this.layoutTitle = layoutTitle;
    this.recyclerBluetooth = recyclerBluetooth;
    this.tvReconnect = tvReconnect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the popup's root; attachment, when
    // asked for, is done by addView on a non-null parent.
    View root = inflater.inflate(R.layout.popup_ble_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBleSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_refresh;
      ImageView imgRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imgRefresh == null) {
        break missingId;
      }

      id = R.id.layout_connect_failed;
      LinearLayout layoutConnectFailed = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectFailed == null) {
        break missingId;
      }

      // No lookup is made for this field: the root itself is cast, so it never triggers the
      // missing-id error.
      LinearLayout layoutList = (LinearLayout) rootView;

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.recycler_bluetooth;
      RecyclerView recyclerBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBluetooth == null) {
        break missingId;
      }

      id = R.id.tv_reconnect;
      TextView tvReconnect = ViewBindings.findChildViewById(rootView, id);
      if (tvReconnect == null) {
        break missingId;
      }

      return new PopupBleSearchBinding((LinearLayout) rootView, imgRefresh, layoutConnectFailed,
          layoutList, layoutTitle, recyclerBluetooth, tvReconnect);
    }
    // id is the last value assigned before the break, for example recycler_bluetooth when the list
    // is the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
