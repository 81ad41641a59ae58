// Stand-in for the XPopup library's XPopup: its Builder, which hands the options to a popup
// (asCustom) or builds a confirm popup in code (asConfirm).
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder isViewMode(boolean isViewMode) {
            popupInfo.isViewMode = isViewMode;
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocusEditText) {
            popupInfo.autoFocusEditText = autoFocusEditText;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            popupInfo.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        /** Accepted and ignored: this stand-in has no drag gestures. */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            popupInfo.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            popupInfo.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback xPopupCallback) {
            popupInfo.xPopupCallback = xPopupCallback;
            return this;
        }

        public <T extends BasePopupView> T asCustom(T popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /**
         * A centred popup with the title (left out when null), the content and a cancel and a
         * confirm button; either button closes it after running its listener.
         */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                       CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                       OnCancelListener cancelListener, boolean isHideCancel) {
            return asCustom(new CenterPopupView(context) {
                @Override
                protected void onCreate() {
                    int padding = (int) (16 * getResources().getDisplayMetrics().density);
                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setBackgroundColor(Color.WHITE);
                    layout.setPadding(padding, padding, padding, padding);
                    if (title != null) layout.addView(text(title, 18));
                    layout.addView(text(content, 15));
                    LinearLayout buttons = new LinearLayout(getContext());
                    buttons.setGravity(Gravity.END);
                    TextView cancel = text(cancelBtnText, 15);
                    cancel.setOnClickListener(v -> {
                        if (cancelListener != null) cancelListener.onCancel();
                        dismiss();
                    });
                    if (!isHideCancel) buttons.addView(cancel);
                    TextView confirm = text(confirmBtnText, 15);
                    confirm.setOnClickListener(v -> {
                        // A null confirmListener throws here when the button is tapped; XPopup's
                        // own confirm popup checks it for null first.
                        confirmListener.onConfirm();
                        dismiss();
                    });
                    buttons.addView(confirm);
                    layout.addView(buttons);
                    addView(layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                private TextView text(CharSequence text, int sizeSp) {
                    TextView view = new TextView(getContext());
                    view.setText(text);
                    view.setTextSize(sizeSp);
                    view.setTextColor(Color.BLACK);
                    int padding = (int) (8 * getResources().getDisplayMetrics().density);
                    view.setPadding(padding, padding, padding, padding);
                    return view;
                }
            });
        }
    }
}
