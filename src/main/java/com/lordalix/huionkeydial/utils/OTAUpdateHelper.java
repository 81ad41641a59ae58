/*
 * Runs a Bluetooth LE firmware update for one device and reports its events to a Handler. The
 * constructor loads stored OTA settings, opens a GattConnection to the device, builds an
 * OtaController on it, saves new settings built from the firmware asset named by mVersion, then
 * reads them back into otaSetting. Connection and controller callbacks are forwarded to
 * mInfoHandler as Messages tagged with the MSG_* codes. startOTA must follow construction; it
 * marks the update running and passes otaSetting to the controller, and a disconnect during that
 * run stops it.
 */
package com.lordalix.huionkeydial.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.ota.ble.GattConnection;
import com.example.ota.ble.OtaController;
import com.example.ota.foundation.OtaProtocol;
import com.example.ota.foundation.OtaSetting;
import com.example.ota.foundation.OtaStatusCode;
import com.lordalix.huionkeydial.OtaSettingService;

import java.util.Objects;
import java.util.UUID;

public class OTAUpdateHelper {

    /**
     * Message "what" codes: MSG_PROGRESS carries progress in obj, MSG_INFO status in arg1 and text
     * in obj, MSG_CONNECTION state in arg1 and error code in arg2, MSG_MTU_UPDATE the new MTU in
     * obj.
     */
    public static final int MSG_PROGRESS = 11;
    public static final int MSG_INFO = 12;
    public static final int MSG_CONNECTION = 13;
    public static final int MSG_MTU_UPDATE = 14;
    /**
     * Service and characteristic put into every setting built by getInputSetting.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    private static final UUID CHARACTERISTIC_UUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
    private OtaSetting otaSetting;
    private GattConnection mGattConnection;
    private OtaController mOtaController;
    private Context mContext;
    private BluetoothDevice mBluetoothDevice;
    private Handler mInfoHandler;
    private String mVersion;
    boolean isConnected = false;
    /**
     * Set by startOTA; cleared when a completion status arrives or the link drops.
     */
    private boolean otaRunning = false;

    public OTAUpdateHelper(Context mContext, Handler mInfoHandler, BluetoothDevice mBluetoothDevice, String mVersion) {
        this.mInfoHandler = mInfoHandler;
        this.mContext = mContext;
        this.mBluetoothDevice = mBluetoothDevice;
        this.mVersion = mVersion;
        initOTA();
    }

    /**
     * load must precede updateSettings and get on the service. CONN_CB and OTA_CB are field
     * initializers, so they already exist when this runs from the constructor.
     */
    private void initOTA() {
        OtaSettingService.getInstance().load(mContext);
        mGattConnection = new GattConnection(mContext);
        mGattConnection.setConnectionCallback(CONN_CB);
        // connect runs before mOtaController is assigned, which is why onNotify checks it for
        // null.
        mGattConnection.connect(mBluetoothDevice);
        mOtaController = new OtaController(mGattConnection);
        mOtaController.setOtaCallback(OTA_CB);
        // If the firmware asset can't be copied nothing is saved, and updateSettingInfo reads
        // whatever load left in the service.
        saveSettings();
        updateSettingInfo();
    }

    /**
     * Any state outside the four BluetoothProfile constants returns "unknown".
     */
    public static String getConnectionDesc(int connectStatus) {
        switch (connectStatus) {
            case BluetoothProfile.STATE_CONNECTED:
                return "connected";
            case BluetoothProfile.STATE_CONNECTING:
                return "connecting...";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "disconnecting...";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "disconnected";
            default:
                return "unknown";
        }
    }

    public final OtaController.GattOtaCallback OTA_CB = new OtaController.GattOtaCallback() {
        @Override
        public void onOtaStatusChanged(final int status, final String message, GattConnection connection, OtaController controller) {

            Message message1 = mInfoHandler.obtainMessage(MSG_INFO);
            message1.arg1 = status;
            message1.obj = message;
            message1.sendToTarget();
            // Only statuses OtaStatusCode treats as complete clear the running flag; progress and
            // intermediate statuses leave it set.
            if (OtaStatusCode.isComplete(status))
                otaRunning = false;

        }

        @Override
        public void onOtaProgressUpdate(final int progress, GattConnection connection, OtaController controller) {
            mInfoHandler.obtainMessage(MSG_PROGRESS, progress).sendToTarget();
            Log.d("yangyang", "progress: " + progress);
        }
    };

    public final GattConnection.ConnectionCallback CONN_CB = new GattConnection.ConnectionCallback() {
        @Override
        public void onConnectionStateChange(int newState, GattConnection connection, int errorCode) {
            isConnected = (newState == BluetoothProfile.STATE_CONNECTED);
            mInfoHandler.obtainMessage(MSG_CONNECTION, newState, errorCode).sendToTarget();
            // A drop during an update stops the controller and clears the flag, so a later
            // disconnect doesn't stop it again.
            if (otaRunning && !isConnected) {
                mOtaController.stopOta(false);
                otaRunning = false;
            }
        }

        @Override
        public void onNotify(byte[] data, UUID serviceUuid, UUID characteristicUuid, GattConnection connection) {
            // Guards notifications that arrive before initOTA has created the controller.
            if (mOtaController != null) {
                mOtaController.pushNotification(data);
            }
        }

        @Override
        public void onMtuChanged(int newMtu, GattConnection connection) {
            mInfoHandler.obtainMessage(MSG_MTU_UPDATE, newMtu).sendToTarget();
        }
    };

    private void saveSettings() {
        OtaSetting setting = getInputSetting();
        if (setting != null) {
            OtaSettingService.getInstance().updateSettings(mContext, setting);
        }
    }

    /**
     * Returns null when the firmware asset can't be copied to a file. The protocol is fixed to
     * Legacy, so sendFwIndex always comes out false.
     */
    private OtaSetting getInputSetting() {
        String firmwarePath = AssetsUtils.copyAssetGetFilePath(mVersion);
        if (firmwarePath == null) {
            return null;
        }
        final OtaProtocol protocol = OtaProtocol.Legacy;
        final boolean sendFwIndex = protocol != OtaProtocol.Legacy;

        OtaSetting setting = new OtaSetting();
        // 16-byte PDUs, no version comparison, OTA version sent, and a read interval of 0.
        setting.pduLength = 16;
        setting.firmwareVersion = null;
        setting.versionCompare = false;
        setting.sendOTAVersion = true;
        setting.sendFwIndex = sendFwIndex;
        setting.serviceUUID = SERVICE_UUID;
        setting.characteristicUUID = CHARACTERISTIC_UUID;
        setting.protocol = protocol;
        setting.firmwarePath = firmwarePath;
        setting.readInterval = 0;
        return setting;
    }


    /**
     * otaSetting, assigned here from the service, is what startOTA passes to the controller. The
     * stored setting must have non-null UUIDs, since toString is called on both.
     */
    private void updateSettingInfo() {
        otaSetting = OtaSettingService.getInstance().get();
        final String serviceUUID = otaSetting.serviceUUID.toString();
        final String characteristicUUID = otaSetting.characteristicUUID.toString();
        final int interval = otaSetting.readInterval;
        final String firmwarePath = otaSetting.firmwarePath;
        final boolean useExHead = otaSetting.sendFwIndex;
        final String protocol = Objects.toString(otaSetting.protocol);
    }

    /**
     * Requires the constructor's setup; otaRunning is set before startOta so callbacks raised
     * during the start see it as running.
     */
    public void startOTA() {
        otaRunning = true;
        mOtaController.startOta(otaSetting);
    }

}
