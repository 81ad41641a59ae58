/*
 * A RelativeLayout that shows either one editable name (for a group title or a single hotkey) or
 * two side-by-side names (counter-clockwise and clockwise hotkeys) above a bottom action button.
 * The constructor and setInfo choose between two containers by hotkey count; each container is
 * built on first use, kept as a child of this view and hidden when the other is shown. An edit
 * ends on the IME Done action, when focus moves between the two side-by-side fields, or when a
 * global layout check finds the soft keyboard closed. All three paths reach editTextEditingDidEnd,
 * which restores empty text or reports a changed name to the KDInfoAction listener. clear()
 * removes listeners and runs on detach unless preventAutoClear was called first.
 */
package com.lordalix.huionkeydial.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.KDHotkey;

@SuppressLint("ViewConstructor")
public class KDCornerInfoView extends RelativeLayout {
    /**
     * Fixed height of 151 dp in pixels, computed once at class load from the application context's
     * density.
     */
    static public final int vHeight = (int)(151 * SampleApplication.getContext().getResources().getDisplayMetrics().density);
    /**
     * More than one entry selects the two-field layout; null, empty or a single entry selects the
     * one-field layout.
     */
    private KDHotkey[] hotkeys;
    /**
     * A non-null title puts the one-field layout in group mode, which edits groupTfText instead of
     * a hotkey name.
     */
    private String groupTitle;
    private String groupTfText;
    final private KDBlet.KDDeviceType deviceType;

    private final TextView actionTV;
    private TextView nameTV;
    private TextView nameTV1;
    private TextView nameTV2;
    private EditText nameEdit;
    private EditText nameEdit1;
    private EditText nameEdit2;
    private RelativeLayout keyContainerView;
    private RelativeLayout keysContainerView;

    private KDInfoAction actionListener;

    /**
     * Stays true until preventAutoClear; onDetachedFromWindow calls clear only while it is true.
     */
    private boolean isAutoClear = true;
    /**
     * focus1 and focus2 record that nameEdit1 or nameEdit2 gained focus since the last reset in
     * hideKeyboardAndClearFocus, so the focus listener can tell when focus moved from one field to
     * the other.
     */
    private boolean focus1 = false;
    private boolean focus2 = false;

    public KDCornerInfoView(Context context, KDHotkey[] keys, String gTitle, String gTfText,
                            KDBlet.KDDeviceType deviceType,  KDInfoAction action) {
        super(context);
        hotkeys = keys;
        groupTitle = gTitle;
        groupTfText = gTfText;
        this.deviceType = deviceType;
        this.actionListener = action;
        float densityMode = getResources().getDisplayMetrics().density;

        actionTV = new TextView(getContext());
        actionTV.setId(View.generateViewId());
        actionTV.setGravity(Gravity.CENTER);
        actionTV.setTextColor(getResources().getColor(R.color.main_text_color));
        actionTV.setTextSize(14);
        actionTV.setBackgroundResource(R.drawable.bg_shape_button_corners10);
        actionTV.setTextColor(Color.WHITE);
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(44 * densityMode));
        layout.leftMargin = layout.rightMargin = (int)(28 * densityMode);
        layout.bottomMargin = (int)(8 * densityMode);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(actionTV, layout);
        // The handler uses the captured constructor argument, not actionListener, so only clear
        // removing this listener stops it.
        actionTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks up the parents to the enclosing KDCornerInfoView, then reports item 1 in
                // hotkey mode (no group title) and 2 in group mode.
                ViewParent parent = v.getParent();
                while (parent != null) {
                    if(parent instanceof KDCornerInfoView) {
                        KDCornerInfoView view = (KDCornerInfoView) parent;
                        if(action != null) {
                            action.performAction(view.groupTitle == null ? 1 : 2);
                        }
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        });
        // Registered once here; the listener runs on every layout pass, so it must do nothing when
        // no field has focus, which editTextEditingDidEnd handles.
        setKeyboardListener();
        if(hotkeys != null && hotkeys.length > 1) {
            addKeysContainerView();
        } else {
            addKeyContainerView();
        }
    }

    private void setKeyboardListener() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is estimated as root view height minus the visible window
                // frame. Example: root 2000 px, visible 1150 px gives 850 px, over the 200 px
                // limit, so editing continues; visible 1950 px gives 50 px, so the focused field
                // is committed without hiding the keyboard.
                Rect r = new Rect();
                KDCornerInfoView.this.getWindowVisibleDisplayFrame(r);
                int screenHeight = KDCornerInfoView.this.getRootView().getHeight();
                // Before the first layout the root height is 0, which would make keypadHeight zero
                // or negative and commit the edit at once.
                if (screenHeight <= 0) return;
                int keypadHeight = screenHeight - r.height();
                // Soft keyboard is considered hidden when it takes up no more than 10% of the screen
                if (keypadHeight <= screenHeight * 0.1) {
                    editTextEditingDidEnd(null, false);
                }
            }
        });
    }

    /**
     * Replaces the shown data and refreshes the fitting container; the same EditText objects are
     * reused, so when the keyboard stays up the focused field and its cursor are saved first and
     * the cursor is put back after the text is replaced.
     */
    public void setInfo(KDHotkey[] keys, String gTitle, String gTfText, boolean isHideKeyboard) {
        hotkeys = keys;
        groupTitle = gTitle;
        groupTfText = gTfText;
        EditText focusEdit = null;
        // -111 marks that no focused field was found; focusEdit is non-null exactly when selection
        // was changed from it.
        int selection = -111;
        // Only the fields of the layout about to be shown are checked, so focus in the other
        // layout's field is not tracked.
        if(hotkeys != null && hotkeys.length > 1) {
            if(!isHideKeyboard) {
                if(nameEdit1 != null && nameEdit1.hasFocus()) {
                    focusEdit = nameEdit1;
                    selection = nameEdit1.getSelectionStart();
                } else if(nameEdit2 != null && nameEdit2.hasFocus()) {
                    focusEdit = nameEdit2;
                    selection = nameEdit2.getSelectionStart();
                }
            }
            addKeysContainerView();
        } else {
            if(!isHideKeyboard && nameEdit != null && nameEdit.hasFocus()) {
                focusEdit = nameEdit;
                selection = nameEdit.getSelectionStart();
            }
            addKeyContainerView();
        }
        if(isHideKeyboard) {
            hideKeyboardAndClearFocus();
        } else {
            if (selection != -111) {
                // The saved cursor is clamped to the new text length. Example: cursor 10 with new
                // text of 6 characters gives setSelection(6).
                focusEdit.setSelection(Math.min(selection, focusEdit.getText().toString().length()));
            }
        }
    }

    /**
     * Resetting both flags makes the next focus on either side-by-side field start a fresh pair
     * check; the keyboard is hidden through this view's window token and the step is skipped if no
     * input manager is returned.
     */
    public void hideKeyboardAndClearFocus() {
        this.clearFocus();
        focus1 = false;
        focus2 = false;
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    public void hideActionView(boolean isChecked) {
        // INVISIBLE rather than GONE keeps the button's space, so the edit fields above do not
        // move.
        actionTV.setVisibility(isChecked ? INVISIBLE : VISIBLE);
    }

    /**
     * Screen coordinates of the action button; before layout its width and height are zero, giving
     * an empty Rect.
     */
    public Rect getActionTextViewRectOnScreen() {
        int[] xy = new int[2];
        actionTV.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + actionTV.getWidth(), xy[1] + actionTV.getHeight());
    }

    /**
     * Once called, detaching this view keeps all listeners; nothing in this class sets the flag
     * back to true.
     */
    public void preventAutoClear() {
        isAutoClear = false;
    }

    /**
     * With actionListener null, editTextEditingDidEnd still clears focus but reports nothing; the
     * global layout listener from setKeyboardListener stays registered.
     */
    public void clear() {
        actionListener = null;
        actionTV.setOnClickListener(null);
        if(nameEdit != null) {
            nameEdit.setOnEditorActionListener(null);
            nameEdit.setOnFocusChangeListener(null);
        }
        if(nameEdit1 != null) {
            nameEdit1.setOnEditorActionListener(null);
            nameEdit1.setOnFocusChangeListener(null);
        }
        if(nameEdit2 != null) {
            nameEdit2.setOnEditorActionListener(null);
            nameEdit2.setOnFocusChangeListener(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(isAutoClear) {
            clear();
        }
    }

    /**
     * Index 0 in addView places the container below actionTV in drawing order.
     */
    private void addKeyContainerView() {
        if(keysContainerView != null) {
            keysContainerView.setVisibility(View.INVISIBLE);
        }
        if(keyContainerView == null) {
            float densityMode = getResources().getDisplayMetrics().density;

            keyContainerView = new RelativeLayout(getContext());
            this.addView(keyContainerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            nameTV = createMainTextView();
            LayoutParams layoutTV = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(41 * densityMode));
            layoutTV.leftMargin = layoutTV.rightMargin = (int)(16 * densityMode);
            layoutTV.topMargin = (int)(4 * densityMode);
            keyContainerView.addView(nameTV, layoutTV);
            nameEdit = createMainEditText();
            LayoutParams layoutEdit = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(32 * densityMode));
            layoutEdit.leftMargin = layoutEdit.rightMargin = (int)(20 * densityMode);
            layoutEdit.addRule(RelativeLayout.BELOW, nameTV.getId());
            keyContainerView.addView(nameEdit, layoutEdit);
        }
        // Reapplied on each call because the mode can change through setInfo: 22 characters for a
        // hotkey name, 29 for a group text.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(groupTitle == null ? 22 : 29)});
        keyContainerView.setVisibility(View.VISIBLE);
        // If groupTitle is null and hotkeys is null or empty, the texts from the previous call
        // stay unchanged.
        if(groupTitle != null) {
            actionTV.setText(R.string.str_rotate_screen);
            nameTV.setText(groupTitle);
            nameEdit.setText(groupTfText != null ? groupTfText : getContext().getString(R.string.str_unset));
        } else if(hotkeys != null && hotkeys.length > 0) {
            actionTV.setText(R.string.str_modify_hotkeys);
            nameTV.setText(getContext().getString(R.string.dtr_current_key_colon) + hotkeys[0].getText());
            nameEdit.setText(hotkeys[0].name != null ? hotkeys[0].name : getContext().getString(R.string.str_unset));
        }
    }

    /**
     * Builds two label/edit pairs split by a 1 dp divider: the left pair ends at the divider's
     * start and the right pair starts at its end, each edit aligned under and to the width of its
     * label.
     */
    private void addKeysContainerView() {
        if(keyContainerView != null) {
            keyContainerView.setVisibility(View.INVISIBLE);
        }
        float densityMode = getResources().getDisplayMetrics().density;

        // The container gets a generated id because the divider layout rule refers to it.
        if(keysContainerView == null) {
            keysContainerView = new RelativeLayout(getContext());
            keysContainerView.setId(View.generateViewId());
            this.addView(keysContainerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            View lineHorView = new View(getContext());
            lineHorView.setBackgroundColor(0xffeaeaea);
            lineHorView.setId(View.generateViewId());
            LayoutParams layoutLineView = new LayoutParams((int) (1 * densityMode), (int) (69 * densityMode));
            layoutLineView.topMargin = (int)(8 * densityMode);
            layoutLineView.addRule(RelativeLayout.CENTER_HORIZONTAL, keysContainerView.getId());
            keysContainerView.addView(lineHorView, layoutLineView);

            nameTV1 = createMainTextView();
            LayoutParams layoutTextView1 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(41 * densityMode));
            layoutTextView1.leftMargin = (int)(16 * densityMode);
            layoutTextView1.rightMargin = (int)(8 * densityMode);
            layoutTextView1.topMargin = (int)(4 * densityMode);
            layoutTextView1.addRule(RelativeLayout.START_OF, lineHorView.getId());
            keysContainerView.addView(nameTV1, layoutTextView1);
            nameEdit1 = createMainEditText();
            nameEdit1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
            LayoutParams layoutEdit1 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(32 * densityMode));
            layoutEdit1.leftMargin = (int)(4 * densityMode);
            layoutEdit1.rightMargin = (int)(4 * densityMode);
            layoutEdit1.addRule(RelativeLayout.BELOW, nameTV1.getId());
            layoutEdit1.addRule(RelativeLayout.ALIGN_START, nameTV1.getId());
            layoutEdit1.addRule(RelativeLayout.ALIGN_END, nameTV1.getId());
            keysContainerView.addView(nameEdit1, layoutEdit1);

            nameTV2 = createMainTextView();
            LayoutParams layoutTextView2 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(41 * densityMode));
            layoutTextView2.leftMargin = (int)(8 * densityMode);
            layoutTextView2.rightMargin = (int)(16 * densityMode);
            layoutTextView2.topMargin = (int)(4 * densityMode);
            layoutTextView2.addRule(RelativeLayout.END_OF, lineHorView.getId());
            keysContainerView.addView(nameTV2, layoutTextView2);

            nameEdit2 = createMainEditText();
            nameEdit2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
            LayoutParams layoutEdit2 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(32 * densityMode));
            layoutEdit2.leftMargin = (int)(4 * densityMode);
            layoutEdit2.rightMargin = (int)(4 * densityMode);
            layoutEdit2.addRule(RelativeLayout.BELOW, nameTV2.getId());
            layoutEdit2.addRule(RelativeLayout.ALIGN_START, nameTV2.getId());
            layoutEdit2.addRule(RelativeLayout.ALIGN_END, nameTV2.getId());
            keysContainerView.addView(nameEdit2, layoutEdit2);
        }
        keysContainerView.setVisibility(View.VISIBLE);
        actionTV.setText(R.string.str_modify_hotkeys);
        // With device type k40 the names are not editable: both edits are hidden and each label
        // moves down to 18 dp to show the direction and key on two lines; other device types show
        // the direction and key on one line with an editable name below.
        if(hotkeys != null && hotkeys.length >= 2) {
            if(deviceType != KDBlet.KDDeviceType.k40) {
                nameEdit1.setVisibility(View.VISIBLE);
                nameEdit2.setVisibility(View.VISIBLE);
                // Top margins are set on every call, in both branches, so the labels end in the
                // position that matches the branch taken.
                RelativeLayout.LayoutParams layoutTextView1 = (LayoutParams) nameTV1.getLayoutParams();
                layoutTextView1.topMargin = (int)(4 * densityMode);
                nameTV1.setLayoutParams(layoutTextView1);
                RelativeLayout.LayoutParams layoutTextView2 = (LayoutParams) nameTV2.getLayoutParams();
                layoutTextView2.topMargin = (int)(4 * densityMode);
                nameTV2.setLayoutParams(layoutTextView2);
                nameTV1.setText(getContext().getString(R.string.str_ccw) + ":" + hotkeys[0].getText());
                nameEdit1.setText(hotkeys[0].name != null ? hotkeys[0].name : getContext().getString(R.string.str_unset));
                nameTV2.setText(getContext().getString(R.string.str_cw) + ":" + hotkeys[1].getText());
                nameEdit2.setText(hotkeys[1].name != null ? hotkeys[1].name : getContext().getString(R.string.str_unset));
            } else {
                nameEdit1.setVisibility(View.INVISIBLE);
                nameEdit2.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutTextView1 = (LayoutParams) nameTV1.getLayoutParams();
                layoutTextView1.topMargin = (int) (18 * densityMode);
                nameTV1.setLayoutParams(layoutTextView1);
                RelativeLayout.LayoutParams layoutTextView2 = (LayoutParams) nameTV2.getLayoutParams();
                layoutTextView2.topMargin = (int) (18 * densityMode);
                nameTV2.setLayoutParams(layoutTextView2);
                nameTV1.setText(getContext().getString(R.string.str_ccw) + "\n" + hotkeys[0].getText());
                nameTV2.setText(getContext().getString(R.string.str_cw) + "\n" + hotkeys[1].getText());
            }
        }
    }

    /**
     * The generated id lets the BELOW and ALIGN rules in the container builders anchor edits to
     * this label.
     */
    private TextView createMainTextView() {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.main_text_color));
        textView.setTextSize(14);
        textView.setMaxLines(2);
        return textView;
    }

    private EditText createMainEditText() {
        EditText editText = new EditText(getContext());
        editText.setBackgroundResource(R.drawable.bg_r4_eaeaea);
        editText.setTextColor(getResources().getColor(R.color.main_text_color));
        editText.setTextSize(14);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setGravity(Gravity.CENTER);
        editText.setMaxLines(1);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setPadding(0, 0, 0, 0);
        // Commits on the Done action, and also on IME_NULL when a key event is present, as when
        // Enter is pressed on a hardware keyboard.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && actionId == EditorInfo.IME_NULL)) {
                    EditText editText = (EditText) v;
                    ViewParent parent = v.getParent();
                    while (parent != null) {
                        if (parent instanceof KDCornerInfoView) {
                            KDCornerInfoView view = (KDCornerInfoView) parent;
                            // Passing true hides the keyboard before the name is reported.
                            view.editTextEditingDidEnd(editText, true);
                            break;
                        }
                        parent = parent.getParent();
                    }
                    hideKeyboardAndClearFocus();
                    return true;
                }
                return false;
            }
        });
        // Only the two side-by-side fields are handled. Example: tapping nameEdit2 sets focus2 and
        // returns because focus1 is false; tapping nameEdit1 next sets focus1, finds focus2 set
        // but nameEdit2 no longer focused, clears focus2 and commits nameEdit2 without hiding the
        // keyboard.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && (v == nameEdit1 || v == nameEdit2)) {
                    EditText focusEdit = null;
                    if (v == nameEdit1) {
                        focus1 = true;
                        if (!focus2) return;
                        // The other flag is refreshed from real focus, so a field that still holds
                        // focus is not committed.
                        focus2 = nameEdit2 != null && nameEdit2.hasFocus();
                        if (focus2) return;
                        focusEdit = nameEdit2;
                    } else {
                        focus2 = true;
                        if (!focus1) return;
                        focus1 = nameEdit1 != null && nameEdit1.hasFocus();
                        if (focus1) return;
                        focusEdit = nameEdit1;
                    }
                    if (focusEdit != null) {
                        editTextEditingDidEnd(focusEdit, false);
                    }
                }
            }
        });
        return editText;
    }

    /**
     * A null field means the caller does not know which one is focused, so the focused one among
     * the three edits is looked up; if none is focused nothing happens. Focus is cleared before
     * the listener check, so this runs even after clear.
     */
    private void editTextEditingDidEnd(EditText editText, boolean hideKeyboard) {
        if(editText == null) {
            if (nameEdit != null && nameEdit.hasFocus()) {
                editText = nameEdit;
            } else if (nameEdit1 != null && nameEdit1.hasFocus()) {
                editText = nameEdit1;
            } else if (nameEdit2 != null && nameEdit2.hasFocus()) {
                editText = nameEdit2;
            }
        }
        if(editText == null) return;
        if(hideKeyboard) {
            hideKeyboardAndClearFocus();
        } else {
            editText.clearFocus();
        }
        if(actionListener == null) return;
        // A null Editable is treated as empty text.
        String text = editText.getText() != null ? editText.getText().toString() : "";
        String unset = getContext().getString(R.string.str_unset);
        if(groupTitle != null) {
            // An empty entry is not reported; the field is refilled with the stored group text, or
            // the unset text when none is stored.
            if (text.isEmpty()) {
                editText.setText(groupTfText != null ? groupTfText : unset);
            } else {
                // The listener is called only when the text differs from the stored value (or the
                // "unset" text shown for none), so focusing and leaving a field unchanged reports
                // nothing.
                if (!text.equals(groupTfText != null ? groupTfText : unset)) {
                    actionListener.focusDidEnd(null, text);
                }
            }
        } else if(hotkeys != null && hotkeys.length > 0) {
            // nameEdit2 maps to hotkeys[1]; nameEdit and nameEdit1 both map to hotkeys[0].
            // Example: a changed name in the right field reports hotkeys[1] with the new text.
            KDHotkey hotkey = hotkeys[editText == nameEdit2 ? 1 : 0];
            if (text.isEmpty()) {
                editText.setText(hotkey.name != null ? hotkey.name : unset);
            } else {
                // As in group mode, a name equal to the stored one, or to the unset text when the
                // hotkey has no name, is not reported.
                if (!text.equals(hotkey.name != null ? hotkey.name : unset)) {
                    actionListener.focusDidEnd(hotkey, text);
                }
            }
        }
    }

    /**
     * performAction receives 1 in hotkey mode and 2 in group mode; focusDidEnd receives a null
     * hotkey in group mode and the edited hotkey otherwise, along with the non-empty new text.
     */
    public interface KDInfoAction {
        void performAction(int item);
        void focusDidEnd(KDHotkey hotkey, String newName);
    }
}
