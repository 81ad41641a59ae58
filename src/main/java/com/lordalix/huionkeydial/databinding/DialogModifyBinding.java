/*
 * Ties R.layout.dialog_modify to typed fields. Both inflate overloads inflate the layout and hand
 * the root to bind, which looks up each child by id in a fixed order. Only when all are found does
 * bind call the private constructor, so every instance holds non-null views. getRoot returns the
 * same ConstraintLayout that bind received.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

/**
 * Binding for R.layout.dialog_modify, the editor tour: a ConstraintLayout root with twelve
 * required children. bind fails on the first one it cannot find.
 */
public final class DialogModifyBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the one method ViewBinding requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivArrow2;

  @NonNull
  public final ImageView ivI;

  /**
   * The three layout_* children are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View layoutApp;

  @NonNull
  public final View layoutComplete;

  @NonNull
  public final View layoutKey;

  @NonNull
  public final TextView tvCompleteTips;

  @NonNull
  public final TextView tvCus;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSelectApp;

  @NonNull
  public final TextView tvSelectKey;

  @NonNull
  public final TextView tvSelectKeyTips;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * succeeded.
   */
  private DialogModifyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivArrow2, @NonNull ImageView ivI, @NonNull View layoutApp,
      @NonNull View layoutComplete, @NonNull View layoutKey, @NonNull TextView tvCompleteTips,
      @NonNull TextView tvCus, @NonNull TextView tvNext, @NonNull TextView tvSelectApp,
      @NonNull TextView tvSelectKey, @NonNull TextView tvSelectKeyTips) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivArrow2 = ivArrow2;
    this.ivI = ivI;
    this.layoutApp = layoutApp;
    this.layoutComplete = layoutComplete;
    this.layoutKey = layoutKey;
    this.tvCompleteTips = tvCompleteTips;
    this.tvCus = tvCus;
    this.tvNext = tvNext;
    this.tvSelectApp = tvSelectApp;
    this.tvSelectKey = tvSelectKey;
    this.tvSelectKeyTips = tvSelectKeyTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, because inflate with attach true returns the
    // parent rather than the new root, and bind needs the root; a true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModifyBinding bind(@NonNull View rootView) {
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this block past the return, to the error path below. The
    // lookup order decides which id is named when several are missing: with both iv_arrow and
    // tv_next absent, the message names iv_arrow.
    missingId: {
      id = R.id.iv_arrow;
      // findChildViewById searches the descendants of rootView, so each id may sit at any depth
      // below the root.
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_arrow2;
      ImageView ivArrow2 = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow2 == null) {
        break missingId;
      }

      id = R.id.iv_i;
      ImageView ivI = ViewBindings.findChildViewById(rootView, id);
      if (ivI == null) {
        break missingId;
      }

      id = R.id.layout_app;
      View layoutApp = ViewBindings.findChildViewById(rootView, id);
      if (layoutApp == null) {
        break missingId;
      }

      id = R.id.layout_complete;
      View layoutComplete = ViewBindings.findChildViewById(rootView, id);
      if (layoutComplete == null) {
        break missingId;
      }

      id = R.id.layout_key;
      View layoutKey = ViewBindings.findChildViewById(rootView, id);
      if (layoutKey == null) {
        break missingId;
      }

      id = R.id.tv_complete_tips;
      TextView tvCompleteTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCompleteTips == null) {
        break missingId;
      }

      id = R.id.tv_cus;
      TextView tvCus = ViewBindings.findChildViewById(rootView, id);
      if (tvCus == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_select_app;
      TextView tvSelectApp = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectApp == null) {
        break missingId;
      }

      id = R.id.tv_select_key;
      TextView tvSelectKey = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectKey == null) {
        break missingId;
      }

      id = R.id.tv_select_key_tips;
      TextView tvSelectKeyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectKeyTips == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ConstraintLayout; a root of another type throws
      // ClassCastException here.
      return new DialogModifyBinding((ConstraintLayout) rootView, ivArrow, ivArrow2, ivI, layoutApp,
          layoutComplete, layoutKey, tvCompleteTips, tvCus, tvNext, tvSelectApp, tvSelectKey,
          tvSelectKeyTips);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
