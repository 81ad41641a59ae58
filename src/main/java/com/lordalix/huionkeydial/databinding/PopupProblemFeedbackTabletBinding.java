/*
 * Wraps the view tree of the popup_problem_feedback_tablet layout in a holder with typed fields
 * for its two EditText inputs, the InclusiveRadioGroup, three RadioButtons and two TextViews. Both
 * inflate overloads end in bind, which looks up every required id under the root before calling
 * the private constructor, so an instance exists only when all eight views were found. A missing
 * view makes bind throw a NullPointerException that names the id's resource. A root that is not a
 * RelativeLayout fails the cast with a ClassCastException.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.view.InclusiveRadioGroup;

public final class PopupProblemFeedbackTabletBinding implements ViewBinding {
  /**
   * Holds the same root object that bind received, so getRoot can return it typed as
   * RelativeLayout instead of plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etPhoneOrEmail;

  @NonNull
  public final EditText etQuestionsComments;

  @NonNull
  public final InclusiveRadioGroup inclusiveRadioGroup;

  @NonNull
  public final RadioButton rbFunctionalOpinion;

  @NonNull
  public final RadioButton rbOther;

  @NonNull
  public final RadioButton rbProductException;

  @NonNull
  public final TextView tvCharactersNumber;

  @NonNull
  public final TextView tvSubmit;

  private PopupProblemFeedbackTabletBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etPhoneOrEmail, @NonNull EditText etQuestionsComments,
      @NonNull InclusiveRadioGroup inclusiveRadioGroup, @NonNull RadioButton rbFunctionalOpinion,
      @NonNull RadioButton rbOther, @NonNull RadioButton rbProductException,
      @NonNull TextView tvCharactersNumber, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etPhoneOrEmail = etPhoneOrEmail;
    this.etQuestionsComments = etQuestionsComments;
    this.inclusiveRadioGroup = inclusiveRadioGroup;
    this.rbFunctionalOpinion = rbFunctionalOpinion;
    this.rbOther = rbOther;
    this.rbProductException = rbProductException;
    this.tvCharactersNumber = tvCharactersNumber;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupProblemFeedbackTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is never attached and gets no layout params from a
    // container; the caller must add it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupProblemFeedbackTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches by hand below, so bind receives the layout's
    // own root rather than the parent; a non-null parent still lets the inflater build matching
    // layout params.
    View root = inflater.inflate(R.layout.popup_problem_feedback_tablet, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupProblemFeedbackTabletBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id always holds the last id tried, so a break leaves it naming the missing view; checks run
    // in field order, so if both rb_other and tv_submit are absent, the error names rb_other.
    missingId: {
      id = R.id.et_phone_or_email;
      EditText etPhoneOrEmail = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneOrEmail == null) {
        break missingId;
      }

      id = R.id.et_questions_comments;
      EditText etQuestionsComments = ViewBindings.findChildViewById(rootView, id);
      if (etQuestionsComments == null) {
        break missingId;
      }

      id = R.id.inclusive_radio_group;
      InclusiveRadioGroup inclusiveRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (inclusiveRadioGroup == null) {
        break missingId;
      }

      id = R.id.rb_functional_opinion;
      RadioButton rbFunctionalOpinion = ViewBindings.findChildViewById(rootView, id);
      if (rbFunctionalOpinion == null) {
        break missingId;
      }

      id = R.id.rb_other;
      RadioButton rbOther = ViewBindings.findChildViewById(rootView, id);
      if (rbOther == null) {
        break missingId;
      }

      id = R.id.rb_product_exception;
      RadioButton rbProductException = ViewBindings.findChildViewById(rootView, id);
      if (rbProductException == null) {
        break missingId;
      }

      id = R.id.tv_characters_number;
      TextView tvCharactersNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCharactersNumber == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      return new PopupProblemFeedbackTabletBinding((RelativeLayout) rootView, etPhoneOrEmail,
          etQuestionsComments, inclusiveRadioGroup, rbFunctionalOpinion, rbOther,
          rbProductException, tvCharactersNumber, tvSubmit);
    }
    // Reached only by a break; the numeric id is turned into its package:type/name resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
