package com.lordalix.huionkeydial.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.callback.TransferNameData;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.utils.CommonUtils;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;

/**
 * Home screen: binds the views for the dial, remote and screen layouts, routes every key and
 * layout tap to onClick, and saves edits to the current group's name.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself, for Toasts and preferences used inside the listeners.
     */
    private final Context mContext = this;
    TransferNameData transferKeyName;
    private BluetoothAdapter mBluetoothAdapter;
    private ProgressBar mLoadingBar;
    private ImageView mImgShowElectric, mImgSwitchDevice, mImgSetting, mImgDialButton, mImgDialCenterButton,
            mImgOne, mImgTwo, mImgThree, mImgFour, mImgFive, mImgSix, mImgSeven, mImgEight, mImgNine, mImgTen, mImgEleven, mImgTwelve, mImgThirteen, mImgFourteen, mImgFifteen, mImgSixteen, mImgSeventeen, mImgEighteen,
            mImgOneRemote, mImgTwoRemote, mImgThreeRemote, mImgFourRemote, mImgFiveRemote, mImgSixRemote, mImgSevenRemote, mImgEightRemote, mImgUpGroup, mImgDownGroup,
            mImgOneRemoteLand, mImgTwoRemoteLand, mImgThreeRemoteLand, mImgFourRemoteLand, mImgFiveRemoteLand, mImgSixRemoteLand, mImgSevenRemoteLand, mImgEightRemoteLand, mImgUpGroupLand, mImgDownGroupLand,
            mImgDialBig, mImgDialSmall, mImgDialBigLand, mImgDialSmallLand, mImgScreenElectric, mImgScreenElectricLand, mImgScreenBlueTooth, mImgScreenBlueToothLand;
    private TextView mScreenOne, mScreenTwo, mScreenThree, mScreenFour, mScreenFive, mScreenSix, mScreenSeven, mScreenEight,
            mScreenLandOne, mScreenLandTwo, mScreenLandThree, mScreenLandFour, mScreenLandFive, mScreenLandSix, mScreenLandSeven, mScreenLandEight, mScreenUnset,
            mScreenLandUnset, mImgScreenGroupIcon, mImgScreenGroupIconLand;
    private TextView mTvName, mTvCurrentKey;
    private EditText mTvKeyName;
    private TextView mTvCcwKeyValue, mTvCwKeyValue;
    private LinearLayout mLayoutNoDevice, mLayoutNormalKeyValue, mLayoutDialKeyValue, mLayoutShowGroup;
    private View mLayoutHaveDevice, mMini, mRemote, mScreenView, mScreenViewLand, mInformationBar, mScreenShowKey, mScreenShowKeyLand, mTvContectDevice, mTitleLayout, mConnectLayout;

    private ConstraintLayout mRemoteRotate, mRemoteRotateLand;

    private TextView mTvGroup;//当前组名

    private EditText mGroupName;

    private String[] groupName;

    private String[] groupNameData;

    private Integer currentGroup;

    private boolean isGroupNameOpen = false, isKeyNameOpen = false;

    @Override
    public void bindView() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mLoadingBar = findViewById(R.id.iv_loading);
        mInformationBar = findViewById(R.id.information_bar);
        mImgShowElectric = findViewById(R.id.img_show_electric);
        mTvContectDevice = findViewById(R.id.tv_connectDevice);
        mImgSwitchDevice = findViewById(R.id.img_switch_device);
        mImgSetting = findViewById(R.id.img_setting);
        mTvName = findViewById(R.id.tv_name);
        mTvCurrentKey = findViewById(R.id.tv_current_key);
        TextView mTvRotateScreen = findViewById(R.id.tv_rotate_screen);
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
        // Clear the dial images at bind time, so nothing is drawn in them until later code sets a
        // picture.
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

        mTvRotateScreen.setOnClickListener(this);


        // The portrait screen area is shown from the start.
        mScreenView.setVisibility(View.VISIBLE);

        // The rotation key values can be long, so they scroll as a marquee instead of being cut
        // off.
        CommonUtils.setTextMarquee(mTvCcwKeyValue);
        CommonUtils.setTextMarquee(mTvCwKeyValue);

        // 监听布局完成，判断是否显示弹窗
        mImgOne.getViewTreeObserver().addOnGlobalLayoutListener(()-> {
            // 检查按键1是否已完成布局并显示对话框
            if (mImgOne.getWidth() > 0 && PreferencesUtil.getInstance(mContext).getBoolean("isFirstKeyLoad", true)) {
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

        // The Done key path for the group name. It shares its empty and length rules with the
        // keyboard-closed path below.
        mGroupName.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Reset the flags before hiding the keyboard. The layout pass that follows will
                // then skip the save in the listener below, so a Done press does not send the same
                // name twice.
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
                        // currentGroup is treated as 1-based, so group 1 is stored in slot 0. It
                        // must be set, and within 1 to the array length, before any name is saved.
                        // The two arrays are kept in step: the display text goes in one and the
                        // HexUtils.StringToUnicode form of the same text goes in the other.
                        this.groupName[currentGroup - 1] = mGroupName.getText().toString();
                        this.groupNameData[currentGroup - 1] = HexUtils.StringToUnicode(mGroupName.getText().toString());
                        mScreenUnset.setText(mGroupName.getText().toString());
                        mScreenLandUnset.setText(mGroupName.getText().toString());
                        // transferKeyName must be assigned before the user can finish editing,
                        // since this call is made with no null check.
                        transferKeyName.sendGroupNameData(mGroupName.getText().toString());
                    }
                    // Return true only for a non-empty name, whether it was saved or rejected for
                    // length. An empty name falls through to return false, so the editor's default
                    // Done handling still runs after the prompt.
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

                // Treat the keyboard as shown when the hidden part of the root view is more than a
                // tenth of its height. For example, with a root 2000 px tall and a visible frame
                // 1200 px tall, 800 > 200 counts as open, while a 60 px status bar does not. This
                // listener runs on every layout pass, so it only records state here and saves
                // nothing.
                if (keyHeight > scrHeight * (0.1)) { //当键盘高度 > 整个布局的1/10时，判定为软键盘弹出

                    isGroupNameOpen = true;

                } else if (mGroupName.hasFocus() && isGroupNameOpen) {
                    isGroupNameOpen = false;
                    isKeyNameOpen = false;
                    mGroupName.clearFocus();
                    String groupName = mGroupName.getText().toString();

                    if (!groupName.isEmpty()) {
                        if (mGroupName.getText().toString().length() > 29) {
                            Toast.makeText(mContext, getResources().getString(R.string.str_groupname_length_prompt), Toast.LENGTH_SHORT).show();
                        } else {
                            // This must match the Done handler above so both paths store, display
                            // and send the name the same way. The outer instance is named
                            // explicitly because the local groupName string hides the field.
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


}
