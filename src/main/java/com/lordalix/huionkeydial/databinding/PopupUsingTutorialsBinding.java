/*
 * Binds the popup_using_tutorials layout: a LinearLayout root that holds a plain View, a
 * LinearLayout and a WebView. inflate passes the inflated root to bind, which finds the three ids
 * in order and builds the holder only if none is missing. Otherwise it throws a
 * NullPointerException that names the first missing id's resource.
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

public final class PopupUsingTutorialsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View blankBackground;

  /**
   * Typed LinearLayout here but TextView in PopupUserAgreementBinding, so the view under this id
   * must match this class, or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutDismiss;

  @NonNull
  public final WebView webView;

  /**
   * Private; instances come only from bind, after all three lookups return non-null.
   */
  private PopupUsingTutorialsBinding(@NonNull LinearLayout rootView,
      @NonNull View blankBackground, @NonNull LinearLayout layoutDismiss,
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
  public static PopupUsingTutorialsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller owns placing the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupUsingTutorialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so bind receives the layout root; when attaching is requested,
    // addView adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_using_tutorials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupUsingTutorialsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Checks run in field order, so with blank_background and web_view both absent, the message
    // names blank_background.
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

      return new PopupUsingTutorialsBinding((LinearLayout) rootView, blankBackground,
          layoutDismiss, webView);
    }
    // Runs only after a break, using the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
