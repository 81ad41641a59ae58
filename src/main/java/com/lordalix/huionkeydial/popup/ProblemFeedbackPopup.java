/*
 * Shows a bottom popup where the user picks a feedback category, may give contact details and
 * writes a comment of up to 500 characters. The radio group keeps mTitle equal to the checked
 * button's label, and a text watcher updates the character counter and cuts input past 500.
 * Submitting requires a comment of at least 10 characters. The popup then builds a body from phone
 * model, OS release, app version, use count, contact and comment, passes it with mTitle to
 * MailManager.sendMail, shows a sent toast and dismisses. Dismissing also hides the soft keyboard
 * for both text fields.
 */
package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.utils.MailManager;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lordalix.huionkeydial.view.InclusiveRadioGroup;
import com.lxj.xpopup.core.BottomPopupView;

public class ProblemFeedbackPopup extends BottomPopupView implements View.OnClickListener, InclusiveRadioGroup.OnCheckedChangeListener {
    private InclusiveRadioGroup mInclusiveRadioGroup;
    private TextView mTvSubmit;
    private RadioButton mRbProductException;
    private RadioButton mRbFunctionOpinion;
    private RadioButton mRbOther;
    private EditText mEtPhoneOrEmail;
    private EditText mEtQuestionsComments;
    private TextView mTvCharactersNumber;
    private String mTitle;
    private String mContent;
    private String mContactInformation;
    private Context mContext;

    public ProblemFeedbackPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
    }

    private void initView() {
        // Clips the popup's content to its outline.
        setClipToOutline(true);
        mTvSubmit = findViewById(R.id.tv_submit);
        mInclusiveRadioGroup = findViewById(R.id.inclusive_radio_group);
        mRbProductException = findViewById(R.id.rb_product_exception);
        mRbFunctionOpinion = findViewById(R.id.rb_functional_opinion);
        mRbOther = findViewById(R.id.rb_other);
        mEtPhoneOrEmail = findViewById(R.id.et_phone_or_email);
        mTvCharactersNumber = findViewById(R.id.tv_characters_number);
        mEtQuestionsComments = findViewById(R.id.et_questions_comments);
        //设置监听
        mTvSubmit.setOnClickListener(this);
        mInclusiveRadioGroup.setOnCheckedChangeListener(this);

    }

    private void initData() {
        initPopup();
        mEtQuestionsComments.addTextChangedListener(new TextWatcher() {
            private CharSequence enterWords;
            private int selectStart;
            private int selectEnd;
            private int enteredWords;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enterWords = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // enteredWords is 500 minus the length, so 500 - enteredWords is just the length:
                // 12 characters give 488 and the counter reads 12/500. Both colours are reset to
                // black on every edit.
                enteredWords = 500 - s.length();
                mEtQuestionsComments.setTextColor(Color.BLACK);
                mTvCharactersNumber.setTextColor(Color.BLACK);
                mTvCharactersNumber.setText((500 - enteredWords) + "/500");
                selectStart = mEtQuestionsComments.getSelectionStart();
                selectEnd = mEtQuestionsComments.getSelectionEnd();
                // enterWords is the same text captured in onTextChanged; past 500 the text is cut
                // to its first 500 characters and the cursor put at the end. That setText fires
                // the watcher again, but at length 500 no further cut happens.
                if (enterWords.length() > 500) {
                    mEtQuestionsComments.setText(s.subSequence(0, 500));
                    mEtQuestionsComments.setSelection(500);
                }
            }

        });

    }

    private void initPopup() {
        // Defaults the category to product exception, and sets mTitle directly so it holds that
        // label whether or not the group's listener fires.
        mRbProductException.setChecked(true);
        mTitle = mRbProductException.getText().toString();
        mEtPhoneOrEmail.setText("");
        mTvCharactersNumber.setText(R.string.str_0_500);
        mEtQuestionsComments.setText("");
    }

    //弹框宽高由xml中的控件决定
    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_problem_feedback;
    }

    private Toast toast;
    private Toast toast1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            mContent = mEtQuestionsComments.getText().toString();
            mContactInformation = mEtPhoneOrEmail.getText().toString();
            // A comment needs at least 10 characters, and an empty one fails the same test. The
            // toast is created once and reused on later taps.
            if (mContent.isEmpty() || mEtQuestionsComments.getText().length() < 10) {
                if (toast == null) {
                    toast = Toast.makeText(mContext, getResources().getString(R.string.str_least_number), Toast.LENGTH_SHORT);
                }
                toast.show();
                return;
            }

            String phoneModel = "手机型号:" + android.os.Build.MODEL;
            String releaseVersion = "\n系统版本:" + android.os.Build.VERSION.RELEASE;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(phoneModel);
            stringBuilder.append(releaseVersion);
            try {
                // If the package lookup fails, the app version line is left out and the rest of
                // the body is still sent.
                String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                String appVersion = "\nApp版本:" + version;
                stringBuilder.append(appVersion);
            } catch (
                    PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Use count is read from preferences under app_use_times, defaulting to 1 when never
            // stored.
            String usageAndPeriod = "\n使用次数:" + PreferencesUtil.getInstance(mContext).getInt("app_use_times",1);
            stringBuilder.append(usageAndPeriod);
            stringBuilder.append("\n");
            // An empty contact field gets a fixed placeholder instead of a blank; either way the
            // body ends with the contact line and then the comment.
            if (mContactInformation.equals("")) {
                MailManager.getInstance().sendMail(mTitle,
                        stringBuilder + getResources().getString(R.string.str_contact_information) + ":" + "无\n" + getResources().getString(R.string.str_questions_and_comments) + ":" + mContent);
            } else {
                MailManager.getInstance().sendMail(mTitle,
                        stringBuilder + getResources().getString(R.string.str_contact_information) + ":" + mContactInformation + "\n" + getResources().getString(R.string.str_questions_and_comments) + ":" + mContent);
            }
            // Like the validation toast, the sent toast is built once and reused; smartDismiss
            // then closes the popup.
            if (toast1 == null) {
                toast1 = Toast.makeText(mContext, getResources().getString(R.string.str_send_successfully), Toast.LENGTH_SHORT);
            }
            toast1.show();
            smartDismiss();
        }
    }

    @Override
    public void onCheckedChanged(InclusiveRadioGroup group, int checkedId) {
        // Compares each button's id with the group's checked id rather than checkedId; anything
        // not matching the first two counts as other.
        if (mRbProductException.getId() == group.getCheckedRadioButtonId()) {
            mTitle = mRbProductException.getText().toString();
        } else if (mRbFunctionOpinion.getId() == group.getCheckedRadioButtonId()) {
            mTitle = mRbFunctionOpinion.getText().toString();
        } else {
            mTitle = mRbOther.getText().toString();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Both fields are handled because either may hold focus when the popup closes.
        hideSoftBoard(mEtPhoneOrEmail);
        hideSoftBoard(mEtQuestionsComments);
    }

    /**
     * 隐藏软键盘
     *
     * @param mContent
     */
    public void hideSoftBoard(EditText mContent) {
        // Hides the keyboard for the given field's window; HIDE_NOT_ALWAYS leaves it open if it
        // was shown with a forced request.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
