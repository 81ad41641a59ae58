// Stand-in for the vendor OTA library's GattConnection: one GATT connection to the device. It
// discovers the services, asks for a large MTU and reports the connection state, the MTU and the
// device's notifications; OtaController writes through it.
package com.example.ota.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

public class GattConnection {
    private static final int MTU = 512;
    private final Context context;
    private ConnectionCallback connectionCallback;
    BluetoothGatt gatt;
    OtaController otaController;

    public interface ConnectionCallback {
        /** newState is a BluetoothProfile.STATE_* value, errorCode the GATT status. */
        void onConnectionStateChange(int newState, GattConnection connection, int errorCode);

        void onNotify(byte[] data, UUID serviceUuid, UUID characteristicUuid, GattConnection connection);

        void onMtuChanged(int newMtu, GattConnection connection);
    }

    public GattConnection(Context context) {
        this.context = context;
    }

    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public void connect(BluetoothDevice device) {
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            connectionCallback.onConnectionStateChange(newState, GattConnection.this, status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            gatt.requestMtu(MTU);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            connectionCallback.onMtuChanged(mtu, GattConnection.this);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            connectionCallback.onNotify(characteristic.getValue(), characteristic.getService().getUuid(),
                    characteristic.getUuid(), GattConnection.this);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            otaController.onWritten(status);
        }
    };
}
