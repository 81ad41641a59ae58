/*
 * Lays out a list of key labels as rounded text chips in one or two centred horizontal rows,
 * rebuilt from scratch by rebuild() after setKeys, setSel, setEditable or setMaxColumn change the
 * stored settings. In editable mode each chip carries a delete icon, and tapping a chip clears the
 * view and passes that key's text to the listener inherited from BaseKeyboardView.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.utils.CommonUtils;
import com.lordalix.huionkeydial.utils.PGUtil;

import java.util.List;

public class ShortKeyView extends BaseKeyboardView {
    private Context context;
    private int row;
    private List<String> keys;
    /**
     * Keys per row before wrapping; it also sets how many keys the first row holds and the index
     * offset of the second row, so set it before calling rebuild.
     */
    private int max_column = 3;

    public ShortKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Picks the chip background in rebuild, one drawable when true and another when false; a
     * change shows only after the next rebuild.
     */
    private boolean sel = true;
    public void setSel(boolean sel) {
        this.sel = sel;
    }
    private boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Keeps the caller's list reference; nothing is drawn until rebuild runs, and click callbacks
     * later read keys from this same list.
     */
    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public void rebuild() {
        // Clears old rows first so repeated calls never stack chips; a null or empty list
        // therefore leaves the view blank.
        removeAllViews();
        //more than max_column keys: two rows, otherwise one row
        if (keys == null || keys.isEmpty()) {
            return;
        }

        // With max_column 3, five keys give two rows of 3 and 2, while three keys fit one row of
        // 3. The second row takes every remaining key, so eight keys give rows of 3 and 5.
        if (keys.size() > max_column) {
            row = 2;
        } else {
            row = 1;
        }
        for (int j = 0; j < row; j++) {
            int column = max_column;
            if (row == 1) {
                column = keys.size();
            } else {
                if (j == row - 1) {
                    column = keys.size() - max_column;
                }
            }
            LinearLayout llKeyLine = new LinearLayout(context);
            LinearLayout.LayoutParams llKeyLineRP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llKeyLineRP.gravity = Gravity.CENTER_HORIZONTAL;
            llKeyLine.setLayoutParams(llKeyLineRP);
            llKeyLine.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < column; i++) {
                FrameLayout flKey = new FrameLayout(context);
                LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final int dp5 = PGUtil.dip2px(context, 5);
                flp.setMargins(dp5/2, dp5/2, dp5/2, dp5/2);
                flKey.setLayoutParams(flp);

                TextView tvKey = new TextView(context);
                FrameLayout.LayoutParams tvRP = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                final int dp8 = PGUtil.dip2px(context, 8);
                final int dp4 = dp8 / 2;
                tvRP.setMargins(dp4, dp4, dp4, dp4);
                tvKey.setPadding(dp8, dp4, dp8, dp4);
                tvKey.setLayoutParams(tvRP);
                tvKey.setTextSize(12);
                tvKey.setGravity(Gravity.CENTER);
                tvKey.setSingleLine(true);
                CommonUtils.setTextMarquee(tvKey);
                tvKey.setTextColor(Color.BLACK);
                if (sel) {
                    tvKey.setBackgroundResource(R.drawable.bg_r4_efefef);
                }else {
                    tvKey.setBackgroundResource(R.drawable.bg_r4_fff);
                }
                // This works because the first row holds exactly max_column keys whenever there
                // are two rows: j=1, i=1 with max 3 gives index 4.
                int index = j * max_column + i;
                tvKey.setText(keys.get(index));
                flKey.addView(tvKey);

                // The icon view is added in both modes but gets an image only when editable, so
                // non-editable chips show no delete mark.
                ImageView ivClose = new ImageView(context);
                if (editable) {
                    ivClose.setImageResource(R.drawable.ic_del_key);
                }

                float scale = getResources().getDisplayMetrics().density;
                int dpDel = (int)(8 * scale);
                FrameLayout.LayoutParams crp = new FrameLayout.LayoutParams(dpDel, dpDel);
                crp.gravity = Gravity.END | Gravity.TOP;
                crp.width = PGUtil.dip2px(context, 8);
                crp.height = PGUtil.dip2px(context, 8);
                ivClose.setLayoutParams(crp);
                flKey.addView(ivClose);

                llKeyLine.addView(flKey);

                // The lambda captures this chip's index; on a tap in editable mode all rows are
                // removed before the listener learns which key was unselected, so any redraw is
                // left to the caller.
                flKey.setOnClickListener(v -> {
                    int width = ivClose.getWidth();
                    int height = ivClose.getHeight();
                    if (editable && listener != null) {
                        removeAllViews();
                        listener.onKeyUnselected(v, keys.get(index));
                    }
                });
            }
            addView(llKeyLine);
        }
    }

    public List<String> getKeys() {
        return keys;
    }

    // 一行最多列数
    public void setMaxColumn(int max) {
        this.max_column = max;
    }
}
