/*
 * Holds typed references into popup_ble_search_tablet, which has the same children as the phone
 * search popup minus the title layout. inflate builds the tree and passes its root to bind; bind
 * resolves four children by id in order and assigns the root to layoutList, then either returns a
 * fully filled binding or throws a NullPointerException naming the first id it could not find.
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

public final class PopupBleSearchTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgRefresh;

  @NonNull
  public final LinearLayout layoutConnectFailed;

  /**
   * Same object as rootView; it is assigned from the root rather than looked up.
   */
  @NonNull
  public final LinearLayout layoutList;

  @NonNull
  public final RecyclerView recyclerBluetooth;

  @NonNull
  public final TextView tvReconnect;

  private PopupBleSearchTabletBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgRefresh, @NonNull LinearLayout layoutConnectFailed,
      @NonNull LinearLayout layoutList, @NonNull RecyclerView recyclerBluetooth,
      @NonNull TextView tvReconnect) {
    this.rootView = rootView;
    this.imgRefresh = imgRefresh;
    this.layoutConnectFailed = layoutConnectFailed;
    this.layoutList = layoutList;
    this.recyclerBluetooth = recyclerBluetooth;
    this.tvReconnect = tvReconnect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBleSearchTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBleSearchTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root, which must be a LinearLayout
    // for the cast in bind to succeed.
    View root = inflater.inflate(R.layout.popup_ble_search_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBleSearchTabletBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks: img_refresh, layout_connect_failed, recycler_bluetooth, tv_reconnect; a
    // null at any step jumps past the return to the error path, with id naming that step.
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

      LinearLayout layoutList = (LinearLayout) rootView;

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

      // The root is cast twice, once here for rootView and once earlier for layoutList, so both
      // fields hold the same LinearLayout.
      return new PopupBleSearchTabletBinding((LinearLayout) rootView, imgRefresh,
          layoutConnectFailed, layoutList, recyclerBluetooth, tvReconnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
