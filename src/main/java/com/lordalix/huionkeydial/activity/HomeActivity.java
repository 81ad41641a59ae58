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

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final int MESSAGE_CONNECT_FAIL = 1;
    private static final int MESSAGE_CONNECT_SUCCESS = 2;
    private static final int MESSAGE_CMD_FAIL_OUTTIME = 3;
    public static boolean isRemote = true;
    private final Context mContext = this;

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
    private LinearLayout mLayoutShowGroup;
    private ProgressBar mLoadingBar;
    private EditText mTvKeyName;
    private ImageView mImgScreenBlueTooth;
    private ImageView mImgScreenBlueToothLand;
    private View mConnectLayout;

    private final List<KeyEntity> mKeyList = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter;
    private final List<String> mBluetoothPermissionList = new ArrayList<>();
    private final String[] boardValues = new String[18];
    private String[] boardValuesData = new String[18];
    private final String[] boardValuesDial = new String[21];
    private String[] boardValuesDataDial = new String[21];
    private String[] groupName = new String[6];
    private String[] groupNameData = new String[6];
    private String[] keyName = new String[8];
    private String[] keyNameData = new String[8];
    private Integer currentGroup = 1;
    public static boolean hadSure = false;
    private int position = 0;
    private int positionDial = 0;
    private int positionRemote = 1;
    private String[] remoteBoardValues = new String[12];
    private String[] remoteBoardValuesData = new String[12];
    public static boolean isAddDevice = false;

    private boolean isGroupNameOpen;
    ModifyShortcutKeysPopup modifyPopup;
    ModifyShortcutKeysPopupTablet modifyPopupTablet;
    ModifyShortcutKeysPopup modifyPopupDial;
    ModifyShortcutKeysPopupTablet modifyPopupTabletDial;

    private BasePopupView BlePopupView;
    private BasePopupView mFirmwareUpdatePopupView = null;
    private BasePopupView mDialUpdatePopupView = null;
    private Dialog mPermissionPromptDialog = null;

    private GuidanceDialog dialog;

    HashMap<String, byte[]> deviceData = new HashMap<>();
    public boolean isConnect = false;
    private Boolean isDoingCmd = false;
    private Boolean isDeviceConnected = false;

    BleSearchPopup mBleSearchPopup;

    LowPowerPopup mLowPowerPopup;
    private boolean isCurrentCharging = false;
    private String wiredFirmwareVersion = "";
    private String firmwareVersion;
    private final HandleClickRange mHandleClickRange = new HandleClickRange();

    private RxBleClient mRxBleClient;
    private RxBleDevice mBleDevice;
    private List<RxBleDevice> mDeviceList = new ArrayList<>();
    private UUID mCharacteristicUuid1;
    private UUID mCharacteristicUuid2;
    private Disposable mConnectionDisposable;
    private Observable<RxBleConnection> mConnectionObservable;
    private final PublishSubject<Boolean> mDisconnectTriggerSubject = PublishSubject.create();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private boolean isKeyNameOpen = false;
    private int mConnectFailCnt = 0;
    private boolean isGetFirmwareVersionOk = false;
    private boolean isReadKeyboardValuesOk = false;
    private int mReadKeyboardValuesFailCnt = 0;
    private volatile boolean isReadWireOk = false;
    private boolean isHavePopErrorPrompt = false;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_CONNECT_SUCCESS:
                    Log.d("CCCC", "连接成功");
                    mConnectFailCnt = 0;
                    // The device panel is set up only on the first success of a connection, so
                    // repeated success messages do not call showDevice again.
                    if(!isDeviceConnected){
                        mLayoutHaveDevice.setVisibility(View.VISIBLE);
                        mLayoutNoDevice.setVisibility(View.GONE);
                        mImgShowElectric.setVisibility(View.VISIBLE);
                        mImgSwitchDevice.setVisibility(View.VISIBLE);
                        // mBleDevice must be set before this message is posted, or getName()
                        // throws.
                        showDevice(mBleDevice.getName());
                        isDeviceConnected = true;
                    }

                    isConnect = true;
                    mLoadingBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_CONNECT_FAIL:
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
                    ++mConnectFailCnt;
                    // Removes the pairing when the link drops before it was ever marked connected,
                    // or on the second failure after a connect, and then resets the counter.
                    // isConnect must be read here before it is cleared below.
                    if (isConnect == false || mConnectFailCnt > 1) {
                        removePairDevice();
                        mConnectFailCnt = 0;
                    }
                    isConnect = false;
                    // dispose() runs after the pairing decision and before the update popups
                    // close, so the old connection is torn down while the UI returns to the
                    // no-device state.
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
                    // The timeout message is a no-op once the command has already finished,
                    // because isDoingCmd is cleared when the command completes.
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
        @Override
        public void onBack(List<KDHotkey> list) {
            if (!checkKeysIsValuable(list)) {
                return;
            }
            mTvCurrentKey.setText(getString(R.string.dtr_current_key_colon) + list.get(0).getText());
            // position is 1-based, so position 1 writes boardValuesData[0]; position 0 here would
            // throw.
            boardValuesData[position - 1] = HexUtils.ByteArrToHex(list.get(0).getData());
            sendDate(false);
        }
    };

    OnComplete mOnCompleteDial = new OnComplete() {
        @Override
        public void onBack(List<KDHotkey> list) {
            if (!checkKeysIsValuable(list)) {
                return;
            }
            // A list of more than one entry is a counter-clockwise and clockwise pair for dial
            // rotation, with index 0 as CCW and index 1 as CW; a single entry is a plain key.
            if (list.size() != 1) {
                mTvCcwKeyValue.setText(list.get(0).getText());
                mTvCwKeyValue.setText(list.get(1).getText());
                if (isRemote) {
                    // Dial rotation on the remote uses two slot pairs: when positionRemote is 9
                    // the values go to indices 9 and 8, otherwise to 11 and 10. In each pair the
                    // counter-clockwise value sits at the higher index.
                    if (positionRemote == 9) {
                        remoteBoardValuesData[9] = HexUtils.ByteArrToHex(list.get(0).getData());
                        remoteBoardValuesData[8] = HexUtils.ByteArrToHex(list.get(1).getData());
                    } else {
                        remoteBoardValuesData[11] = HexUtils.ByteArrToHex(list.get(0).getData());
                        remoteBoardValuesData[10] = HexUtils.ByteArrToHex(list.get(1).getData());
                    }
                } else {
                    boardValuesDataDial[20] = HexUtils.ByteArrToHex(list.get(0).getData());
                    boardValuesDataDial[19] = HexUtils.ByteArrToHex(list.get(1).getData());
                }
                sendDate(true);
            } else {
                KDHotkey hotkey = list.get(0);
                String text = hotkey.getText();
                if (text.isEmpty()) {
                    text = getText(R.string.str_unset).toString();
                }
                mTvCurrentKey.setText(String.format("%s%s", getText(R.string.dtr_current_key_colon), text));
                if (isRemote) {
                    // positionRemote is 1-based, while positionDial is used directly as a 0-based
                    // index.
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
                    // The name frame is delayed 500 ms so that it follows the key-value write
                    // issued by sendDate above instead of running alongside it.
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
    TransferNameData transferKeyName = new TransferNameData() {
        @Override
        public void sendKeyNameData(String name) {
            StringBuilder hex = new StringBuilder();
            // Pads the key-name payload to a fixed 56 bytes, counted in UTF-8 bytes of the name; a
            // name of 56 bytes or more gets no padding, so the frame grows past the fixed length.
            int len = name.getBytes(StandardCharsets.UTF_8).length;
            if (len < 56) {
                for (int i = 0; i < 56 - len; i++) {
                    hex.append("00");
                }
            }
            // The prefixes are inserted at index 0 in reverse order, so the final frame reads
            // command header, then group, then key slot and name length, then encoded name, then
            // zero padding.
            hex.insert(0, HexUtils.StringToUnicode(name));
            // The length field is name.length() times 2, counting UTF-16 chars, not the UTF-8 byte
            // count used for padding; for "Copy" it is 8. A positionRemote above 9 gives a
            // three-character slot field instead of two.
            hex.insert(0, "0" + positionRemote + HexUtils.intToHex(name.length() * 2));
            // The group number is appended as a single character after "0", so the frame stays
            // well formed only while currentGroup is a single digit.
            hex.insert(0, "170205030" + currentGroup.toString() + "00");
            writeData(hex.toString());
            Log.i("设置按键名称","按键名编码："+hex);
        }

        @Override
        public void sendGroupNameData(String name) {
            StringBuilder hex = new StringBuilder();
            // The group-name payload is padded in 4-hex-digit units up to 29 characters, the same
            // 2-bytes-per-char unit as the length field; for a 5-char name that is 24 blocks of
            // "0000".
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

    private final SwitchDeviceListener mSwitchDeviceListener = new SwitchDeviceListener() {
        @Override
        public void switchDevice(String nickName, String macAddress) {
            showDevice(nickName);
            // Changes only the target device; no connection is opened here.
            mBleDevice = mRxBleClient.getBleDevice(macAddress);
        }
    };

    private final BleConnectListener mBleConnectListener = new BleConnectListener() {
        @Override
        public void onConnected(RxBleDevice device, UUID one, UUID two) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCharacteristicUuid1 = one;
                    mCharacteristicUuid2 = two;
                    // Looks up the device again through the application-wide client by MAC
                    // address, so later calls use the shared RxBleClient instance.
                    mBleDevice = SampleApplication.getRxBleClient(mContext).getBleDevice(device.getMacAddress());

                    // The connection observable is stored in a field because the MTU request below
                    // subscribes to it again, sharing the same link.
                    mConnectionObservable = prepareConnectionObservable();
                    Observable<BluetoothGattCharacteristic> observable = mConnectionObservable
                            .flatMapSingle(RxBleConnection::discoverServices)
                            .flatMapSingle(rxBleDeviceServices -> rxBleDeviceServices.getCharacteristic(mCharacteristicUuid2))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable -> {
                            });
                    Disposable disposable = observable.subscribe(
                            characteristic -> {
                                // Once the characteristic is found, request a larger MTU
                                Observable<Integer> observable2 = mConnectionObservable
                                        .flatMapSingle(rxBleConnection -> rxBleConnection.requestMtu(515))
                                        .take(1)
                                        .observeOn(AndroidSchedulers.mainThread());
                                observable2 = observable2.doFinally(() -> {
                                    updateUI();
                                });
                                Disposable disposable1 =
                                        observable2.subscribe(HomeActivity.this::onMtuChangeSuccess, HomeActivity.this::onMtuChangeFailed);
                                // Both subscriptions go into mCompositeDisposable, so clearing it
                                // ends the discovery and the MTU requests together.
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

}
