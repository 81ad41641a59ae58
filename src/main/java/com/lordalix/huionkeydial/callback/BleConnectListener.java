package com.lordalix.huionkeydial.callback;

import com.polidea.rxandroidble2.RxBleDevice;

import java.util.UUID;

/**
 * Told when a device has been connected, with its notify (one) and write (two) characteristics.
 */
public interface BleConnectListener {
    /**
     * one is the notify characteristic; two is the write characteristic.
     */
    void onConnected(RxBleDevice device, UUID one, UUID two);
}
