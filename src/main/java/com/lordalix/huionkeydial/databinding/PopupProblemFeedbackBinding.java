/*
 * Gives typed access to the nine views of the popup_problem_feedback layout under a LinearLayout
 * root: two EditTexts, an InclusiveRadioGroup, three RadioButtons, two TextViews and a
 * LinearLayout. inflate builds the view tree and hands its root to bind, which finds each view by
 * id in a fixed order and passes them to the private constructor. A missing id stops bind at once
 * with a NullPointerException naming it, so a returned binding always has every field set.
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

/**
 * Feedback
 */

public final class PopupProblemFeedbackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etPhoneOrEmail;

    @NonNull
    public final EditText etQuestionsComments;

    /**
     * The radio group and the three buttons are bound as separate fields; bind does not check that
     * the buttons sit inside the group, only that each id exists somewhere under the root.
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
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private PopupProblemFeedbackBinding(@NonNull LinearLayout rootView,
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
    public static PopupProblemFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupProblemFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns this layout's own LinearLayout root; a given
        // parent only shapes that root's layout params.
        View root = inflater.inflate(R.layout.popup_problem_feedback, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, since addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupProblemFeedbackBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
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
            // The lookup casts whatever view has this id to InclusiveRadioGroup, so a plain
            // RadioGroup under inclusive_radio_group would throw ClassCastException here.
            InclusiveRadioGroup inclusiveRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (inclusiveRadioGroup == null) {
                break missingId;
            }

            id = R.id.layout_dismiss;
            // Typed as LinearLayout here, though the phone privacy popup binding types the same
            // layout_dismiss id as a TextView; each binding holds only for its own layout file.
            LinearLayout layoutDismiss = ViewBindings.findChildViewById(rootView, id);
            if (layoutDismiss == null) {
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

            // The cast requires the root passed to bind to be a LinearLayout. Argument order must
            // match the constructor, since several parameters share the EditText, RadioButton or
            // TextView types.
            return new PopupProblemFeedbackBinding((LinearLayout) rootView, etPhoneOrEmail,
                    etQuestionsComments, inclusiveRadioGroup, layoutDismiss, rbFunctionalOpinion,
                    rbOther, rbProductException, tvCharactersNumber, tvSubmit);
        }
        // The message names only the first missing id in lookup order; with both rb_other and
        // tv_submit absent, it ends in ':id/rb_other'.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
