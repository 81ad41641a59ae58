/*
 * Shows a centered popup that walks the user through a dial update over Bluetooth. It has three
 * layouts: an intro with update, tutorial and later buttons, a progress view, and a success view.
 * The constructor decides whether an OTA run is needed, and only then builds an OTAUpdateHelper
 * that reports back through mInfoHandler. The update button checks the connection, swaps to the
 * progress layout and starts the helper. Progress 100 turns the status text into the complete
 * string, and a tap on it then reveals the success layout; with no OTA needed, onCreate opens
 * straight on the success layout.
 */
package com.lordalix.huionkeydial.popup;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.OTAUpdateHelper;
import com.lordalix.huionkeydial.view.RoundProgressBar;
import com.lxj.xpopup.core.CenterPopupView;

public class DialUpdatePopup extends CenterPopupView {
    /**
     * Static, so one flag is shared by every instance and readable from outside: the constructor
     * sets it to isNeedOta, onCreate clears it, and it becomes true only once startOTA has been
     * called.
     */
    public static boolean isHaveDoOta = false;
    private LinearLayout mUpdateDialLayout;
    private LinearLayout mUpdatingDialLayout;
    private LinearLayout mUpdateDialSuccessLayout;
    private TextView tvStatus;
    private RoundProgressBar pbOta;
    private OTAUpdateHelper mOTAUpdateHelper;
    private BluetoothDevice mDevice;
    public DialUpdatePopup(Context context, BluetoothDevice device, String path, boolean isNeedOta) {
        super(context);
        mDevice = device;
        if (isNeedOta){
            // mInfoHandler is already set here because field initializers run before the
            // constructor body; mOTAUpdateHelper stays null when no OTA is needed, so its one use
            // below is guarded by isNeedOta.
            mOTAUpdateHelper = new OTAUpdateHelper(context, mInfoHandler, device, path);
        }
        this.isNeedOta = isNeedOta;
        isHaveDoOta = isNeedOta;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_dial_update;
    }

    /**
     * Its initializer runs before the constructor body, so the constructor's value always replaces
     * this default.
     */
    private boolean isNeedOta = true;

    @Override
    protected void onCreate() {
        super.onCreate();
        isHaveDoOta = false;
        bindView();
        initData();
        // Without an OTA there is nothing to run, so the intro and progress layouts are hidden and
        // only the success layout shows.
        if (!isNeedOta) {
            mUpdateDialLayout.setVisibility(GONE);
            mUpdatingDialLayout.setVisibility(GONE);
            mUpdateDialSuccessLayout.setVisibility(VISIBLE);
        }
    }

    private void initData() {
    }

    private void bindView() {

        mUpdateDialLayout = findViewById(R.id.update_dial_layout);
        mUpdatingDialLayout = findViewById(R.id.updating_dial_layout);
        mUpdateDialSuccessLayout = findViewById(R.id.update_dial_success_layout);

        pbOta = findViewById(R.id.pb_ota);
        tvStatus = findViewById(R.id.tv_status);
        tvStatus.setOnClickListener(onClick);
        findViewById(R.id.tv_update).setOnClickListener(onClick);
        findViewById(R.id.tv_tutorial_1).setOnClickListener(onClick);
        findViewById(R.id.tv_tutorial_2).setOnClickListener(onClick);
        findViewById(R.id.tv_later_1).setOnClickListener(onClick);
        findViewById(R.id.tv_later_2).setOnClickListener(onClick);
    }

    private void jumpViewTutorial() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(getContext().getString(R.string.view_tutorial_path));
        intent.setData(content_url);
        getContext().startActivity(intent);
    }

    /**
     * The switch uses R.id values as case labels, which lint flags because resource ids may not be
     * compile-time constants.
     */
    @SuppressLint("NonConstantResourceId")
    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_status: {
                    // The text only equals the complete string after mInfoHandler has seen
                    // progress 100, so taps during the update do nothing.
                    if (tvStatus.getText().equals(getContext().getString(R.string.str_complete))) {
                        mUpdateDialLayout.setVisibility(GONE);
                        mUpdatingDialLayout.setVisibility(GONE);
                        mUpdateDialSuccessLayout.setVisibility(VISIBLE);
                    }
                }
                break;
                case R.id.tv_update: {
                    // A null device skips the connection check; a device KDBlet reports as
                    // disconnected closes the popup without starting anything.
                    if (mDevice != null) {
                        if (!KDBlet.singleton().blueToothDeviceConnected(mDevice)) {
                            mUpdateDialLayout.setVisibility(GONE);
                            mUpdateDialSuccessLayout.setVisibility(GONE);
                            dismiss();
                            return;
                        }
                    }
                    mUpdateDialLayout.setVisibility(GONE);
                    mUpdatingDialLayout.setVisibility(VISIBLE);
                    mUpdateDialSuccessLayout.setVisibility(GONE);
                    // The bar is reset to 0 and the status colour to black before any progress
                    // message arrives.
                    pbOta.setProgress(0);
                    tvStatus.setTextColor(Color.BLACK);
                    if (isNeedOta){
                        mOTAUpdateHelper.startOTA();
                        isHaveDoOta = true;
                    }
                }
                break;
                case R.id.tv_tutorial_1:
                case R.id.tv_tutorial_2:
                    jumpViewTutorial();
                    break;
                case R.id.tv_later_1:
                case R.id.tv_later_2: {
                    dismiss();

                }
                break;

                default:
                    break;
            }

        }
    };
    private final Handler mInfoHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.obj is read as a boxed Integer percentage; exactly 100 switches the status to
            // the complete string in the accent colour, which is what enables the tv_status tap.
            if (msg.what == OTAUpdateHelper.MSG_PROGRESS) {
                pbOta.setProgress((Integer) msg.obj);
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
