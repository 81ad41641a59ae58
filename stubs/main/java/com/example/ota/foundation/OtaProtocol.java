// Stand-in for the vendor OTA library's OtaProtocol: the OTA protocol of an OtaSetting. The app
// only uses Legacy: the image sent as plain packets, each one after the previous write was
// acknowledged.
package com.example.ota.foundation;

public enum OtaProtocol {
    Legacy
}
