// Stand-in for the vendor OTA library's OtaController: sends a firmware image to the device's OTA
// characteristic in pduLength-byte packets, one write at a time (the next one after the device
// acknowledged the last), and reports progress (0-100) and a completing OtaStatusCode.
package com.example.ota.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.example.ota.foundation.OtaSetting;
import com.example.ota.foundation.OtaStatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class OtaController {
    private final GattConnection connection;
    /** Write acknowledgements are handled here, so a write never runs inside the previous one's callback. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GattOtaCallback otaCallback;
    private BluetoothGattCharacteristic characteristic;
    private byte[] firmware;
    private int pduLength;
    private int sent;
    private int progress;
    private boolean running;

    public interface GattOtaCallback {
        void onOtaStatusChanged(int statusCode, String info, GattConnection connection, OtaController controller);

        void onOtaProgressUpdate(int progress, GattConnection connection, OtaController controller);
    }

    public OtaController(GattConnection connection) {
        this.connection = connection;
        connection.otaController = this;
    }

    public void setOtaCallback(GattOtaCallback otaCallback) {
        this.otaCallback = otaCallback;
    }

    public void startOta(OtaSetting setting) {
        try {
            firmware = Files.readAllBytes(new File(setting.firmwarePath).toPath());
        } catch (IOException e) {
            finish(OtaStatusCode.FAILED, "cannot read " + setting.firmwarePath);
            return;
        }
        BluetoothGattService service = connection.gatt.getService(setting.serviceUUID);
        characteristic = service == null ? null : service.getCharacteristic(setting.characteristicUUID);
        if (characteristic == null) {
            finish(OtaStatusCode.FAILED, "OTA characteristic not found");
            return;
        }
        pduLength = setting.pduLength;
        sent = 0;
        progress = 0;
        running = true;
        otaCallback.onOtaStatusChanged(OtaStatusCode.STARTED, "OTA started", connection, this);
        otaCallback.onOtaProgressUpdate(0, connection, this);
        writeNext();
    }

    /** Ends a running OTA with FAILED; disconnect also drops the connection. */
    public void stopOta(boolean disconnect) {
        if (running) finish(OtaStatusCode.FAILED, "OTA stopped");
        if (disconnect) connection.gatt.disconnect();
    }

    /** The device's notifications: the Legacy protocol paces packets by write acknowledgements, so none is needed. */
    public void pushNotification(byte[] data) {
    }

    /** A write of the OTA characteristic was acknowledged with this GATT status. */
    void onWritten(int status) {
        handler.post(() -> {
            if (!running) return;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finish(OtaStatusCode.FAILED, "write failed, status " + status);
                return;
            }
            int newProgress = (int) (sent * 100L / firmware.length);
            if (newProgress != progress) {
                progress = newProgress;
                otaCallback.onOtaProgressUpdate(progress, connection, this);
            }
            writeNext();
        });
    }

    private void writeNext() {
        if (sent == firmware.length) {
            finish(OtaStatusCode.SUCCESS, "OTA complete");
            return;
        }
        int end = Math.min(sent + pduLength, firmware.length);
        characteristic.setValue(Arrays.copyOfRange(firmware, sent, end));
        sent = end;
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            finish(OtaStatusCode.FAILED, "write failed");
        }
    }

    private void finish(int statusCode, String info) {
        running = false;
        otaCallback.onOtaStatusChanged(statusCode, info, connection, this);
    }
}
