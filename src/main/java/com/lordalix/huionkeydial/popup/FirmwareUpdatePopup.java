/*
 * Shows a centered popup that runs a firmware OTA update for one Bluetooth device. An intro layout
 * with an update button gives way to a progress layout fed by OTAUpdateHelper messages. The helper
 * is built in the constructor with mInfoHandler as its callback. The update button checks the
 * connection through HomeActivity before calling startOTA, and progress 100 turns the status text
 * into the complete string, after which tapping it dismisses the popup.
 */
package com.lordalix.huionkeydial.popup;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.utils.OTAUpdateHelper;
import com.lordalix.huionkeydial.view.RoundProgressBar;
import com.lxj.xpopup.core.CenterPopupView;

public class FirmwareUpdatePopup extends CenterPopupView {
    /**
     * Shared by every instance: cleared on construction and again in onCreate, and set true right
     * after startOTA is called.
     */
    public static boolean isHaveDoOta = false;
    private LinearLayout mUpdateFirmwareLayout;
    private LinearLayout mUpdatingFirmwareLayout;
    private TextView tvStatus;
    private RoundProgressBar pbOta;
    private OTAUpdateHelper mOTAUpdateHelper;
    private BluetoothDevice mDevice;

    public FirmwareUpdatePopup(Context context, BluetoothDevice device, String path) {
        super(context);
        mDevice = device;
        // mInfoHandler is already initialized here because field initializers run before the
        // constructor body.
        mOTAUpdateHelper = new OTAUpdateHelper(context, mInfoHandler, device, path);
        isHaveDoOta = false;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_firmware_update;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        isHaveDoOta = false;
    }


    private void initView() {
        pbOta = findViewById(R.id.pb_ota);
        tvStatus = findViewById(R.id.tv_status);
        mUpdateFirmwareLayout = findViewById(R.id.update_firmware_layout);
        mUpdatingFirmwareLayout = findViewById(R.id.updating_firmware_layout);
        tvStatus.setOnClickListener(onClick);
        findViewById(R.id.tv_update).setOnClickListener(onClick);
    }

    @SuppressLint("NonConstantResourceId")
    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_status) {
                // Only true once mInfoHandler has received progress 100, so taps while updating
                // are ignored.
                if (tvStatus.getText().equals(getContext().getString(R.string.str_complete))) {
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_update) {
                // A null device skips the check; a device whose address HomeActivity does not
                // report as connected closes the popup instead of starting the update.
                if (mDevice != null) {
                    if (!HomeActivity.isConnected(mDevice.getAddress())) {
                        mUpdateFirmwareLayout.setVisibility(GONE);
                        dismiss();
                        return;
                    }
                }
                mUpdateFirmwareLayout.setVisibility(GONE);
                mUpdatingFirmwareLayout.setVisibility(VISIBLE);
                // Progress and status colour are reset before startOTA so the first message lands
                // on an empty bar with black text.
                pbOta.setProgress(0);
                tvStatus.setTextColor(Color.BLACK);
                mOTAUpdateHelper.startOTA();
                isHaveDoOta = true;
            }
        }
    };
    private final Handler mInfoHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == OTAUpdateHelper.MSG_PROGRESS) {
                pbOta.setProgress((Integer) msg.obj);
                // msg.obj is a boxed Integer percentage; at exactly 100 the status becomes the
                // complete string in the accent colour, the condition the tv_status tap checks.
                if (((Integer) msg.obj) == 100) {
                    tvStatus.setText(getContext().getString(R.string.str_complete));
                    tvStatus.setTextColor(Color.
                            parseColor("#2260E7"));
                }
            } else if (msg.what == OTAUpdateHelper.MSG_INFO) {
                String message = (String) msg.obj;
                int status = msg.arg1;
            } else if (msg.what == OTAUpdateHelper.MSG_CONNECTION) {
                int newState = msg.arg1;
                int errorCode = msg.arg2;
            } else if (msg.what == OTAUpdateHelper.MSG_MTU_UPDATE) {
                int mtu = (int) msg.obj;
            }
        }
    };
}
