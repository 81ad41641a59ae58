// Stand-in for the XPopup library's BasePopupView: a popup is this full-screen, dimmed view with
// the subclass's content (getImplLayoutId, or views added in onCreate) as its one child. show()
// puts it over the activity: in window mode (the default) as the content of a Dialog, in view mode
// inside the activity's content view. No animations and no drag gestures.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    /** The window of a popup shown in window mode; made by its first show. */
    public Dialog dialog;
    public PopupInfo popupInfo = new PopupInfo();
    /** Where the content sits; set by the subclasses of this package. */
    int gravity = Gravity.CENTER;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        // Lets the popup take focus, so it receives the back key in view mode.
        setFocusableInTouchMode(true);
    }

    /** The content layout; 0 when the subclass adds its content in onCreate. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is in place and before the first show. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Largest width of the content in pixels; 0 for no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest height of the content in pixels; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Fixed height of the content in pixels; 0 to take the layout's own height. */
    protected int getPopupHeight() {
        return 0;
    }

    public BasePopupView show() {
        if (showing) return this;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            if (getImplLayoutId() != 0) {
                addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false));
            }
            created = true;
            onCreate();
            if (callback != null) callback.onCreated(this);
        }
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        params.gravity = gravity;
        if (getPopupHeight() > 0) params.height = getPopupHeight();
        if (callback != null) callback.beforeShow(this);
        if (popupInfo.isViewMode) {
            Context context = getContext();
            while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            if (dialog == null) {
                dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                    @Override
                    public void onBackPressed() {
                        backPressed();
                    }
                };
            }
            dialog.getWindow().setSoftInputMode(popupInfo.moveUpToKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            dialog.setContentView(this);
            dialog.show();
        }
        showing = true;
        requestFocus();
        EditText editText = popupInfo.autoFocusEditText ? firstEditText(this) : null;
        if (editText != null) {
            editText.requestFocus();
            inputMethodManager().showSoftInput(editText, 0);
        }
        // onShow and callback.onShow run before show() returns in this stub; XPopup calls them
        // only after its show animation ends.
        onShow();
        if (callback != null) callback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) callback.beforeDismiss(this);
        // Still attached here, so onDismiss can reach the window (keyboard, view tree observer).
        onDismiss();
        ((ViewGroup) getParent()).removeView(this);
        if (!popupInfo.isViewMode) dialog.dismiss();
        // callback.onDismiss runs before dismiss() returns in this stub; XPopup calls it only
        // after the dismiss animation.
        if (callback != null) callback.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            created = false;
        }
    }

    /** Hides the soft keyboard, then dismisses. */
    public void smartDismiss() {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        dismiss();
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    protected void measureChildWithMargins(View child, int widthMeasureSpec, int widthUsed,
                                           int heightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, limit(widthMeasureSpec, getMaxWidth()), widthUsed,
                limit(heightMeasureSpec, getMaxHeight()), heightUsed);
    }

    private static int limit(int measureSpec, int max) {
        if (max <= 0 || MeasureSpec.getSize(measureSpec) <= max) return measureSpec;
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(measureSpec));
    }

    /** A touch that no content view took: outside the content it counts as a click outside. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        if (event.getAction() == MotionEvent.ACTION_UP && (event.getX() < content.getLeft()
                || event.getX() >= content.getRight() || event.getY() < content.getTop()
                || event.getY() >= content.getBottom())) {
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onClickOutside(this);
            if (popupInfo.dismissOnTouchOutside) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) backPressed();
        return true;
    }

    private void backPressed() {
        if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(this)) return;
        if (popupInfo.dismissOnBackPressed) dismiss();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText editText = firstEditText(((ViewGroup) view).getChildAt(i));
            if (editText != null) return editText;
        }
        return null;
    }
}
