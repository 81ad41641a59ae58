package com.lordalix.huionkeydial.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.popup.FirmwareUpdatePopup;
import com.lordalix.huionkeydial.popup.LowPowerPopup;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.polidea.rxandroidble2.RxBleDevice;
import java.util.HashMap;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private final Context mContext = this;
    private BasePopupView mFirmwareUpdatePopupView;
    private RxBleDevice mBleDevice;
    private ImageView mImgShowElectric,mImgScreenElectric,mImgScreenElectricLand;
    private ImageView mImgOne;
    private EditText mGroupName;
    private EditText mTvKeyName;
    private boolean isCurrentCharging;
    private LinearLayout mLayoutNormalKeyValue,mLayoutShowGroup,mLayoutDialKeyValue;
    private String[] boardValuesData;
    private String[] boardValuesDataDial;
    private String[] remoteBoardValuesData;
    private String[] groupNameData;
    private String[] groupName;
    private String[] keyNameData;
    private String[] keyName;
    HashMap<String, byte[]> deviceData;
    private Integer currentGroup ;
    private Boolean isDoingCmd;
    private Boolean isDeviceConnected;
    private final Handler mHandler;

    private boolean isGetFirmwareVersionOk;//判断是否获取到固件版本
    private boolean isReadKeyboardValuesOk;//判断键位值读取是否成功
    private int mReadKeyboardValuesFailCnt;
    private volatile boolean isReadWireOk;
    private boolean isHavePopErrorPrompt;
    LowPowerPopup mLowPowerPopup;
    public static boolean isRemote = true;
    private int mRemoteDirection;

    private String firmwareVersion;//固件版本
    private String wiredFirmwareVersion;//有线固件版本
    /**
     * Handles each notification frame, with the raw bytes stored per device address and then
     * matched on its hex prefix. Several prefix checks can run for one frame, and they run in the
     * order written. The isRemote flag selects between the wired set of handlers and the remote
     * set.
     */
    private void onNotificationReceived2(byte[] value) {
        deviceData.put(mBleDevice.getMacAddress(), value);
        String s = HexUtils.ByteArrToHex(value);
        Log.v(TAG, "收到数据A: >>> " + s);
        if (s.startsWith("06E001")) {//充电时
            isCurrentCharging = true;
            mImgShowElectric.setImageResource(R.mipmap.ic_charging);
            mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_charging);
            mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_charging);
        }
        if (s.startsWith("06E000")) {//断开充电时
            isCurrentCharging = false;
            writeData("CDD1000000000000");
        }
        //实时同步电量信息
        if (s.startsWith("06D163") && !isCurrentCharging) {//电量同步
            // The level is the fourth byte of the frame, i.e. hex characters 6 and 7 after the
            // "06D163" prefix. For example "06D16337..." gives 0x37 = 55, which is bucket 5 in the
            // switches below. Levels of 110 and above match no case and leave the icons as they
            // were.
            int mElectric = HexUtils.HexToInt(s.substring(6, 8));
            if (mElectric != 0){
                // With integer division this is true for 1 to 19, so a low power popup shows for
                // any reading under 20. A reading of exactly 0 is excluded by the check above, so
                // it never raises the popup.
                if (mElectric / 10 <= 1){//小于20%电量时
                    // The popup is built once and reused on later low readings. The isShow check
                    // keeps a repeated level frame from stacking the same popup again.
                    if (mLowPowerPopup == null) {
                        mLowPowerPopup = (LowPowerPopup)
                                new XPopup.Builder(mContext)
                                        .isDestroyOnDismiss(true)
                                        .asCustom(new LowPowerPopup(HomeActivity.this,mBleDevice.getBluetoothDevice()));
                    }
                    if (!mLowPowerPopup.isShow()) {
                        mLowPowerPopup.show();
                    }
                }
            }
            if (isRemote){
                switch (mElectric / 10) {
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
                    // Case 9 has no break, so a level of 90 to 99 falls through and ends with the
                    // same images as case 10. In this branch that means the landscape icons end on
                    // the 100 image, not the 90 image that case 9 set just above.
                    case 10:
                        mImgShowElectric.setImageResource(R.mipmap.ic_electric_100);
                        mImgScreenElectric.setImageResource(R.mipmap.ic_electric_land_100);
                        mImgScreenElectricLand.setImageResource(R.mipmap.ic_electric_land_100);
                        break;
                }
            }else {//有线连接时，只更新电量图标
                switch (mElectric / 10) {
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
            if (s.startsWith("13C9")) {
                isGetFirmwareVersionOk = true;
                firmwareVersion = HexUtils.convertHexToString(s.substring(4, 38));
                Log.d(TAG, "当前蓝牙固件版本是: >>> " + firmwareVersion);
                // This is a plain string compare on the decoded version text, so it only orders
                // builds correctly while the prefix and date format stay the same. Versions up to
                // the first date get the forced update popup, which cannot be dismissed by touch
                // outside or back. Versions below the second date get the dial update popup
                // instead.
                if (firmwareVersion.compareToIgnoreCase("LORDALIX_T21h_220509") <= 0) {
                    mFirmwareUpdatePopupView = new XPopup.Builder(mContext).isDestroyOnDismiss(true).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                            .setPopupCallback(new XPopupCallback() {
                                @Override
                                public void onShow(BasePopupView popupView) {

                                }

                                @Override
                                public void onDismiss(BasePopupView popupView) {
                                    // When an update ran inside the popup, the pairing is removed
                                    // once it closes. The flag is then cleared so the next dismiss
                                    // does not unpair again.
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
                    // The flag is cleared before the wired version request is sent. The "13FE"
                    // reply sets it on the main thread, and the check 2000 ms later decides
                    // whether the wired upgrade dialog is needed. It is volatile because it is
                    // written here and read from a posted runnable.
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
                    // This blocks the calling thread for 100 ms between the two writes, so the two
                    // requests reach the device spaced apart.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writeData("160200");
                    // If no full key value frame has set isReadKeyboardValuesOk within 2000 ms,
                    // the fail count rises. Only the first failure in a session shows a toast,
                    // because isHavePopErrorPrompt is never cleared here. From the third failure
                    // onward the message changes to the "cannot use" text.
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
            if (s.startsWith("13FE")) {
                isReadWireOk = true;
                // Characters 4 to 37 are 17 bytes of version text after the 2-byte header. The
                // reply must therefore be at least 38 hex characters long, or substring throws.
                wiredFirmwareVersion = HexUtils.convertHexToString(s.substring(4, 38));
                Log.d(TAG, "当前有线固件版本是: >>> " + wiredFirmwareVersion);

                showWiredFirmwareVersionUpgradeDialog();
            }
            if (s.startsWith("160200")) {
                Log.v(TAG, "按键对应的值: >>>" + s);
                Log.v("kdial", "按键对应的长度: >>>" + s.length());
                // A 224-character reply is 6 header characters plus 18 slots of 12 characters,
                // which fills 216 of the remaining 218. Any other length is treated as the dial
                // layout with 21 slots, which needs at least 6 + 252 = 258 characters to avoid an
                // out-of-range substring.
                if (s.length() != 224){
                    // A run of FF bytes marks an unusable reply. The device is sent a reset-style
                    // command and asked again, and the method returns without parsing or without
                    // marking the read as done.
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
                // The click on the first key is done after parsing, so the view shows the freshly
                // read values. The success flag and fail count are set only after that.
                mImgOne.performClick();
                isReadKeyboardValuesOk = true;
                mReadKeyboardValuesFailCnt = 0;
                mHandler.sendEmptyMessage(2);
                writeData("CDD1000000000000");
            }
        }
        if (isRemote){
            //监听当前连接的按键组合，以确定当前组合名称
            if (s.startsWith("17010505")){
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
                // If the group byte is not 01 to 06, currentGroup keeps its previous value. If it
                // was never set, it is null and the unboxing here throws. The name is taken as
                // everything after the first 12 characters.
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
                // Key indexes outside 01 to 08 fall back to 1, so an unknown index overwrites the
                // first key name.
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
                // The byte at characters 14 to 15 gives the name length in bytes, so the name
                // spans 2 × dataLen hex characters. For example a length of 0x04 reads characters
                // 16 to 23.
                int dataLen = HexUtils.HexToInt(s.substring(14,16));
                keyNameData[keyIndex-1] = s.substring(16,16+2*dataLen);
                keyName[keyIndex-1] = HexUtils.HexUnicodeToString(keyNameData[keyIndex-1]);
                mTvKeyName.setText(keyName[keyIndex-1]);
                // Only the last key (8) of a "17020505" reply triggers the screen angle request.
                // The 300 ms delay spaces it after the preceding traffic.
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
            // This prefix also matches "160200", but that frame is handled above only when
            // isRemote is false, so there is no double parse. The remote layout uses 12 slots of
            // 12 characters after a 6-character header, so the frame needs at least 150
            // characters.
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
                // The handler message 2 is sent only when not yet connected. Both the reply and
                // the switch of the group view rely on currentGroup already being set.
                if (!isDeviceConnected)
                mHandler.sendEmptyMessage(2);
                switchGroupView(currentGroup);
                updateGroupIcon(currentGroup);
                isDoingCmd = false;
                // The busy flag is cleared and the pending message 3 is removed, since the reply
                // arrived before whatever that delayed message handles.
                mHandler.removeMessages(3);
                //清除亮灯
                writeData("CDD1000000000000");
            }
            // Group names are read as a chain. Each reply stores its slot, then requests the next
            // group. After the sixth group the chain ends by asking for the current group and its
            // index. A "00" byte at character 10 marks an empty name, stored as "".
            if (s.startsWith("17010504")){//获取组合名称
                switch (s.substring(8,10)){
                    case "01"://获取第二组组合名称
                        groupNameData[0] = s.substring(12);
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
            // In both one-key switch frames the group byte sits at characters 10 and 11. After 300
            // ms the group layout is shown and the other two layouts are hidden, and then the key
            // names of the new group are requested.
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
            // The prefix is built from currentGroup, so it only matches while the current group
            // number is a single digit. It matches "null" text if the group was never set, and
            // then never fires.
            if (s.startsWith("170105030"+currentGroup+"01")){//当前组变化，改变按键名称
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCurGroupAllKeyName();
                    }
                },300);
            }
            if (s.startsWith("06DE")){//屏幕角度获取
                // The device codes map out of order: 01 maps to 1, 04 to 2, 03 to 3 and 02 to 4.
                // Unknown codes keep the last direction, which is still applied by rotateDevice.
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
                // After rotating, the key values of the current group are requested. Group 1
                // becomes "160200" because the command takes the zero-based index. This again
                // needs currentGroup to be non-null.
                writeData("16020" + (currentGroup-1));
            }
        }
    }

}
