package com.lordalix.huionkeydial.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.dialog.GuidanceDialog;
import com.lordalix.huionkeydial.popup.DialUpdatePopup;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.UUID;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /*当前设备连接状态*/
    public boolean isConnect;
    private final Context mContext = this;
    private final Handler mHandler;
    private GuidanceDialog dialog;
    private ImageView mImgOne, mImgOneRemote;
    private View mTvContectDevice;

    /*固件版本号*/
    private String wiredFirmwareVersion;

    private void showKeyGuidanceDialog() {
        int[] img_one_location = new int[2];
        int[] tv_modify_location = new int[2];
        ((TextView) findViewById(R.id.tv_modify)).getLocationOnScreen(tv_modify_location);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The overlay is placed around whichever first key is visible for the current mode. Sizes
        // read here are 0 if layout has not happened yet.
        if (!isRemote) {
            mImgOne.getLocationOnScreen(img_one_location);
            dialog = new GuidanceDialog(this, img_one_location, tv_modify_location, rect.top, mImgOne.getWidth(), mImgOne.getHeight());
            // Closing the guidance clicks the highlighted key, so the user moves straight into
            // editing it.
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
        boolean isFirstKeyLoad = PreferencesUtil.getInstance(mContext).getBoolean("isFirstKeyLoad", true);
        // The firmware prompt is held back on first load and while the guidance overlay is
        // showing, so the two popups never stack.
        if (!isFirstKeyLoad) {//不是首次加载且没有弹出来指引弹窗
            if (dialog == null || !dialog.isShowing()) {
                // This is a lexical string comparison that ignores case, not a numeric one. It
                // only orders versions correctly when they share this prefix and the same
                // fixed-width date suffix. It assumes wiredFirmwareVersion was already read,
                // otherwise it is null and this throws.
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

                                    // Returning false lets XPopup handle Back, and
                                    // dismissOnBackPressed(false) above keeps the popup open.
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
                        // The Bluetooth device is taken from mBleDevice, which must already be set
                        // by a connection before this runs.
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
        // Failure resets isRemote to false. Because isRemote is static, this changes the mode seen
        // by every instance of the activity.
        isConnect = false;
        isRemote = false;
    }

    /**
     * This is static, so it outlives this activity instance and is shared across all instances.
     * Its initial value is true.
     */
    public static boolean isRemote = true;
    private boolean isGetFirmwareVersionOk, isReadKeyboardValuesOk, isHavePopErrorPrompt;
    private int mReadKeyboardValuesFailCnt;

    /**
     * 通知建立
     */
    private void notificationHasBeenSetUp() {
        Log.v(TAG, "通知已经建立 >>> ");
        // The first command waits 1 s after notifications come up, which gives the link time to
        // settle before writing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRemote) {
                    //发送指令
                    writeData("CDC90000000000ED");
                    // Cleared after the write is queued. If a reply arrived and set the flag
                    // before this line, it would be lost and the error prompt would show by
                    // mistake.
                    isGetFirmwareVersionOk = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a further 1 s with no firmware reply, the pairing is removed
                            // and the user is asked to re-pair. isHavePopErrorPrompt keeps this to
                            // one prompt across retries.
                            if (!isGetFirmwareVersionOk && !isHavePopErrorPrompt) {
                                isHavePopErrorPrompt = true;
                                //移除配对设备
                                removePairDevice();
                                Toast.makeText(mContext, getResources().getString(R.string.repair_ble_prompt), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 1000);
                } else {
                    // The connect control is disabled during the 4 s read window, so a second
                    // connect cannot start a parallel read.
                    mTvContectDevice.setClickable(false);
                    getGroupName(1);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTvContectDevice.setClickable(true);
                            if (!isReadKeyboardValuesOk) {
                                // Failures are counted across attempts. From the third failure on,
                                // the stronger "cannot use" message is chosen, but only while no
                                // prompt has been shown yet.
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

    private RxBleDevice mBleDevice;
    private Observable<RxBleConnection> mConnectionObservable;
    // 用于销毁订阅的 CompositeDisposable
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private UUID mCharacteristicUuid2;

    /**
     * 写入指令
     *
     * @param writeNotifyValue 写到设备的指令
     */
    public void writeData(String writeNotifyValue) {
        // Writes are dropped silently when not connected. No error or callback is raised.
        if (isConnected()) {
            Log.v(TAG, "发送指令: >>> " + writeNotifyValue);
            // firstOrError takes only the current connection, so each write is a one-shot rather
            // than a lasting subscription.
            Disposable writeDisposable = mConnectionObservable
                    .firstOrError()
                    // 向特征写入指令
                    .flatMap(rxBleConnection -> rxBleConnection.writeCharacteristic(mCharacteristicUuid2, HexUtils.HexToByteArr(writeNotifyValue)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bytes -> {
                    }, this::onWriteFailure);
            // The write is kept in the composite, so clearing or disposing it cancels writes that
            // are still pending.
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

    private final String[] boardValues;
    private String[] boardValuesData;
    private String[] boardValuesDataDial;
    private final String[] boardValuesDial;

    /**
     * 键盘按键值转换
     */
    private void parseBoardValue() {
        int iHex0, iHex1, iHex2, iHex3, iHex4, iHex5;
        boolean isCtrl, isShift, isALT, isWIN;
        // Walks boardValues by its own length but reads boardValuesData at the same index, so the
        // data array must be at least as long.
        for (int i = 0; i < boardValues.length; i++) {
            // Each entry is hex text: byte 0 (chars 0-1) is the key type, byte 1 (chars 2-3) is a
            // modifier mask or a single key code, and bytes 2-5 (chars 4-11) are up to four key
            // codes. Combo entries need at least 12 characters or substring throws.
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
                // A code of 0 marks an empty slot and is skipped. For example, "010102040000"
                // gives "Ctrl+" then two keys, and after the trailing "+" is cut it reads
                // "Ctrl+A+B", assuming codes 02 and 04 map to A and B.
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
            // Every branch appends a trailing "+", so the last character is cut off here. An
            // unknown type leaves name empty, and the old label at this index is kept rather than
            // cleared.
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
        int iHex0, iHex1, iHex2, iHex3, iHex4, iHex5;
        boolean isCtrl, isShift, isALT, isWIN;
        // Same layout and rules as parseBoardValue. boardValuesDataDial must be at least as long
        // as boardValuesDial.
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

    private String[] remoteBoardValues, remoteBoardValuesData;

    private void parseRemoteBoardValue() {
        int iHex0, iHex1, iHex2, iHex3, iHex4, iHex5;
        boolean isCtrl, isShift, isALT, isWIN;
        // Same layout as parseBoardValue. remoteBoardValuesData must be at least as long as
        // remoteBoardValues.
        for (int i = 0; i < remoteBoardValues.length; i++) {
            // Unlike the wired parsers, each entry is first reset to null, so an unrecognised type
            // leaves null rather than a stale label.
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
        // Runs after every entry has been rebuilt, so the on-screen names come from the complete
        // new set.
        changeScreenKeyName();
    }

}
