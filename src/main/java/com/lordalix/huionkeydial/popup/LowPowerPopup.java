/*
 * Shows a centered notice naming a Bluetooth device with a low-power hint, and one confirm button
 * that dismisses it.
 */
package com.lordalix.huionkeydial.popup;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LowPowerPopup extends CenterPopupView {
    private BluetoothDevice mBluetoothDevice;

    public LowPowerPopup(Context context, BluetoothDevice device) {
        super(context);
        this.mBluetoothDevice = device;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvBleName = findViewById(R.id.tv_ble_name);
        // The device name is wrapped in curly quotes and followed by the hint text;
        // mBluetoothDevice must be non-null here.
        tvBleName.setText("“"+mBluetoothDevice.getName()+"”"+getContext().getString(R.string.str_low_power_hint));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_low_power;
    }
}
