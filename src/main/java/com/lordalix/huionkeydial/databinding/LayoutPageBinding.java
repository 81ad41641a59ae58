/*
 * Holds typed references into the layout_page view tree: a LinearLayout root, one ImageView and
 * two TextViews. Instances come only from bind, either directly on an existing root or through the
 * inflate overloads, and each field is resolved a single time and kept for the life of the
 * binding.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class LayoutPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final TextView pageTips;

  @NonNull
  public final TextView tvClick;

  private LayoutPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPicture,
      @NonNull TextView pageTips, @NonNull TextView tvClick) {
    this.rootView = rootView;
    this.ivPicture = ivPicture;
    this.pageTips = pageTips;
    this.tvClick = tvClick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no parent-derived layout
    // params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageBinding bind(@NonNull View rootView) {
    int id;
    // Checks follow iv_picture, page_tips, tv_click; if page_tips and tv_click were both absent,
    // only page_tips would be reported because the block is left at the first null.
    missingId: {
      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.page_tips;
      TextView pageTips = ViewBindings.findChildViewById(rootView, id);
      if (pageTips == null) {
        break missingId;
      }

      id = R.id.tv_click;
      TextView tvClick = ViewBindings.findChildViewById(rootView, id);
      if (tvClick == null) {
        break missingId;
      }

      return new LayoutPageBinding((LinearLayout) rootView, ivPicture, pageTips, tvClick);
    }
    // getResourceName turns the failing integer id into a readable name of the form
    // package:id/tv_click for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
