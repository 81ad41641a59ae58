package com.lordalix.huionkeydial.popup;

import android.content.Context;
import android.webkit.WebView;

import com.lordalix.huionkeydial.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * Bottom sheet showing the privacy policy page shipped in assets. A tap on the blank area above
 * it or on the close text dismisses it.
 */
public class PrivacyPolicyPopup extends BottomPopupView {

    public PrivacyPolicyPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        WebView webView = findViewById(R.id.web_view);
        // Loaded from the app's own assets folder, not from the network.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
        // Both areas close the sheet. The layout must contain blank_background and layout_dismiss,
        // or findViewById returns null here.
        findViewById(R.id.blank_background).setOnClickListener(v -> dismiss());
        findViewById(R.id.layout_dismiss).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain web_view, blank_background and layout_dismiss.
        return R.layout.popup_privacy_policy;
    }
}
