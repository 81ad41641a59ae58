/*
 * Draws a mock-up of the dial's small screen as a RelativeLayout: a group caption at the top left,
 * a battery icon at the top right with a Bluetooth icon to its left, and eight key labels, each
 * paired with a short white tick line. setContent stores the group, battery level, charging flag
 * and up to eight hotkey names, picks the battery icon and then refreshes the labels through
 * updateScreenKeyNames. Geometry is computed separately by updateScreenContentLayout, which runs
 * only from a posted task after a real size change. The orientation angle is shared by both
 * passes: it chooses between a two-column and a two-row grid and decides which name goes in which
 * slot.
 */
package com.lordalix.huionkeydial.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.utils.KDHotkey;

import java.util.List;

public class KDK40DisplayScreen extends RelativeLayout {

    private static final int TEXT_STANDARD_WIDTH = 58;
    /**
     * One tick line per key slot, index-aligned with nameViews; both arrays get eight entries and
     * are added as children before any layout params exist.
     */
    private final View[] whiteLines;
    private final TextView[] nameViews;
    /**
     * Last group caption and battery percentage received; null and -1 mean nothing has arrived
     * yet, and setContent never overwrites them with null or a negative value.
     */
    private String group = null;
    private int power = -1;
    private boolean charging = false;
    private TextView groupNameTV;
    private ImageView powerIV;
    /**
     * Hotkey names in device order; stays null until setContent receives a hotkey list, after
     * which it holds eight entries, any of which may be null.
     */
    private String[] names;
    /**
     * Rotation in degrees; any multiple of 180 selects the portrait grid and anything else the
     * landscape grid, while 90, 180 and 270 each reorder the names.
     */
    private int orientationAngle = 0;



    public KDK40DisplayScreen(Context context) {
        super(context);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = dm.density;

        this.groupNameTV = new TextView(this.getContext());
        this.groupNameTV.setGravity(Gravity.CENTER);
        this.groupNameTV.setTextColor(Color.WHITE);
        this.groupNameTV.setTextSize(10);
        // The caption is 15 dp tall with a 5 dp left margin, and that same margin is reused below
        // as the battery icon's right margin so both edges are inset equally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (15 * scale));
        layoutParams.alignWithParent = true;
        int screenRightMargin = layoutParams.leftMargin = (int) (5 * scale);
        this.addView(this.groupNameTV, layoutParams);

        this.powerIV = new ImageView(context);
        // The battery icon needs an id so the Bluetooth icon can be placed relative to it with
        // START_OF.
        powerIV.setId(RelativeLayout.generateViewId());
        int v = (int) (14 * scale);
        layoutParams = new RelativeLayout.LayoutParams(v, v);
        layoutParams.alignWithParent = true;
        layoutParams.rightMargin = screenRightMargin;
        layoutParams.topMargin = (int) (1 * scale);
        // no anchor view: with alignWithParent this aligns to the parent's right edge
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
        this.addView(this.powerIV, layoutParams);

        ImageView bluetoothIV = new ImageView(context);
        bluetoothIV.setImageResource(R.mipmap.ic_screen_bluetooth);
        bluetoothIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layoutParams = new RelativeLayout.LayoutParams((int) (10 * scale), (int) (10 * scale));
        layoutParams.alignWithParent = true;
        layoutParams.rightMargin = (int) (2 * scale);
        layoutParams.topMargin = (int) (3 * scale);
        layoutParams.addRule(RelativeLayout.START_OF, this.powerIV.getId());
        this.addView(bluetoothIV, layoutParams);

        nameViews = new TextView[8];
        whiteLines = new View[8];
        // Children are added here without layout params; their sizes and positions are assigned
        // only in updateScreenContentLayout once the view has a non-zero size.
        for (int i = 0; i < 8; ++i) {
            whiteLines[i] = new View(context);
            whiteLines[i].setBackgroundColor(Color.WHITE);
            this.addView(whiteLines[i]);

            nameViews[i] = new TextView(context);
            nameViews[i].setTextColor(Color.WHITE);
            nameViews[i].setTextSize(9);
            this.addView(nameViews[i]);
        }
    }

    /**
     * Remembered so the flash overlay can be painted in the same colour as this screen; stays
     * black until setBackgroundColor is called.
     */
    private int bgColor = Color.BLACK;

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.bgColor = color;
    }

    /**
     * Last size acted on, so repeated callbacks with an unchanged size do not queue another layout
     * pass.
     */
    private int oldWidth = 0;
    private int oldHeight = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because the grid math subtracts fixed margins and would produce
        // negative label sizes.
        if ((oldWidth != w || oldHeight != h)
            && (w > 0 && h > 0))
        {
            oldWidth = w;
            oldHeight = h;
            // 延迟更新layout
            this.postDelayed(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    updateScreenContentLayout();
                } // run()
            }, 0);
        }
    }

    @SuppressLint("NewApi")
    private void updateScreenContentLayout() {
        RelativeLayout.LayoutParams layoutParams;
        int w = this.getWidth();
        int h = this.getHeight();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float f = dm.density;

        // All spacing is in dp scaled by the display density; the tick line is rounded up so it is
        // at least one pixel tall.
        int leftSpace = (int) (5 * f);
        int lineHeight = (int) Math.ceil(1 * f);
        int lineWidth = (int) (6 * f);

        int topSpace = (int) (17 * f);
        // Screens taller than 90 dp get 10 dp between the two landscape rows, otherwise 5 dp.
        int hSpace = (int) ((h > 90*f) ? (10 * f) : (5 * f));

        int nameTVHeight;
        int nameTVWidth;
        // Portrait gives four rows of two labels. With density 2 and a 300 by 200 px view, each
        // label is (300 - 40) / 2 = 130 px wide and (200 - 40) / 4 - 10 - 2 = 28 px tall.
        if (this.orientationAngle % 180 == 0) {
            nameTVHeight = (int) ((h - 20 * f) / 4.0f - 5 * f - lineHeight);
            nameTVWidth = (int) ((w - 20 * f) / 2.0f);
        } else {
            // Landscape gives two rows of four labels with five equal gaps across the width. With
            // density 2 and a width of 400 px, the label width is round((400 - 50) * 0.25) = 88
            // px.
            topSpace = (int) (15 * f);
            nameTVHeight = (int) ((h - 20 * f - hSpace) / 2.0f);
            nameTVWidth = Math.round((w - leftSpace * 5) * 0.25f);
        }

        for (int i = 0; i < this.whiteLines.length; i++) {
            if (this.orientationAngle % 180 == 0) {
                // Tick lines show only once names exist, so an empty screen has no stray marks.
                whiteLines[i]
                    .setVisibility((names != null) ? VISIBLE : INVISIBLE);

                layoutParams = new RelativeLayout.LayoutParams(lineWidth, lineHeight);
                layoutParams.alignWithParent = true;
                layoutParams.topMargin = topSpace;

                RelativeLayout.LayoutParams ntvLayoutParams = new RelativeLayout.LayoutParams(nameTVWidth, nameTVHeight);
                ntvLayoutParams.alignWithParent = true;
                ntvLayoutParams.topMargin = topSpace + (int) (3 * f);

                // Even slots sit on the left and odd slots on the right, so slots 0 and 1 share
                // the first row, 2 and 3 the second, and so on.
                if (((i % 2) == 0)) {
                    layoutParams.leftMargin = leftSpace;
                    ntvLayoutParams.leftMargin = leftSpace;
                    nameViews[i].setGravity(Gravity.START);
                } else {
                    layoutParams.rightMargin = leftSpace;
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT);

                    ntvLayoutParams.rightMargin = leftSpace;
                    ntvLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
                    nameViews[i].setGravity(Gravity.END);

                    // The row offset grows only after the right-hand slot, moving the next pair
                    // down by the gap, the line and the label height; with the portrait figures
                    // above that is 10 + 2 + 28 = 40 px per row.
                    topSpace += leftSpace + lineHeight + nameTVHeight;
                }
                whiteLines[i].setLayoutParams(layoutParams);
                nameViews[i].setLayoutParams(ntvLayoutParams);
            } else {
                whiteLines[i].setVisibility(INVISIBLE);

                RelativeLayout.LayoutParams ntvLayoutParams = new RelativeLayout.LayoutParams(nameTVWidth, nameTVHeight);
                ntvLayoutParams.alignWithParent = true;

                // Slots 0 to 3 fill the top row, and 4 to 7 a second row one label height plus
                // hSpace lower. Slot 2's left margin is three gaps plus two widths: 3 * 10 + 2 *
                // 88 = 206 px with the landscape figures above.
                if (i < 4) {
                    ntvLayoutParams.topMargin = topSpace;
                    ntvLayoutParams.leftMargin = (int) ((i + 1.0f) * leftSpace + i * nameTVWidth);
                } else {
                    ntvLayoutParams.topMargin = topSpace + nameTVHeight + hSpace;
                    ntvLayoutParams.leftMargin = (int) ((i + 1.0f - 4.0f) * leftSpace + (i - 4) * nameTVWidth);
                }

                nameViews[i].setGravity(Gravity.START);
                nameViews[i].setLayoutParams(ntvLayoutParams);
            }
        }
    }

    @SuppressLint("NewApi")
    private void updateScreenKeyNames() {
        int i = 0;

        // Fills slots in order and stops at the first slot with no name, which also covers names
        // being null.
        for (; i < this.nameViews.length; i++) {
            if ((this.names == null) || (this.names.length <= i)) {
                break;
            }
            // Each filled slot's tick line follows the angle, since landscape shows no lines.
            this.whiteLines[i]
                .setVisibility((this.orientationAngle % 180) == 0 ? VISIBLE : INVISIBLE);

            String string = this.names[i];
            // At 180 the order is reversed, so slot 0 shows the last name.
            if (this.orientationAngle == 180) {
                string = this.names[this.names.length - 1 - i];
            } else if (this.orientationAngle == 90) {
                if (i < 4) {
                    string = this.names[2 * i + 1];
                } else {
                    string = this.names[(i - 4) * 2];
                }
            } else if (this.orientationAngle == 270) {
                if (i < 4) {
                    string = this.names[2 * (3 - i)];
                } else {
                    string = this.names[2 * (7 - i) + 1];
                }
            }

            // A missing or empty name is shown as the str_unset placeholder rather than left
            // blank.
            if ((string == null) || (string.isEmpty())) {
                string = this.getResources().getString(R.string.str_unset);
            }
            this.nameViews[i].setText(string);
        }
        // Only the first slot past the names is blanked and has its line hidden; when names is
        // null, that is slot 0.
        if (i < this.nameViews.length) {
            nameViews[i].setText(null);

            whiteLines[i].setVisibility(INVISIBLE);
        }
    }

    /**
     * Only the names are remapped here; label geometry for the new angle is recomputed when a size
     * change next runs updateScreenContentLayout.
     */
    public void setScreenOrientationAngle(int angle) {
        this.orientationAngle = angle;
        updateScreenKeyNames();
    }

    /**
     * Partial update: a null group or negative power keeps the stored value, while the charging
     * flag is always replaced.
     */
    public void setContent(String group, int power, boolean charge, List<KDHotkey> hotkeys) {
        if (group != null) {
            this.group = group;
        }

        if (power >= 0) {
            this.power = power;
        }

        this.charging = charge;

        if (hotkeys != null) {
            // The array is sized to the eight slots; hotkeys past the eighth are ignored, and
            // slots beyond the list are set to null so earlier names do not linger.
            if (names == null) {
                names = new String[nameViews.length];
            }

            for (int i = 0; i < names.length; ++i) {
                if (i < hotkeys.size()) {
                    names[i] = hotkeys.get(i).name;
                } else {
                    names[i] = null;
                }
            }
        }

        // Any flash overlay is removed here, so a flashed group number stays on screen until the
        // next content update.
        if (this.flashText != null) {
            this.removeView(flashText);
            this.flashText = null;
        }
        this.groupNameTV.setText(this.group == null ? "" : this.group);
        // 电量
        if (this.charging) {
            this.powerIV.setImageResource(R.mipmap.ic_electric_land_charging);
        } else if (this.power < 0) {
            powerIV.setImageResource(0);
        } else if (this.power >= 95) {
            this.powerIV.setImageResource(R.mipmap.ic_electric_land_100);
        } else {
            // Below 95 the icon is picked by tens: 57 gives 5 and the 50 icon, 94 gives the 90
            // icon, and anything under 20 uses the 10 icon.
            int tens = this.power / 10;
            switch (tens) {
                case 0:
                case 1:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_10);
                    break;
                case 2:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_20);
                    break;
                case 3:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_30);
                    break;
                case 4:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_40);
                    break;
                case 5:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_50);
                    break;
                case 6:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_60);
                    break;
                case 7:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_70);
                    break;
                case 8:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_80);
                    break;
                case 9:
                    this.powerIV.setImageResource(R.mipmap.ic_electric_land_90);
                    break;
            }
        }

        this.updateScreenKeyNames();
    }

    private TextView flashText = null;

    public void flashGroupNumberOnScreen(String string) {
        // Only one overlay exists at a time; later calls do nothing until setContent removes it.
        if (this.flashText != null) {
            return;
        }

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float f = dm.density;

        this.flashText = new TextView(this.getContext());
        this.flashText.setGravity(Gravity.CENTER);
        // Painted in the remembered background colour and added last at full size, the overlay
        // hides everything beneath it.
        this.flashText.setBackgroundColor(bgColor);
        this.flashText.setTextColor(Color.WHITE);
        this.flashText.setTextSize(15);
        this.flashText.setText(string);

        int v15 = (int) (15 * f);
        int v12 = (int) (12 * f);
        // Left padding is 15 dp and the other sides 12 dp.
        this.flashText.setPadding(v15, v12, v12, v12);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.flashText, layoutParams);
    }

}
