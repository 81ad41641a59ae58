/*
 * Binds the layout_guidance1 layout, a FrameLayout root holding an image, three LinearLayout or
 * ConstraintLayout containers and three text views, to typed public fields. Both inflate overloads
 * create the view tree and then delegate to bind. bind looks up all seven children in order and
 * either builds the binding or throws a NullPointerException naming the first id it could not
 * find. Once constructed, every field is non-null and final, so callers can read them without
 * checks.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class LayoutGuidance1Binding implements ViewBinding {
  /**
   * Only reachable through getRoot, which returns it typed as FrameLayout so callers need no cast
   * when adding or showing it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivGuidance;

  @NonNull
  public final LinearLayout layoutKey;

  @NonNull
  public final ConstraintLayout layoutModify;

  @NonNull
  public final LinearLayout layoutNormalKeyValue;

  @NonNull
  public final TextView tvClickTips;

  @NonNull
  public final TextView tvModify;

  @NonNull
  public final TextView tvNext;

  /**
   * Private so every instance passes through bind and holds only views that were found; the
   * arguments arrive in the same order as the lookups.
   */
  private LayoutGuidance1Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivGuidance,
      @NonNull LinearLayout layoutKey, @NonNull ConstraintLayout layoutModify,
      @NonNull LinearLayout layoutNormalKeyValue, @NonNull TextView tvClickTips,
      @NonNull TextView tvModify, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.ivGuidance = ivGuidance;
    this.layoutKey = layoutKey;
    this.layoutModify = layoutModify;
    this.layoutNormalKeyValue = layoutNormalKeyValue;
    this.tvClickTips = tvClickTips;
    this.tvModify = tvModify;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuidance1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuidance1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added with
    // addView afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_guidance1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuidance1Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Seven lookups run in order; for example, if layout_modify is missing, iv_guidance and
    // layout_key were already found, id now equals R.id.layout_modify, and the break carries that
    // id to the message.
    missingId: {
      id = R.id.iv_guidance;
      ImageView ivGuidance = ViewBindings.findChildViewById(rootView, id);
      if (ivGuidance == null) {
        break missingId;
      }

      id = R.id.layout_key;
      LinearLayout layoutKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutKey == null) {
        break missingId;
      }

      id = R.id.layout_modify;
      ConstraintLayout layoutModify = ViewBindings.findChildViewById(rootView, id);
      if (layoutModify == null) {
        break missingId;
      }

      id = R.id.layout_normal_key_value;
      LinearLayout layoutNormalKeyValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutNormalKeyValue == null) {
        break missingId;
      }

      id = R.id.tv_click_tips;
      TextView tvClickTips = ViewBindings.findChildViewById(rootView, id);
      if (tvClickTips == null) {
        break missingId;
      }

      id = R.id.tv_modify;
      TextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the cast requires the layout root to be a
      // FrameLayout.
      return new LayoutGuidance1Binding((FrameLayout) rootView, ivGuidance, layoutKey, layoutModify,
          layoutNormalKeyValue, tvClickTips, tvModify, tvNext);
    }
    // Turns the numeric id into its full resource name for the message, in the form
    // "com.lordalix.huionkeydial:id/tv_next".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
