/*
 * A drop-down that lists the given devices through DeviceListAdapter and offers an add-device
 * button. That button unpairs each bonded Bluetooth device whose name contains "Keydial mini" or
 * "Keydial Remote" and pauses 500 ms. It then opens the system Bluetooth settings, sets the static
 * HomeActivity.isAddDevice flag and closes the popup. Device-selection callbacks go to the adapter
 * through setSwitchDeviceListener.
 */
package com.lordalix.huionkeydial.popup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.adapter.DeviceListAdapter;
import com.lordalix.huionkeydial.callback.SwitchDeviceListener;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.polidea.rxandroidble2.RxBleDevice;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

/**
 * 切换设备弹窗
 */
public class SwitchDevicePopup extends PopupWindow {
    private final List<RxBleDevice> mDeviceList;
    private View mSwitchDeviceView;
    private View mAddDevice;
    private RecyclerView mRecyclerView;
    private DeviceListAdapter mAdapter;

    /**
     * Used only to start the settings screen; mContext holds the same context as a strong
     * reference for sizing and inflation.
     */
    private final WeakReference<Context> mContextWeakReference;
    private Context mContext;

    public SwitchDevicePopup(Context context, List<RxBleDevice> deviceList) {
        this.mContext = context;
        this.mContextWeakReference = new WeakReference<>(context);
        this.mDeviceList = deviceList;
        float density = mContext.getResources().getDisplayMetrics().density;
        mSwitchDeviceView=LayoutInflater.from(mContext).inflate(R.layout.popup_switch_device, null);
        // 180 dp in pixels, for instance 360 px at density 2.0.
        setWidth((int) (180 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAddDevice= mSwitchDeviceView.findViewById(R.id.iv_add_device);
        mRecyclerView= mSwitchDeviceView.findViewById(R.id.rv_device_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAdapter=new DeviceListAdapter(context,deviceList);
        mRecyclerView.setAdapter(mAdapter);


        setContentView(mSwitchDeviceView);
        setFocusable(true);//获取焦点
        setOutsideTouchable(true);//设置可以触摸弹出框以外的区域

        mAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRemoveDisconnectDevice();
                try {
                    // Blocks the calling thread for 500 ms between unpairing and opening settings;
                    // an interrupt is rethrown unchecked, which skips the remaining steps.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                mContextWeakReference.get().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                HomeActivity.isAddDevice=true;
                SwitchDevicePopup.this.setFocusable(false);
                SwitchDevicePopup.this.dismiss();
            }
        });
    }

    private void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is looked up by reflection on the device's runtime class and invoked with
            // no arguments; any failure, including a missing method, is only logged under the tag
            // "ERROR".
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {Log.e("ERROR", String.valueOf(e.getMessage()));}
    }

    /**
     * Walks the default adapter's bonded set once and calls unpairDevice for each matching device.
     */
    public void doRemoveDisconnectDevice() {
        // 获取所有已绑定的设备信息
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // 解除名称含 Keydial mini 或 Keydial Remote 的设备的配对
        for(BluetoothDevice pairDevice : devices) {
            // Only devices whose name contains "Keydial mini" or "Keydial Remote" are unpaired.
            // getName can return null for a bonded device; such a device is left paired.
            if (pairDevice.getName() != null && (pairDevice.getName().contains("Keydial mini") || pairDevice.getName().contains("Keydial Remote"))) {
                unpairDevice(pairDevice);
            }
        }
    }

    public void showPopupWindow(View v) {
        if (!isShowing()) {
            // Same toggle as the settings menu: when hidden it shows 16 dp below the anchor, and
            // when shown it closes.
            showAsDropDown(v, 0, PGUtil.dip2px(mContext,16));
        } else {
            dismiss();
        }
    }

    public void setSwitchDeviceListener(SwitchDeviceListener switchDeviceListener){
        // Valid at any time after construction, since the adapter is created in the constructor.
        mAdapter.setSwitchDeviceListener(switchDeviceListener);
    }


}
