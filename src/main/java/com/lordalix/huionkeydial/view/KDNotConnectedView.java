/*
 * Builds a "not connected" screen in code. A 1×1 anchor sits at the center, a background image is
 * pulled up to overlap it, a hint text goes below the image, and a button-styled text goes below
 * the hint. Tapping that button calls the supplied connect action. The action is kept in a field
 * that the tap handler reads on each tap, so clearing the field on detach or through clear() turns
 * later taps into no-ops.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;

public class KDNotConnectedView extends RelativeLayout {
    private KDConnectAction connectAction;

    public KDNotConnectedView(Context context, KDConnectAction connectAction) {
        super(context);
        this.connectAction = connectAction;

        float density = context.getResources().getDisplayMetrics().density;

        // The 1×1 anchor marks the exact center, and the image is placed relative to it, so the
        // whole group stays around the vertical middle whatever the screen height.
        View anchor = new View(context);
        int anchorId = View.generateViewId();
        anchor.setId(anchorId);
        RelativeLayout.LayoutParams anchorLayoutParams = new RelativeLayout.LayoutParams(1, 1);
        anchorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(anchor, anchorLayoutParams);

        ImageView disconnectBg = new ImageView(context);
        int disconnectBgId = View.generateViewId();
        disconnectBg.setId(disconnectBgId);
        disconnectBg.setImageResource(R.mipmap.ic_disconnect_background);

        RelativeLayout.LayoutParams disconnectBgParams = new RelativeLayout.LayoutParams((int) (207 * density), (int) (182 * density));
        disconnectBgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        disconnectBgParams.addRule(RelativeLayout.BELOW, anchorId);
        // A negative margin under a BELOW rule pulls the image up past the anchor. With a 182dp
        // image and -161dp, 161dp sits above the center and 21dp below it. At density 2 that is
        // 322px above and 42px below.
        disconnectBgParams.topMargin = (int) (-161 * density);
        this.addView(disconnectBg, disconnectBgParams);

        TextView disconnectedTv = new TextView(context);
        disconnectedTv.setGravity(Gravity.CENTER_HORIZONTAL);
        disconnectedTv.setId(View.generateViewId());
        disconnectedTv.setTextColor(getResources().getColor(R.color.hint_text_color));
        disconnectedTv.setTextSize(15);
        disconnectedTv.setText(R.string.str_device_unconnected2);
        RelativeLayout.LayoutParams disconnectedLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        disconnectedLp.leftMargin = (int) (density * 50);
        disconnectedLp.rightMargin = (int) (density * 50);
        disconnectedLp.addRule(RelativeLayout.BELOW, disconnectBgId);
        this.addView(disconnectedTv, disconnectedLp);


        TextView connectTv = new TextView(context);
        connectTv.setGravity(Gravity.CENTER);
        connectTv.setTextColor(Color.WHITE);
        connectTv.setTextSize(14);
        connectTv.setText(R.string.str_connect_device);
        connectTv.setBackgroundResource(R.drawable.bg_r10_236edf_4890fc);

        RelativeLayout.LayoutParams connectTvLp = new RelativeLayout.LayoutParams((int) (287 * density), (int) (44 * density));
        connectTvLp.topMargin = (int) (density * 30);
        connectTvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        connectTvLp.addRule(RelativeLayout.BELOW, disconnectedTv.getId());

        this.addView(connectTv, connectTvLp);

        // The handler reads this.connectAction when tapped, not the constructor argument, so the
        // null check is what makes a cleared action do nothing.
        connectTv.setOnClickListener(v -> {
            if (this.connectAction != null) {
                this.connectAction.connect();
            }
        });
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.connectAction = null;
        // This clears the listener on the layout itself, not on connectTv; the button is silenced
        // only through the nulled field.
        this.setOnClickListener(null);
    }

    /**
     * Does the same cleanup as detaching, but can be called while the view is still attached.
     */
    public void clear() {
        this.connectAction = null;
        this.setOnClickListener(null);
    }

    public interface KDConnectAction {
        void connect();
    }
}
