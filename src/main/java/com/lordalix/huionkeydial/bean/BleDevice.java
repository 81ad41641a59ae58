/*
 * Pairs a BluetoothDevice with the name shown for it. BleDeviceAdapter matches rows by that name,
 * while equality here compares hardware addresses.
 */
package com.lordalix.huionkeydial.bean;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.Nullable;

public class BleDevice {

    private BluetoothDevice device; //蓝牙设备
    private String realName; //设备名称

    public BleDevice(BluetoothDevice device, String realName) {
        this.device = device;
        this.realName = realName;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two entries are equal when their devices report the same address, whatever their names,
        // so list lookups treat a rediscovered device as already present; other objects fall back
        // to identity.
        if (obj instanceof BleDevice) {
            BleDevice listObj = (BleDevice) obj;
            return device.getAddress().equals(listObj.device.getAddress());
        }
        return super.equals(obj);
    }
}
