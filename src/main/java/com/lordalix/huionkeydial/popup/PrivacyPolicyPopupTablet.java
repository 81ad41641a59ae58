/*
 * Opens as a centered popup built from popup_privacy_policy_tablet. Its onCreate, after the base
 * class's, loads the bundled privacy_policy.html from the app's assets into the layout's web_view.
 */
package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.webkit.WebView;

import com.lordalix.huionkeydial.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered window showing the privacy policy page shipped in assets.
 */
public class PrivacyPolicyPopupTablet extends CenterPopupView {

    public PrivacyPolicyPopupTablet(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_privacy_policy_tablet;
    }
}
