/*
 * Builds a full-screen overlay with an optional indeterminate spinner and an optional prompt, and
 * the overlay can remove itself after a delay. With a spinner, dark prompt text is centered 12dp
 * below it. Without one, white text sits in a rounded dark box in the center. showInView adds the
 * overlay so it fills a root, and dismiss removes it from whatever ViewGroup holds it. The timed
 * dismiss is scheduled in the constructor.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;

public class KDPopupView extends RelativeLayout {

    /**
     * A null prompt adds no text, and seconds ≤ 0 schedules no auto-dismiss. For example, 1.5
     * seconds becomes a 1500 ms delay.
     */
    public KDPopupView(Context context, boolean withProgressBar, String prompt, float seconds) {
        super(context);
        ProgressBar progressBar = null;

        if (withProgressBar) {
            progressBar = new ProgressBar(context);
            // The tint mode and tint list together color the spinner with the blue_2260e7
            // resource.
            progressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(progressBar, progressBarParams);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_2260e7)));
        }

        if (prompt != null) {
            RelativeLayout.LayoutParams promptLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView promptTv = new TextView(context);
            promptTv.setTextSize(16);
            promptTv.setText(prompt);
            promptTv.setGravity(Gravity.CENTER);
            // Caps the width at 280dp so long prompts wrap. At density 3 that is 840px.
            promptTv.setMaxWidth((int) (280 * getResources().getDisplayMetrics().density));

            // The text is wrapped in its own RelativeLayout so the rounded background and the
            // inset can surround the text as one box.
            RelativeLayout promptRl = new RelativeLayout(context);
            if (progressBar != null) {
                promptTv.setTextColor(0xff383838);
                // the prompt is placed below the progress bar, so it needs an id
                int progressBarId = generateViewId();
                progressBar.setId(progressBarId);
                promptLayoutParams.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
                promptLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                promptLayoutParams.addRule(RelativeLayout.BELOW, progressBarId);
            } else {
                promptTv.setTextColor(Color.WHITE);
                promptLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                GradientDrawable bgd = new GradientDrawable();
                bgd.setColor(0xff2c2c2c);
                bgd.setCornerRadius(16 * getResources().getDisplayMetrics().density);
                promptRl.setBackground(bgd);
            }

            // The positioning rules are attached to the wrapper, so the wrapper is what gets
            // centered or placed under the spinner.
            this.addView(promptRl, promptLayoutParams);

            int padding = (int) (12 * getResources().getDisplayMetrics().density);

            RelativeLayout.LayoutParams promptTvParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins on the text inside the wrapper serve as a 12dp inner padding between the
            // text and the rounded background.
            promptTvParams.leftMargin = promptTvParams.rightMargin = promptTvParams.topMargin = promptTvParams.bottomMargin = padding;

            promptRl.addView(promptTv, promptTvParams);
        }

        // The seconds are truncated to whole milliseconds. For example, 2.0005 becomes 2000 ms.
        if (seconds > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, (int) (seconds * 1000));
        }
    }

    /**
     * Does nothing if the overlay is already in root. A view that already has a different parent
     * cannot be added, so dismiss it first when moving it to another root.
     */
    public void showInView(ViewGroup root) {
        if (this.getParent() != root) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(this, lp);
        }
    }

    /**
     * Does nothing when there is no ViewGroup parent, so the timed dismiss and a manual dismiss
     * can both run without conflict.
     */
    public void dismiss() {
        if (this.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);
        }
    }
}
