/*
 * Binds the privacy-policy dialog layout. bind finds a background view, a dismiss container and a
 * WebView under the root and stores them in final fields. The two inflate methods create the tree
 * and hand it to bind. Lookups run in a fixed order and stop at the first missing id.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

/**
 * 隐私政策弹窗布局
 */
public final class DialogPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any widget class the layout uses for blank_background satisfies the
   * lookup.
   */
  @NonNull
  public final View blankBackground;

  @NonNull
  public final LinearLayout layoutDismiss;

  @NonNull
  public final WebView webView;

  private DialogPrivacyPolicyBinding(@NonNull LinearLayout rootView, @NonNull View blankBackground,
      @NonNull LinearLayout layoutDismiss, @NonNull WebView webView) {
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
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching, when requested, is done by
    // the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id still set to that view's id. For example, if web_view is
    // absent, both earlier checks pass and id ends as R.id.web_view.
    missingId: {
      id = R.id.blank_background;
      View blankBackground = ViewBindings.findChildViewById(rootView, id);
      if (blankBackground == null) {
        break missingId;
      }

      id = R.id.layout_dismiss;
      LinearLayout layoutDismiss = ViewBindings.findChildViewById(rootView, id);
      if (layoutDismiss == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a LinearLayout.
      return new DialogPrivacyPolicyBinding((LinearLayout) rootView, blankBackground,
          layoutDismiss, webView);
    }
    // Reports the first absent view by resource name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
