package com.lordalix.huionkeydial.activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.common.BaseActivity;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopup;
import com.lordalix.huionkeydial.popup.RemindChangeGroupPopupTablet;
import com.lordalix.huionkeydial.utils.HexUtils;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.XPopup;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    

    //region 右屏幕
    private TextView mTvGroup; // 当前组
    private TextView mImgScreenGroupIcon; //屏幕弹出的组按钮图标
    private TextView mImgScreenGroupIconLand;//屏幕弹出的组按钮图标 横屏
    private LinearLayout mLayoutShowGroup; // 展示组的界面
    private LinearLayout mLayoutDialKeyValue; // 旋钮顺时针、逆时针值的界面
    private LinearLayout mLayoutNormalKeyValue;// 按键值的界面
    private View mScreenView;//竖屏 右侧屏幕点击 选中状态背景
    private View mScreenViewLand;//横屏 右侧屏幕点击 选中状态背景
    private View mScreenShowKey; // 展示按键名称的控件
    private View mScreenShowKeyLand; // 展示按键名称的控件 横屏
    private TextView mScreenUnset; // 组名 竖屏
    private TextView mScreenLandUnset; // 组名 横屏
    private TextView mScreenOne;// 最上面1个按钮名称 竖屏
    private TextView mScreenTwo;// 从上开始第2个按钮名称 竖屏
    private TextView mScreenThree;// 从上开始第3个按钮名称 竖屏
    private TextView mScreenFour;// 从上开始第4个按钮名称 竖屏
    private TextView mScreenFive;// 从上开始第5个按钮名称 竖屏
    private TextView mScreenSix;// 从上开始第6个按钮名称 竖屏
    private TextView mScreenSeven;// 从上开始第7个按钮名称 竖屏
    private TextView mScreenEight;// 从上开始第8个按钮名称 竖屏

    private TextView mScreenLandOne; // 横屏从上开始第1个按键名称
    private TextView mScreenLandTwo; // 横屏从上开始第2个按键名称
    private TextView mScreenLandThree; // 横屏从上开始第3个按键名称
    private TextView mScreenLandFour; // 横屏从上开始第4个按键名称
    private TextView mScreenLandFive; // 横屏从上开始第5个按键名称
    private TextView mScreenLandSix; // 横屏从上开始第6个按键名称
    private TextView mScreenLandSeven; // 横屏从上开始第7个按键名称
    private TextView mScreenLandEight; // 横屏从上开始第8个按键名称

     //endregion
     
    //region 变量
     private final Context mContext = this;
     private final Handler mHandler;
    private Integer currentGroup;
    private String[] remoteBoardValues;
    private int mRemoteDirection;
    private Boolean isDoingCmd;
    private String[] groupNameData;
    private EditText mGroupName; // 当前组名
    private String[] keyName;
    private String[] groupName;

    //endregion
     
    private void changeScreenKeyName() {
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
        String groupsStr = getText(R.string.str_current_group) + getNumberSymbol(
            currentGroup
        );
        SpannableString spannableString = new SpannableString(groupsStr);
        spannableString.setSpan(
            new TypefaceSpan("monospace"), 0, groupsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        int i = groupsStr.indexOf(getNumberSymbol(currentGroup));
        spannableString.setSpan(
            new BackgroundColorSpan(
                // 白色背景
                0xFFFFFFFF
            ), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        mTvGroup.setText(spannableString);
    }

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
                HexUtils.intToHex(groupName[currentGroup-1].length() * 2),
                groupNameData[currentGroup - 1])
        );
        mHandler.sendEmptyMessageDelayed(3, 2000);
    }

    // 展示指定组
    private void switchGroupView(int currentGroup) {
        showGroupView(true);
        updateGroupViewData(currentGroup);
    }

    // 展示右侧屏幕组界面 dir为true时带动画
    private void showGroupView(boolean dir) {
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
        mImgScreenGroupIcon.setText(getNumberSymbol(currentGroup));
        mImgScreenGroupIconLand.setText(getNumberSymbol(currentGroup));

    }



    // 获取指定组的组名
    private void getGroupName(int num) {
        writeData(String.format("%s%s%06d", "170105040", num, 8));
    }

    // 获取当前组及当前组索引
    private void getCurrentGroupNameAndIndex() {
        writeData("1701050500000000");
    }

    // 获取当前组所有按键名称
    private void getCurGroupAllKeyName() {
        mHandler.removeMessages(3);
        isDoingCmd = true;
        mHandler.sendEmptyMessageDelayed(3, 2000);
        writeData("1702050500000000");
    }

    // 获取当前组指定按键按键名称
    private void getCurGroupKeyNameByIndex(int index) {
        writeData(String.format("170205040%d000%d08", this.currentGroup, index));
    }
    //endregion -----------------------------------------------------

    // 设置右侧屏幕显示按键值
    private String setScreenKeyName(int curButton) {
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
