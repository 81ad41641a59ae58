package com.lordalix.huionkeydial.callback;

/**
 * Told which device was picked in the switch-device list.
 */
public interface SwitchDeviceListener {
    /**
     * Both values come from the picked RxBleDevice: its name and MAC.
     */
    void switchDevice(String nickName, String macAddress);
}
