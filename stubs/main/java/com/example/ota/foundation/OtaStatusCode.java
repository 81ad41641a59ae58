// Stand-in for the vendor OTA library's OtaStatusCode: the status codes OtaController reports.
package com.example.ota.foundation;

public class OtaStatusCode {
    public static final int STARTED = 0;
    /** The whole image was written. */
    public static final int SUCCESS = 1;
    /** The image could not be read, a write failed, or the OTA was stopped (link dropped). */
    public static final int FAILED = 2;

    /** True for the codes that end an OTA. */
    public static boolean isComplete(int code) {
        return code == SUCCESS || code == FAILED;
    }
}
