/*
 * Shows an expandable on-screen keyboard group. A style attribute picks one of four layouts to
 * inflate along with its array of key names. Each name is matched to a view in that layout by tag,
 * and that view gets a press highlight and a click handler. A key tap sends its tag to the
 * listener's onKeySelected. A tap on the tip row shows or hides the key area. No selection state
 * is kept here.
 */
package com.lordalix.huionkeydial.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;

public class KeyBoardsView extends BaseKeyboardView implements View.OnClickListener {

    /**
     * Each entry must equal a view tag in layout_keyboards_input to become tappable. Names with no
     * matching tag are skipped.
     */
    public static String[] inputKeys = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "-", "Z", "X", "C", "V", "B", "N", "M",
            "=", ",", ".", "/", ";", "'", "[", "]", "\\", "`", "+"};

    private String[] fKeys = {"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12"};
    /**
     * These literal and escaped symbols must match the media layout's tags character for
     * character, or those keys stay unwired.
     */
    public final String[] mediaKeys = {"⏪️", "▶️", "⏩️", "⏹️", "\uD83D\uDD07", "\uD83D\uDD0A", "\uD83D\uDD09"};
    public String[] arrowKeys = {"↑", "↓", "←", "→"};

    private int layoutType;
    private View mKeyLayout;
    private TextView mInputTv;


    public KeyBoardsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KeyBoardsView);
        // Attributes are read by index in declaration order. The defaults are layout type 1, a
        // null tip, and collapsed.
        layoutType = ta.getInt(2, 1);
        String inputTip = ta.getString(1);
        boolean expand = ta.getBoolean(0, false);
        ta.recycle();
        // Starts empty, so an unknown type inflates nothing and wires no keys. The type must still
        // be 1–4, because layout_key and tv_input are looked up afterwards.
        String[] array = new String[0];
        switch (layoutType) {
            case 1:
                LayoutInflater.from(context).inflate(R.layout.layout_keyboards_input, this);
                array = inputKeys;
                break;
            case 2:
                LayoutInflater.from(context).inflate(R.layout.layout_keyboards_media, this);
                array = mediaKeys;
                break;
            case 3:
                LayoutInflater.from(context).inflate(R.layout.layout_keyboards_arrow, this);
                array = arrowKeys;
                break;
            case 4:
                LayoutInflater.from(context).inflate(R.layout.layout_keyboards_f, this);
                array = fKeys;
                break;
            default:
        }

        for (String key : array) {
            // Tags are matched with equals. A view that carries a tag from the array must be an
            // ImageView.
            ImageView keyView = findViewWithTag(key);
            if (keyView != null) {
                // Returns false so the event continues on to normal click handling. The tint is
                // set on press and removed on release or cancel.
                keyView.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((ImageView) v).setColorFilter(Color.parseColor("#CC0A84FF"));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            ((ImageView) v).clearColorFilter();
                            // Resets opacity to fully opaque together with removing the tint.
                            v.setAlpha(1f);
                            break;
                    }
                    return false;
                });
                keyView.setOnClickListener(this);
            }
        }

        mKeyLayout = findViewById(R.id.layout_key);
        mKeyLayout.setVisibility(expand ? VISIBLE : GONE);
        mInputTv = findViewById(R.id.tv_input);
        mInputTv.setText(inputTip);
        mInputTv.setSelected(expand);
        mInputTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_input) {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                mKeyLayout.setVisibility(VISIBLE);
            } else {
                mKeyLayout.setVisibility(View.GONE);
            }
        } else {
            if (listener != null) {
                // Only key views wired in the constructor reach this branch, and each has a tag
                // because it was found by one.
                listener.onKeySelected(this, v.getTag().toString());
            }
        }


    }

    /**
     * Gives outside code a lookup into the inflated layout by id.
     */
    public View getViewById(int id) {
        return findViewById(id);
    }
}
