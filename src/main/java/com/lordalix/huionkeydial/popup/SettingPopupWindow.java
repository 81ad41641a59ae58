/*
 * Builds the settings drop-down menu: feedback, tutorials, user agreement, privacy policy and an
 * optional sleep-time row, plus the app version and current year. PGUtil.isTablet picks the phone
 * or tablet layout and width once in the constructor, and the same check later picks the phone or
 * tablet variant of each dialog. All clicks reach onClick, which switches on the view id, and most
 * rows first pass a fast-double-click check keyed on their own id. showPopupWindow toggles the
 * menu below an anchor view.
 */
package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.KDSleepTimeAct;
import com.lordalix.huionkeydial.utils.ClickUtils;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lxj.xpopup.XPopup;

import java.util.Calendar;

/**
 * 设置选项弹窗
 */
public class SettingPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Inflated root, set as this window's content at the end of initPopupWindow.
     */
    View contentView;
    /**
     * Pixels per dp, used to turn the fixed dp widths into pixels.
     */
    float density;
    TextView mTvProblemFeedback;
    private Context mContext;

    public SettingPopupWindow(Context context, boolean isDisplaySleep) {
        this.mContext = context;
        initPopupWindow(context, isDisplaySleep);
    }

    private void initPopupWindow(Context context, boolean isDisplaySleep) {
        density = mContext.getResources().getDisplayMetrics().density;
        if (!PGUtil.isTablet(mContext)) {
            contentView = View.inflate(context, R.layout.popup_setting, null);
            // 224 dp scaled by density, so 448 px at density 2.0; at the same density the tablet
            // branch gives 622 px for 311 dp.
            setWidth((int) (224 * density));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            contentView = View.inflate(context,R.layout.popup_setting_tablet,null);
            setWidth((int) (311 * density));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mTvProblemFeedback = contentView.findViewById(R.id.tv_problem_feedback);
        TextView tvUsingTutorials = contentView.findViewById(R.id.tv_using_tutorials);
        TextView tvUserAgreement = contentView.findViewById(R.id.tv_user_agreement);
        TextView tvPrivacyPolicy = contentView.findViewById(R.id.tv_privacy_policy);
        TextView tvCurrentYear = contentView.findViewById(R.id.tv_current_year);
        TextView tvSoftwareVersion = contentView.findViewById(R.id.tv_software_version);
        TextView tvFirmwareUpgradeTutorial = contentView.findViewById(R.id.tv_firmware_upgrade_tutorial);
        View v = contentView.findViewById(R.id.view);

        // The sleep-time row is made visible and given a click listener only when requested, so
        // its onClick case fires only then.
        if (isDisplaySleep) {
            TextView mTvSleepTime = contentView.findViewById(R.id.tv_sleep_time);
            mTvSleepTime.setVisibility(View.VISIBLE);
            mTvSleepTime.setOnClickListener(this);
        }

        // Fills the placeholder of the version string resource with versionName, which is empty
        // when the lookup fails.
        tvSoftwareVersion.setText(String.format(context.getResources().getString(R.string.str_version_number), GetVersion.getVersion(context)));//设置当前版本号
        tvCurrentYear.setText(Calendar.getInstance().get(Calendar.YEAR)+"");//设置当前年份

        mTvProblemFeedback.setOnClickListener(this);
        tvUsingTutorials.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvFirmwareUpgradeTutorial.setOnClickListener(this);
        // The view with id view also routes to onClick, where it only closes the menu.
        v.setOnClickListener(this);

        // Focusable with outside touches enabled, the window takes key events and closes when the
        // user taps outside it.
        setContentView(contentView);
        //获取焦点
        setFocusable(true);
        //设置可以触摸弹出框以外的区域
        setOutsideTouchable(true);
    }

    public void showPopupWindow(View v) {
        // Calling this while the menu is shown closes it instead, so one anchor tap opens the menu
        // and the next closes it; the menu opens 16 dp below the anchor's bottom edge.
        if (!isShowing()) {
            showAsDropDown(v, 0, PGUtil.dip2px(mContext,16));
        } else {
            dismiss();
        }
    }

    /**
     * 获取当前软件版本号类
     */
    public static class GetVersion {
        /**
         * Looks up this app's own package info and returns its versionName, or an empty string
         * after printing any exception.
         */
        public static String getVersion(Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_problem_feedback: {
                // Each guarded row acts only when isFastDoubleClick returns false for its id; the
                // sleep-time and close cases have no such check.
                if (!ClickUtils.isFastDoubleClick(R.id.tv_problem_feedback)) {
                    showProblemFeedbackDialog();//问题反馈功能
                }
                break;
            }
            case R.id.tv_using_tutorials: {
                if (!ClickUtils.isFastDoubleClick(R.id.tv_using_tutorials)) {
                    jumpUsingTutorials();//使用教程跳转
                }
                break;
            }
            case R.id.tv_firmware_upgrade_tutorial: {
                if (!ClickUtils.isFastDoubleClick(R.id.tv_firmware_upgrade_tutorial)) {
                    jumpViewTutorial();//视频教程跳转
                }
                break;
            }
            case R.id.tv_user_agreement: {
                if (!ClickUtils.isFastDoubleClick(R.id.tv_user_agreement)) {
                    showUserAgreementDialog();//用户协议
                }
                break;
            }
            case R.id.tv_privacy_policy: {
                if (!ClickUtils.isFastDoubleClick(R.id.tv_privacy_policy)) {
                    showPrivacyPolicyDialog();//隐私政策
                }
                break;
            }
            case R.id.tv_sleep_time: {
                gotoSetSleepTime();
                break;
            }
            case R.id.view:{
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 提交问题反馈的对话框
     */
    private void showProblemFeedbackDialog() {
        // The phone and tablet branches differ only in the popup class and in autoFocusEditText,
        // which is off on tablets so no text field is focused when the form opens.
        if (!PGUtil.isTablet(mContext)){
            // isDestroyOnDismiss makes a new popup on each tap, so each opening runs onCreate and
            // starts from a reset form.
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(true)
                    .enableDrag(true)
                    .isViewMode(false)
                    .autoFocusEditText(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(new ProblemFeedbackPopup(mContext))
                    .show();
        }else {
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(true)
                    .enableDrag(true)
                    .isViewMode(false)
                    .autoFocusEditText(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new ProblemFeedbackPopupTablet(mContext))
                    .show();
        }


    }

    /**
     * 进行使用教程功能界面的跳转
     */
    private void jumpUsingTutorials() {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The target address comes from a string resource and opens in whatever app handles
        // ACTION_VIEW for it.
        intent.setData(Uri.parse(mContext.getString(R.string.using_tutorials_path)));
        mContext.startActivity(intent);
    }

    /**
     * 跳转到视频教程观看功能界面
     */
    private void jumpViewTutorial() {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(mContext.getString(R.string.view_tutorial_path)));
        mContext.startActivity(intent);
    }

    /**
     * 用户协议的对话框
     */
    private void showUserAgreementDialog() {
        if (!PGUtil.isTablet(mContext)) {
            // The builder settings are the same for both form factors; only the popup class
            // differs.
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new UserAgreementPopup(mContext))
                    .show();
        } else {
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new UserAgreementPopupTablet(mContext))
                    .show();
        }
    }

    /**
     * 隐私政策的对话框
     */
    private void showPrivacyPolicyDialog() {
        if (!PGUtil.isTablet(mContext)) {
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new PrivacyPolicyPopup(mContext))
                    .show();
        } else {
            new XPopup.Builder(mContext)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new PrivacyPolicyPopupTablet(mContext))
                    .show();
        }

    }

    /**
     * 跳转至设置休眠时间界面
     */
    private void gotoSetSleepTime() {
        Intent intent = new Intent(mContext, KDSleepTimeAct.class);
        mContext.startActivity(intent);
        // The menu closes right after the sleep-time screen is started.
        dismiss();
    }

}
