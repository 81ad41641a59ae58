/*
 * Binds the popup_setting layout into a holder with typed fields for one ImageView, nine TextViews
 * and a plain View named view, rooted in a RelativeLayout. The two inflate overloads inflate the
 * layout and hand its root to bind. bind looks up the eleven ids in a fixed order and builds the
 * holder only after every lookup succeeds. The first missing id ends the lookup with a
 * NullPointerException that names its resource, so no partly filled binding is ever returned.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;

public final class PopupSettingBinding implements ViewBinding {
  /**
   * Kept only for getRoot, which narrows the ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLordalixKeydialSmall;

  @NonNull
  public final TextView tvCurrentYear;

  @NonNull
  public final TextView tvFirmwareUpgradeTutorial;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvProblemFeedback;

  @NonNull
  public final TextView tvSleepTime;

  @NonNull
  public final TextView tvSoftwareName;

  @NonNull
  public final TextView tvSoftwareVersion;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvUsingTutorials;

  /**
   * Bound from R.id.view as a plain View, so only View methods are available without a further
   * cast.
   */
  @NonNull
  public final View view;

  /**
   * Private; only bind calls it, after all eleven lookups have returned non-null.
   */
  private PopupSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgLordalixKeydialSmall, @NonNull TextView tvCurrentYear,
      @NonNull TextView tvFirmwareUpgradeTutorial, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvProblemFeedback, @NonNull TextView tvSleepTime,
      @NonNull TextView tvSoftwareName, @NonNull TextView tvSoftwareVersion,
      @NonNull TextView tvUserAgreement, @NonNull TextView tvUsingTutorials, @NonNull View view) {
    this.rootView = rootView;
    this.imgLordalixKeydialSmall = imgLordalixKeydialSmall;
    this.tvCurrentYear = tvCurrentYear;
    this.tvFirmwareUpgradeTutorial = tvFirmwareUpgradeTutorial;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvProblemFeedback = tvProblemFeedback;
    this.tvSleepTime = tvSleepTime;
    this.tvSoftwareName = tvSoftwareName;
    this.tvSoftwareVersion = tvSoftwareVersion;
    this.tvUserAgreement = tvUserAgreement;
    this.tvUsingTutorials = tvUsingTutorials;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and attaching is done by addView below, so bind always gets the
    // layout root and never the parent.
    View root = inflater.inflate(R.layout.popup_setting, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each check writes its id before the lookup, so when a lookup returns null and breaks out, id
    // still names that view. For example, a layout lacking tv_sleep_time stops at the sixth check,
    // and the message names tv_sleep_time.
    missingId: {
      id = R.id.img_lordalix_keydial_small;
      ImageView imgLordalixKeydialSmall = ViewBindings.findChildViewById(rootView, id);
      if (imgLordalixKeydialSmall == null) {
        break missingId;
      }

      id = R.id.tv_current_year;
      TextView tvCurrentYear = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentYear == null) {
        break missingId;
      }

      id = R.id.tv_firmware_upgrade_tutorial;
      TextView tvFirmwareUpgradeTutorial = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareUpgradeTutorial == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_problem_feedback;
      TextView tvProblemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvProblemFeedback == null) {
        break missingId;
      }

      id = R.id.tv_sleep_time;
      TextView tvSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTime == null) {
        break missingId;
      }

      id = R.id.tv_software_name;
      TextView tvSoftwareName = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftwareName == null) {
        break missingId;
      }

      id = R.id.tv_software_version;
      TextView tvSoftwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_using_tutorials;
      TextView tvUsingTutorials = ViewBindings.findChildViewById(rootView, id);
      if (tvUsingTutorials == null) {
        break missingId;
      }

      id = R.id.view;
      // Typed as View, so any view class with this id passes; the other lookups also need their
      // declared type, because the assignment casts the result and a mismatch throws
      // ClassCastException.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast succeeds only if the layout root is a RelativeLayout; otherwise bind throws
      // ClassCastException instead of the missing-view error.
      return new PopupSettingBinding((RelativeLayout) rootView, imgLordalixKeydialSmall, tvCurrentYear,
          tvFirmwareUpgradeTutorial, tvPrivacyPolicy, tvProblemFeedback, tvSleepTime,
          tvSoftwareName, tvSoftwareVersion, tvUserAgreement, tvUsingTutorials, view);
    }
    // Executes only after a break, once a lookup has failed; the resource name comes from the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
