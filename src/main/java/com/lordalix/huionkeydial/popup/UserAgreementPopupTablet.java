/*
 * Opens as a centered popup built from popup_user_agreement_tablet. Its onCreate, after the base
 * class's, loads the bundled user_agreement.html from the app's assets into the layout's web_view.
 */
package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.webkit.WebView;

import com.lordalix.huionkeydial.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered window showing the user agreement page shipped in assets.
 */
public class UserAgreementPopupTablet extends CenterPopupView {

    public UserAgreementPopupTablet(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_user_agreement_tablet;
    }
}
