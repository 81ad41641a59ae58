/*
 * Binds the three views of the popup_privacy_policy layout: a LinearLayout root holding a plain
 * View, a TextView and a WebView. inflate creates the tree and passes it to bind, which finds the
 * children in order. bind either returns a filled binding or throws with the first id it could not
 * find.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class PopupPrivacyPolicyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Held as a plain View, so only View methods are available without a cast; any View subclass
     * under blank_background passes the lookup.
     */
    @NonNull
    public final View blankBackground;

    /**
     * A TextView in this layout, while the feedback popup binding types the same layout_dismiss id
     * as a LinearLayout; each binding checks the type only against its own layout.
     */
    @NonNull
    public final TextView layoutDismiss;

    @NonNull
    public final WebView webView;

    private PopupPrivacyPolicyBinding(@NonNull LinearLayout rootView,
            @NonNull View blankBackground, @NonNull TextView layoutDismiss,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.blankBackground = blankBackground;
        this.layoutDismiss = layoutDismiss;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is this layout's own root, which bind then
        // casts and searches.
        View root = inflater.inflate(R.layout.popup_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupPrivacyPolicyBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.blank_background;
            View blankBackground = ViewBindings.findChildViewById(rootView, id);
            if (blankBackground == null) {
                break missingId;
            }

            id = R.id.layout_dismiss;
            TextView layoutDismiss = ViewBindings.findChildViewById(rootView, id);
            if (layoutDismiss == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new PopupPrivacyPolicyBinding((LinearLayout) rootView, blankBackground,
                    layoutDismiss, webView);
        }
        // If blank_background is absent, the message names it and the other two ids are never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
