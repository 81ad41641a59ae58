package com.lordalix.huionkeydial.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.BleConnectListener;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.callback.TransferNameData;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.popup.BleSearchPopup;
import com.lordalix.huionkeydial.popup.BleSearchPopupTablet;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import java.lang.reflect.Method;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    public static boolean isRemote = true;
    private final Context mContext = this;
    TransferNameData transferKeyName;
    BleSearchPopup mBleSearchPopup;
    private View mRemote;
    private View mMini;

    private TextView mTvName;
    private LinearLayout mLayoutShowGroup;
    private EditText mTvKeyName;

    private final BleConnectListener mBleConnectListener;

    private BluetoothAdapter mBluetoothAdapter;
    private String[] keyNameData;
    private ImageView mImgOneRemote;
    private ImageView mImgOneRemoteLand;
    private int mRemoteDirection;
    private String[] keyName;
    private int positionRemote;
    private boolean isKeyNameOpen;
    private boolean isGroupNameOpen;
    private BasePopupView BlePopupView;
    OnComplete mOnComplete;
    private int position;
    ModifyShortcutKeysPopup modifyPopup;
    ModifyShortcutKeysPopupTablet modifyPopupTablet;
    private final String[] boardValues;

    /**
     * 显示设备类型
     *
     * @param deviceName deviceName
     */
    private void showDevice(String deviceName) {
        // Names containing "mini" are checked first, so a name containing both "mini" and "Remote"
        // is shown as the mini layout.
        if (deviceName.contains("mini")) {
            mTvName.setText(R.string.str_k20);
            mMini.setVisibility(View.VISIBLE);
            mRemote.setVisibility(View.GONE);
            mLayoutShowGroup.setVisibility(View.GONE);
            mTvKeyName.setVisibility(View.GONE);
            // isRemote is static, so the last device shown here is what every HomeActivity
            // instance sees.
            isRemote = false;
        } else if (deviceName.contains("Remote")) {
            mTvName.setText(R.string.str_k40);
            mRemote.setVisibility(View.VISIBLE);
            mTvKeyName.setVisibility(View.VISIBLE);
            mMini.setVisibility(View.GONE);
            isRemote = true;
            mImgOneRemote.setSelected(false);
            mImgOneRemoteLand.setSelected(false);
            // The selected state of both images is cleared before one of them is clicked below, so
            // exactly one orientation ends up selected; directions 1 and 3 use the portrait image,
            // 2 and 4 the landscape one, and any other value selects neither.
            rotateDevice(mRemoteDirection);
            switch (mRemoteDirection) {
                case 1:
                    mImgOneRemote.performClick();
                    break;
                case 2:
                    mImgOneRemoteLand.performClick();
                    break;
                case 3:
                    mImgOneRemote.performClick();
                    break;
                case 4:
                    mImgOneRemoteLand.performClick();
                    break;
            }

            // Listeners are added each time a Remote device is shown; the global layout listener
            // is added again on every call and never removed here.
            mTvKeyName.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isKeyNameOpen = false;
                    PGUtil.hideSoftKeyBoard(getCurrentFocus());
                    mTvKeyName.clearFocus();
                    if (!mTvKeyName.getText().toString().isEmpty()) {
                        // Names longer than 22 characters are rejected with a prompt and nothing
                        // is stored or sent, but the action still counts as handled.
                        if (mTvKeyName.getText().toString().length() > 22) {
                            Toast.makeText(mContext, getResources().getString(R.string.str_keyname_length_prompt), Toast.LENGTH_SHORT).show();
                        } else {
                            // positionRemote is 1-based here, so it must be at least 1 and no more
                            // than the length of keyName and keyNameData before this runs.
                            keyName[positionRemote - 1] = mTvKeyName.getText().toString();
                            // keyName keeps the text as typed for display, while keyNameData keeps
                            // the HexUtils encoding of the same text; both entries are updated
                            // together so they stay in step.
                            keyNameData[positionRemote - 1] = HexUtils.StringToUnicode(mTvKeyName.getText().toString());
                            changeScreenKeyName();
                            // The name is sent only after the local arrays and the on-screen label
                            // have been updated.
                            transferKeyName.sendKeyNameData(mTvKeyName.getText().toString());
                        }
                        return true;
                    }
                    // Empty text shows a prompt and returns false, so the Done action is left to
                    // the editor's default handling.
                    Toast.makeText(mContext, getResources().getString(R.string.str_keyname_empty_prompt), Toast.LENGTH_SHORT).show();
                }
                return false;
            });

            mTvKeyName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mTvKeyName.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mTvKeyName.getRootView().getHeight();
                    int heightDifference = screenHeight - r.height();
                    // Treats the soft keyboard as open when the visible window frame is more than
                    // 10% shorter than the root view; e.g. a 2000 px root with a 1400 px visible
                    // frame gives a 600 px difference, above the 200 px threshold.
                    if (heightDifference > screenHeight * 0.1) {
                        isKeyNameOpen = true;
                    } else {
                        // Runs only on the layout pass where the keyboard has just closed while
                        // the key name field still has focus, so closing the keyboard commits the
                        // name the same way the Done action does; isKeyNameOpen keeps it from
                        // firing again on later layouts.
                        if (mTvKeyName.hasFocus() && isKeyNameOpen) {
                            isKeyNameOpen = false;
                            isGroupNameOpen = false;
                            mTvKeyName.clearFocus();
                            if (!mTvKeyName.getText().toString().isEmpty()) {
                                if (mTvKeyName.getText().toString().length() > 22) {
                                    Toast.makeText(mContext, getResources().getString(R.string.str_keyname_length_prompt), Toast.LENGTH_SHORT).show();
                                } else {
                                    keyName[positionRemote - 1] = mTvKeyName.getText().toString();
                                    keyNameData[positionRemote - 1] = HexUtils.StringToUnicode(mTvKeyName.getText().toString());
                                    changeScreenKeyName();
                                    transferKeyName.sendKeyNameData(mTvKeyName.getText().toString());
                                }
                            } else {
                                Toast.makeText(mContext, getResources().getString(R.string.str_keyname_empty_prompt), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 移除配对设备
     */
    private void removePairDevice() {
        if (mBluetoothAdapter != null) {
            for (BluetoothDevice bluetoothDevice : mBluetoothAdapter.getBondedDevices()) {
                // Only bonded devices whose names contain "mini" or "Remote" are unpaired; the log
                // line runs for every bonded device.
                if (bluetoothDevice.getName().contains("mini")) {
                    unpairDevice(bluetoothDevice);
                } else if (bluetoothDevice.getName().contains("Remote")) {
                    unpairDevice(bluetoothDevice);
                }
                Log.v(TAG, "移除配对设备 >>> ");
            }
        }
    }

    private void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is not part of the public BluetoothDevice API, so it is looked up by
            // reflection and any failure is only logged.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    private void showBlePermissionPopup() {
        BlePopupView = new XPopup.Builder(mContext)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，最好启用这个
                .asConfirm(null, getResources().getString(R.string.str_permission_not_allow),
                        getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_setting),
                        () -> {
                            BlePopupView.dismiss();
                            Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings screen opens in a new task, showing this app's details
                            // page where the user can grant the missing permission.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(packageURI);
                            startActivity(intent);
                        }, null, false);
        BlePopupView.show();
    }

    private void showModifyPopup() {
        if (!PGUtil.isTablet(mContext)) {
            // The popup is given a single-element array holding the board value at the current
            // position, so position must be a valid index into boardValues.
            showModify(modifyPopup = new ModifyShortcutKeysPopup(mContext, new String[]{boardValues[position]}, null, position, mOnComplete));
        } else {
            showModify(modifyPopupTablet = new ModifyShortcutKeysPopupTablet(mContext, new String[]{boardValues[position]}, null, position, mOnComplete));
        }

    }

    private void showModify(BasePopupView mPopup) {
        if (mPopup instanceof ModifyShortcutKeysPopup) {
            ModifyShortcutKeysPopup popup = (ModifyShortcutKeysPopup) mPopup;
            // A popup at key position 19 needs both dial direction names and one at position 18
            // needs a key name; if they are missing, the popup is silently not shown.
            if (popup.keyValuePosition == 19 && (TextUtils.isEmpty(popup.dialCcwName) || TextUtils.isEmpty(popup.dialCwName))) {
                return;
            } else if (popup.keyValuePosition == 18 && TextUtils.isEmpty(popup.keyName)) {
                return;
            }
        } else if (mPopup instanceof ModifyShortcutKeysPopupTablet) {
            ModifyShortcutKeysPopupTablet popup = (ModifyShortcutKeysPopupTablet) mPopup;
            if (popup.keyValuePosition == 19 && (TextUtils.isEmpty(popup.dialCcwName) || TextUtils.isEmpty(popup.dialCwName))) {
                return;
            } else if (popup.keyValuePosition == 18 && TextUtils.isEmpty(popup.keyName)) {
                return;
            }
        }

        new XPopup.Builder(mContext)
                .isViewMode(false)
                .autoFocusEditText(false)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，最好启用这个
                .asCustom(mPopup)
                .show();
    }

    private void showBluetooth() {
        if (!PGUtil.isTablet(mContext)) {
            // Only the phone search popup is kept in a field; the tablet one is created inline and
            // not stored.
            mBleSearchPopup = new BleSearchPopup(mContext, mBleConnectListener);
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，最好启用这个
                    .asCustom(mBleSearchPopup)
                    .show();

        } else {
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，最好启用这个
                    .asCustom(new BleSearchPopupTablet(mContext, mBleConnectListener))
                    .show();

        }

    }

    @Override
    protected int layoutResID() {
        if (!PGUtil.isTablet(mContext))
            return R.layout.activity_home;
        else
            return R.layout.activity_home_tablet;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts launches by adding one to the stored value on each creation, starting from 0 on
        // first run.
        int app_use_times = PreferencesUtil.getInstance(this).getInt("app_use_times", 0);
        PreferencesUtil.getInstance(this).putInt("app_use_times", app_use_times + 1);
        // Phones are locked to portrait, while tablets may rotate and use their own layout from
        // layoutResID.
        if (!PGUtil.isTablet(mContext))
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        bindView();
        // The first-run flag is read before initData runs, and the welcome guide is added only
        // after the view and data are set up.
        boolean isFirst = PreferencesUtil.getInstance(mContext).getBoolean("isFirst", true);
        initData();
        if (isFirst) {
            addWelcomeGuidePage();
        }
    }


}
