package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Works like RadioGroup, but its RadioButtons may sit inside nested layouts: checking one unchecks
 * the one checked before.
 */
public class InclusiveRadioGroup extends LinearLayout {
    /**
     * NO_ID means no button is checked.
     */
    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public InclusiveRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons are bound once, after inflation, so buttons added later in code are not tracked.
        bindRadioButtons(this);
    }

    // 递归查找所有 RadioButton
    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                // A button checked in the layout counts as the checked one.
                if (((RadioButton) child).isChecked()) {
                    // If several buttons are checked in the layout, the last one found wins.
                    mCheckedId = child.getId();
                }
                ((RadioButton) child).setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    /**
     * Unchecking the previous button comes back here with isChecked false and an id that is no
     * longer the checked one, so each change is reported once.
     */
    private final CompoundButton.OnCheckedChangeListener mChildListener = (button, isChecked) -> {
        if (isChecked) {
            int previousId = mCheckedId;
            mCheckedId = button.getId();
            if (previousId != View.NO_ID && previousId != mCheckedId) {
                // Searches the nested children too. With duplicate ids, the first match is
                // unchecked.
                RadioButton previous = findViewById(previousId);
                if (previous != null) {
                    previous.setChecked(false);
                }
            }
        } else if (button.getId() == mCheckedId) {
            // Unchecking the current button in code leaves none checked, and NO_ID is reported.
            mCheckedId = View.NO_ID;
        } else {
            // The previous button being unchecked lands here, so it is not reported a second time.
            return;
        }
        if (mOnCheckedChangeListener != null) {
            // Runs after the previous button is unchecked, so the listener sees the final state.
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    };

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(InclusiveRadioGroup group, int checkedId);
    }
}
