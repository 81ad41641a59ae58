package com.lordalix.huionkeydial.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.common.ActivityCollector;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.utils.HandleClickRange;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.umeng.analytics.MobclickAgent;
import io.reactivex.disposables.CompositeDisposable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Home screen for a Keydial device: picks the portrait or landscape device drawing by the reported
 * direction, tracks which key or dial is selected, and opens the shortcut editor when a selected
 * item is tapped again.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mImgOneRemote,mImgTwoRemote,mImgThreeRemote,mImgFourRemote,mImgOneRemoteLand,mImgTwoRemoteLand;
    private ImageView mImgFiveRemote,mImgSixRemote,mImgSevenRemote,mImgEightRemote,mImgThreeRemoteLand,mImgFourRemoteLand;
    private ImageView mImgFiveRemoteLand,mImgSixRemoteLand,mImgSevenRemoteLand,mImgEightRemoteLand;
    private ImageView mImgDialBig,mImgDialSmall,mImgDialBigLand,mImgDialSmallLand;
    private View mScreenView,mScreenViewLand,mScreenShowKey,mScreenShowKeyLand,mLayoutHaveDevice;
    private LinearLayout mLayoutDialKeyValue,mLayoutNormalKeyValue,mLayoutShowGroup;
    private TextView mTvCwKeyValue,mTvCcwKeyValue;
    private ConstraintLayout mRemoteRotate,mRemoteRotateLand;
    private ProgressBar mLoadingBar;
    public boolean isConnect;
    private int mRemoteDirection, positionRemote;
    private BluetoothAdapter mBluetoothAdapter;
    private final Context mContext = this;
    private final List<String> mBluetoothPermissionList = new ArrayList<>();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final HandleClickRange mHandleClickRange;
    private Dialog mPermissionPromptDialog;
    /**
     * Static, so the value outlives this activity and is shared by every instance; the dial touch
     * handling below runs only while it is true.
     */
    public static boolean isRemote = true;
    private String[] remoteBoardValues;
    ModifyShortcutKeysPopup modifyPopupDial;
    ModifyShortcutKeysPopupTablet modifyPopupTabletDial;
    OnComplete mOnCompleteDial;

    /**
     * Resets every key and dial highlight in both orientations. The touch handler treats a dial
     * ImageView with no drawable as "not selected", so clearing the images here is what makes the
     * next dial tap a select rather than an edit.
     */
    private void clearStatusRemote() {
        mImgOneRemote.setImageResource(0);
        mImgTwoRemote.setImageResource(0);
        mImgOneRemoteLand.setImageResource(0);
        mImgTwoRemoteLand.setImageResource(0);

        mImgDialBig.setImageResource(0);
        mImgDialSmall.setImageResource(0);
        mImgDialBigLand.setImageResource(0);
        mImgDialSmallLand.setImageResource(0);

        mScreenView.setBackground(null);
        mScreenViewLand.setBackground(null);

        mImgOneRemote.setSelected(false);
        mImgTwoRemote.setSelected(false);
        mImgThreeRemote.setSelected(false);
        mImgFourRemote.setSelected(false);
        mImgFiveRemote.setSelected(false);
        mImgSixRemote.setSelected(false);
        mImgSevenRemote.setSelected(false);
        mImgEightRemote.setSelected(false);

        mImgOneRemoteLand.setSelected(false);
        mImgTwoRemoteLand.setSelected(false);
        mImgThreeRemoteLand.setSelected(false);
        mImgFourRemoteLand.setSelected(false);
        mImgFiveRemoteLand.setSelected(false);
        mImgSixRemoteLand.setSelected(false);
        mImgSevenRemoteLand.setSelected(false);
        mImgEightRemoteLand.setSelected(false);
    }

    /**
     * Checks against the application context, so the result does not depend on which activity
     * asks.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the permission set for this API level (the three Bluetooth runtime permissions from
     * Android 12, location before that). If any one of them is missing, shows a prompt and
     * requests the whole set at once, then returns; the rest continues in
     * onRequestPermissionsResult. Only with all granted does it go on to enable Bluetooth or read
     * the connected devices.
     */
    private void initBlePermission() {
        mBluetoothPermissionList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mBluetoothPermissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            mBluetoothPermissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            mBluetoothPermissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            mBluetoothPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            mBluetoothPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        for (String s : mBluetoothPermissionList) {
            // Each clause is true when s is not that permission or that permission is granted, so
            // the loop moves on only for permissions already held.
            if ((!(s.equalsIgnoreCase(Manifest.permission.BLUETOOTH_SCAN))
                    || checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN))
                    && (!(s.equalsIgnoreCase(Manifest.permission.BLUETOOTH_ADVERTISE))
                    || checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE))
                    && (!(s.equalsIgnoreCase(Manifest.permission.BLUETOOTH_CONNECT))
                    || checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT))
                    && (!(s.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION))
                    || checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
                    && (!(s.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION))
                    || checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                continue;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.permission_location_decrition);
                builder.setMessage(R.string.permission_location_for_ble);
                mPermissionPromptDialog = builder.create();
                Window window = mPermissionPromptDialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                // Pins the prompt near the top with no dimming, so the system permission dialog
                // shown next stays visible below it.
                wl.gravity = Gravity.TOP;
                wl.y = 100;
                window.setBackgroundDrawableResource(R.drawable.bg_dialog);
                window.setDimAmount(0.0f);
                mPermissionPromptDialog.show();
                // Request code 1002 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, mBluetoothPermissionList.toArray(new String[0]), 1002);
                return;
            }
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1001 must match the check in onActivityResult; a refusal to enable
            // Bluetooth does nothing there.
            startActivityForResult(turnOn, 1001);
        } else {
            getConnectedDevices(mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Devices are read only when the user turned Bluetooth on; any other result leaves the
        // screen unchanged.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                getConnectedDevices(mContext);
                Log.d("AAA","Result");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            // A single denial is enough to show the permission popup and stop, and the top prompt
            // dialog is then left open.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    showBlePermissionPopup();
                    return;
                }
            }
            if (mPermissionPromptDialog != null) {
                mPermissionPromptDialog.dismiss();
                mPermissionPromptDialog = null;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(turnOn, 1001);
            } else {
                getConnectedDevices(mContext);
                Log.d("AAA","Premission");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the analytics SDK save its session before the process may go away.
        MobclickAgent.onKillProcess(this);
        // Drops pending Rx subscriptions so their callbacks cannot reach this destroyed activity.
        mCompositeDisposable.clear();
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scans only while nothing is connected. It returns quietly with no adapter, with
        // BLUETOOTH_CONNECT missing on API 31 and up, or with Bluetooth off, since
        // getBondedDevices needs all of these.
        if (!isConnect) {
            if (mBluetoothAdapter == null) {
                return;
            }
            Log.d("BBB","onResume");
            if (Build.VERSION.SDK_INT >= 31) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            if (!mBluetoothAdapter.isEnabled()) {
                return;
            }
            Log.d("AAA", "onResume");
            // Shown before the scan and hidden below only when no device matched; on a match
            // connectDevice handles the connection from here.
            mLoadingBar.setVisibility(View.VISIBLE);
            boolean flag = false;
            Set<BluetoothDevice> bluetoothDeviceSet = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bluetoothDevice : bluetoothDeviceSet) {
                String deviceName = bluetoothDevice.getName();
                // Bonded devices can report a null name; skipping them avoids a crash in contains.
                if (deviceName == null) {
                    continue;
                }
                // The name decides the model: "Keydial Remote" sets isRemote, every other match
                // counts as a mini.
                if (deviceName.contains("Keydial mini") || deviceName.contains("Keydial Remote")){
                    // A device is already connected: remove the bond of this one
                    if (isConnect) {
                        try {
                            // removeBond is called by reflection as it is not part of the public
                            // BluetoothDevice API; any failure is only logged and the loop goes
                            // on.
                            Method m = bluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
                            m.invoke(bluetoothDevice, (Object[]) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isConnected(bluetoothDevice.getAddress())) {
                            flag = true;
                            // Set inside the loop, so every later matching bonded device in the
                            // same pass takes the removeBond branch above.
                            isConnect = true;
                            if (deviceName.contains("Keydial Remote")) {
                                isRemote = true;
                                Log.d("111r", "onResume: 蓝牙已连接");
                            }else{
                                isRemote = false;
                                Log.d("111m", "onResume: 蓝牙已连接");
                            }
                            connectDevice(bluetoothDevice.getAddress());

                        }
                    }
                }
            }
            if (!flag) {
                mLoadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled here rather than in a click listener because the dials are two overlapping
        // circles that the HandleClickRange hit test tells apart. super is always called, so child
        // views still receive the event.
        if (isRemote) {
            if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (mLayoutHaveDevice.getVisibility() == View.VISIBLE)) {
                // The small dial sits inside the big one, so the small-dial test must come first;
                // any other touch in the dial area goes to the big dial.
                if (mHandleClickRange.isClickDialRange((int) ev.getX(), (int) ev.getY())) {
                    mLayoutShowGroup.setVisibility(View.GONE);
                    mLayoutNormalKeyValue.setVisibility(View.GONE);
                    mLayoutDialKeyValue.setVisibility(View.VISIBLE);

                    if (mHandleClickRange.isClickSmallDialRange((int) ev.getX(), (int) ev.getY())) {
                        // The small dial uses slots 8 (clockwise) and 9 (counter-clockwise), the
                        // big dial slots 10 and 11, so remoteBoardValues needs at least 12
                        // entries. The popup gets the pair in {counter-clockwise, clockwise}
                        // order.
                        positionRemote = 9;
                        modifyPopupDial = new ModifyShortcutKeysPopup(mContext, new String[]{remoteBoardValues[9],remoteBoardValues[8]}, null,positionRemote,mOnCompleteDial);
                        modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext, new String[]{remoteBoardValues[9],remoteBoardValues[8]}, null,positionRemote,mOnCompleteDial);

                        // First tap on an unselected dial only selects it and shows its values; a
                        // tap on the dial that is already selected opens the editor.
                        if (mImgDialSmall.getDrawable() == null) {
                            clearStatusRemote();

                            String valueCW = remoteBoardValues[8];
                            if (valueCW != null) {
                                mTvCwKeyValue.setText(valueCW);
                            } else {
                                // A null slot means no shortcut is assigned, so the "unset" label
                                // is shown.
                                mTvCwKeyValue.setText(getText(R.string.str_unset));
                            }
                            String valueCCW = remoteBoardValues[9];
                            if (valueCCW != null) {
                                mTvCcwKeyValue.setText(valueCCW);
                            } else {
                                mTvCcwKeyValue.setText(getText(R.string.str_unset));
                            }


                            mImgDialSmall.setImageResource(R.mipmap.ic_dial_small);
                            mImgDialSmallLand.setImageResource(R.mipmap.ic_dial_small);
                        } else {
                            // Phones and tablets use different popup classes; both are built above
                            // so either can be shown.
                            if(!PGUtil.isTablet(mContext)) {
                                showModify(modifyPopupDial);
                            }else{
                                showModify(modifyPopupTabletDial);
                            }
                        }
                    } else {
                        positionRemote = 10;
                        modifyPopupDial = new ModifyShortcutKeysPopup(mContext, new String[]{remoteBoardValues[11],remoteBoardValues[10]}, null,positionRemote,mOnCompleteDial);
                        modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext, new String[]{remoteBoardValues[11],remoteBoardValues[10]}, null,positionRemote,mOnCompleteDial);

                        if (mImgDialBig.getDrawable() == null) {
                            clearStatusRemote();

                            String valueCW = remoteBoardValues[10];
                            if (valueCW != null) {
                                mTvCwKeyValue.setText(valueCW);
                            } else {
                                mTvCwKeyValue.setText(getText(R.string.str_unset));
                            }
                            String valueCCW = remoteBoardValues[11];
                            if (valueCCW != null) {
                                mTvCcwKeyValue.setText(valueCCW);
                            } else {
                                mTvCcwKeyValue.setText(getText(R.string.str_unset));
                            }

                            mImgDialBig.setImageResource(R.mipmap.ic_dial_big);
                            mImgDialBigLand.setImageResource(R.mipmap.ic_dial_big);
                        } else {
                            if(!PGUtil.isTablet(mContext)) {
                                showModify(modifyPopupDial);
                            }else{
                                showModify(modifyPopupTabletDial);
                            }                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hit areas can be measured only after layout, so this waits for the first global layout and
     * then removes itself so it runs once per call. The center is set only for directions 3 and 1;
     * for direction 1 it is the view's top-left plus half its size. Example: location (100, 200)
     * with a 300 x 300 view gives center (250, 350) and a big dial radius of 150.
     */
    private void measureDialArea() {
        mImgDialBig.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mImgDialBig.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                switch (mRemoteDirection) {
                    case 3:
                        // At 180 degrees the on-screen location is the view's far corner, so half
                        // the size is subtracted instead of added.
                        mHandleClickRange.setCircleCenter(x - mImgDialBig.getWidth() / 2, y - mImgDialBig.getHeight() / 2);
                        break;
                    case 1:
                        mHandleClickRange.setCircleCenter(x + mImgDialBig.getWidth() / 2, y + mImgDialBig.getHeight() / 2);
                        break;
                    default:
                        break;
                }
                mHandleClickRange.setBigDial(mImgDialBig.getWidth() / 2);
                mHandleClickRange.setSmallDial(mImgDialSmall.getWidth() / 2);
                mImgDialBig.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Landscape version of measureDialArea: direction 2 is the 180 degree case and direction 4 the
     * unrotated one.
     */
    private void measureDialAreaLand() {
        mImgDialBigLand.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mImgDialBigLand.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                switch (mRemoteDirection) {
                    case 2:
                        mHandleClickRange.setCircleCenter(x - mImgDialBigLand.getWidth() / 2, y - mImgDialBigLand.getHeight() / 2);
                        break;
                    case 4:
                        mHandleClickRange.setCircleCenter(x + mImgDialBigLand.getWidth() / 2, y + mImgDialBigLand.getHeight() / 2);
                        break;
                    default:
                        break;
                }
                mHandleClickRange.setBigDial(mImgDialBigLand.getWidth() / 2);
                mHandleClickRange.setSmallDial(mImgDialSmallLand.getWidth() / 2);
                mImgDialBigLand.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Directions 1 and 3 use the portrait layout at 0 and 180 degrees; 2 and 4 the landscape
     * layout at 180 and 0 degrees. Any value below 1 is treated as 4, and values above 4 change no
     * layout but still relabel the keys. Each case measures the dial hit area again for the layout
     * that is now shown.
     */
    private void rotateDevice(int rotateDirection) {
        rotateDirection = rotateDirection < 1 ? 4 : rotateDirection;
        mRemoteDirection = rotateDirection;
        switch (rotateDirection) {
            case 1:
                mRemoteRotate.setVisibility(View.VISIBLE);
                mScreenShowKey.setVisibility(View.VISIBLE);
                mRemoteRotateLand.setVisibility(View.GONE);
                mRemoteRotate.setRotation(0);
                mScreenView.setRotation(0);
                mScreenView.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_screen_sel));

                measureDialArea();
                break;
            case 3:
                mRemoteRotate.setVisibility(View.VISIBLE);
                mScreenShowKey.setVisibility(View.VISIBLE);
                mRemoteRotateLand.setVisibility(View.GONE);
                mRemoteRotate.setRotation(180);
                mScreenView.setRotation(180);
                mScreenView.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_screen_sel));

                measureDialArea();
                break;
            case 2:
                mRemoteRotate.setVisibility(View.GONE);
                mRemoteRotateLand.setVisibility(View.VISIBLE);
                mScreenShowKeyLand.setVisibility(View.VISIBLE);
                mRemoteRotateLand.setRotation(180);
                mScreenViewLand.setRotation(180);
                mScreenViewLand.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_screenland_sel));

                measureDialAreaLand();
                break;
            case 4:
                mRemoteRotate.setVisibility(View.GONE);
                mRemoteRotateLand.setVisibility(View.VISIBLE);
                mScreenShowKeyLand.setVisibility(View.VISIBLE);
                mRemoteRotateLand.setRotation(0);
                mScreenViewLand.setRotation(0);
                mScreenViewLand.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_screenland_sel));

                measureDialAreaLand();
                break;
            default:
                break;
        }
        changeScreenKeyName();
    }

}
