/*
 * Centered XPopup dialog showing a title text with two embedded links, plus exit and confirm
 * buttons. It picks a phone or tablet layout at creation. Two fixed character ranges of the title
 * become clickable spans that open the user agreement or privacy policy in their own popup, again
 * choosing a phone or tablet variant. The buttons only forward the click to the supplied listener,
 * so closing the popup or moving on is left to the caller.
 */
package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

public class ApplicationPermissionPopup extends CenterPopupView {
    private TextView tvUseTitle;


    /**
     * May be null, in which case button clicks are ignored.
     */
    public onPopupClickListener mPopupClickListener;


    public ApplicationPermissionPopup(Context context, onPopupClickListener mPopupClickListener) {
        super(context);
        this.mPopupClickListener = mPopupClickListener;
    }

    /**
     * XPopup calls this to pick the content layout, and PGUtil.isTablet decides which of the two
     * layouts is used.
     */
    @Override
    protected int getImplLayoutId() {
        if (!PGUtil.isTablet(getContext()))
            return R.layout.dialog_permission_application;
        return R.layout.dialog_permission_application_tablet;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // bindView must run first, since initData writes to tvUseTitle.
        bindView();
        initData();
    }

    private void bindView() {
        tvUseTitle = findViewById(R.id.tv_use_title);
        findViewById(R.id.tv_exit).setOnClickListener(onClick);
        findViewById(R.id.tv_confirm).setOnClickListener(onClick);
    }

    private void initData() {
        SpannableStringBuilder span = new SpannableStringBuilder(getResources().getString(R.string.str_use_title));
        //设置高亮背景
        tvUseTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvUseTitle.setHighlightColor(Color.TRANSPARENT);
        //设置点击事件
        span.setSpan(new UserAgreementClick(), 29, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // These offsets, like 29 to 35 on the previous line, count characters of str_use_title and
        // have to follow any change to that text. setSpan throws IndexOutOfBoundsException if the
        // string is shorter than the end offset.
        span.setSpan(new PrivacyPoliciesClick(), 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUseTitle.setText(span);
    }


    /**
     * Span for the first link range. updateDrawState draws it blue and underlined instead of using
     * the theme's link color.
     */
    private class UserAgreementClick extends ClickableSpan {

        //点击后的事件
        @Override
        public void onClick(View widget) {
            showUserAgreement();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文件颜色
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Same styling as UserAgreementClick, but this span opens the privacy policy.
     */
    private class PrivacyPoliciesClick extends ClickableSpan {

        //点击后的事件
        @Override
        public void onClick(View widget) {
            showPrivacyPolicy();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文件颜色
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }
    }

    /**
     * Both branches set the same XPopup options and differ only in the popup class. Dragging is
     * enabled, the popup does not move for the keyboard, and it is destroyed on dismiss, so each
     * tap builds a fresh popup.
     */
    private void showUserAgreement() {
        if(!PGUtil.isTablet(getContext())) {
            XPopup.Builder builder = new XPopup.Builder(getContext());
            builder.moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new UserAgreementPopup(getContext()))
                    .show();
        } else {
            XPopup.Builder builder = new XPopup.Builder(getContext());
            builder.moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new UserAgreementPopupTablet(getContext()))
                    .show();
        }
    }

    /**
     * Mirrors showUserAgreement, using the privacy policy popups.
     */
    private void showPrivacyPolicy() {
        if (!PGUtil.isTablet(getContext())) {
            XPopup.Builder builder = new XPopup.Builder(getContext());
            builder.moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new PrivacyPolicyPopup(getContext()))
                    .show();
        } else {
            XPopup.Builder builder = new XPopup.Builder(getContext());
            builder.moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isViewMode(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new PrivacyPolicyPopupTablet(getContext()))
                    .show();
        }
    }

    public interface onPopupClickListener {
        void onCancelClick(View view);

        void onConfirmClick(View view);
    }

    /**
     * Routes by view id: exit maps to onCancelClick and confirm to onConfirmClick. Neither branch
     * dismisses the popup.
     */
    public final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_exit) {
                if (mPopupClickListener != null) {
                    mPopupClickListener.onCancelClick(v);
                }
            } else if (id == R.id.tv_confirm) {
                if (mPopupClickListener != null) {
                    mPopupClickListener.onConfirmClick(v);
                }
            }
        }
    };

}
