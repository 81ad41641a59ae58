/*
 * Connects the tablet permission-request dialog layout to code, giving one object whose public
 * final fields reference its eight required child views. Both inflate methods create the view tree
 * and pass it to bind. Callers holding a tree inflated elsewhere can also call bind directly. bind
 * looks up every id in a fixed order and builds the object only when all of them are present.
 * Otherwise it throws, naming the first absent id.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class DialogPermissionApplicationTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDown;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvHint2;

  @NonNull
  public final TextView tvHint3;

  @NonNull
  public final TextView tvSecondTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUseTitle;

  /**
   * Private, so every instance comes from bind, and each field has passed a null check there
   * before reaching this constructor.
   */
  private DialogPermissionApplicationTabletBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDown, @NonNull TextView tvConfirm, @NonNull TextView tvExit,
      @NonNull TextView tvHint2, @NonNull TextView tvHint3, @NonNull TextView tvSecondTitle,
      @NonNull TextView tvTitle, @NonNull TextView tvUseTitle) {
    this.rootView = rootView;
    this.llDown = llDown;
    this.tvConfirm = tvConfirm;
    this.tvExit = tvExit;
    this.tvHint2 = tvHint2;
    this.tvHint3 = tvHint3;
    this.tvSecondTitle = tvSecondTitle;
    this.tvTitle = tvTitle;
    this.tvUseTitle = tvUseTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionApplicationTabletBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionApplicationTabletBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent, if given, only
    // supplies layout params, and the addView below does the attaching. As a result, the root
    // handed to bind is the layout itself, not the parent.
    View root = inflater.inflate(R.layout.dialog_permission_application_tablet, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionApplicationTabletBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view. For example, if tv_exit is absent, the ll_down and tv_confirm checks pass and id holds
    // R.id.tv_exit.
    missingId: {
      id = R.id.ll_down;
      LinearLayout llDown = ViewBindings.findChildViewById(rootView, id);
      if (llDown == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_hint2;
      TextView tvHint2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint2 == null) {
        break missingId;
      }

      id = R.id.tv_hint3;
      TextView tvHint3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHint3 == null) {
        break missingId;
      }

      id = R.id.tv_second_title;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_use_title;
      TextView tvUseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUseTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogPermissionApplicationTabletBinding((LinearLayout) rootView, llDown,
          tvConfirm, tvExit, tvHint2, tvHint3, tvSecondTitle, tvTitle, tvUseTitle);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
