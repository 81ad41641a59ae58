// Stand-in for the vendor OTA library's OtaSetting: what OtaController.startOta sends and where.
// This stand-in's controller uses pduLength, serviceUUID, characteristicUUID and firmwarePath; the
// other fields are kept for the app, which sets and stores them.
package com.example.ota.foundation;

import java.util.UUID;

public class OtaSetting {
    /** Bytes per packet written to the OTA characteristic. */
    public int pduLength;
    public byte[] firmwareVersion;
    public boolean versionCompare;
    public boolean sendOTAVersion;
    public boolean sendFwIndex;
    public UUID serviceUUID;
    public UUID characteristicUUID;
    public OtaProtocol protocol;
    /** The firmware image file. */
    public String firmwarePath;
    public int readInterval;
}
