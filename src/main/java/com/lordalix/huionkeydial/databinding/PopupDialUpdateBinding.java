/*
 * Binds the popup_dial_update layout, exposing a custom RoundProgressBar, nine TextViews and three
 * LinearLayouts under a LinearLayout root. The inflate overloads create the tree and pass its root
 * to bind, which resolves all thirteen children in a fixed order and builds the binding only when
 * every one is found. A caller can therefore use these fields without null checks, while a layout
 * that lacks any of the ids fails at bind time with a NullPointerException naming the first
 * missing one.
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
import com.lordalix.huionkeydial.view.RoundProgressBar;

public final class PopupDialUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A project-specific view type; bind assigns it straight from a generic lookup, so a pb_ota view
   * of another class fails with ClassCastException rather than the missing-id error.
   */
  @NonNull
  public final RoundProgressBar pbOta;

  @NonNull
  public final TextView tvBleName;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvLater1;

  @NonNull
  public final TextView tvLater2;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTutorial1;

  @NonNull
  public final TextView tvTutorial2;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final LinearLayout updateDialLayout;

  @NonNull
  public final LinearLayout updateDialSuccessLayout;

  @NonNull
  public final LinearLayout updatingDialLayout;

  /**
   * Takes all thirteen children in the same order bind resolves them; only bind calls it.
   */
  private PopupDialUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull RoundProgressBar pbOta, @NonNull TextView tvBleName,
      @NonNull TextView tvContent, @NonNull TextView tvLater1,
      @NonNull TextView tvLater2, @NonNull TextView tvOk, @NonNull TextView tvStatus,
      @NonNull TextView tvTutorial1, @NonNull TextView tvTutorial2,
      @NonNull TextView tvUpdate, @NonNull LinearLayout updateDialLayout,
      @NonNull LinearLayout updateDialSuccessLayout,
      @NonNull LinearLayout updatingDialLayout) {
    this.rootView = rootView;
    this.pbOta = pbOta;
    this.tvBleName = tvBleName;
    this.tvContent = tvContent;
    this.tvLater1 = tvLater1;
    this.tvLater2 = tvLater2;
    this.tvOk = tvOk;
    this.tvStatus = tvStatus;
    this.tvTutorial1 = tvTutorial1;
    this.tvTutorial2 = tvTutorial2;
    this.tvUpdate = tvUpdate;
    this.updateDialLayout = updateDialLayout;
    this.updateDialSuccessLayout = updateDialSuccessLayout;
    this.updatingDialLayout = updatingDialLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupDialUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupDialUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the popup root, which bind needs; attaching
    // afterwards with addView requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_dial_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the lookups, so a layout edited to drop any of the thirteen ids fails here at
    // inflate time.
    return bind(root);
  }

  @NonNull
  public static PopupDialUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the error path names the right view; with pb_ota and
    // tv_ble_name present but tv_content absent, the message names tv_content.
    missingId: {
      id = R.id.pb_ota;
      RoundProgressBar pbOta = ViewBindings.findChildViewById(rootView, id);
      if (pbOta == null) {
        break missingId;
      }

      id = R.id.tv_ble_name;
      TextView tvBleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBleName == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_later_1;
      TextView tvLater1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLater1 == null) {
        break missingId;
      }

      id = R.id.tv_later_2;
      TextView tvLater2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLater2 == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_1;
      TextView tvTutorial1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorial1 == null) {
        break missingId;
      }

      id = R.id.tv_tutorial_2;
      TextView tvTutorial2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorial2 == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      // The three LinearLayouts are looked up last, so a missing layout is reported only if all
      // ten views before it were found.
      id = R.id.update_dial_layout;
      LinearLayout updateDialLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateDialLayout == null) {
        break missingId;
      }

      id = R.id.update_dial_success_layout;
      LinearLayout updateDialSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateDialSuccessLayout == null) {
        break missingId;
      }

      id = R.id.updating_dial_layout;
      LinearLayout updatingDialLayout = ViewBindings.findChildViewById(rootView, id);
      if (updatingDialLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; since many are TextViews, swapping two
      // would still compile but bind the wrong views.
      return new PopupDialUpdateBinding((LinearLayout) rootView, pbOta, tvBleName, tvContent,
          tvLater1, tvLater2, tvOk, tvStatus, tvTutorial1, tvTutorial2, tvUpdate, updateDialLayout,
          updateDialSuccessLayout, updatingDialLayout);
    }
    // Reached only through a break, so id holds the first id, in lookup order, whose view was
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
