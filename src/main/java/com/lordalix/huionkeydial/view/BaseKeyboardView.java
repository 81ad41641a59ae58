package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the on-screen keyboards and the key chip rows. Subclasses report key taps to the
 * listener set from outside.
 */
public abstract class BaseKeyboardView extends LinearLayout {
    protected OnKeyBoardListener listener;

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardListener(OnKeyBoardListener listener) {
        this.listener = listener;
    }

    public interface OnKeyBoardListener {
        boolean isAllowSelect(View view);

        void onKeySelected(View view, String key);

        void onKeyUnselected(View view, String key);
    }
}
