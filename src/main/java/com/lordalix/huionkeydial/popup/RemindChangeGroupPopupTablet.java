/*
 * Tablet copy of the change-group reminder: one choice stores "not_remind_again" as true in
 * preferences and the other sets HomeActivity.hadSure, and either one then dismisses the popup.
 */
package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.view.View;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lxj.xpopup.core.CenterPopupView;

public class RemindChangeGroupPopupTablet extends CenterPopupView {

    private Context mContext;


    public RemindChangeGroupPopupTablet(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindView();
    }

    private void bindView(){
        findViewById(R.id.tv_not_remind_again).setOnClickListener(onClick);
        findViewById(R.id.tv_sure).setOnClickListener(onClick);
    }

    /**
     * The behaviour matches the phone popup, so any change to the stored key or the flag has to be
     * made in both classes.
     */
    private final View.OnClickListener onClick = v -> {
        int id =v.getId();
        if (id == R.id.tv_not_remind_again){
            PreferencesUtil.getInstance(mContext).putBoolean("not_remind_again", true);
            dismiss();
        }else if (id == R.id.tv_sure){
            HomeActivity.hadSure = true;
            dismiss();
        }
    };

    @Override
    protected int getImplLayoutId() {
        // Tablet layout; it needs the same two button ids as the phone layout for bindView to find
        // them.
        return R.layout.popup_change_group_tablet;
    }


}
