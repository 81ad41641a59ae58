package com.lordalix.huionkeydial.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;
import com.lordalix.huionkeydial.bean.KeyEntity;
import com.lordalix.huionkeydial.callback.BleConnectListener;
import com.lordalix.huionkeydial.callback.OnComplete;
import com.lordalix.huionkeydial.callback.SwitchDeviceListener;
import com.lordalix.huionkeydial.callback.TransferNameData;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.dialog.GuidanceDialog;
import com.lordalix.huionkeydial.popup.BleSearchPopup;
import com.lordalix.huionkeydial.popup.LowPowerPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopupTablet;
import com.lordalix.huionkeydial.utils.HandleClickRange;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lxj.xpopup.core.BasePopupView;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import com.lordalix.huionkeydial.popup.BleSearchPopupTablet;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.XPopup;
import java.lang.reflect.Method;
import com.lordalix.huionkeydial.utils.CommonUtils;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.widget.RelativeLayout;
import com.lordalix.huionkeydial.view.KDWelcomeView;
import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;
import com.lordalix.huionkeydial.popup.FirmwareUpdatePopup;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lordalix.huionkeydial.popup.DialUpdatePopup;
import com.lordalix.huionkeydial.popup.SettingPopupWindow;
import com.lordalix.huionkeydial.popup.SwitchDevicePopup;
import com.lordalix.huionkeydial.utils.ClickUtils;
import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.lordalix.huionkeydial.common.ActivityCollector;
import com.umeng.analytics.MobclickAgent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopup;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopupTablet;
import com.lordalix.huionkeydial.popup.ApplicationPermissionPopup;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.KDLocalHotkeyManager;
import com.lordalix.huionkeydial.view.KDK20View;
import com.lordalix.huionkeydial.view.KDK40View;
import com.lordalix.huionkeydial.view.KDK70View;
import com.lordalix.huionkeydial.view.KDLocalHotkeyListView;
import com.lordalix.huionkeydial.view.KDNotConnectedView;

public class HomeActivity extends BaseActivity implements View.OnClickListener, KDBlet.KDBleState {
    /**
     * Message codes for mHandler: link up after the key values arrive, link lost or setup failed,
     * and the two-second deadline of a pending group command.
     */
    private static final int MESSAGE_CONNECT_FAIL = 1;
    private static final int MESSAGE_CONNECT_SUCCESS = 2;
    private static final int MESSAGE_CMD_FAIL_OUTTIME = 3;
    /**
     * True selects the eight-key remote handling, false the keypad-and-dial handling; set from the
     * device name in showDevice, getConnectedDevices and onResume, and cleared when notification
     * setup fails. Being static, it keeps its value across instances of this activity.
     */
    public static boolean isRemote = true;
    private final Context mContext = this;

    /**
     * With this true, getConnectedDevices only takes over devices the system already reports as
     * connected, instead of opening the scan popup.
     */
    private static final boolean IS_ONLY_CONNECT_SYS_CONNECTED_OK_DEVICES = true;
    private ConstraintLayout mRemoteRotate;
    private ConstraintLayout mRemoteRotateLand;
    private View mRemote;
    private ImageView mImgSwitchDevice;
    private View mTitleLayout;
    private View mMini;
    private ImageView mImgOne;
    private ImageView mImgTwo;
    private ImageView mImgThree;
    private ImageView mImgFour;
    private ImageView mImgFive;
    private ImageView mImgSix;
    private ImageView mImgSeven;
    private ImageView mImgEight;
    private ImageView mImgNine;
    private ImageView mImgTen;
    private ImageView mImgEleven;
    private ImageView mImgTwelve;
    private ImageView mImgThirteen;
    private ImageView mImgFourteen;
    private ImageView mImgFifteen;
    private ImageView mImgSixteen;
    private ImageView mImgSeventeen;
    private ImageView mImgEighteen;
    private TextView mTvCcwKeyValue;
    private TextView mTvCwKeyValue;
    /**
     * Text area for a single key's binding; the dial layout below shows a counter-clockwise and
     * clockwise pair instead, and the click handlers keep only one of the two, or the group panel,
     * visible.
     */
    private LinearLayout mLayoutNormalKeyValue;
    private LinearLayout mLayoutDialKeyValue;
    private TextView mTvCurrentKey;
    private ImageView mImgDialBig;
    private ImageView mImgDialSmall;
    private ImageView mImgDialButton;
    private ImageView mImgDialCenterButton;
    private View mInformationBar;
    private TextView mTvName;
    private ImageView mImgShowElectric;
    private ImageView mImgSetting;
    private View mLayoutHaveDevice;
    private LinearLayout mLayoutNoDevice;
    private View mTvContectDevice;
    private ImageView mImgOneRemote;
    private ImageView mImgTwoRemote;
    private ImageView mImgThreeRemote;
    private ImageView mImgFourRemote;
    private ImageView mImgFiveRemote;
    private ImageView mImgSixRemote;
    private ImageView mImgSevenRemote;
    private ImageView mImgEightRemote;

    /**
     * Remote screen orientation, 1 to 4: 1 and 3 use the portrait views at 0 and 180 degrees, 2
     * and 4 the landscape views at 180 and 0 degrees; the 06DE reply and the rotate button change
     * it.
     */
    private int mRemoteDirection = 1;

    private TextView mTvGroup;
    private View mScreenView;
    private TextView mScreenOne;
    private TextView mScreenTwo;
    private TextView mScreenThree;
    private TextView mScreenFour;
    private TextView mScreenFive;
    private TextView mScreenSix;
    private TextView mScreenSeven;
    private TextView mScreenEight;
    private TextView mScreenUnset;
    private TextView mScreenLandOne;
    private TextView mScreenLandTwo;
    private TextView mScreenLandThree;
    private TextView mScreenLandFour;
    private TextView mScreenLandFive;
    private TextView mScreenLandSix;
    private TextView mScreenLandSeven;
    private TextView mScreenLandEight;
    private TextView mScreenLandUnset;
    private View mScreenViewLand;
    private View mScreenShowKeyLand;
    private View mScreenShowKey;
    private EditText mGroupName;
    private TextView mImgScreenGroupIcon;
    private TextView mImgScreenGroupIconLand;
    private ImageView mImgScreenElectric;
    private ImageView mImgScreenElectricLand;
    private ImageView mImgUpGroup;
    private ImageView mImgUpGroupLand;
    private ImageView mImgDownGroup;
    private ImageView mImgDownGroupLand;
    private ImageView mImgFourRemoteLand;
    private ImageView mImgThreeRemoteLand;
    private ImageView mImgTwoRemoteLand;
    private ImageView mImgOneRemoteLand;
    private ImageView mImgEightRemoteLand;
    private ImageView mImgSevenRemoteLand;
    private ImageView mImgSixRemoteLand;
    private ImageView mImgFiveRemoteLand;
    private ImageView mImgDialBigLand;
    private ImageView mImgDialSmallLand;
    /**
     * Group panel of the remote; hidden for the keypad and whenever a key or dial is selected.
     */
    private LinearLayout mLayoutShowGroup;
    /**
     * Shown while a takeover runs; hidden again on link success, failure, a command timeout or
     * when onResume finds no matching device.
     */
    private ProgressBar mLoadingBar;
    private EditText mTvKeyName;
    private ImageView mImgScreenBlueTooth;
    private ImageView mImgScreenBlueToothLand;
    /**
     * LinearLayout that receives the generation-2 panels in showKDPanel.
     */
    private View mConnectLayout;

    /**
     * Label-to-code table filled by initBoards and searched linearly by getKeyByCode and
     * getCodeByKey.
     */
    private final List<KeyEntity> mKeyList = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter;
    private final List<String> mBluetoothPermissionList = new ArrayList<>();
    /**
     * Display text for the 18 keypad keys of older firmware, derived from boardValuesData by
     * parseBoardValue; a slot whose type byte is unknown keeps its previous text.
     */
    private final String[] boardValues = new String[18];
    /**
     * One 12-hex-character (six-byte) slot per keypad key, filled from a 224-character key-value
     * reply and sent back in order by sendDate.
     */
    private String[] boardValuesData = new String[18];
    /**
     * Display text for the 21-slot layout of newer keypad firmware: 0 to 17 are the keys, 18 the
     * center button, 19 the dial's clockwise and 20 its counter-clockwise binding.
     */
    private final String[] boardValuesDial = new String[21];
    /**
     * Hex slots behind boardValuesDial, replaced as a whole when a key-value reply of any length
     * other than 224 arrives.
     */
    private String[] boardValuesDataDial = new String[21];
    /**
     * Names of the six remote groups, indexed by group minus one; null means the name was never
     * read, which the screen shows as unset.
     */
    private String[] groupName = new String[6];
    /**
     * Each group name as the hex text HexUtils.StringToUnicode gives; changeGroup resends it with
     * the group switch.
     */
    private String[] groupNameData = new String[6];
    /**
     * Names of the eight remote keys in the current group, indexed by key minus one, refilled from
     * 17020505 and 17020504 replies.
     */
    private String[] keyName = new String[8];
    /**
     * Hex form of keyName, kept side by side with it for each key.
     */
    private String[] keyNameData = new String[8];
    /**
     * Current remote group, 1 to 6; command builders append it as a single decimal digit and array
     * lookups subtract one.
     */
    private Integer currentGroup = 1;
    public static boolean hadSure = false;
    /**
     * Keypad key selected on older firmware, 0 to 17, set by clickKeyButton.
     */
    private int position = 0;
    /**
     * Slot selected in the 21-slot layout: 0 to 17 keys, 18 center button, 19 the dial.
     */
    private int positionDial = 0;
    /**
     * Remote slot selected, counted from 1: 1 to 8 keys, 9 the small dial, 10 the big dial.
     */
    private int positionRemote = 1;
    /**
     * Display text for the 12 remote slots: 0 to 7 keys, 8 and 9 small-dial clockwise and
     * counter-clockwise, 10 and 11 the same for the big dial; null means unset.
     */
    private String[] remoteBoardValues = new String[12];
    /**
     * Hex slots behind remoteBoardValues, replaced as a whole by each remote key-value reply.
     */
    private String[] remoteBoardValuesData = new String[12];
    public static boolean isAddDevice = false;

    /**
     * True while the soft keyboard is up for the group-name field, so the layout listener commits
     * the name when the keyboard goes down.
     */
    private boolean isGroupNameOpen;
    ModifyShortcutKeysPopup modifyPopup;
    ModifyShortcutKeysPopupTablet modifyPopupTablet;
    ModifyShortcutKeysPopup modifyPopupDial;
    ModifyShortcutKeysPopupTablet modifyPopupTabletDial;

    private BasePopupView BlePopupView;
    /**
     * Kept so a lost link can close an update popup that is still open.
     */
    private BasePopupView mFirmwareUpdatePopupView = null;
    private BasePopupView mDialUpdatePopupView = null;
    private BasePopupView mAppPermissionPopupView;
    // The generation-2 view in the content area: a KDK20/40/70View or KDNotConnectedView.
    private View mKDPanel;
    private Dialog mPermissionPromptDialog = null;

    private GuidanceDialog dialog;

    /**
     * Last raw notification received, keyed by device MAC address.
     */
    HashMap<String, byte[]> deviceData = new HashMap<>();
    /**
     * Set as soon as a takeover starts, before the link is up, so later matching devices in the
     * same scan and later onResume calls do not start a second connection; MESSAGE_CONNECT_FAIL
     * also reads it to decide whether bonds are removed.
     */
    public boolean isConnect = false;
    /**
     * True while a group command waits for its reply; onClick ignores every tap meanwhile. Cleared
     * by the remote key-value reply or by the timeout message.
     */
    private Boolean isDoingCmd = false;
    /**
     * Whether MESSAGE_CONNECT_SUCCESS has already switched to the connected layout, so repeated
     * success messages skip the layout work.
     */
    private Boolean isDeviceConnected = false;

    BleSearchPopup mBleSearchPopup;

    /**
     * Built on the first low-battery frame and reused afterwards, since it is not destroyed on
     * dismiss.
     */
    LowPowerPopup mLowPowerPopup;
    /**
     * Set by the 06E001 frame; while true, battery-level frames leave the charging icon in place.
     */
    private boolean isCurrentCharging = false;
    /**
     * Wired firmware version text; stays empty until a 13FE reply, and an empty string sorts below
     * any version threshold.
     */
    private String wiredFirmwareVersion = "";
    /**
     * Keypad firmware version text from the 13C9 reply; many click handlers compare it to choose
     * the old or the new slot layout.
     */
    private String firmwareVersion;
    /**
     * Holds the dial circle center and radii measured after layout; dispatchTouchEvent uses them
     * to hit-test touches on the remote dials.
     */
    private final HandleClickRange mHandleClickRange = new HandleClickRange();

    private RxBleClient mRxBleClient;
    /**
     * Device of the current takeover; connectDevice, onConnected and the switch popup reassign it.
     */
    private RxBleDevice mBleDevice;
    /**
     * Devices that reached MESSAGE_CONNECT_SUCCESS, offered by the switch popup; a device is added
     * only if not already present.
     */
    private List<RxBleDevice> mDeviceList = new ArrayList<>();
    /**
     * Characteristic UUIDs handed to onConnected; writes and the notification setup both use the
     * second one.
     */
    private UUID mCharacteristicUuid1;
    private UUID mCharacteristicUuid2;
    private Disposable mConnectionDisposable;
    /**
     * Shared connection built in onConnected; every write and the notification setup subscribe to
     * it, so it must exist before writeData is called.
     */
    private Observable<RxBleConnection> mConnectionObservable;
    /**
     * Emitting on it ends mConnectionObservable through takeUntil.
     */
    private final PublishSubject<Boolean> mDisconnectTriggerSubject = PublishSubject.create();
    /**
     * Collects the connection, MTU, notification and write subscriptions; cleared in onDestroy.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * True while the keyboard is up for the key-name field; the layout listener commits the name
     * when it goes down.
     */
    private boolean isKeyNameOpen = false;
    /**
     * Consecutive connection failures since the last success; MESSAGE_CONNECT_FAIL uses it to
     * decide on unpairing.
     */
    private int mConnectFailCnt = 0;
    /**
     * Set by the 13C9 reply; a one-second check after asking for the version removes the bonds if
     * it is still false.
     */
    private boolean isGetFirmwareVersionOk = false;
    /**
     * Set when any key-value reply is parsed; the checks started after each request report a
     * failure while it is false.
     */
    private boolean isReadKeyboardValuesOk = false;
    /**
     * Counts key-value read failures in a row; above 2 the stronger message is shown, and a
     * successful read resets it.
     */
    private int mReadKeyboardValuesFailCnt = 0;
    /**
     * Set by the 13FE reply; volatile because the two-second check that reads it is scheduled from
     * a background thread.
     */
    private volatile boolean isReadWireOk = false;
    /**
     * Limits the failure toasts and the bond removal to one per connect attempt; a tap on the
     * connect text resets it.
     */
    private boolean isHavePopErrorPrompt = false;

    /**
     * Runs on the thread that creates the activity, so connection callbacks send messages here to
     * change views; each case handles one MESSAGE_ code and consumes it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_CONNECT_SUCCESS:
                    Log.d("CCCC", "连接成功");
                    mConnectFailCnt = 0;
                    // Only the first success after a failure switches layouts: it shows the device
                    // type, removes any generation-2 panel through showKDPanel(null) and adds the
                    // device to the list the switch popup offers.
                    if(!isDeviceConnected){
                        mLayoutHaveDevice.setVisibility(View.VISIBLE);
                        mLayoutNoDevice.setVisibility(View.GONE);
                        mImgShowElectric.setVisibility(View.VISIBLE);
                        mImgSwitchDevice.setVisibility(View.VISIBLE);
                        showDevice(mBleDevice.getName());
                        isDeviceConnected = true;
                        showKDPanel(null);
                        if (!mDeviceList.contains(mBleDevice)) {
                            mDeviceList.add(mBleDevice);
                        }
                    }

                    // Marks the link as up for getConnectedDevices and onResume on every success,
                    // not only the first.
                    isConnect = true;
                    mLoadingBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_CONNECT_FAIL:
                    // Reverts to the not-connected layout, clears keypad selection and closes any
                    // open modify or update popup.
                    mLayoutHaveDevice.setVisibility(View.GONE);
                    mLayoutNoDevice.setVisibility(View.VISIBLE);
                    mImgShowElectric.setVisibility(View.GONE);
                    mImgSwitchDevice.setVisibility(View.GONE);
                    mTvName.setText(R.string.str_unconnect);
                    isDeviceConnected = false;
                    clearStatus();
                    if (modifyPopup != null) {
                        modifyPopup.dismiss();
                    }
                    if (modifyPopupTablet != null) {
                        modifyPopupTablet.dismiss();
                    }
                    // Bonds are removed when isConnect is already false at this point or this is
                    // at least the second failure since the last success. For example a first
                    // failure while isConnect is true counts 1 and keeps the bond; the next one
                    // counts 2, unpairs and resets the count.
                    ++mConnectFailCnt;
                    if (isConnect == false || mConnectFailCnt > 1) {
                        removePairDevice();
                        mConnectFailCnt = 0;
                    }
                    isConnect = false;
                    dispose();
                    if (null != mFirmwareUpdatePopupView && mFirmwareUpdatePopupView.isShow()) {
                        mFirmwareUpdatePopupView.dismiss();
                    }
                    if (null != mDialUpdatePopupView && mDialUpdatePopupView.isShow()) {
                        mDialUpdatePopupView.dismiss();
                    }
                    mLoadingBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_CMD_FAIL_OUTTIME:
                    // The deadline is ignored when the reply already arrived and cleared
                    // isDoingCmd.
                    if (isDoingCmd) {
                        Toast.makeText(mContext, getResources().getString(R.string.str_cmd_fail), Toast.LENGTH_SHORT).show();
                        isDoingCmd = false;
                        mLoadingBar.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public HomeActivity() {
    }

    // 赋值键值
    OnComplete mOnComplete = new OnComplete() {
        // Result of the legacy keypad popup: the first hotkey's bytes become hex in the selected
        // slot and the whole 18-slot frame is resent; an empty or null list is ignored.
        @Override
        public void onBack(List<KDHotkey> list) {
            if (!checkKeysIsValuable(list)) {
                return;
            }
            mTvCurrentKey.setText(getString(R.string.dtr_current_key_colon) + list.get(0).getText());
            boardValuesData[position - 1] = HexUtils.ByteArrToHex(list.get(0).getData());
            sendDate(false);
        }
    };

    /**
     * Result of every popup in the dial layout and on the remote. A list of more than one hotkey
     * is a dial pair with counter-clockwise first; exactly one is a single key. The new value goes
     * into the matching hex slot and the whole frame is resent through sendDate.
     */
    OnComplete mOnCompleteDial = new OnComplete() {
        @Override
        public void onBack(List<KDHotkey> list) {
            if (!checkKeysIsValuable(list)) {
                return;
            }
            if (list.size() != 1) {
                mTvCcwKeyValue.setText(list.get(0).getText());
                mTvCwKeyValue.setText(list.get(1).getText());
                if (isRemote) {
                    // positionRemote 9 is the small dial, slots 9 and 8; any other value here
                    // means the big dial, slots 11 and 10.
                    if (positionRemote == 9) {
                        remoteBoardValuesData[9] = HexUtils.ByteArrToHex(list.get(0).getData());
                        remoteBoardValuesData[8] = HexUtils.ByteArrToHex(list.get(1).getData());
                    } else {
                        remoteBoardValuesData[11] = HexUtils.ByteArrToHex(list.get(0).getData());
                        remoteBoardValuesData[10] = HexUtils.ByteArrToHex(list.get(1).getData());
                    }
                } else {
                    // Keypad dial: counter-clockwise in slot 20 and clockwise in 19, matching what
                    // clickKeyButtonDial shows.
                    boardValuesDataDial[20] = HexUtils.ByteArrToHex(list.get(0).getData());
                    boardValuesDataDial[19] = HexUtils.ByteArrToHex(list.get(1).getData());
                }
                sendDate(true);
            } else {
                KDHotkey hotkey = list.get(0);
                String text = hotkey.getText();
                // An empty text shows the unset label, but the hotkey bytes are still stored and
                // sent.
                if (text.isEmpty()) {
                    text = getText(R.string.str_unset).toString();
                }
                mTvCurrentKey.setText(String.format("%s%s", getText(R.string.dtr_current_key_colon), text));
                if (isRemote) {
                    // Remote slots are counted from 0 and positionRemote from 1, so key 3 goes to
                    // slot 2.
                    remoteBoardValuesData[positionRemote - 1] = HexUtils.ByteArrToHex(hotkey.getData());
                } else {
                    boardValuesDataDial[positionDial] = HexUtils.ByteArrToHex(hotkey.getData());
                }
                sendDate(true);
                // 键值变化时保存键名显示在遥控器的界面上
                if (isRemote && hotkey.name != null && !hotkey.name.equals(keyName[positionRemote - 1])) {
                    String name = hotkey.name;
                    mTvKeyName.setText(name);
                    keyName[positionRemote - 1] = name;
                    keyNameData[positionRemote - 1] = HexUtils.StringToUnicode(name);
                    changeScreenKeyName();
                    // The name frame is posted 500 ms later, so it goes out after the key-value
                    // frame sendDate just wrote.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            transferKeyName.sendKeyNameData(name);
                        }
                    }, 500);
                }
            }
        }
    };
    /**
     * Builds and writes the key-name and group-name frames for the current group; both put a
     * header, a length and the name's hex first and pad the rest with zeros.
     */
    TransferNameData transferKeyName = new TransferNameData() {
        @Override
        public void sendKeyNameData(String name) {
            StringBuilder hex = new StringBuilder();
            // Pads the key-name payload to a fixed 56 bytes, counted as 2 bytes per char of the
            // name as encoded below; a name of 56 bytes or more gets no padding, so the frame grows
            // past the fixed length.
            int len = name.length() * 2;
            if (len < 56) {
                for (int i = 0; i < 56 - len; i++) {
                    hex.append("00");
                }
            }
            hex.insert(0, HexUtils.StringToUnicode(name));
            // The length field is name.length() times 2, counting UTF-16 chars, the same count
            // used for padding; for "Copy" it is 8. A positionRemote above 9 gives a
            // three-character slot field instead of two.
            hex.insert(0, "0" + positionRemote + HexUtils.intToHex(name.length() * 2));
            // Inserted last, so it ends up first: for group 2, slot 3 and the name Copy the frame
            // starts 170205030200, then 03, then intToHex(8), the name's hex and 48 bytes of zero
            // padding.
            hex.insert(0, "170205030" + currentGroup.toString() + "00");
            writeData(hex.toString());
            Log.i("设置按键名称","按键名编码："+hex);
        }

        @Override
        public void sendGroupNameData(String name) {
            // Pads to 29 characters with four zero hex digits each, the same 29-character cap the
            // group-name field enforces; a four-character name gets 25 pads. The frame is
            // 170105030 and the group digit, the length as characters times two, the name's hex,
            // then the padding.
            StringBuilder hex = new StringBuilder();
            if (name.length() < 29) {
                for (int i = 0; i < 29 - name.length(); i++) {
                    hex.append("0000");
                }
            }
            hex.insert(0, HexUtils.StringToUnicode(name));
            hex.insert(0, HexUtils.intToHex(name.length() * 2));
            hex.insert(0, "170105030" + currentGroup.toString());
            writeData(hex.toString());
            Log.i("设置名称", "组合名编码：" + hex);
        }
    };

    /**
     * Only repoints mBleDevice and the shown device type at the chosen address; no new connection
     * is opened here.
     */
    private final SwitchDeviceListener mSwitchDeviceListener = new SwitchDeviceListener() {
        @Override
        public void switchDevice(String nickName, String macAddress) {
            showDevice(nickName);
            mBleDevice = mRxBleClient.getBleDevice(macAddress);
        }
    };

    /**
     * Called by onConnectionSuccess with the characteristics found by the first discovery. On the
     * main thread it builds the lasting shared connection, discovers services again, looks up the
     * second characteristic, requests an MTU of 515 and, once granted, sets up notifications.
     */
    private final BleConnectListener mBleConnectListener = new BleConnectListener() {
        @Override
        public void onConnected(RxBleDevice device, UUID one, UUID two) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCharacteristicUuid1 = one;
                    mCharacteristicUuid2 = two;
                    // The device object is fetched again from the application's client by MAC
                    // address.
                    mBleDevice = SampleApplication.getRxBleClient(mContext).getBleDevice(device.getMacAddress());

                    // Must run before any writeData or setNotifyListener, which both read this
                    // field.
                    mConnectionObservable = prepareConnectionObservable();
                    Observable<BluetoothGattCharacteristic> observable = mConnectionObservable
                            .flatMapSingle(RxBleConnection::discoverServices)
                            .flatMapSingle(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(mCharacteristicUuid2))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable -> {
                            });
                    // Errors in connecting or in the characteristic lookup go to
                    // onConnectionFailure, which posts MESSAGE_CONNECT_FAIL; completion runs
                    // onConnectionFinished.
                    Disposable disposable = observable.subscribe(
                            characteristic -> {
                                // Once the characteristic is found, request a larger MTU
                                Observable<Integer> observable2 = mConnectionObservable
                                        .flatMapSingle(rxBleConnection -> rxBleConnection.requestMtu(515))
                                        .take(1)
                                        .observeOn(AndroidSchedulers.mainThread());
                                // take(1) ends the MTU subscription after the first reply, and
                                // doFinally then runs updateUI whether the request succeeded or
                                // failed.
                                observable2 = observable2.doFinally(() -> {
                                    updateUI();
                                });
                                Disposable disposable1 =
                                        observable2.subscribe(HomeActivity.this::onMtuChangeSuccess, HomeActivity.this::onMtuChangeFailed);
                                mCompositeDisposable.add(disposable1);
                            },
                            HomeActivity.this::onConnectionFailure,
                            HomeActivity.this::onConnectionFinished
                    );
                    mCompositeDisposable.add(disposable);
                }
            });
        }
    };

    /**
     * 显示设备类型
     *
     * @param deviceName deviceName
     */
    private void showDevice(String deviceName) {
        // The name test is a substring match and mini is checked first, so a name containing both
        // picks the keypad layout; a name with neither leaves every view as it was.
        if (deviceName.contains("mini")) {
            mTvName.setText(R.string.str_k20);
            mMini.setVisibility(View.VISIBLE);
            mRemote.setVisibility(View.GONE);
            mLayoutShowGroup.setVisibility(View.GONE);
            mTvKeyName.setVisibility(View.GONE);
            isRemote = false;
        } else if (deviceName.contains("Remote")) {
            mTvName.setText(R.string.str_k40);
            mRemote.setVisibility(View.VISIBLE);
            mTvKeyName.setVisibility(View.VISIBLE);
            mMini.setVisibility(View.GONE);
            isRemote = true;
            // Key 1 is unselected first so the performClick below only selects it;
            // clickKeyButtonRemote opens the modify popup when the key is already selected.
            mImgOneRemote.setSelected(false);
            mImgOneRemoteLand.setSelected(false);
            rotateDevice(mRemoteDirection);
            // Clicks key 1 in the portrait views for directions 1 and 3 and in the landscape views
            // for 2 and 4.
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

            // Done on the keyboard commits the key name: empty text toasts and returns false, more
            // than 22 characters toasts without saving, otherwise the name is stored, shown on the
            // screen preview and sent for the selected key.
            mTvKeyName.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isKeyNameOpen = false;
                    PGUtil.hideSoftKeyBoard(getCurrentFocus());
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
                        return true;
                    }
                    Toast.makeText(mContext, getResources().getString(R.string.str_keyname_empty_prompt), Toast.LENGTH_SHORT).show();
                }
                return false;
            });

            // Treats the keyboard as open when the visible frame is more than a tenth shorter than
            // the root view, for example 500 px missing from a 2000 px root. When it closes while
            // the field still has focus, the text is committed with the same checks as Done.
            mTvKeyName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mTvKeyName.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mTvKeyName.getRootView().getHeight();
                    int heightDifference = screenHeight - r.height();
                    if (heightDifference > screenHeight * 0.1) {
                        isKeyNameOpen = true;
                    } else {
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
        // Removes the bond of every paired device whose name contains mini or Remote; devices
        // without a cached name are left alone.
        if (mBluetoothAdapter != null) {
            for (BluetoothDevice bluetoothDevice : mBluetoothAdapter.getBondedDevices()) {
                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("mini")) {
                    unpairDevice(bluetoothDevice);
                } else if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("Remote")) {
                    unpairDevice(bluetoothDevice);
                }
                Log.v(TAG, "移除配对设备 >>> ");
            }
        }
    }

    /**
     * Calls the hidden removeBond through reflection; any failure, a missing method included, is
     * only logged.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Explains a denied permission; the confirm button opens this app's page in system settings,
     * cancel just closes the popup.
     */
    private void showBlePermissionPopup() {
        BlePopupView = new XPopup.Builder(mContext)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，最好启用这个
                .asConfirm(null, getResources().getString(R.string.str_permission_not_allow),
                        getResources().getString(R.string.str_cancel), getResources().getString(R.string.str_setting),
                        () -> {
                            BlePopupView.dismiss();
                            Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(packageURI);
                            startActivity(intent);
                        }, null, false);
        BlePopupView.show();
    }

    /**
     * Legacy keypad popup for the key selected on older firmware, phone or tablet layout, offering
     * only the key's current text.
     */
    private void showModifyPopup() {
        if (!PGUtil.isTablet(mContext)) {
            showModify(modifyPopup = new ModifyShortcutKeysPopup(mContext, new String[]{boardValues[position]}, null, position, mOnComplete));
        } else {
            showModify(modifyPopupTablet = new ModifyShortcutKeysPopupTablet(mContext, new String[]{boardValues[position]}, null, position, mOnComplete));
        }

    }

    /**
     * Shows a modify popup unless it is for keyValuePosition 19 with either dial name empty, or
     * for 18 with no key name; such popups are dropped without any message.
     */
    private void showModify(BasePopupView mPopup) {
        if (mPopup instanceof ModifyShortcutKeysPopup) {
            ModifyShortcutKeysPopup popup = (ModifyShortcutKeysPopup) mPopup;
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

    /**
     * Opens the Bluetooth scan popup, phone or tablet layout, with mBleConnectListener receiving
     * the chosen device.
     */
    private void showBluetooth() {
        if (!PGUtil.isTablet(mContext)) {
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

    /**
     * Layout for this activity, chosen by the tablet check.
     */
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

    /**
     * Counts launches in preferences, locks phones to portrait, binds views before initData and
     * registers with KDBlet for generation-2 events, which onDestroy undoes. On the first launch
     * the welcome guide is added under the consent popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int app_use_times = PreferencesUtil.getInstance(this).getInt("app_use_times", 0);
        PreferencesUtil.getInstance(this).putInt("app_use_times", app_use_times + 1);
        // Phones are locked to portrait; tablets keep following rotation.
        if (!PGUtil.isTablet(mContext))
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        bindView();
        boolean isFirst = PreferencesUtil.getInstance(mContext).getBoolean("isFirst", true);
        initData();
        KDBlet.singleton().addNotifyObj(this);
        if (isFirst) {
            addWelcomeGuidePage();
            // The consent popup comes over the welcome guide: confirm uncovers it, cancel closes
            // the app.
            mAppPermissionPopupView = new XPopup.Builder(mContext)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new ApplicationPermissionPopup(mContext, new ApplicationPermissionPopup.onPopupClickListener() {
                        @Override
                        public void onCancelClick(View view) {
                            finish();
                        }

                        @Override
                        public void onConfirmClick(View view) {
                            mAppPermissionPopupView.dismiss();
                        }
                    }))
                    .show();
        }
    }

    /**
     * Finds every view and routes all taps to onClick. Clearing the four dial images matters: an
     * empty dial image is how dispatchTouchEvent tells that a dial is not selected yet.
     */
    @Override
    public void bindView() {
        // Null on a device without Bluetooth; the connect tap then only shows a toast.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mLoadingBar = findViewById(R.id.iv_loading);
        mInformationBar = findViewById(R.id.information_bar);
        mImgShowElectric = findViewById(R.id.img_show_electric);
        mTvContectDevice = findViewById(R.id.tv_connectDevice);
        mImgSwitchDevice = findViewById(R.id.img_switch_device);
        mImgSetting = findViewById(R.id.img_setting);
        mTvName = findViewById(R.id.tv_name);
        mTvCurrentKey = findViewById(R.id.tv_current_key);
        TextView tvRotateScreen = findViewById(R.id.tv_rotate_screen);
        mTvKeyName = findViewById(R.id.tv_shortcut_key_name);
        mTvCcwKeyValue = findViewById(R.id.tv_ccw_key_value);
        mTvCwKeyValue = findViewById(R.id.tv_cw_key_value);
        mLayoutNoDevice = findViewById(R.id.layout_no_device);
        mLayoutHaveDevice = findViewById(R.id.layout_have_device);
        mLayoutNormalKeyValue = findViewById(R.id.layout_normal_key_value);
        mLayoutDialKeyValue = findViewById(R.id.layout_dial_key_value);
        mLayoutShowGroup = findViewById(R.id.layout_show_group);
        mMini = findViewById(R.id.mini_layout);
        mRemote = findViewById(R.id.remote_layout);
        mRemoteRotate = findViewById(R.id.remote_layout_rotate);
        mRemoteRotateLand = findViewById(R.id.remote_layout_rotate_land);
        mImgDialButton = findViewById(R.id.img_dial_button);
        mImgDialCenterButton = findViewById(R.id.img_dial_center_button);
        mImgOne = findViewById(R.id.img_one);
        mImgTwo = findViewById(R.id.img_two);
        mImgThree = findViewById(R.id.img_three);
        mImgFour = findViewById(R.id.img_four);
        mImgFive = findViewById(R.id.img_five);
        mImgSix = findViewById(R.id.img_six);
        mImgSeven = findViewById(R.id.img_seven);
        mImgEight = findViewById(R.id.img_eight);
        mImgNine = findViewById(R.id.img_nine);
        mImgTen = findViewById(R.id.img_ten);
        mImgEleven = findViewById(R.id.img_eleven);
        mImgTwelve = findViewById(R.id.img_twelve);
        mImgThirteen = findViewById(R.id.img_thirteen);
        mImgFourteen = findViewById(R.id.img_fourteen);
        mImgFifteen = findViewById(R.id.img_fifteen);
        mImgSixteen = findViewById(R.id.img_sixteen);
        mImgSeventeen = findViewById(R.id.img_seventeen);
        mImgEighteen = findViewById(R.id.img_eighteen);
        mImgDialBig = findViewById(R.id.img_dial_big);
        mImgDialSmall = findViewById(R.id.img_dial_small);
        mImgDialBigLand = findViewById(R.id.img_dial_big_land);
        mImgDialSmallLand = findViewById(R.id.img_dial_small_land);
        mImgDialBig.setImageResource(0);
        mImgDialSmall.setImageResource(0);
        mImgDialBigLand.setImageResource(0);
        mImgDialSmallLand.setImageResource(0);
        mImgOneRemote = findViewById(R.id.img_one_remote);
        mImgTwoRemote = findViewById(R.id.img_two_remote);
        mImgThreeRemote = findViewById(R.id.img_three_remote);
        mImgFourRemote = findViewById(R.id.img_four_remote);
        mImgFiveRemote = findViewById(R.id.img_five_remote);
        mImgSixRemote = findViewById(R.id.img_six_remote);
        mImgSevenRemote = findViewById(R.id.img_seven_remote);
        mImgEightRemote = findViewById(R.id.img_eight_remote);
        mImgUpGroup = findViewById(R.id.up_group);
        mImgDownGroup = findViewById(R.id.down_group);
        mImgOneRemoteLand = findViewById(R.id.img_one_remote_land);
        mImgTwoRemoteLand = findViewById(R.id.img_two_remote_land);
        mImgThreeRemoteLand = findViewById(R.id.img_three_remote_land);
        mImgFourRemoteLand = findViewById(R.id.img_four_remote_land);
        mImgFiveRemoteLand = findViewById(R.id.img_five_remote_land);
        mImgSixRemoteLand = findViewById(R.id.img_six_remote_land);
        mImgSevenRemoteLand = findViewById(R.id.img_seven_remote_land);
        mImgEightRemoteLand = findViewById(R.id.img_eight_remote_land);
        mImgUpGroupLand = findViewById(R.id.up_group_land);
        mImgDownGroupLand = findViewById(R.id.down_group_land);

        mTvGroup = findViewById(R.id.tv_current_group);
        mGroupName = findViewById(R.id.tv_group_name);

        mScreenView = findViewById(R.id.screen_area);
        mScreenViewLand = findViewById(R.id.screen_area_land);
        mImgScreenGroupIcon = findViewById(R.id.img_screen_group);
        mImgScreenGroupIconLand = findViewById(R.id.img_screen_group_land);
        mImgScreenElectric = findViewById(R.id.img_screen_electric);
        mImgScreenElectricLand = findViewById(R.id.img_screen_electric_land);
        mImgScreenBlueTooth = findViewById(R.id.img_screen_bluetooth);
        mImgScreenBlueToothLand = findViewById(R.id.img_screen_bluetooth_land);
        mScreenOne = findViewById(R.id.tv_screen_key_one);
        mScreenTwo = findViewById(R.id.tv_screen_key_two);
        mScreenThree = findViewById(R.id.tv_screen_key_three);
        mScreenFour = findViewById(R.id.tv_screen_key_four);
        mScreenFive = findViewById(R.id.tv_screen_key_five);
        mScreenSix = findViewById(R.id.tv_screen_key_six);
        mScreenSeven = findViewById(R.id.tv_screen_key_seven);
        mScreenEight = findViewById(R.id.tv_screen_key_eight);
        mScreenLandOne = findViewById(R.id.tv_screen_key_one_land);
        mScreenLandTwo = findViewById(R.id.tv_screen_key_two_land);
        mScreenLandThree = findViewById(R.id.tv_screen_key_three_land);
        mScreenLandFour = findViewById(R.id.tv_screen_key_four_land);
        mScreenLandFive = findViewById(R.id.tv_screen_key_five_land);
        mScreenLandSix = findViewById(R.id.tv_screen_key_six_land);
        mScreenLandSeven = findViewById(R.id.tv_screen_key_seven_land);
        mScreenLandEight = findViewById(R.id.tv_screen_key_eight_land);
        mScreenUnset = findViewById(R.id.tv_screen_unset);
        mScreenLandUnset = findViewById(R.id.tv_screen_unset_land);
        mScreenShowKey = findViewById(R.id.tl_screen_show_key);
        mScreenShowKeyLand = findViewById(R.id.tl_screen_show_key_land);

        mTitleLayout = findViewById(R.id.title_layout);

        mConnectLayout = findViewById(R.id.connectLayout);

        mImgSetting.setOnClickListener(this);
        mImgSwitchDevice.setOnClickListener(this);
        mTvContectDevice.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);
        findViewById(R.id.tv_modify_dial).setOnClickListener(this);
        findViewById(R.id.tv_modify_dial_cw).setOnClickListener(this);
        findViewById(R.id.tv_modify_dial_ccw).setOnClickListener(this);
        mImgOne.setOnClickListener(this);
        mImgDialButton.setOnClickListener(this);
        mImgDialCenterButton.setOnClickListener(this);
        mImgTwo.setOnClickListener(this);
        mImgThree.setOnClickListener(this);
        mImgFour.setOnClickListener(this);
        mImgFive.setOnClickListener(this);
        mImgSix.setOnClickListener(this);
        mImgSeven.setOnClickListener(this);
        mImgEight.setOnClickListener(this);
        mImgNine.setOnClickListener(this);
        mImgTen.setOnClickListener(this);
        mImgEleven.setOnClickListener(this);
        mImgTwelve.setOnClickListener(this);
        mImgThirteen.setOnClickListener(this);
        mImgFourteen.setOnClickListener(this);
        mImgFifteen.setOnClickListener(this);
        mImgSixteen.setOnClickListener(this);
        mImgSeventeen.setOnClickListener(this);
        mImgEighteen.setOnClickListener(this);
        mImgOneRemote.setOnClickListener(this);
        mImgTwoRemote.setOnClickListener(this);
        mImgThreeRemote.setOnClickListener(this);
        mImgFourRemote.setOnClickListener(this);
        mImgFiveRemote.setOnClickListener(this);
        mImgSixRemote.setOnClickListener(this);
        mImgSevenRemote.setOnClickListener(this);
        mImgEightRemote.setOnClickListener(this);
        mImgUpGroup.setOnClickListener(this);
        mImgDownGroup.setOnClickListener(this);
        mImgOneRemoteLand.setOnClickListener(this);
        mImgTwoRemoteLand.setOnClickListener(this);
        mImgThreeRemoteLand.setOnClickListener(this);
        mImgFourRemoteLand.setOnClickListener(this);
        mImgFiveRemoteLand.setOnClickListener(this);
        mImgSixRemoteLand.setOnClickListener(this);
        mImgSevenRemoteLand.setOnClickListener(this);
        mImgEightRemoteLand.setOnClickListener(this);
        mImgUpGroupLand.setOnClickListener(this);
        mImgDownGroupLand.setOnClickListener(this);

        mScreenView.setOnClickListener(this);
        mScreenViewLand.setOnClickListener(this);

        tvRotateScreen.setOnClickListener(this);


        mScreenView.setVisibility(View.VISIBLE);

        CommonUtils.setTextMarquee(mTvCcwKeyValue);
        CommonUtils.setTextMarquee(mTvCwKeyValue);

        // 监听布局完成，判断是否显示弹窗
        mImgOne.getViewTreeObserver().addOnGlobalLayoutListener(()-> {
            // 检查按键1是否已完成布局并显示对话框
            if (mImgOne.getWidth() > 0 && PreferencesUtil.getInstance(mContext).getBoolean("isFirstKeyLoad", true)) {
                // The key guide is shown once: the first layout pass where key 1 has a width and
                // the preference is still true shows it, then the preference is cleared so later
                // passes do nothing. The remote listener below reads the same preference, so only
                // one of the two fires.
                showKeyGuidanceDialog();
                PreferencesUtil.getInstance(HomeActivity.this).putBoolean("isFirstKeyLoad", false);
            }

        });

        // 监听布局完成，判断是否显示弹窗
        mImgOneRemote.getViewTreeObserver().addOnGlobalLayoutListener(()-> {
            if (mImgOneRemote.getWidth() > 0 && PreferencesUtil.getInstance(mContext).getBoolean("isFirstKeyLoad", true)) {
                showKeyGuidanceDialog();
                PreferencesUtil.getInstance(HomeActivity.this).putBoolean("isFirstKeyLoad", false);
            }
        });

        // Done on the keyboard commits the group name: empty text toasts and returns false, over
        // 29 characters toasts without saving, otherwise the name is stored for the current group,
        // shown on both screen previews and sent.
        mGroupName.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                isGroupNameOpen = false;
                isKeyNameOpen = false;
                PGUtil.hideSoftKeyBoard(getCurrentFocus());
                mGroupName.clearFocus();
                String groupName = mGroupName.getText().toString();
                // 若为空,则提示
                if (!groupName.isEmpty()) {
                    // 超过29个字符时提示
                    if (mGroupName.getText().toString().length() > 29) {
                        Toast.makeText(mContext, getResources().getString(R.string.str_groupname_length_prompt), Toast.LENGTH_SHORT).show();
                    } else {
                        this.groupName[currentGroup - 1] = mGroupName.getText().toString();
                        this.groupNameData[currentGroup - 1] = HexUtils.StringToUnicode(mGroupName.getText().toString());
                        mScreenUnset.setText(mGroupName.getText().toString());
                        mScreenLandUnset.setText(mGroupName.getText().toString());
                        transferKeyName.sendGroupNameData(mGroupName.getText().toString());
                    }
                    return true;
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.str_groupname_empty_prompt), Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });

        // 软键盘收起时保存组名
        mGroupName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mGroupName.getWindowVisibleDisplayFrame(r);

                int scrHeight = mGroupName.getRootView().getHeight();
                int keyHeight = scrHeight - r.height();

                if (keyHeight > scrHeight * (0.1)) { //当键盘高度 > 整个布局的1/10时，判定为软键盘弹出

                    isGroupNameOpen = true;

                } else if (mGroupName.hasFocus() && isGroupNameOpen) {
                    // The keyboard just closed while the field still had focus, so the name is
                    // committed with the same checks as Done.
                    isGroupNameOpen = false;
                    isKeyNameOpen = false;
                    mGroupName.clearFocus();
                    String groupName = mGroupName.getText().toString();

                    if (!groupName.isEmpty()) {
                        if (mGroupName.getText().toString().length() > 29) {
                            Toast.makeText(mContext, getResources().getString(R.string.str_groupname_length_prompt), Toast.LENGTH_SHORT).show();
                        } else {
                            HomeActivity.this.groupName[currentGroup - 1] = mGroupName.getText().toString();
                            HomeActivity.this.groupNameData[currentGroup - 1] = HexUtils.StringToUnicode(mGroupName.getText().toString());
                            mScreenUnset.setText(mGroupName.getText().toString());
                            mScreenLandUnset.setText(mGroupName.getText().toString());
                            transferKeyName.sendGroupNameData(mGroupName.getText().toString());
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.str_groupname_empty_prompt), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

	/**
	 * Covers the home layout with a full-size welcome view; its id is generated so done can find
	 * and remove it later. The container view is hidden both when the view is added and when it is
	 * done.
	 */
	private void addWelcomeGuidePage() {
		final int welcomeViewId = View.generateViewId();
		KDWelcomeView welcomeView = new KDWelcomeView(this, new KDWelcomeView.WelDoneListener() {
			@Override
			public void done() {
				View shownWelcomeView = findViewById(welcomeViewId);
				RelativeLayout homeLayout = findViewById(R.id.HomeMain);
				if(shownWelcomeView != null && homeLayout != null) {
					homeLayout.removeView(shownWelcomeView);
				}
				View containerView = findViewById(R.id.containerView);
				if(containerView != null) {
					containerView.setVisibility(View.INVISIBLE);
				}
			}
		});
		welcomeView.setId(welcomeViewId);
		((RelativeLayout) findViewById(R.id.HomeMain))
				.addView(welcomeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		View containerView = findViewById(R.id.containerView);
		if(containerView != null) {
			containerView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * KDBlet callback: shows the device name and the panel for the connected device type; any type
	 * other than k40 and k70 gets the K20 panel.
	 */
	@Override
	public void bletDidConnectPeripheral(KDBlet.KDDeviceType type) {
		mTvName.setText(KDBlet.singleton().getDeviceName());
		if (type == KDBlet.KDDeviceType.k40) {
			showKDPanel(new KDK40View(this));
		} else if (type == KDBlet.KDDeviceType.k70) {
			showKDPanel(new KDK70View(this));
		} else {
			showKDPanel(new KDK20View(this));
		}
	}

	/**
	 * KDBlet callback: shows the not-connected panel, whose retry action runs the same path as
	 * tapping the connect text.
	 */
	@Override
	public void bletDidFailConnectPeripheral(Throwable error) {
		mTvName.setText(R.string.str_unconnect);
		showKDPanel(new KDNotConnectedView(this, () -> onClick(mTvContectDevice)));
	}

	/**
	 * The device type is inferred from the panel on show: K70 and K20 panels map to their types,
	 * anything else, no panel included, reports k40.
	 */
	@Override
	public void bletDidOccurNoResponseError(boolean isHotkeys) {
		KDLocalHotkeyManager.shared().reportReadHotkeysNoResponseError(isHotkeys,
				mKDPanel instanceof KDK70View ? KDBlet.KDDeviceType.k70
						: mKDPanel instanceof KDK20View ? KDBlet.KDDeviceType.k20 : KDBlet.KDDeviceType.k40);
	}

	/**
	 * Puts a generation-2 view in the content area below the title bar, in place of the previous
	 * one and of the generation-1 panel; null only removes the previous one.
	 */
	private void showKDPanel(View panel) {
		((LinearLayout) mConnectLayout).removeView(mKDPanel);
		// Stops the outgoing panel from receiving KDBlet events before it is dropped.
		KDBlet.singleton().removeNotifyObj(mKDPanel);
		mKDPanel = panel;
		if (panel == null) {
			return;
		}
		// Hides both generation-1 layouts so only the new panel is visible.
		mLayoutHaveDevice.setVisibility(View.GONE);
		mLayoutNoDevice.setVisibility(View.GONE);
		((LinearLayout) mConnectLayout).addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The local key-profile groups of the K20/K70 panel, listed under the device name.
	 */
	private void showLocalGroups() {
		// Only K20 and K70 panels have local groups; with any other panel a tap on the name does
		// nothing.
		final View panel = mKDPanel;
		if (!(panel instanceof KDK20View) && !(panel instanceof KDK70View)) {
			return;
		}
		ArrayList<HashMap<String, ArrayList<KDHotkey>>> groups = KDLocalHotkeyManager.shared()
				.localGroupsInfoOfType(panel instanceof KDK20View ? KDBlet.KDDeviceType.k20 : KDBlet.KDDeviceType.k70);
		// A null group list gives an empty name array; each group map's first key is taken as that
		// group's name.
		String[] names = new String[groups == null ? 0 : groups.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = groups.get(i).keySet().iterator().next();
		}
		((RelativeLayout) findViewById(R.id.HomeMain)).addView(new KDLocalHotkeyListView(this, names, mTvName, (action, pos, str) -> {
			// Uses the panel captured when the list opened, so a later panel swap does not
			// redirect these actions.
			if (panel instanceof KDK20View) {
				((KDK20View) panel).groupOperation(action, pos, str);
			} else {
				((KDK70View) panel).groupOperation(action, pos, str);
			}
		}), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Asks the system whether the device at this address has a live link, through the hidden
	 * isConnected method found by reflection. An invalid address or any reflection failure gives
	 * false.
	 */
	@SuppressLint("MissingPermission")
	public static boolean isConnected(String address) {
		if(!BluetoothAdapter.checkBluetoothAddress(address))
			return false;
		BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(address);
		boolean isConnected = false;
		try {
			Method isConnectedM = BluetoothDevice.class.getDeclaredMethod("isConnected");
			isConnectedM.setAccessible(true);
			isConnected = (Boolean) isConnectedM.invoke(remoteDevice);
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {

		}
		return isConnected;
	}


	/**
	 * Merges devices the system reports as GATT-connected with bonded ones, the HashSet dropping
	 * duplicates, and keeps those with a live link. The first one whose name carries a known
	 * marker is taken over through connectDevice; later matches have their bonds removed because
	 * isConnect is already true. Returns every live device, matched or not.
	 */
	@SuppressLint("MissingPermission")
	public Set<BluetoothDevice> getConnectedDevices(Context context) {
		Set<BluetoothDevice> BluetoothDeviceSet = new HashSet<>();
		if (!IS_ONLY_CONNECT_SYS_CONNECTED_OK_DEVICES) {
			showBluetooth();
			return BluetoothDeviceSet;
		}
		Set<BluetoothDevice> pairedBTDevices = new HashSet<>();

		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
		// Either system list may be null or empty; both are merged into the same set.
		if(connectedDevices != null && connectedDevices.size() > 0)
			pairedBTDevices.addAll(connectedDevices);

		Set<BluetoothDevice> bondedDevices = bluetoothManager.getAdapter().getBondedDevices();
		if(bondedDevices != null && bondedDevices.size() > 0)
			pairedBTDevices.addAll(bondedDevices);
		for (BluetoothDevice device : pairedBTDevices) {
			// Bonded devices without a live link are passed over.
			if(isConnected(device.getAddress())) {
				BluetoothDeviceSet.add(device);
				// getName can return null for a device with no cached name; such a device is
				// passed over.
				if(device.getName() != null && (device.getName().contains("Keydial mini") || device.getName().contains("Keydial Remote"))) {
					if(isConnect) {//移除系统蓝牙
						try {
							Method m = device.getClass()
									.getMethod("removeBond");
							m.invoke(device);
						} catch (Exception e) { e.printStackTrace(); }
					} else {
						Log.v(TAG, "系统蓝牙连接成功 >>>, address = " + device.getAddress() + ", name >>> " + device.getName());
						// Set before connecting so later devices in this loop and later onResume
						// calls do not start another connection.
						isConnect = true;
						// Remote in the name picks the remote handling; any other matched name
						// picks the keypad.
						if(device.getName().contains("Keydial Remote")) {
							isRemote = true;
						} else {
							isRemote = false;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mLoadingBar.setVisibility(View.VISIBLE);
							}
						});
						this.connectDevice(device.getAddress());
					}
				}
			}
		}
		// When no Keydial device was taken over, KDBlet tries the other system-connected Keydials
		// (generation 2); failing that, the system Bluetooth settings screen is opened so the user
		// can pair or connect one.
		if(!isConnect && !KDBlet.singleton().connect()) {
			this.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
		}
		return BluetoothDeviceSet;
	}

	/**
	 * Gets the application's BLE client and fills the key table; onCreate calls it after bindView.
	 */
	@Override
	public void initData() {
		mRxBleClient = SampleApplication.getRxBleClient(mContext);
		initBoards();
	}


	/**
	 * Opens a connection only to discover services: take(1) ends it after the first discovery, and
	 * onConnectionSuccess hands the result to mBleConnectListener, which opens the lasting
	 * connection.
	 */
	public void connectDevice(final String macAddress) {
		mBleDevice = mRxBleClient.getBleDevice(macAddress);
		Log.d("MMMM",mBleDevice.getName());
		mConnectionDisposable = mBleDevice.establishConnection(false)
				.flatMapSingle(RxBleConnection::discoverServices)

				.take(1)
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(this::dispose)

				.subscribe(this::onConnectionSuccess, this::onConnectionFailure
				);
	}

	/**
	 * Only drops the reference to the discovery subscription; doFinally and the failure message
	 * both call it.
	 */
	private void dispose() {
		mConnectionDisposable = null;
	}


	/**
	 * Picks characteristics by UUID text prefix, ffe1 and ffe2; if several services carry one, the
	 * last found wins, and a missing one stays null.
	 */
	public void onConnectionSuccess(RxBleDeviceServices services) {
		Log.d("2222", "设备连接成功 ");
		mConnectFailCnt = 0;
		UUID notifyUuid = null, writeUuid = null;
		for(BluetoothGattService service : services.getBluetoothGattServices()) {
			for(BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if(characteristic.getUuid().toString().startsWith("0000ffe1"))
					notifyUuid = characteristic.getUuid();
				if(characteristic.getUuid().toString().startsWith("0000ffe2"))
					writeUuid = characteristic.getUuid();
			}
		}
		// Runs on the main thread, since observeOn above moves results there.
		mBleConnectListener.onConnected(mBleDevice, notifyUuid, writeUuid);
	}

	/**
	 * Failures arrive from RxJava callbacks, so the view changes are handed to mHandler.
	 */
	private void onConnectionFailure(Throwable throwable) {
		mHandler.sendEmptyMessage(MESSAGE_CONNECT_FAIL);
	}

	/**
	 * Each subscriber shares one connection; ReplayingShare gives late subscribers the last
	 * connection object, and an emission on mDisconnectTriggerSubject ends it.
	 */
	private Observable<RxBleConnection> prepareConnectionObservable() {
		return mBleDevice.establishConnection(false)
				.takeUntil(mDisconnectTriggerSubject)
				.compose(ReplayingShare.instance());
	}

	/**
	 * Notifications are set up only after the MTU request succeeds; a failed request is just
	 * logged.
	 */
	private void onMtuChangeSuccess(Integer mtu) {
		Log.v(TAG, "MTU修改成功，当前MTU大小为: >>> " + mtu);
		setNotifyListener();
	}

	private void onMtuChangeFailed(Throwable throwable) {
		Log.v(TAG, "MTU修改失败，失败原因: >>> " + throwable.getLocalizedMessage());
	}

	/**
	 * True when mBleDevice exists and reports CONNECTED; writes and the notification setup are
	 * skipped otherwise.
	 */
	private boolean isConnected() {
		return mBleDevice != null && mBleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
	}

	/**
	 * Sets up notifications on the second characteristic over the shared connection.
	 * notificationHasBeenSetUp runs once per setup, before the first value, and each value then
	 * reaches onNotificationReceived2 on the main thread.
	 */
	public void setNotifyListener() {

		Log.d(TAG, "通知成功 >>>");
		if(isConnected()) {
			Disposable disposable = mConnectionObservable
					.flatMap(rxBleConnection -> rxBleConnection.setupNotification(mCharacteristicUuid2))
					.doOnNext(notificationObservable -> runOnUiThread(this::notificationHasBeenSetUp))
					.flatMap(notificationObservable -> notificationObservable)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onNotificationReceived2, this::onNotificationSetupFailure);
			mCompositeDisposable.add(disposable);
		}
	}

    /**
     * Parses one notification by its hex prefix. The checks are separate ifs, so every branch
     * whose prefix matches runs; keypad frames are read only when isRemote is false, remote frames
     * only when it is true. On a remote the replies form a chain started by getGroupName(1): names
     * of groups 1 to 6, the current group, its key names, the orientation and last the key values.
     */
    private void onNotificationReceived2(byte[] value) {
        deviceData.put(mBleDevice.getMacAddress(), value);
        String s = HexUtils.ByteArrToHex(value);
        Log.v(TAG, "收到数据A: >>> " + s);
        // A charging frame swaps all three battery icons to the charging image until a 06E000
        // frame arrives.
        if (s.startsWith("06E001")) {//充电时
            isCurrentCharging = true;
            mImgShowElectric.setImageResource(R.mipmap.ic_charging);
            mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_charging);
            mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_charging);
        }
        // Charging stopped: later level frames update the icons again, and a fixed command is
        // written to the device.
        if (s.startsWith("06E000")) {//断开充电时
            isCurrentCharging = false;
            writeData("CDD1000000000000");
        }
        //实时同步电量信息
        if (s.startsWith("06D163") && !isCurrentCharging) {//电量同步
            // The byte after the prefix is the level, bucketed by tens: 75 falls in bucket 7 and
            // shows the 80 icon in the bar. Levels of 19 or less, except 0, show the low-power
            // popup, built once and reused.
            int electric = HexUtils.HexToInt(s.substring(6, 8));
            if (electric != 0){
                if (electric / 10 <= 1){//小于20%电量时
                    if (mLowPowerPopup == null) {
                        mLowPowerPopup = (LowPowerPopup)
                                new XPopup.Builder(mContext)
                                        .isDestroyOnDismiss(false)
                                        .asCustom(new LowPowerPopup(HomeActivity.this,mBleDevice.getBluetoothDevice()));
                    }
                    if (!mLowPowerPopup.isShow()) {
                        mLowPowerPopup.show();
                    }
                }
            }
            // Remote layouts update the bar icon and both screen icons, the screen icons one step
            // lower; a level of 110 or more matches no case and leaves the icons unchanged.
            if (isRemote){
                switch (electric / 10) {
                    case 0:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_10);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_10);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_10);
                        break;
                    case 1:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_20);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_10);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_10);
                        break;
                    case 2:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_30);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_20);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_20);
                        break;
                    case 3:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_40);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_30);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_30);
                        break;
                    case 4:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_50);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_40);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_40);
                        break;
                    case 5:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_60);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_50);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_50);
                        break;
                    case 6:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_70);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_60);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_60);
                        break;
                    case 7:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_80);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_70);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_70);
                        break;
                    case 8:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_90);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_80);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_80);
                        break;
                    case 9:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_100);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_90);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_90);
                        break;
                    case 10:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_100);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_100);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_100);
                        break;
                }
            }else {//有线连接时，只更新电量图标
                switch (electric / 10) {
                    case 0:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_10);
                        break;
                    case 1:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_20);
                        break;
                    case 2:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_30);
                        break;
                    case 3:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_40);
                        break;
                    case 4:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_50);
                        break;
                    case 5:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_60);
                        break;
                    case 6:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_70);
                        break;
                    case 7:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_80);
                        break;
                    case 8:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_90);
                        break;
                    case 9:
                    case 10:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_100);
                        break;
                }
            }
        }
        if (!isRemote){
            // Keypad firmware version reply: hex characters 4 to 38, 17 bytes, become text and are
            // compared case-insensitively and lexicographically with two thresholds. Up to the
            // first the firmware update popup opens, below the second the dial update popup,
            // otherwise the wired version and the key values are requested.
            if (s.startsWith("13C9")) {
                isGetFirmwareVersionOk = true;
                firmwareVersion = HexUtils.convertHexToString(s.substring(4, 38));
                Log.d(TAG, "当前蓝牙固件版本是: >>> " + firmwareVersion);
                if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_220509") <= 0) {
                    mFirmwareUpdatePopupView = new XPopup.Builder(mContext).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                            .setPopupCallback(new XPopupCallback() {
                                @Override
                                public void onShow(BasePopupView popupView) {

                                }

                                // After an OTA run the bonds are removed on dismiss and the static
                                // flag is reset for the next run.
                                @Override
                                public void onDismiss(BasePopupView popupView) {
                                    if (FirmwareUpdatePopup.isHaveDoOta){
                                        removePairDevice();
                                        FirmwareUpdatePopup.isHaveDoOta = false;
                                    }
                                }

                                @Override
                                public void beforeShow(BasePopupView popupView) {

                                }

                                @Override
                                public void beforeDismiss(BasePopupView popupView) {

                                }

                                @Override
                                public boolean onBackPressed(BasePopupView popupView) {
                                    return false;
                                }

                                @Override
                                public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                                }

                                @Override
                                public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                                }

                                @Override
                                public void onClickOutside(BasePopupView popupView) {

                                }

                                @Override
                                public void onCreated(BasePopupView popupView) {

                                }
                            }).asCustom(new FirmwareUpdatePopup(mContext,mBleDevice.getBluetoothDevice(),"K20_Blue_T21h_TX_20230628.bin")).show();
                } else if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230628") < 0) {
                    showUpdateDialPopup();
                } else {
                    // Cleared before the wired-version request so the two-second check below only
                    // sees a reply to this request.
                    isReadWireOk = false;
                    writeData("CDFE0000000000ED");
                    //延时一段时间，如果没有收到有线固件版本时，弹框提示
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000); // 延时两秒
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 切换到主线程
                            mHandler.post(() -> {
                                if (!isReadWireOk) {
                                    Log.e(TAG, "未获取到有线固件版本");
                                    showWiredFirmwareVersionUpgradeDialog();
                                }
                            });
                        }
                    }).start();
                    // Pauses 100 ms between the wired-version request and the key-value request.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writeData("160200");
                    // Two seconds after the key-value request, a missing reply counts a failure
                    // and shows one toast per connect attempt; from the third failure in a row the
                    // stronger message is used.
                    mHandler.postDelayed(() -> {
                        if (!isReadKeyboardValuesOk) {
                            mReadKeyboardValuesFailCnt++;
                            if (!isHavePopErrorPrompt){
                                isHavePopErrorPrompt = true;
                                if (mReadKeyboardValuesFailCnt > 2){
                                    Toast.makeText(mContext, getResources().getString(R.string.phone_pad_cannot_use),Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(mContext, getResources().getString(R.string.read_keyboard_values_fail), Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }, 2000);
                }
            }
            // Wired firmware version reply, same 17-byte layout as 13C9; the upgrade check runs on
            // each reply.
            if (s.startsWith("13FE")) {
                isReadWireOk = true;
                wiredFirmwareVersion = HexUtils.convertHexToString(s.substring(4, 38));
                Log.d(TAG, "当前有线固件版本是: >>> " + wiredFirmwareVersion);

                showWiredFirmwareVersionUpgradeDialog();
            }
            // Key-value reply. A length of 224 hex characters is the 18-slot layout: 6 of prefix
            // plus 18 slots of 12 is 222, leaving 2 more. Any other length is read as the 21-slot
            // layout, unless it holds a long run of F, taken as unread data: a command is written,
            // the values are requested again and a two-second check reports if they still do not
            // come.
            if (s.startsWith("160200")) {
                Log.v(TAG, "按键对应的值: >>>" + s);
                Log.v("kdial", "按键对应的长度: >>>" + s.length());
                if (s.length() != 224){
                    if (s.contains("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF")){
                        writeData("CDFF000000000000");
                        isReadKeyboardValuesOk = false;
                        writeData("160200");
                        //如果读取不到按键值，则弹框提示
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isReadKeyboardValuesOk) {
                                    mReadKeyboardValuesFailCnt++;
                                    if (!isHavePopErrorPrompt){
                                        isHavePopErrorPrompt = true;
                                        if (mReadKeyboardValuesFailCnt > 2){
                                            Toast.makeText(mContext, getResources().getString(R.string.phone_pad_cannot_use),Toast.LENGTH_LONG).show();
                                        }else {
                                            Toast.makeText(mContext, getResources().getString(R.string.read_keyboard_values_fail), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }, 2000);
                        return;
                    }
                    // The 21-slot layout needs at least 6 plus 252 characters in the frame.
                    s = s.substring(6);
                    boardValuesDataDial = new String[21];
                    for (int i = 0; i < boardValuesDataDial.length; i++) {
                        boardValuesDataDial[i] = s.substring(i * 12, (i + 1) * 12);
                    }
                    parseBoardValueDial();
                }else {
                    s = s.substring(6);
                    boardValuesData = new String[18];
                    for (int i = 0; i < boardValuesData.length; i++) {
                        boardValuesData[i] = s.substring(i * 12, (i + 1) * 12);
                    }
                    parseBoardValue();
                }
                // Selecting key 1 fills the current-key text; MESSAGE_CONNECT_SUCCESS then shows
                // the connected layout.
                mImgOne.performClick();
                isReadKeyboardValuesOk = true;
                mReadKeyboardValuesFailCnt = 0;
                mHandler.sendEmptyMessage(MESSAGE_CONNECT_SUCCESS);
                writeData("CDD1000000000000");
            }
        }
        if (isRemote){
            //监听当前连接的按键组合，以确定当前组合名称
            if (s.startsWith("17010505")){
                // Current-group reply: the group digit is at hex 8 to 10 and the name hex from 12
                // to the end; an unknown digit keeps the previous group. Key names of the group
                // are requested 300 ms later.
                switch (s.substring(8,10)){
                    case "01":
                        currentGroup = 1;
                        break;
                    case "02":
                        currentGroup = 2;
                        break;
                    case "03":
                        currentGroup = 3;
                        break;
                    case "04":
                        currentGroup = 4;
                        break;
                    case "05":
                        currentGroup = 5;
                        break;
                    case "06":
                        currentGroup = 6;
                        break;
                }
                groupNameData[currentGroup-1] = s.substring(12);
                groupName[currentGroup-1] = HexUtils.HexUnicodeToString(groupNameData[currentGroup-1]);
                mGroupName.setText(groupName[currentGroup-1]);
                Log.v("Debug","当前组合名称: >>>" + groupName[currentGroup-1] + currentGroup);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurGroupAllKeyName();
                    }
                }, 300);
            }
            //监听当前选中的按键名称
            if (s.startsWith("17020505") || s.startsWith("17020504")){
                // Key-name reply: key index at hex 12 to 14, byte length at 14 to 16, then the
                // name hex at two characters per byte, so a length of 8 takes 16 hex characters.
                // An index outside 01 to 08 is treated as key 1.
                int keyIndex = 1;
                switch (s.substring(12,14)){
                    case "01":
                        keyIndex = 1;
                        break;
                    case "02":
                        keyIndex = 2;
                        break;
                    case "03":
                        keyIndex = 3;
                        break;
                    case "04":
                        keyIndex = 4;
                        break;
                    case "05":
                        keyIndex = 5;
                        break;
                    case "06":
                        keyIndex = 6;
                        break;
                    case "07":
                        keyIndex = 7;
                        break;
                    case "08":
                        keyIndex = 8;
                        break;
                }
                int dataLen = HexUtils.HexToInt(s.substring(14,16));
                keyNameData[keyIndex-1] = s.substring(16,16+2*dataLen);
                keyName[keyIndex-1] = HexUtils.HexUnicodeToString(keyNameData[keyIndex-1]);
                mTvKeyName.setText(keyName[keyIndex-1]);
                // Key 8 in a 05 reply is the last of the batch, so the orientation is asked for
                // next.
                if (keyIndex == 8 && s.startsWith("17020505")){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Debug","发送获取当前K40屏幕角度");
                            writeData("CDDE000000000000");
                        }
                    }, 300);
                }
                Log.v("Debug","当前按键名称: >>>" + keyName[keyIndex-1] + keyIndex);
            }
            // Remote key-value reply: 12 slots of 12 hex characters after a 6-character prefix.
            // Parsing refreshes the labels, the first reply switches to the connected layout, the
            // group view is shown animated, and the pending-command state and its timeout are
            // cleared.
            if (s.startsWith("1602")) {
                Log.v(TAG, "按键对应的值: >>>" + s);
                s = s.substring(6);
                remoteBoardValuesData = new String[12];
                for (int i = 0; i < remoteBoardValuesData.length; i++) {
                    remoteBoardValuesData[i] = s.substring(i * 12, (i + 1) * 12);
                }
                parseRemoteBoardValue();
                isReadKeyboardValuesOk = true;
                mReadKeyboardValuesFailCnt = 0;
                if (!isDeviceConnected)
                mHandler.sendEmptyMessage(MESSAGE_CONNECT_SUCCESS);
                switchGroupView(currentGroup);
                updateGroupIcon(currentGroup);
                isDoingCmd = false;
                mHandler.removeMessages(MESSAGE_CMD_FAIL_OUTTIME);
                //清除亮灯
                writeData("CDD1000000000000");
            }
            // Group-name reply for group 1 to 6 at hex 8 to 10; each one stores the name and asks
            // for the next group, and the sixth asks for the current group and its index.
            if (s.startsWith("17010504")){//获取组合名称
                switch (s.substring(8,10)){
                    case "01"://获取第二组组合名称
                        groupNameData[0] = s.substring(12);
                        // A 00 length byte at hex 10 means the group has no name.
                        if (s.startsWith("00",10)){
                            groupName[0] = "";
                        }else {
                            groupName[0] = HexUtils.HexUnicodeToString(groupNameData[0]);
                        }
                        Log.v("Debug", "循环获取组合名称1: >>>" + groupName[0]);
                        getGroupName(2);
                        break;
                    case "02"://获取第三组组合名称
                        groupNameData[1] = s.substring(12);
                        if (s.startsWith("00",10)){
                            groupName[1] = "";
                        }else {
                            groupName[1] = HexUtils.HexUnicodeToString(groupNameData[1]);
                        }
                        Log.v("Debug", "循环获取组合名称2: >>>" + groupName[1]);
                        getGroupName(3);
                        break;
                    case "03"://获取第四组组合名称
                        groupNameData[2] = s.substring(12);
                        if (s.startsWith("00",10)){
                            groupName[2] = "";
                        }else {
                            groupName[2] = HexUtils.HexUnicodeToString(groupNameData[2]);
                        }
                        Log.v("Debug", "循环获取组合名称3: >>>" + groupName[2]);
                        getGroupName(4);
                        break;
                    case "04"://获取第五组组合名称
                        groupNameData[3] = s.substring(12);
                        if (s.startsWith("00",10)){
                            groupName[3] = "";
                        }else {
                            groupName[3] = HexUtils.HexUnicodeToString(groupNameData[3]);
                        }
                        Log.v("Debug", "循环获取组合名称4: >>>" + groupName[3]);
                        getGroupName(5);
                        break;
                    case "05"://获取第六组组合名称
                        groupNameData[4] = s.substring(12);
                        if (s.startsWith("00",10)){
                            groupName[4] = "";
                        }else {
                            groupName[4] = HexUtils.HexUnicodeToString(groupNameData[4]);
                        }
                        Log.v("Debug", "循环获取组合名称5: >>>" + groupName[4]);
                        getGroupName(6);
                        break;
                    case "06"://获取当前组合名称及序号
                        groupNameData[5] = s.substring(12);
                        if (s.startsWith("00",10)){
                            groupName[5] = "";
                        }else {
                            groupName[5] = HexUtils.HexUnicodeToString(groupNameData[5]);
                        }
                        Log.v("Debug", "循环获取组合名称6: >>>" + groupName[5]);
                        getCurrentGroupNameAndIndex();
                        break;
                }
            }
            // The device switched groups itself; the group digit is at hex 10 to 12. 300 ms later
            // the group panel is shown and the group's key names are requested. The 0B02 frame
            // below is handled the same way.
            if (s.startsWith("AA550B01")){//一键切换组合，和app进行同步
                switch (s.substring(10,12)){
                    case "01":
                        currentGroup = 1;
                        break;
                    case "02":
                        currentGroup = 2;
                        break;
                    case "03":
                        currentGroup = 3;
                        break;
                    case "04":
                        currentGroup = 4;
                        break;
                    case "05":
                        currentGroup = 5;
                        break;
                    case "06":
                        currentGroup = 6;
                        break;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutShowGroup.setVisibility(View.VISIBLE);
                        mLayoutDialKeyValue.setVisibility(View.GONE);
                        mLayoutNormalKeyValue.setVisibility(View.GONE);
                        getCurGroupAllKeyName();
                    }
                }, 300);
            }
            if (s.startsWith("AA550B02")){//一键切换组合，和app进行同步
                switch (s.substring(10,12)){
                    case "01":
                        currentGroup = 1;
                        break;
                    case "02":
                        currentGroup = 2;
                        break;
                    case "03":
                        currentGroup = 3;
                        break;
                    case "04":
                        currentGroup = 4;
                        break;
                    case "05":
                        currentGroup = 5;
                        break;
                    case "06":
                        currentGroup = 6;
                        break;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutShowGroup.setVisibility(View.VISIBLE);
                        mLayoutDialKeyValue.setVisibility(View.GONE);
                        mLayoutNormalKeyValue.setVisibility(View.GONE);
                        getCurGroupAllKeyName();
                    }
                }, 300);
            }
            // A reply starting with the group-write header for the current group followed by 01
            // reloads the key names 300 ms later.
            if (s.startsWith("170105030"+currentGroup+"01")){//当前组变化，改变按键名称
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurGroupAllKeyName();
                    }
                },300);
            }
            // Orientation reply: codes 01, 04, 03 and 02 map to directions 1, 2, 3 and 4. After
            // the views rotate, the key values of the current group are requested, for group 3 as
            // 160202.
            if (s.startsWith("06DE")){//屏幕角度获取
                switch (s.substring(4,6)){
                    case "01":
                        mRemoteDirection = 1;
                        Log.d("Debug","获取到的K40屏幕角度朝向：" + mRemoteDirection);
                        break;
                    case "04":
                        mRemoteDirection = 2;
                        Log.d("Debug","获取到的K40屏幕角度朝向：" + mRemoteDirection);
                        break;
                    case "03":
                        mRemoteDirection = 3;
                        Log.d("Debug","获取到的K40屏幕角度朝向：" + mRemoteDirection);
                        break;
                    case "02":
                        mRemoteDirection = 4;
                        Log.d("Debug","获取到的K40屏幕角度朝向：" + mRemoteDirection);
                        break;
                }
                rotateDevice(mRemoteDirection);
                writeData("16020" + (currentGroup-1));
            }
        }
    }

    /**
     * Places the guidance overlay over key 1 of the current layout and the modify button, passing
     * the top of the visible frame as the vertical offset; closing it clicks key 1 to select it.
     */
    private void showKeyGuidanceDialog() {
        int[] img_one_location = new int[2];
        int[] tv_modify_location = new int[2];
        ((TextView) findViewById(R.id.tv_modify)).getLocationOnScreen(tv_modify_location);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (!isRemote) {
            mImgOne.getLocationOnScreen(img_one_location);
            dialog = new GuidanceDialog(this, img_one_location, tv_modify_location, rect.top, mImgOne.getWidth(), mImgOne.getHeight());
            dialog.setOnDismissListener(dialog -> mImgOne.performClick());
        } else {
            mImgOneRemote.getLocationOnScreen(img_one_location);
            dialog = new GuidanceDialog(this, img_one_location, tv_modify_location, rect.top, mImgOneRemote.getWidth(), mImgOneRemote.getHeight());
            dialog.setOnDismissListener(dialog -> mImgOneRemote.performClick());
        }
        dialog.show();
    }

    /*弹出显示数字键盘固件升级弹窗*/
    public void showWiredFirmwareVersionUpgradeDialog() {
        // Shown only once the first-load guide is done and not on screen, for the keypad, when the
        // wired version sorts below the threshold. If no 13FE reply came, the version is still
        // empty and sorts below any threshold, so the two-second check shows the dialog.
        boolean isFirstKeyLoad = PreferencesUtil.getInstance(mContext).getBoolean("isFirstKeyLoad", true);
        if (!isFirstKeyLoad) {//不是首次加载且没有弹出来指引弹窗
            if (dialog == null || !dialog.isShowing()) {
                if (wiredFirmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230406") < 0) {//当前固件版本低于该版本才升级
                    if (!isRemote) {
                        //显示固件升级弹窗
                        XPopup.Builder builder = new XPopup.Builder(mContext)
                                .isViewMode(false)//不使用View实现，使用Window实现
                                .dismissOnTouchOutside(false)//点击外部是否关闭弹窗
                                .dismissOnBackPressed(false)//按返回按钮是否关闭弹窗
                                .isDestroyOnDismiss(true)//关闭时销毁弹窗
                                .setPopupCallback(new XPopupCallback() {
                                    @Override
                                    public void onCreated(BasePopupView popupView) {

                                    }

                                    @Override
                                    public void beforeShow(BasePopupView popupView) {

                                    }

                                    @Override
                                    public void onShow(BasePopupView popupView) {

                                    }

                                    @Override
                                    public void onDismiss(BasePopupView popupView) {

                                    }

                                    @Override
                                    public boolean onBackPressed(BasePopupView popupView) {
                                        //返回false，由框架内部处理返回键
                                        return false;
                                    }

                                    @Override
                                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                                    }

                                    @Override
                                    public void onDrag(BasePopupView popupView, int value, float percentProgress, boolean upOrLeft) {

                                    }

                                    @Override
                                    public void onClickOutside(BasePopupView popupView) {

                                    }

                                    @Override
                                    public void beforeDismiss(BasePopupView popupView) {

                                    }
                                });
                        DialUpdatePopup target = new DialUpdatePopup(mContext, mBleDevice.getBluetoothDevice(), "K20_Blue_T21h_TX_20230628.bin", false);
                        builder.asCustom(target).show();
                    }
                }
            }
        }
    }

    /**
     * 建立通知失败时
     */
    private void onNotificationSetupFailure(Throwable throwable) {
        //建立通知失败
        Log.v(TAG, "读取通知失败: >>> " + throwable.getLocalizedMessage());
        // A failed setup marks the link as down and the device as a keypad.
        isConnect = false;
        isRemote = false;
    }

    /**
     * 通知建立
     */
    private void notificationHasBeenSetUp() {
        // Waits one second after notifications start. The keypad path asks for the firmware
        // version and removes the bonds with a toast if no 13C9 reply came within a second; the
        // remote path starts the group-name chain, keeps the connect text unclickable for four
        // seconds, then reports a missing key-value reply.
        Log.v(TAG, "通知已经建立 >>> ");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRemote) {
                    //发送指令
                    writeData("CDC90000000000ED");
                    isGetFirmwareVersionOk = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isGetFirmwareVersionOk && !isHavePopErrorPrompt) {
                                isHavePopErrorPrompt = true;
                                //移除配对设备
                                removePairDevice();
                                Toast.makeText(mContext, getResources().getString(R.string.repair_ble_prompt), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 1000);
                } else {
                    mTvContectDevice.setClickable(false);
                    getGroupName(1);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTvContectDevice.setClickable(true);
                            if (!isReadKeyboardValuesOk) {
                                mReadKeyboardValuesFailCnt++;
                                if (!isHavePopErrorPrompt) {
                                    isHavePopErrorPrompt = true;
                                    if (mReadKeyboardValuesFailCnt > 2) {
                                        Toast.makeText(mContext, getResources().getString(R.string.phone_pad_cannot_use), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, getResources().getString(R.string.read_keyboard_values_fail), Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                        }
                    }, 4000);
                }
            }
        }, 1000);
    }

    /**
     * 写入指令
     *
     * @param writeNotifyValue 写到设备的指令
     */
    public void writeData(String writeNotifyValue) {
        // Writes nothing when the device is not connected. Each write takes the current shared
        // connection once, turns the hex text into bytes with HexUtils.HexToByteArr and writes the
        // second characteristic; failures are only logged.
        if (isConnected()) {
            Log.v(TAG, "发送指令: >>> " + writeNotifyValue);
            Disposable writeDisposable = mConnectionObservable
                    .firstOrError()
                    // 向特征写入指令
                    .flatMap(rxBleConnection -> rxBleConnection.writeCharacteristic(mCharacteristicUuid2, HexUtils.HexToByteArr(writeNotifyValue)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bytes -> {
                    }, this::onWriteFailure);
            mCompositeDisposable.add(writeDisposable);
        }
    }

    /**
     * 写入失败
     *
     * @param throwable 返回错误
     */
    private void onWriteFailure(Throwable throwable) {
        Log.v(TAG, "发送数据失败: >>> " + throwable.getLocalizedMessage());
    }

    /**
     * 键盘按键值转换
     */
    private void parseBoardValue() {
        // Turns each six-byte slot into text. Byte 0 is the type: 1 is a combination whose byte 1
        // holds modifier bits (1 Ctrl, 2 Shift, 4 Alt, 8 Win) and bytes 2 to 5 key codes, 2 is a
        // single key code in byte 1, 3 to 9 pick an entry of the key_mouse array. For example
        // 010104000000 builds Ctrl+A+, and cutting the trailing plus gives Ctrl+A.
        int iHex0, iHex1, iHex2, iHex3, iHex4, iHex5;
        boolean isCtrl, isShift, isALT, isWIN;
        for (int i = 0; i < boardValues.length; i++) {
            iHex0 = HexUtils.HexToInt(boardValuesData[i].substring(0, 2));
            iHex1 = HexUtils.HexToInt(boardValuesData[i].substring(2, 4));
            String name = "";
            if (iHex0 == 1) {
                //组合键
                isCtrl = (iHex1 & 1) == 1;
                isShift = (iHex1 & 2) == 2;
                isALT = (iHex1 & 4) == 4;
                isWIN = (iHex1 & 8) == 8;
                if (isCtrl) {
                    name = "Ctrl+";
                }
                if (isShift) {
                    name += "Shift+";
                }
                if (isALT) {
                    name += "Alt+";
                }
                if (isWIN) {
                    name += "Win+";
                }
                iHex2 = HexUtils.HexToInt(boardValuesData[i].substring(4, 6));
                String num2 = getKeyByCode(iHex2);
                iHex3 = HexUtils.HexToInt(boardValuesData[i].substring(6, 8));
                String num3 = getKeyByCode(iHex3);
                iHex4 = HexUtils.HexToInt(boardValuesData[i].substring(8, 10));
                String num4 = getKeyByCode(iHex4);
                iHex5 = HexUtils.HexToInt(boardValuesData[i].substring(10, 12));
                String num5 = getKeyByCode(iHex5);
                // Zero key codes are skipped; a nonzero code missing from mKeyList adds an empty
                // name and its plus.
                if (iHex2 != 0) {
                    name += num2 + "+";
                }
                if (iHex3 != 0) {
                    name += num3 + "+";
                }
                if (iHex4 != 0) {
                    name += num4 + "+";
                }
                if (iHex5 != 0) {
                    name += num5 + "+";
                }
            } else if (iHex0 == 2) {
                //单键
                String num1 = getKeyByCode(iHex1);
                // Single key: 022800000000 has code 40 in byte 1 and gives Enter.
                name = num1 + "+";
            } else if (iHex0 >= 3 && iHex0 <= 9) {
                //鼠标按键
                String[] keyMouse = getResources().getStringArray(R.array.key_mouse);
                // Types 3 to 9 pick key_mouse entries 0 to 6 in order; type 9 takes the last
                // branch.
                if (iHex0 == 3) {
                    name = keyMouse[0] + "+";
                } else if (iHex0 == 4) {
                    name = keyMouse[1] + "+";
                } else if (iHex0 == 5) {
                    name = keyMouse[2] + "+";
                } else if (iHex0 == 6) {
                    name = keyMouse[3] + "+";
                } else if (iHex0 == 7) {
                    name = keyMouse[4] + "+";
                } else if (iHex0 == 8) {
                    name = keyMouse[5] + "+";
                } else {
                    name = keyMouse[6] + "+";
                }
            }
            // Any other type leaves name empty, and the slot's text then keeps its previous value.
            if (name.length() > 0) {
                boardValues[i] = name.substring(0, name.length() - 1);
            }
            Log.v(TAG, "boardValues: " + boardValues[i]);
        }
    }

    /**
     * 旋钮按键值转换
     */
    private void parseBoardValueDial() {
        // Same decoding as parseBoardValue, over the 21 slots of the dial layout.
        int iHex0, iHex1, iHex2, iHex3, iHex4, iHex5;
        boolean isCtrl, isShift, isALT, isWIN;
        for (int i = 0; i < boardValuesDial.length; i++) {
            iHex0 = HexUtils.HexToInt(boardValuesDataDial[i].substring(0, 2));
            iHex1 = HexUtils.HexToInt(boardValuesDataDial[i].substring(2, 4));
            String name = "";
            if (iHex0 == 1) {
                //组合键
                isCtrl = (iHex1 & 1) == 1;
                isShift = (iHex1 & 2) == 2;
                isALT = (iHex1 & 4) == 4;
                isWIN = (iHex1 & 8) == 8;
                if (isCtrl) {
                    name = "Ctrl+";
                }
                if (isShift) {
                    name += "Shift+";
                }
                if (isALT) {
                    name += "Alt+";
                }
                if (isWIN) {
                    name += "Win+";
                }
                iHex2 = HexUtils.HexToInt(boardValuesDataDial[i].substring(4, 6));
                String num2 = getKeyByCode(iHex2);
                iHex3 = HexUtils.HexToInt(boardValuesDataDial[i].substring(6, 8));
                String num3 = getKeyByCode(iHex3);
                iHex4 = HexUtils.HexToInt(boardValuesDataDial[i].substring(8, 10));
                String num4 = getKeyByCode(iHex4);
                iHex5 = HexUtils.HexToInt(boardValuesDataDial[i].substring(10, 12));
                String num5 = getKeyByCode(iHex5);
                if (iHex2 != 0) {
                    name += num2 + "+";
                }
                if (iHex3 != 0) {
                    name += num3 + "+";
                }
                if (iHex4 != 0) {
                    name += num4 + "+";
                }
                if (iHex5 != 0) {
                    name += num5 + "+";
                }
            } else if (iHex0 == 2) {
                //单键
                String num1 = getKeyByCode(iHex1);
                name = num1 + "+";
            } else if (iHex0 >= 3 && iHex0 <= 9) {
                //鼠标按键
                String[] keyMouse = getResources().getStringArray(R.array.key_mouse);
                if (iHex0 == 3) {
                    name = keyMouse[0] + "+";
                } else if (iHex0 == 4) {
                    name = keyMouse[1] + "+";
                } else if (iHex0 == 5) {
                    name = keyMouse[2] + "+";
                } else if (iHex0 == 6) {
                    name = keyMouse[3] + "+";
                } else if (iHex0 == 7) {
                    name = keyMouse[4] + "+";
                } else if (iHex0 == 8) {
                    name = keyMouse[5] + "+";
                } else {
                    name = keyMouse[6] + "+";
                }
            }
            if (name.length() > 0) {
                boardValuesDial[i] = name.substring(0, name.length() - 1);
            }
            Log.v(TAG, "boardValuesDial: " + boardValuesDial[i]);
        }
    }

    /**
     * Same decoding over the 12 remote slots, except each slot is reset to null first so an
     * unknown type shows as unset; the screen preview labels are refreshed afterwards.
     */
    private void parseRemoteBoardValue() {
        int iHex0, iHex1, iHex2, iHex3, iHex4, iHex5;
        boolean isCtrl, isShift, isALT, isWIN;
        for (int i = 0; i < remoteBoardValues.length; i++) {
            remoteBoardValues[i] = null;
            iHex0 = HexUtils.HexToInt(remoteBoardValuesData[i].substring(0, 2));
            iHex1 = HexUtils.HexToInt(remoteBoardValuesData[i].substring(2, 4));
            String name = "";
            if (iHex0 == 1) {
                //组合键
                isCtrl = (iHex1 & 1) == 1;
                isShift = (iHex1 & 2) == 2;
                isALT = (iHex1 & 4) == 4;
                isWIN = (iHex1 & 8) == 8;
                if (isCtrl) {
                    name = "Ctrl+";
                }
                if (isShift) {
                    name += "Shift+";
                }
                if (isALT) {
                    name += "Alt+";
                }
                if (isWIN) {
                    name += "Win+";
                }
                iHex2 = HexUtils.HexToInt(remoteBoardValuesData[i].substring(4, 6));
                String num2 = getKeyByCode(iHex2);
                iHex3 = HexUtils.HexToInt(remoteBoardValuesData[i].substring(6, 8));
                String num3 = getKeyByCode(iHex3);
                iHex4 = HexUtils.HexToInt(remoteBoardValuesData[i].substring(8, 10));
                String num4 = getKeyByCode(iHex4);
                iHex5 = HexUtils.HexToInt(remoteBoardValuesData[i].substring(10, 12));
                String num5 = getKeyByCode(iHex5);
                if (iHex2 != 0) {
                    name += num2 + "+";
                }
                if (iHex3 != 0) {
                    name += num3 + "+";
                }
                if (iHex4 != 0) {
                    name += num4 + "+";
                }
                if (iHex5 != 0) {
                    name += num5 + "+";
                }
            } else if (iHex0 == 2) {
                //单键
                String num1 = getKeyByCode(iHex1);
                name = num1 + "+";
            } else if (iHex0 >= 3 && iHex0 <= 9) {
                //鼠标按键
                String[] keyMouse = getResources().getStringArray(R.array.key_mouse);
                if (iHex0 == 3) {
                    name = keyMouse[0] + "+";
                } else if (iHex0 == 4) {
                    name = keyMouse[1] + "+";
                } else if (iHex0 == 5) {
                    name = keyMouse[2] + "+";
                } else if (iHex0 == 6) {
                    name = keyMouse[3] + "+";
                } else if (iHex0 == 7) {
                    name = keyMouse[4] + "+";
                } else if (iHex0 == 8) {
                    name = keyMouse[5] + "+";
                } else {
                    name = keyMouse[6] + "+";
                }
            }
            if (name.length() > 0) {
                remoteBoardValues[i] = name.substring(0, name.length() - 1);
            }
            Log.v("BBBBC", "remoteBoardValues: " + remoteBoardValuesData[i]);
        }
        changeScreenKeyName();
    }

    /**
     * Routes every tap by view id; while a group command waits for its reply, all taps are
     * ignored.
     */
    @Override
    public void onClick(View view) {

        if (isDoingCmd) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.img_setting) {
            if (!ClickUtils.isFastDoubleClick(R.id.img_setting)) {
                // The settings popup is told whether the current panel is a K70 panel.
                SettingPopupWindow settingPopupWindow = new SettingPopupWindow(this, mKDPanel instanceof KDK70View);
                settingPopupWindow.showPopupWindow(mImgSetting);
            }
        } else if (viewId == R.id.img_switch_device) {
            // Offers only the devices that connected during this session.
            SwitchDevicePopup switchDevicePopup = new SwitchDevicePopup(this, mDeviceList);
            switchDevicePopup.showPopupWindow(mInformationBar);
            switchDevicePopup.setSwitchDeviceListener(mSwitchDeviceListener);
        } else if (viewId == R.id.tv_name) {
            // Opens the local group list; it does nothing unless a K20 or K70 panel is shown.
            showLocalGroups();
        } else if (viewId == R.id.tv_connectDevice) {
            // A two-second debounce; the failure-prompt flag and isConnect are reset so a new
            // takeover can run after the permission and adapter checks.
            if (!ClickUtils.isFastDoubleClick(R.id.tv_connectDevice, 2000L)) {
                isHavePopErrorPrompt = false;
                if (mBluetoothAdapter == null) {
                    Toast.makeText(mContext, getResources().getString(R.string.str_no_bluetooth), Toast.LENGTH_SHORT).show();
                } else {
                    isConnect = false;
                    initBlePermission();
                }
            }
        }

        // Shortcut key editing
        else if (viewId == R.id.tv_modify) {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify)) {
                // Remote: the selected key's slot. Keypad: newer firmware edits the selected slot
                // of the dial layout, older firmware gets the legacy 18-slot popup.
                if (isRemote) {
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{remoteBoardValues[positionRemote - 1]}, null, positionRemote, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{remoteBoardValues[positionRemote - 1]}, null, positionRemote, mOnCompleteDial));
                    }
                } else {
                    if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial));
                        }
                    } else {
                        // Older firmware uses the legacy modify popup
                        showModifyPopup();
                    }
                }
            }
        } else if (viewId == R.id.tv_modify_dial_ccw) {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify_dial_ccw)) {
                // The three dial edit buttons open the same pair popup. On the remote,
                // positionRemote 9 edits small-dial slots 9 and 8 and anything else the big dial's
                // 11 and 10; on the keypad, slots 20 and 19.
                if (isRemote) {
                    if (positionRemote == 9) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        }

                    } else {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        }
                    }

                } else {
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    }
                }
            }
        } else if (viewId == R.id.tv_modify_dial_cw) {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify_dial_cw)) {
                if (isRemote) {
                    if (positionRemote == 9) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        }
                    } else {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        }
                    }
                } else {
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    }
                }
            }
        } else if (viewId == R.id.tv_modify_dial) {
            if (!ClickUtils.isFastDoubleClick(R.id.tv_modify_dial)) {
                if (isRemote) {
                    if (positionRemote == 9) {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[9], remoteBoardValues[8]}, null, positionRemote, mOnCompleteDial));
                        }
                    } else {
                        if (!PGUtil.isTablet(mContext)) {
                            showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        } else {
                            showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                    new String[]{remoteBoardValues[11], remoteBoardValues[10]}, null, positionRemote, mOnCompleteDial));
                        }
                    }
                } else {
                    if (!PGUtil.isTablet(mContext)) {
                        showModify(modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    } else {
                        showModify(modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                                new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial));
                    }
                }
            }
        }

        // Dial buttons
        else if (viewId == R.id.img_dial_button) {
            // Dial buttons need firmware at or above the newer threshold; older versions get the
            // dial update popup. The dial is slot 19, the center button 18.
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230628") < 0) {
                showUpdateDialPopup();
            } else {
                clickKeyButtonDial(19, mImgDialButton);
                mImgDialButton.setImageResource(R.mipmap.ic_dial_button_sel);
            }
        } else if (viewId == R.id.img_dial_center_button) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230628") < 0) {
                showUpdateDialPopup();
            } else {
                clickKeyButtonDial(18, mImgDialCenterButton);
                mImgDialCenterButton.setImageResource(R.mipmap.ic_dial_center_button_sel);
            }
        }

        // Keypad buttons
        else if (viewId == R.id.img_one) {
            // Key n of the keypad is index n minus one. The selected image is set after the click
            // handler, which resets every keypad image through clearStatus; in the other order the
            // selection would not show.
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(0, mImgOne);
                mImgOne.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(0, mImgOne);
                mImgOne.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_two) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(1, mImgTwo);
                mImgTwo.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(1, mImgTwo);
                mImgTwo.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_three) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(2, mImgThree);
                mImgThree.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(2, mImgThree);
                mImgThree.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_four) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(3, mImgFour);
                mImgFour.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(3, mImgFour);
                mImgFour.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_five) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(4, mImgFive);
                mImgFive.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(4, mImgFive);
                mImgFive.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_six) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(5, mImgSix);
                mImgSix.setImageResource(R.mipmap.ic_up_button_sel);
            } else {
                clickKeyButton(5, mImgSix);
                mImgSix.setImageResource(R.mipmap.ic_up_button_sel);
            }
        } else if (viewId == R.id.img_seven) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(6, mImgSeven);
                mImgSeven.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(6, mImgSeven);
                mImgSeven.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_eight) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(7, mImgEight);
                mImgEight.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(7, mImgEight);
                mImgEight.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_nine) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(8, mImgNine);
                mImgNine.setImageResource(R.mipmap.ic_left_button_sel);
            } else {
                clickKeyButton(8, mImgNine);
                mImgNine.setImageResource(R.mipmap.ic_left_button_sel);
            }
        } else if (viewId == R.id.img_ten) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(9, mImgTen);
                mImgTen.setImageResource(R.mipmap.ic_underline_button_sel);
            } else {
                clickKeyButton(9, mImgTen);
                mImgTen.setImageResource(R.mipmap.ic_underline_button_sel);
            }
        } else if (viewId == R.id.img_eleven) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(10, mImgEleven);
                mImgEleven.setImageResource(R.mipmap.ic_right_button_sel);
            } else {
                clickKeyButton(10, mImgEleven);
                mImgEleven.setImageResource(R.mipmap.ic_right_button_sel);
            }
        } else if (viewId == R.id.img_twelve) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(11, mImgTwelve);
                mImgTwelve.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(11, mImgTwelve);
                mImgTwelve.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_thirteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(12, mImgThirteen);
                mImgThirteen.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(12, mImgThirteen);
                mImgThirteen.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_fourteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(13, mImgFourteen);
                mImgFourteen.setImageResource(R.mipmap.ic_down_button_sel);
            } else {
                clickKeyButton(13, mImgFourteen);
                mImgFourteen.setImageResource(R.mipmap.ic_down_button_sel);
            }
        } else if (viewId == R.id.img_fifteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(14, mImgFifteen);
                mImgFifteen.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(14, mImgFifteen);
                mImgFifteen.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        } else if (viewId == R.id.img_sixteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(15, mImgSixteen);
                mImgSixteen.setImageResource(R.mipmap.ic_two_lines_button_sel);
            } else {
                clickKeyButton(15, mImgSixteen);
                mImgSixteen.setImageResource(R.mipmap.ic_two_lines_button_sel);
            }
        } else if (viewId == R.id.img_seventeen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(16, mImgSeventeen);
                mImgSeventeen.setImageResource(R.mipmap.ic_two_columns_button_sel);
            } else {
                clickKeyButton(16, mImgSeventeen);
                mImgSeventeen.setImageResource(R.mipmap.ic_two_columns_button_sel);
            }
        } else if (viewId == R.id.img_eighteen) {
            if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_230512") >= 0) {
                clickKeyButtonDial(17, mImgEighteen);
                mImgEighteen.setImageResource(R.mipmap.ic_normal_button_sel);
            } else {
                clickKeyButton(17, mImgEighteen);
                mImgEighteen.setImageResource(R.mipmap.ic_normal_button_sel);
            }
        }

        // Group switching, cycling through groups 1..6
        else if (viewId == R.id.up_group) {
            // Group arrows wrap around: up from 1 goes to 6, down from 6 to 1. isDoingCmd is set
            // before changeGroup, which writes the switch and starts a new two-second deadline
            // after the earlier one is dropped.
            if (!isDoingCmd) {
                mHandler.removeMessages(MESSAGE_CMD_FAIL_OUTTIME);
                isDoingCmd = true;
                if (currentGroup > 1) {
                    currentGroup -= 1;
                } else {
                    currentGroup = 6;
                }
                changeGroup();
            }
        } else if (viewId == R.id.down_group) {
            if (!isDoingCmd) {
                mHandler.removeMessages(MESSAGE_CMD_FAIL_OUTTIME);
                isDoingCmd = true;
                if (currentGroup < 6) {
                    currentGroup += 1;
                } else {
                    currentGroup = 1;
                }
                changeGroup();
            }
        } else if (viewId == R.id.up_group_land) {
            if (!isDoingCmd) {
                mHandler.removeMessages(MESSAGE_CMD_FAIL_OUTTIME);
                isDoingCmd = true;
                if (currentGroup > 1) {
                    currentGroup -= 1;
                } else {
                    currentGroup = 6;
                }
                changeGroup();
            }
        } else if (viewId == R.id.down_group_land) {
            if (!isDoingCmd) {
                mHandler.removeMessages(MESSAGE_CMD_FAIL_OUTTIME);
                isDoingCmd = true;
                if (currentGroup < 6) {
                    currentGroup += 1;
                } else {
                    currentGroup = 1;
                }
                changeGroup();
            }
        }

        // Remote keys

        else if (viewId == R.id.img_one_remote) {
            // Remote key n is slot n minus one. Keys 1 and 2 get their highlight images after the
            // click, since clearStatusRemote inside it empties them.
            clickKeyButtonRemote(1, mImgOneRemote);
            mImgOneRemote.setImageResource(R.mipmap.ic_key_left);
        }

        else if (viewId == R.id.img_two_remote) {
            clickKeyButtonRemote(2, mImgTwoRemote);
            mImgTwoRemote.setImageResource(R.mipmap.ic_key_right);
        }

        else if (viewId == R.id.img_three_remote) {
            clickKeyButtonRemote(3, mImgThreeRemote);
        }

        else if (viewId == R.id.img_four_remote) {
            clickKeyButtonRemote(4, mImgFourRemote);
        }

        else if (viewId == R.id.img_five_remote) {
            clickKeyButtonRemote(5, mImgFiveRemote);
        }

        else if (viewId == R.id.img_six_remote) {
            clickKeyButtonRemote(6, mImgSixRemote);
        }

        else if (viewId == R.id.img_seven_remote) {
            clickKeyButtonRemote(7, mImgSevenRemote);
        }

        else if (viewId == R.id.img_eight_remote) {
            clickKeyButtonRemote(8, mImgEightRemote);
        }

        else if (viewId == R.id.img_one_remote_land) {
            clickKeyButtonRemote(1, mImgOneRemoteLand);
            mImgOneRemoteLand.setImageResource(R.mipmap.ic_key_bottom);
        }

        else if (viewId == R.id.img_two_remote_land) {
            clickKeyButtonRemote(2, mImgTwoRemoteLand);
            mImgTwoRemoteLand.setImageResource(R.mipmap.ic_key_top);
        }

        else if (viewId == R.id.img_three_remote_land) {
            clickKeyButtonRemote(3, mImgThreeRemoteLand);
        }

        else if (viewId == R.id.img_four_remote_land) {
            clickKeyButtonRemote(4, mImgFourRemoteLand);
        }

        else if (viewId == R.id.img_five_remote_land) {
            clickKeyButtonRemote(5, mImgFiveRemoteLand);
        }

        else if (viewId == R.id.img_six_remote_land) {
            clickKeyButtonRemote(6, mImgSixRemoteLand);
        }

        else if (viewId == R.id.img_seven_remote_land) {
            clickKeyButtonRemote(7, mImgSevenRemoteLand);
        }

        else if (viewId == R.id.img_eight_remote_land) {
            clickKeyButtonRemote(8, mImgEightRemoteLand);
        }

        // Tapping the screen area shows the group view
        else if (viewId == R.id.screen_area) {
            // A tap on the screen preview shows the group view at once, without the fade.
            showGroupView(false);
            updateGroupViewData(currentGroup);

        } else if (viewId == R.id.screen_area_land) {
            showGroupView(false);
            updateGroupViewData(currentGroup);
        }

        // Send the rotate-screen command
        else if (viewId == R.id.tv_rotate_screen) {
            // Steps the direction down; rotateDevice turns 0 into 4, so repeated taps go 1, 4, 3,
            // 2, 1. The device is then told to rotate.
            mRemoteDirection--;
            rotateDevice(mRemoteDirection);
            Log.d("Debug", "发送旋转屏幕的命令：" + mRemoteDirection);
            writeData("CDDD000000000000");
        }
    }

    /**
     * Offers the dial update for the keypad. After an OTA run the bonds are removed on dismiss and
     * the static flag is reset.
     */
    private void showUpdateDialPopup() {
        mDialUpdatePopupView = new XPopup.Builder(mContext)
                .isViewMode(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // after a firmware update the pairing has to be removed
                        if (DialUpdatePopup.isHaveDoOta) {
                            removePairDevice();
                            DialUpdatePopup.isHaveDoOta = false;
                        }
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }
                }).asCustom(new DialUpdatePopup(mContext, mBleDevice.getBluetoothDevice(), "K20_Blue_T21h_TX_20230628.bin", true));

        mDialUpdatePopupView.show();
    }

    /**
     * Label-to-code table used to name key codes in the parse methods; no two entries share a code
     * or a label, so each lookup has at most one match.
     */
    private void initBoards() {

        mKeyList.add(new KeyEntity("A", 4));
        mKeyList.add(new KeyEntity("B", 5));
        mKeyList.add(new KeyEntity("C", 6));
        mKeyList.add(new KeyEntity("D", 7));
        mKeyList.add(new KeyEntity("E", 8));
        mKeyList.add(new KeyEntity("F", 9));
        mKeyList.add(new KeyEntity("G", 10));
        mKeyList.add(new KeyEntity("H", 11));
        mKeyList.add(new KeyEntity("I", 12));
        mKeyList.add(new KeyEntity("J", 13));
        mKeyList.add(new KeyEntity("K", 14));
        mKeyList.add(new KeyEntity("L", 15));
        mKeyList.add(new KeyEntity("M", 16));
        mKeyList.add(new KeyEntity("N", 17));
        mKeyList.add(new KeyEntity("O", 18));
        mKeyList.add(new KeyEntity("P", 19));
        mKeyList.add(new KeyEntity("Q", 20));
        mKeyList.add(new KeyEntity("R", 21));
        mKeyList.add(new KeyEntity("S", 22));
        mKeyList.add(new KeyEntity("T", 23));
        mKeyList.add(new KeyEntity("U", 24));
        mKeyList.add(new KeyEntity("V", 25));
        mKeyList.add(new KeyEntity("W", 26));
        mKeyList.add(new KeyEntity("X", 27));
        mKeyList.add(new KeyEntity("Y", 28));
        mKeyList.add(new KeyEntity("Z", 29));

        mKeyList.add(new KeyEntity("1", 30));
        mKeyList.add(new KeyEntity("2", 31));
        mKeyList.add(new KeyEntity("3", 32));
        mKeyList.add(new KeyEntity("4", 33));
        mKeyList.add(new KeyEntity("5", 34));
        mKeyList.add(new KeyEntity("6", 35));
        mKeyList.add(new KeyEntity("7", 36));
        mKeyList.add(new KeyEntity("8", 37));
        mKeyList.add(new KeyEntity("9", 38));
        mKeyList.add(new KeyEntity("0", 39));

        mKeyList.add(new KeyEntity("-", 45));
        mKeyList.add(new KeyEntity("=", 46));
        mKeyList.add(new KeyEntity("[", 47));
        mKeyList.add(new KeyEntity("]", 48));
        mKeyList.add(new KeyEntity("\\", 49));
        mKeyList.add(new KeyEntity(";", 51));
        mKeyList.add(new KeyEntity("'", 52));
        mKeyList.add(new KeyEntity("`", 53));
        mKeyList.add(new KeyEntity(",", 54));
        mKeyList.add(new KeyEntity(".", 55));
        mKeyList.add(new KeyEntity("/", 56));

        mKeyList.add(new KeyEntity("\u2192", 79));
        mKeyList.add(new KeyEntity("\u2190", 80));
        mKeyList.add(new KeyEntity("\u2193", 81));
        mKeyList.add(new KeyEntity("\u2191", 82));

        mKeyList.add(new KeyEntity("*", 85));
        mKeyList.add(new KeyEntity("+", 87));

        mKeyList.add(new KeyEntity("\u23e9\ufe0f", 181));
        mKeyList.add(new KeyEntity("\u23ea\ufe0f", 182));
        mKeyList.add(new KeyEntity("\u25b6\ufe0f", 205));
        mKeyList.add(new KeyEntity("\u23f9\ufe0f", 183));

        mKeyList.add(new KeyEntity("\uD83D\uDD07", 226));
        mKeyList.add(new KeyEntity("\uD83D\uDD0A", 233));
        mKeyList.add(new KeyEntity("\uD83D\uDD09", 234));

        mKeyList.add(new KeyEntity("Esc", 41));
        mKeyList.add(new KeyEntity("Enter", 40));
        mKeyList.add(new KeyEntity("Space", 44));
        mKeyList.add(new KeyEntity("Backspace", 42));
        mKeyList.add(new KeyEntity("Tab", 43));

        mKeyList.add(new KeyEntity("F1", 58));
        mKeyList.add(new KeyEntity("F2", 59));
        mKeyList.add(new KeyEntity("F3", 60));
        mKeyList.add(new KeyEntity("F4", 61));
        mKeyList.add(new KeyEntity("F5", 62));
        mKeyList.add(new KeyEntity("F6", 63));
        mKeyList.add(new KeyEntity("F7", 64));
        mKeyList.add(new KeyEntity("F8", 65));
        mKeyList.add(new KeyEntity("F9", 66));
        mKeyList.add(new KeyEntity("F10", 67));
        mKeyList.add(new KeyEntity("F11", 68));
        mKeyList.add(new KeyEntity("F12", 69));

        mKeyList.add(new KeyEntity("Ins", 73));
        mKeyList.add(new KeyEntity("Home", 74));
        mKeyList.add(new KeyEntity("End", 77));
        mKeyList.add(new KeyEntity("PgUp", 75));
        mKeyList.add(new KeyEntity("Delete", 76));
        mKeyList.add(new KeyEntity("PgDn", 78));
        mKeyList.add(new KeyEntity("Print Screen", 70));
    }

    /**
     * Linear search of mKeyList; code 4 gives A, while code 50, absent from the table, gives an
     * empty string.
     */
    public String getKeyByCode(int code) {
        for (KeyEntity keyEntity : mKeyList) {
            int c = keyEntity.getCode();
            if (c == code) {
                return keyEntity.getKey();
            }
        }
        return "";
    }

    /**
     * Case-insensitive search: a gives 4, and an unknown label gives 0.
     */
    public Integer getCodeByKey(String key) {
        for (KeyEntity keyEntity : mKeyList) {
            String k = keyEntity.getKey();
            if (k.equalsIgnoreCase(key)) {
                return keyEntity.getCode();
            }
        }
        return 0;
    }

    /**
     * Older-firmware keypad tap: the first tap selects the key and shows its text, a tap on the
     * already selected key opens the legacy popup unless it counts as a fast double click.
     * clearStatus unselects every key, so the view is selected again after it.
     */
    private void clickKeyButton(int position, View view) {
        this.position = position;
        mTvCurrentKey.setText(String.format("%s%s", getString(R.string.dtr_current_key_colon), boardValues[position]));
        if (view.isSelected()) {
            if (!ClickUtils.isFastDoubleClick(view)) {
                showModifyPopup();
            }
        } else {
            view.setSelected(true);
        }
        clearStatus();
        view.setSelected(true);
        mLayoutNormalKeyValue.setVisibility(View.VISIBLE);
        mLayoutDialKeyValue.setVisibility(View.GONE);
    }

    /**
     * Newer-firmware tap: stores the slot, shows its text, or the dial pair for 19, and builds
     * both popup variants up front; a tap on the already selected view opens the one for this
     * device class.
     */
    private void clickKeyButtonDial(int position, View view) {
        this.positionDial = position;

        if (position == 19) {
            // the dial itself: counter-clockwise and clockwise values
            mTvCcwKeyValue.setText(boardValuesDial[20]);
            mTvCwKeyValue.setText(boardValuesDial[19]);
            mLayoutNormalKeyValue.setVisibility(View.GONE);
            mLayoutDialKeyValue.setVisibility(View.VISIBLE);


            modifyPopupDial = new ModifyShortcutKeysPopup(mContext, new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial);
            modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext, new String[]{boardValuesDial[20], boardValuesDial[19]}, null, positionDial, mOnCompleteDial);
        } else {
            mTvCurrentKey.setText(String.format("%s%s", getString(R.string.dtr_current_key_colon), boardValuesDial[position]));
            mLayoutNormalKeyValue.setVisibility(View.VISIBLE);
            mLayoutDialKeyValue.setVisibility(View.GONE);


            modifyPopupDial = new ModifyShortcutKeysPopup(mContext,
                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial);
            modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext,
                    new String[]{boardValuesDial[positionDial]}, null, positionDial, mOnCompleteDial);
        }


        if (view.isSelected()) {
            if (!ClickUtils.isFastDoubleClick(view)) {
                if (!PGUtil.isTablet(HomeActivity.this)) {
                    showModify(modifyPopupDial);
                } else {
                    showModify(modifyPopupTabletDial);
                }
            }
        } else {
            view.setSelected(true);
        }
        clearStatus();
        view.setSelected(true);
    }

    /**
     * Remote key tap: shows the key preview for the current orientation, the binding text or unset
     * and the key name or unset, builds both popups for the slot counted from 1, and opens one on
     * a second tap.
     */
    private void clickKeyButtonRemote(int position, View view) {
        positionRemote = position;

        switch (mRemoteDirection) {
            case 1:
                mScreenShowKey.setVisibility(View.VISIBLE);
                mScreenUnset.setVisibility(View.GONE);
                break;
            case 2:
                mScreenShowKeyLand.setVisibility(View.VISIBLE);
                mScreenLandUnset.setVisibility(View.GONE);
                break;
            case 3:
                mScreenShowKey.setVisibility(View.VISIBLE);
                mScreenUnset.setVisibility(View.GONE);
                break;
            case 4:
                mScreenShowKeyLand.setVisibility(View.VISIBLE);
                mScreenLandUnset.setVisibility(View.GONE);
                break;
        }


        mLayoutNormalKeyValue.setVisibility(View.VISIBLE);
        mLayoutShowGroup.setVisibility(View.GONE);

        mLayoutDialKeyValue.setVisibility(View.GONE);

        // Unset slots are null after parseRemoteBoardValue, so they show the unset label.
        if(remoteBoardValues[position-1] != null) {
            mTvCurrentKey.setText(String.format("%s%s", getText(R.string.dtr_current_key_colon), remoteBoardValues[position-1]));
        } else {
            mTvCurrentKey.setText(String.format("%s%s", getText(R.string.dtr_current_key_colon), getText(R.string.str_unset)));
        }

        if(keyName[position-1].isEmpty()) {
            mTvKeyName.setText(getText(R.string.str_unset));
        } else {
            mTvKeyName.setText(keyName[position-1]);
        }

        modifyPopupDial = new ModifyShortcutKeysPopup(mContext, new String[]{remoteBoardValues[positionRemote-1]}, null, positionRemote, mOnCompleteDial);
        modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext, new String[]{remoteBoardValues[positionRemote-1]}, null, positionRemote, mOnCompleteDial);

        if (view.isSelected()) {
            if (!ClickUtils.isFastDoubleClick(view)) {
                if (!PGUtil.isTablet(HomeActivity.this)) {
                    showModify(modifyPopupDial);
                } else {
                    showModify(modifyPopupTabletDial);
                }
            }
        } else {
            view.setSelected(true);
        }
        clearStatusRemote();
        view.setSelected(true);
    }

    /**
     * Writes the whole binding table: each slot's hex, null slots as 010000000000, then the
     * checksum from HexUtils.sumCheck, with a header in front. The remote header is 16010 plus
     * group minus one, 160101 for group 2, ahead of 144 slot characters; the keypad header is
     * 160100 ahead of 18 or 21 slots. Labels are reparsed at once from the local slots.
     */
    private void sendDate(boolean isDial) {
        StringBuilder stringBuilder = new StringBuilder();
        if(isRemote) {
            for(String s : remoteBoardValuesData) {
                if(s == null) {
                    stringBuilder.append("010000000000");
                } else {
                    stringBuilder.append(s);
                }
            }
            String sum = HexUtils.sumCheck(stringBuilder.toString());
            stringBuilder.append(sum);

            stringBuilder.insert(0, "16010"+(currentGroup-1));
            writeData(stringBuilder.toString());
            parseRemoteBoardValue();
        } else {
            String[] values;
            if (isDial) {
                values = boardValuesDataDial;
            } else {
                values = boardValuesData;
            }

            for (String hex : values) {
                if (hex == null) {
                    stringBuilder.append("010000000000");
                } else {
                    stringBuilder.append(hex);
                }
            }
            String sum = HexUtils.sumCheck(stringBuilder.toString());
            stringBuilder.append(sum);

            stringBuilder.insert(0, "160100");
            writeData(stringBuilder.toString());
            if (isDial) {
                parseBoardValueDial();
            } else {
                parseBoardValue();
            }
        }
    }

    /**
     * A null or empty popup result is logged and ignored.
     */
    private boolean checkKeysIsValuable(List<KDHotkey> keys) {
        if (keys != null && !keys.isEmpty()) {
            return true;
        }
        Log.w(TAG, "设置的键值为空");
        return false;
    }

    /**
     * Resets every keypad and dial image to its unselected look and clears their selected state.
     */
    private void clearStatus() {
        mImgDialButton.setImageResource(R.mipmap.ic_dial_button_unsel);
        mImgDialCenterButton.setImageResource(R.mipmap.ic_dial_center_button_unsel);
        mImgOne.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgTwo.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgThree.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgFour.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgFive.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgSix.setImageResource(R.mipmap.ic_up_button_unsel);
        mImgSeven.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgEight.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgNine.setImageResource(R.mipmap.ic_left_button_unsel);
        mImgTen.setImageResource(R.mipmap.ic_underline_button_unsel);
        mImgEleven.setImageResource(R.mipmap.ic_right_button_unsel);
        mImgTwelve.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgThirteen.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgFourteen.setImageResource(R.mipmap.ic_down_button_unsel);
        mImgFifteen.setImageResource(R.mipmap.ic_normal_button_unsel);
        mImgSixteen.setImageResource(R.mipmap.ic_two_lines_button_unsel);
        mImgSeventeen.setImageResource(R.mipmap.ic_two_columns_button_unsel);
        mImgEighteen.setImageResource(R.mipmap.ic_normal_button_unsel);

        mImgDialButton.setSelected(false);
        mImgDialCenterButton.setSelected(false);
        mImgOne.setSelected(false);
        mImgTwo.setSelected(false);
        mImgThree.setSelected(false);
        mImgFour.setSelected(false);
        mImgFive.setSelected(false);
        mImgSix.setSelected(false);
        mImgSeven.setSelected(false);
        mImgEight.setSelected(false);
        mImgNine.setSelected(false);
        mImgTen.setSelected(false);
        mImgEleven.setSelected(false);
        mImgTwelve.setSelected(false);
        mImgThirteen.setSelected(false);
        mImgFourteen.setSelected(false);
        mImgFifteen.setSelected(false);
        mImgSixteen.setSelected(false);
        mImgSeventeen.setSelected(false);
        mImgEighteen.setSelected(false);

    }

    /**
     * Clears remote selection. The emptied dial images double as the not-selected marker read by
     * dispatchTouchEvent, and both screen backgrounds are removed.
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
     * Permission check against the application context.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the Bluetooth permission list for the SDK level: scan, advertise and connect from
     * Android 12, location before it. On the first missing permission it shows a prompt and
     * requests the whole list with code 1002, continuing in onRequestPermissionsResult. With all
     * granted it asks to enable Bluetooth with code 1001 or goes straight to getConnectedDevices.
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
            // Each clause passes unless s is that permission and it is not granted, so the loop
            // continues only past granted entries.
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
                wl.gravity = Gravity.TOP;
                // Placed near the top, 100 pixels down, with no dim behind it.
                wl.y = 100;
                window.setBackgroundDrawableResource(R.drawable.bg_dialog);
                window.setDimAmount(0.0f);
                mPermissionPromptDialog.show();
                ActivityCompat.requestPermissions(this, mBluetoothPermissionList.toArray(new String[0]), 1002);
                return;
            }
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(turnOn, 1001);
        } else {
            getConnectedDevices(mContext);
        }
    }

    /**
     * Only a successful enable request with code 1001 continues to getConnectedDevices; a refusal
     * ends the connect attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                getConnectedDevices(mContext);
                Log.d("AAA","Result");
            }
        }
    }

    /**
     * Any denied permission shows the settings popup and stops; otherwise the prompt is closed and
     * the flow continues as in initBlePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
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

    /**
     * Clearing the disposables ends the connection, notification and write subscriptions; the
     * generation-2 panel and this activity are then removed from KDBlet.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the analytics agent the process is ending.
        MobclickAgent.onKillProcess(this);
        mCompositeDisposable.clear();
        showKDPanel(null);
        KDBlet.singleton().removeNotifyObj(this);
        ActivityCollector.getInstance().removeActivity(this);
    }

    /**
     * Forwards resume to K40 and K70 panels. When not linked and Bluetooth is present, permitted
     * and on, it scans bonded devices for a name marker and a live link and connects the first
     * one; later matches have their bonds removed. The loading bar is hidden again if none
     * matched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mKDPanel instanceof KDK40View) {
            ((KDK40View) mKDPanel).onResume();
        } else if (mKDPanel instanceof KDK70View) {
            ((KDK70View) mKDPanel).onResume();
        }
        if (!isConnect) {
            if (mBluetoothAdapter == null) {
                return;
            }
            Log.d("BBB","onResume");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Without the connect permission on Android 12 and later, the scan is skipped.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            if (!mBluetoothAdapter.isEnabled()) {
                return;
            }
            Log.d("AAA", "onResume");
            mLoadingBar.setVisibility(View.VISIBLE);
            boolean deviceMatched = false;
            Set<BluetoothDevice> bluetoothDeviceSet = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bluetoothDevice : bluetoothDeviceSet) {
                String deviceName = bluetoothDevice.getName();
                if (deviceName == null) {
                    continue;
                }
                if (deviceName.contains("Keydial mini") || deviceName.contains("Keydial Remote")){
                    // A device is already connected: remove the bond of this one
                    if (isConnect) {
                        try {
                            Method m = bluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
                            m.invoke(bluetoothDevice, (Object[]) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isConnected(bluetoothDevice.getAddress())) {
                            deviceMatched = true;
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
            if (!deviceMatched) {
                mLoadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On the remote layout, a touch down inside the measured dial circle selects or edits a dial
     * before normal dispatch, which still runs. The first touch on a dial whose image is empty
     * selects it and shows its two bindings; a touch on the dial already highlighted opens the
     * pair popup.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isRemote) {
            if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (mLayoutHaveDevice.getVisibility() == View.VISIBLE)) {
                if (mHandleClickRange.isClickDialRange((int) ev.getX(), (int) ev.getY())) {
                    mLayoutShowGroup.setVisibility(View.GONE);
                    mLayoutNormalKeyValue.setVisibility(View.GONE);
                    mLayoutDialKeyValue.setVisibility(View.VISIBLE);

                    if (mHandleClickRange.isClickSmallDialRange((int) ev.getX(), (int) ev.getY())) {
                        // The small dial is remote slots 9, counter-clockwise, and 8, clockwise.
                        positionRemote = 9;
                        modifyPopupDial = new ModifyShortcutKeysPopup(mContext, new String[]{remoteBoardValues[9],remoteBoardValues[8]}, null,positionRemote,mOnCompleteDial);
                        modifyPopupTabletDial = new ModifyShortcutKeysPopupTablet(mContext, new String[]{remoteBoardValues[9],remoteBoardValues[8]}, null,positionRemote,mOnCompleteDial);

                        if (mImgDialSmall.getDrawable() == null) {
                            clearStatusRemote();

                            String valueCW = remoteBoardValues[8];
                            if (valueCW != null) {
                                mTvCwKeyValue.setText(valueCW);
                            } else {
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
                            if(!PGUtil.isTablet(mContext)) {
                                showModify(modifyPopupDial);
                            }else{
                                showModify(modifyPopupTabletDial);
                            }
                        }
                    } else {
                        // Inside the big circle but outside the small one: slots 11 and 10.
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
     * Measures the portrait big dial once after layout, then removes the listener. For direction 1
     * the center is the top-left corner plus half the size; for 3, where the layout is turned 180
     * degrees, half the size is subtracted. Radii are half the widths of both dials.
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
     * Landscape counterpart: direction 2, turned 180 degrees, subtracts half the size and 4 adds
     * it.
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
     * Values below 1 become 4, so 0 from the rotate button wraps around; the matching layout is
     * shown at its rotation, its screen highlighted and its dial measured again, then the preview
     * labels are rewritten.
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
                // The portrait screen preview is highlighted each time a portrait direction is
                // applied.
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

    private void changeScreenKeyName() {
        // Fills the eight preview labels for the orientation: directions 1 and 4 in key order, 2
        // and 3 reversed so label one shows key 8.
        switch (mRemoteDirection) {
            case 1:// 竖屏
                mScreenOne.setText(setScreenKeyName(0));
                mScreenTwo.setText(setScreenKeyName(1));
                mScreenThree.setText(setScreenKeyName(2));
                mScreenFour.setText(setScreenKeyName(3));
                mScreenFive.setText(setScreenKeyName(4));
                mScreenSix.setText(setScreenKeyName(5));
                mScreenSeven.setText(setScreenKeyName(6));
                mScreenEight.setText(setScreenKeyName(7));
                break;
            case 2:// 横屏 倒序
                mScreenLandOne.setText(setScreenKeyName(7));
                mScreenLandTwo.setText(setScreenKeyName(6));
                mScreenLandThree.setText(setScreenKeyName(5));
                mScreenLandFour.setText(setScreenKeyName(4));
                mScreenLandFive.setText(setScreenKeyName(3));
                mScreenLandSix.setText(setScreenKeyName(2));
                mScreenLandSeven.setText(setScreenKeyName(1));
                mScreenLandEight.setText(setScreenKeyName(0));
                break;
            case 3:// 竖屏 倒序
                mScreenOne.setText(setScreenKeyName(7));
                mScreenTwo.setText(setScreenKeyName(6));
                mScreenThree.setText(setScreenKeyName(5));
                mScreenFour.setText(setScreenKeyName(4));
                mScreenFive.setText(setScreenKeyName(3));
                mScreenSix.setText(setScreenKeyName(2));
                mScreenSeven.setText(setScreenKeyName(1));
                mScreenEight.setText(setScreenKeyName(0));
                break;
            case 4://横屏
                mScreenLandOne.setText(setScreenKeyName(0));
                mScreenLandTwo.setText(setScreenKeyName(1));
                mScreenLandThree.setText(setScreenKeyName(2));
                mScreenLandFour.setText(setScreenKeyName(3));
                mScreenLandFive.setText(setScreenKeyName(4));
                mScreenLandSix.setText(setScreenKeyName(5));
                mScreenLandSeven.setText(setScreenKeyName(6));
                mScreenLandEight.setText(setScreenKeyName(7));
                break;
            default:
        }
    }

    // 修改当前组值
    private void updateGroupText(int currentGroup) {
        // Current-group text set in monospace with a white background behind the circled digit.
        String groupsStr = getText(R.string.str_current_group) + getNumberSymbol(
            currentGroup
        );
        SpannableString spannableString = new SpannableString(groupsStr);
        spannableString.setSpan(
            new TypefaceSpan("monospace"), 0, groupsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // indexOf finds the first occurrence, so a localized prefix containing the same circled
        // digit would move the highlight there.
        int i = groupsStr.indexOf(getNumberSymbol(currentGroup));
        spannableString.setSpan(
            new BackgroundColorSpan(
                // 白色背景
                0xFFFFFFFF
            ), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTvGroup.setText(spannableString);
    }

    /**
     * Maps groups 2 to 6 to circled digits two to six; 1 and any other value give circled one.
     */
    private String getNumberSymbol(int currentGroup) {
        // 获得当前第几组
        String group;
        switch (currentGroup) {
            case 0x02:
                group = "\u2461";
                break;
            case 0x03:
                group = "\u2462";
                break;
            case 0x04:
                group = "\u2463";
                break;
            case 0x05:
                group = "\u2464";
                break;
            case 0x06:
                group = "\u2465";
                break;
            case 0x01:
            default:
                group = "\u2460";
                break;
        }
        return group;
    }

    // 组按键
    private void changeGroup() {
        // Shows the group panel, reminds about group switching unless the user opted out, and
        // writes 170105030, the group, the name length as characters times two and the stored name
        // hex; a null name sends length 0 and no name. The two-second deadline message follows.
        mLayoutShowGroup.setVisibility(View.VISIBLE);
        mLayoutDialKeyValue.setVisibility(View.GONE);
        mLayoutNormalKeyValue.setVisibility(View.GONE);
        boolean remindAgain = PreferencesUtil.getInstance(mContext).getBoolean("not_remind_again", false);
        if (!PGUtil.isTablet(mContext)) {//手机布局
            if (!remindAgain) {
                RemindChangeGroupPopup remindChangeGroupPopup = new RemindChangeGroupPopup(mContext);
                new XPopup.Builder(mContext)
                        .isViewMode(false)
                        .autoFocusEditText(false)
                        .isDestroyOnDismiss(true)
                        .asCustom(remindChangeGroupPopup)
                        .show();
            }
        } else {
            if (!remindAgain) {
                RemindChangeGroupPopupTablet remindChangeGroupPopup = new RemindChangeGroupPopupTablet(mContext);
                new XPopup.Builder(mContext)
                        .isViewMode(false)
                        .autoFocusEditText(false)
                        .isDestroyOnDismiss(true)
                        .asCustom(remindChangeGroupPopup)
                        .show();
            }
        }

        writeData(
            String.format("%s%s%s%s", "170105030", currentGroup,
                HexUtils.intToHex(groupName[currentGroup-1] == null ? 0 : groupName[currentGroup-1].length() * 2),
                groupNameData[currentGroup - 1] == null ? "" : groupNameData[currentGroup - 1])
        );
        mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_FAIL_OUTTIME, 2000);
    }

    // 展示指定组
    private void switchGroupView(int currentGroup) {
        // Shows the group view with the fade and fills its text.
        showGroupView(true);
        updateGroupViewData(currentGroup);
    }

    // 展示右侧屏幕组界面 dir为true时带动画
    private void showGroupView(boolean dir) {
        // Clears remote selection and shows the group panel. Without a known group name the unset
        // label stays; with one, the animated path shows the name for 800 ms, then fades it out
        // over 400 ms while the key labels fade in, and the direct path shows the key labels at
        // once.
        clearStatusRemote();
        mLayoutShowGroup.setVisibility(View.VISIBLE);
        mLayoutDialKeyValue.setVisibility(View.GONE);
        mLayoutNormalKeyValue.setVisibility(View.GONE);
        long delay = 800;
        if (!dir) {
            delay = 0;
        }
        switch (mRemoteDirection) {
            case 1:
            case 3:
                if (groupName[currentGroup - 1] == null) {
                    mScreenUnset.setVisibility(View.VISIBLE);
                    mScreenShowKey.setVisibility(View.GONE);
                } else {
                    mScreenShowKey.setVisibility(View.GONE);
                    if (delay > 0) {
                        mScreenUnset.setVisibility(View.VISIBLE);
                        // 先显示组名 延迟后淡出组名并淡入按键名称
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScreenShowKey.setVisibility(View.VISIBLE);
                                mScreenUnset.startAnimation(getAlphaAnimation());
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
                                alphaAnimation.setDuration(400);
                                mScreenShowKey.startAnimation(alphaAnimation);
                            }
                        }, delay);
                    } else {
                        mScreenUnset.setVisibility(View.GONE);
                        mScreenShowKey.setVisibility(View.VISIBLE);
                    }

                }
                mScreenView.setBackground(
                    ContextCompat.getDrawable(this, R.mipmap.ic_screen_sel)
                );
                break;
            case 2:
            case 4:
                if (groupName[currentGroup - 1] == null) {
                    mScreenLandUnset.setVisibility(View.VISIBLE);
                    mScreenShowKeyLand.setVisibility(View.GONE);
                } else {
                    mScreenShowKeyLand.setVisibility(View.GONE);
                    if (delay > 0) {
                        mScreenLandUnset.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScreenShowKeyLand.setVisibility(View.VISIBLE);
                                mScreenLandUnset.startAnimation(getAlphaAnimation());
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
                                alphaAnimation.setDuration(400);
                                mScreenShowKeyLand.startAnimation(alphaAnimation);
                            }
                        }, delay);
                    } else {
                        mScreenLandUnset.setVisibility(View.GONE);
                        mScreenShowKeyLand.setVisibility(View.VISIBLE);
                    }
                }
                mScreenViewLand.setBackground(
                    ContextCompat.getDrawable(this, R.mipmap.ic_screenland_sel)
                );

                break;
            default:
        }

    }


    /**
     * 400 ms fade-out that hides both group-name labels when it ends, so they stay gone after the
     * animation.
     */
    private AlphaAnimation getAlphaAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(400);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScreenUnset.setVisibility(View.GONE);
                mScreenLandUnset.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    // 切换组更新组数据
    private void updateGroupViewData(int currentGroup) {
        // Writes the group number and the group name, or unset, into the group text, both previews
        // and the edit field.
        updateGroupText(currentGroup);
        // 修改当前组显示的组名
        if (groupName[currentGroup - 1] == null) {
            mScreenUnset.setText(getString(R.string.str_unset));
            mScreenLandUnset.setText(getString(R.string.str_unset));
            mGroupName.setText(getString(R.string.str_unset));
        } else {
            mScreenUnset.setText(groupName[currentGroup - 1]);
            mScreenLandUnset.setText(groupName[currentGroup - 1]);
            mGroupName.setText(groupName[currentGroup - 1]);
        }
    }

    //region 通信-----------------------------------------------------
    // 更新右侧屏幕当前组图标 num=1是1组
    private void updateGroupIcon(int currentGroup) {
        // Sets both screen group icons to the group's circled digit.
        mImgScreenGroupIcon.setText(getNumberSymbol(currentGroup));
        mImgScreenGroupIconLand.setText(getNumberSymbol(currentGroup));

    }



    // 获取指定组的组名
    private void getGroupName(int num) {
        // Requests the name of group num: for num 2 the frame is 170105040, then 2, then the
        // six-digit 000008, giving 1701050402000008.
        writeData(String.format("%s%s%06d", "170105040", num, 8));
    }

    // 获取当前组及当前组索引
    private void getCurrentGroupNameAndIndex() {
        // Asks for the current group and its name; the reply starts with 17010505.
        writeData("1701050500000000");
    }

    // 获取当前组所有按键名称
    private void getCurGroupAllKeyName() {
        // Requests the current group's key names and marks a command as pending with a two-second
        // deadline; the deadline is cleared when the remote key-value reply arrives at the end of
        // the chain.
        mHandler.removeMessages(MESSAGE_CMD_FAIL_OUTTIME);
        isDoingCmd = true;
        mHandler.sendEmptyMessageDelayed(MESSAGE_CMD_FAIL_OUTTIME, 2000);
        writeData("1702050500000000");
    }

    // 获取当前组指定按键按键名称
    private void getCurGroupKeyNameByIndex(int index) {
        // Requests one key name: group 2 and key 5 give 1702050402000508.
        writeData(String.format("170205040%d000%d08", this.currentGroup, index));
    }
    //endregion -----------------------------------------------------

    // 设置右侧屏幕显示按键值
    private String setScreenKeyName(int curButton) {
        // Preview label for a remote key: its name, else its binding text, else unset.
        if (keyName[curButton].isEmpty()) {
            if (remoteBoardValues[curButton] != null) {
                return remoteBoardValues[curButton];
            }
            return getString(R.string.str_unset);
        } else {
            return keyName[curButton];
        }
    }

    //region 布局显示-----------------------------------------------------

    private void onConnectionFinished() {
    }


    private void updateUI() {
    }
    
    //endregion -----------------------------------------------------

}
