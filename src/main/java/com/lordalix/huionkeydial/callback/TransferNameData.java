package com.lordalix.huionkeydial.callback;

/**
 * Sends a new key name or group name to the device.
 */
public interface TransferNameData {
    /**
     * Each method takes the new name as plain text.
     */
    void sendKeyNameData(String name);

    void sendGroupNameData(String name);
}
