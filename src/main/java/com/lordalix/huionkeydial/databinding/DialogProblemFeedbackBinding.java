/*
 * Connects the phone-sized feedback dialog layout to code. It exposes two text inputs, an
 * InclusiveRadioGroup with three radio buttons, a character-count label, a submit label and a
 * dismiss container. The inflate methods create the tree and pass it to bind. bind can also be
 * used alone on a tree inflated elsewhere. bind looks up nine children in field order and either
 * returns a fully populated instance or throws for the first one it cannot find. All view fields
 * are public and final, so callers read the views directly from the instance.
 */
package com.lordalix.huionkeydial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.view.InclusiveRadioGroup;

public final class DialogProblemFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPhoneOrEmail;

  @NonNull
  public final EditText etQuestionsComments;

  /**
   * Declared with the app's own group class, so the view at this id must be of that class;
   * otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final InclusiveRadioGroup inclusiveRadioGroup;

  @NonNull
  public final LinearLayout layoutDismiss;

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
   * Reached only from bind, after all nine lookups returned non-null views.
   */
  private DialogProblemFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPhoneOrEmail, @NonNull EditText etQuestionsComments,
      @NonNull InclusiveRadioGroup inclusiveRadioGroup, @NonNull LinearLayout layoutDismiss,
      @NonNull RadioButton rbFunctionalOpinion, @NonNull RadioButton rbOther,
      @NonNull RadioButton rbProductException, @NonNull TextView tvCharactersNumber,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etPhoneOrEmail = etPhoneOrEmail;
    this.etQuestionsComments = etQuestionsComments;
    this.inclusiveRadioGroup = inclusiveRadioGroup;
    this.layoutDismiss = layoutDismiss;
    this.rbFunctionalOpinion = rbFunctionalOpinion;
    this.rbOther = rbOther;
    this.rbProductException = rbProductException;
    this.tvCharactersNumber = tvCharactersNumber;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProblemFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, leaving the root without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProblemFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever the caller asks for. The parent only provides layout params,
    // and attaching happens below.
    View root = inflater.inflate(R.layout.dialog_problem_feedback, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is invoked on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProblemFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its search, so a break leaves id pointing at the first absent
    // view. If both rb_other and tv_submit were missing, only rb_other would be reported because
    // its check comes first.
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

      id = R.id.layout_dismiss;
      LinearLayout layoutDismiss = ViewBindings.findChildViewById(rootView, id);
      if (layoutDismiss == null) {
        break missingId;
      }

      id = R.id.rb_functional_opinion;
      // The radio buttons are searched from the root, not from inclusiveRadioGroup, so the lookup
      // finds them wherever they sit in the tree.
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

      // The cast throws ClassCastException unless the layout's root is a LinearLayout.
      return new DialogProblemFeedbackBinding((LinearLayout) rootView, etPhoneOrEmail,
          etQuestionsComments, inclusiveRadioGroup, layoutDismiss, rbFunctionalOpinion, rbOther,
          rbProductException, tvCharactersNumber, tvSubmit);
    }
    // The numeric id is turned into its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
