/*
 * Binds the popup_privacy_policy_tablet layout, a RelativeLayout root with one WebView. inflate
 * builds the tree, and bind finds web_view under it for the private constructor to store along
 * with the root. If the WebView is absent, bind throws instead.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class PopupPrivacyPolicyTabletBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final WebView webView;

    private PopupPrivacyPolicyTabletBinding(@NonNull RelativeLayout rootView,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupPrivacyPolicyTabletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupPrivacyPolicyTabletBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params; adding to it happens afterwards, and
        // attachToParent true with a null parent fails on addView.
        View root = inflater.inflate(R.layout.popup_privacy_policy_tablet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupPrivacyPolicyTabletBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Unlike the phone privacy popup binding, this one expects a RelativeLayout root and
            // binds no dismiss or background view, so the two bindings are not interchangeable.
            return new PopupPrivacyPolicyTabletBinding((RelativeLayout) rootView, webView);
        }
        // Reached only when web_view is absent, so the message always ends in ':id/web_view'.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
