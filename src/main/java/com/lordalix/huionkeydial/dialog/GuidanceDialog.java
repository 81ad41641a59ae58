/*
 * Two-step guide dialog that points at on-screen targets whose coordinates the caller measured
 * beforehand. The constructor inflates the layout and places the guide icon over the first target
 * right away, before onCreate sizes the window to the full display. The first tv_next press swaps
 * the key panel for the modify panel and lines up a row with the second target. tv_modify closes
 * the dialog.
 */
package com.lordalix.huionkeydial.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.utils.PGUtil;

public class GuidanceDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View view;
    private int[] location;
    private int[] location2;
    private int height;
    private int width;
    private int statusBarH;

    /**
     * location and location2 are x,y pairs. width and height describe the first target, and
     * statusBarH is subtracted from every y value used.
     */
    public GuidanceDialog(Context context, int[] location, int[] location2, int statusBarH, int width, int height) {
        super(context, R.style.app_dialog);
        this.context = context;
        this.location = location;
        this.location2 = location2;
        this.width = width;
        this.height = height;
        this.statusBarH = statusBarH;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        android.view.WindowManager.LayoutParams lp= getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.layout_guidance1, null, false);
        setContentView(view);
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);

        ImageView iv = findViewById(R.id.iv_guidance);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iv.getLayoutParams();

        // Centers the 40dp icon in the target rectangle. Example at 1 px per dp: location {100,
        // 300}, width 200, height 80 and statusBarH 24 give xP 80, yP 20, a left margin of 180 and
        // a top margin of 296. The icon's parent must be a LinearLayout for the cast above.
        int ivWH = PGUtil.dip2px(context, 40);
        int xP = (width - ivWH) / 2;
        int yP = (height - ivWH) / 2;
        params.leftMargin = location[0] + xP;
        params.topMargin = location[1] - statusBarH + yP;
        iv.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                findViewById(R.id.layout_key).setVisibility(View.GONE);
                findViewById(R.id.layout_modify).setVisibility(View.VISIBLE);
                View view = findViewById(R.id.layout_normal_key_value);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view.getLayoutParams();
                // Only the y of location2 is used. The row's top is raised by half of 36dp, which
                // centers the row on that y if the row is 36dp tall. With location2[1] 500,
                // statusBarH 24 and 2 px per dp this gives 500 - 24 - 36 = 440.
                params.topMargin = location2[1] - statusBarH - PGUtil.dip2px(context, 36) / 2;
                view.setLayoutParams(params);
                break;

            case R.id.tv_modify:
                dismiss();
                break;
        }
    }
}
