/*
 * Base for full-screen guide dialogs that move a highlighted view to a spot supplied by the host.
 * The host passes an OnGetParams callback in the constructor or later through setOnLocation. A
 * subclass calls showView with a view id, which asks that callback for a position and a size and
 * applies them as constraint margins and dimensions. Subclasses must supply onClick(View), because
 * this class declares the listener interface but does not implement it.
 */
package com.lordalix.huionkeydial.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lordalix.huionkeydial.R;

public abstract class BaseGuidanceDialog extends Dialog implements View.OnClickListener {

    protected OnGetParams onLocation;

    public BaseGuidanceDialog(Context context, OnGetParams onLocation) {
        super(context, R.style.app_dialog);
        this.onLocation = onLocation;
    }

    /**
     * Stretches the dialog window to the full display width and height in pixels, so the guide
     * covers the whole screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        android.view.WindowManager.LayoutParams lp= getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);
    }

    public void showView(int id) {
        if (onLocation != null) {
            View view = findViewById(id);
            if (view != null) {
                int[] location = onLocation.getLocation(this, id);
                int[] size = onLocation.getSize(this, id);

                // The view's parent must be a ConstraintLayout, or this cast fails. A zero in
                // either array keeps the layout's own value. For example, location {120, 0} and
                // size {0, 48} set the left margin to 120 and the height to 48 and leave the rest.
                // Both arrays need at least two entries.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)view.getLayoutParams();
                if (location[0] != 0) {
                    layoutParams.leftMargin = location[0];
                }
                if (location[1] != 0) {
                    layoutParams.topMargin = location[1];
                }
                if (size[0] != 0) {
                    layoutParams.width = size[0];
                }
                if (size[1] != 0) {
                    layoutParams.height = size[1];
                }

                view.setLayoutParams(layoutParams);
            }
        }
    }

    public void setOnLocation(OnGetParams onLocation) {
        this.onLocation = onLocation;
    }

    /**
     * Index 0 of each array holds the x or width value and index 1 the y or height value. onClick
     * lets a subclass tell the host which step it has reached.
     */
    public interface OnGetParams {
        int[] getLocation(Dialog dialog, int id);
        int[] getSize(Dialog dialog, int id);
        void onClick(int id);
    }
}
