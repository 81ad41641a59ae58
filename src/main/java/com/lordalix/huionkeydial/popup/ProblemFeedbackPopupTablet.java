/*
 * Shows a centered feedback form on tablets where the user picks a category, types a comment of at
 * most 500 characters and an optional contact, and then sends it by mail. onCreate binds the views
 * from the inflated layout and resets the form. The label of the checked radio button becomes the
 * mail subject in mTitle, and onCheckedChanged keeps it current. On submit the comment must have
 * at least 10 characters. A body of device model, OS release, app version and use count is then
 * built, followed by the contact and the comment, and handed to MailManager; dismissing hides the
 * keyboard for both text fields.
 */
package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import com.lxj.xpopup.core.CenterPopupView;

/**
 *
 * @describe----提交问题反馈的窗口
 */
public class ProblemFeedbackPopupTablet extends CenterPopupView implements
        View.OnClickListener,InclusiveRadioGroup.OnCheckedChangeListener{

    private EditText mEtPhoneOrEmail;
    private TextView mTvCharactersNumber;
    private EditText mEtQuestionsComments;
    private TextView mTvSubmit;
    /**
     * Mail subject; holds the label text of the currently checked category button.
     */
    private String mTitle;
    private Context mContext;

    private InclusiveRadioGroup mInclusiveRadioGroup;
    private RadioButton mRbProductException;
    private RadioButton mRbFunctionOpinion;
    private RadioButton mRbOther;
    /**
     * Created on first need and then reused, so repeated too-short submits show one Toast; toast1
     * plays the same role for the success message.
     */
    private Toast toast;
    private String mContent;
    private String mContactInformation;
    private Toast toast1;

    public ProblemFeedbackPopupTablet(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView must run before initData, since initPopup and the text watcher use the fields
        // it assigns.
        initView();
        initData();
    }

    private void initView() {
        mTvSubmit = findViewById(R.id.tv_submit);
        mInclusiveRadioGroup = findViewById(R.id.inclusive_radio_group);
        mRbProductException = findViewById(R.id.rb_product_exception);
        mRbFunctionOpinion = findViewById(R.id.rb_functional_opinion);
        mRbOther = findViewById(R.id.rb_other);
        mEtPhoneOrEmail = findViewById(R.id.et_phone_or_email);
        mTvCharactersNumber = findViewById(R.id.tv_characters_number);
        mEtQuestionsComments = findViewById(R.id.et_questions_comments);

        mTvSubmit.setOnClickListener(this);
        mInclusiveRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 对数据初始化
     */
    private void initData() {
        initPopup();
        //对编辑框内的文字输入进行监听
        mEtQuestionsComments.addTextChangedListener(new TextWatcher() {
            private CharSequence enterWords;
            private int enteredWords;
            private int selectStart;
            private int selectEnd;

            @Override
            public void onTextChanged(CharSequence enterWords, int start, int before, int count) {
                this.enterWords = enterWords;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Holds the remaining characters, so 500 minus it is the current length: for 12
                // typed characters it is 488 and the counter reads "12/500".
                enteredWords = 500-s.length();
                mEtQuestionsComments.setTextColor(Color.BLACK);
                mTvCharactersNumber.setTextColor(Color.BLACK);
                mTvCharactersNumber.setText((500-enteredWords)+"/500");//显示已输入的字符数
                //获取光标位置
                selectStart = mEtQuestionsComments.getSelectionStart();
                selectEnd = mEtQuestionsComments.getSelectionEnd();
                // Over the limit, for instance at 503 characters, the text is cut to its first 500
                // and the cursor moved to the end; setText fires this watcher again, which then
                // shows "500/500".
                if(enterWords.length()>500){
                    //如果字符多于总可输入的字符数，则将超出的字符删除
                    mEtQuestionsComments.setText(s.subSequence(0, 500));
                    mEtQuestionsComments.setSelection(500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    private void initPopup() {
        // Resets the form whenever the popup is created: the first category is checked and its
        // label used as subject, both fields are cleared and the counter shows its zero label.
        mRbProductException.setChecked(true);
        mTitle = mRbProductException.getText().toString();
        mEtPhoneOrEmail.setText("");
        mTvCharactersNumber.setText(R.string.str_0_500);
        mEtQuestionsComments.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                mContent = mEtQuestionsComments.getText().toString();
                mContactInformation = mEtPhoneOrEmail.getText().toString();
                // A comment shorter than 10 characters, such as "bad sound" with 9, shows the
                // minimum-length toast and returns without sending or closing.
                if (mContent.isEmpty() || mEtQuestionsComments.getText().length() < 10){
                    //limit commit
                    if (toast == null) {
                        toast = Toast.makeText(mContext, getResources().getString(R.string.str_least_number), Toast.LENGTH_SHORT);
                    }
                    // 提交问题反馈时提醒最少输入10个字符
                    toast.show();
                    return;
                }

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\u624b\u673a\u578b\u53f7:" + android.os.Build.MODEL);// 手机型号
                stringBuilder.append("\n\u7cfb\u7edf\u7248\u672c:" + android.os.Build.VERSION.RELEASE);// 系统版本
                PackageManager pm = mContext.getPackageManager();
                PackageInfo pi = null;
                try {
                    // If the package lookup fails, the App version line is left out of the body
                    // and sending goes on.
                    pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                    stringBuilder.append("\nApp\u7248\u672c:" +pi.versionName);// App版本
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The use count is read from preferences under "app_use_times" and defaults to 1
                // when nothing is stored.
                stringBuilder.append("\n"+"\u4f7f\u7528\u6b21\u6570:"+ PreferencesUtil.getInstance(mContext).getInt("app_use_times",1));//使用次数
                stringBuilder.append("\n");

                // An empty contact field is written as a fixed placeholder after its label;
                // otherwise the entered contact follows the label.
                if(mContactInformation.equals("")){
                    MailManager.getInstance().sendMail(mTitle,stringBuilder+getResources().getString(R.string.str_contact_information)+":无\n"+getResources().getString(R.string.str_questions_and_comments)+":"+mContent);
                }else {
                    MailManager.getInstance().sendMail(mTitle,stringBuilder+getResources().getString(R.string.str_contact_information)+":"+mContactInformation+"\n"+getResources().getString(R.string.str_questions_and_comments)+":"+mContent);
                }
                if (toast1 == null) {
                    toast1 = Toast.makeText(mContext, getResources().getString(R.string.str_send_successfully), Toast.LENGTH_SHORT);
                }
                //提交反馈信息成功
                toast1.show();
                // Closes only after the mail call and the success toast; the too-short path above
                // returns before reaching here.
                smartDismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 对单选任选到的内容进行处理
     * @param inclusiveRadioGroup
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(InclusiveRadioGroup inclusiveRadioGroup, int checkedId) {
        // Compares against the group's checked id rather than checkedId; any id other than the
        // first two buttons falls through to the third button's label.
        if (mRbProductException.getId() == inclusiveRadioGroup.getCheckedRadioButtonId()) {
            mTitle = mRbProductException.getText().toString();
        } else if (mRbFunctionOpinion.getId() == inclusiveRadioGroup.getCheckedRadioButtonId()) {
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
        //弹窗消失时的处理
        hideSoftBoard(mEtPhoneOrEmail);
        hideSoftBoard(mEtQuestionsComments);
    }

    /**
     * 隐藏软件盘
     * @param editText
     */
    public void hideSoftBoard(EditText editText){
        // Hides via the field's window token with HIDE_NOT_ALWAYS, so a keyboard shown in forced
        // mode is left open.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//把打开的键盘关闭
    }

    @Override
    protected int getImplLayoutId() {
        // Tablet layout inflated by CenterPopupView; it must contain every id looked up in
        // initView.
        return R.layout.popup_problem_feedback_tablet;
    }
}
