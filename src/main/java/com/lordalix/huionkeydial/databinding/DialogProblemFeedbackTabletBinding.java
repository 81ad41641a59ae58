/*
 * Binds the tablet feedback dialog layout: two text inputs, an InclusiveRadioGroup, three radio
 * buttons, a character-count label and a submit label under a RelativeLayout root. Unlike the
 * phone layout's binding, it has no dismiss container, so eight children are required instead of
 * nine. The inflate methods build the tree and call bind. bind checks each id in field order and
 * either returns an instance holding all eight views or throws for the first missing one.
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

public final class DialogProblemFeedbackTabletBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etPhoneOrEmail;

  @NonNull
  public final EditText etQuestionsComments;

  /**
   * Must be an InclusiveRadioGroup in the layout; any other class at this id makes the assignment
   * in bind throw ClassCastException.
   */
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

  /**
   * Only bind calls this, once all eight lookups have succeeded.
   */
  private DialogProblemFeedbackTabletBinding(@NonNull RelativeLayout rootView,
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
  public static DialogProblemFeedbackTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so nothing is attached and the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProblemFeedbackTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own. The parent, if any, just provides layout params, and
    // attaching is handled by the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_problem_feedback_tablet, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProblemFeedbackTabletBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent view with id still holding its id. For example, if
    // et_questions_comments is missing, only et_phone_or_email has been checked, and id is
    // R.id.et_questions_comments.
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
      // Searched from the root rather than from inclusiveRadioGroup, so where the buttons are
      // nested does not affect the lookup.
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

      // Throws ClassCastException unless the layout's root is a RelativeLayout.
      return new DialogProblemFeedbackTabletBinding((RelativeLayout) rootView, etPhoneOrEmail,
          etQuestionsComments, inclusiveRadioGroup, rbFunctionalOpinion, rbOther, rbProductException,
          tvCharactersNumber, tvSubmit);
    }
    // Builds the message from the resource name, of the form package:id/entry, rather than the raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
