package com.lordalix.huionkeydial.view;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.popup.ModifyShortcutKeysPopup;
import com.lordalix.huionkeydial.standin.KeydialDevice;
import com.lordalix.huionkeydial.utils.KDBlet;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lordalix.huionkeydial.utils.KDK40Cache;
import com.lordalix.huionkeydial.utils.KDLocalHotkeyManager;
import com.lordalix.huionkeydial.utils.PreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Test support for the generation-2 panels: the app started afresh and a Keydial stand-in connected by the user. */
public final class KDPanels {
    private KDPanels() {
    }

    /**
     * Forgets what an earlier test left in the app's singletons (they outlive a test) and in the preferences (the key
     * guidance counts as seen), and puts a Keydial stand-in in place.
     */
    public static KeydialDevice device(KeydialDevice.Kind kind, String name) {
        HomeRun.freshProcess();
        // The static instance is nulled so no group survives from an earlier test.
        reset("utils.KDLocalHotkeyManager", "instance");
        reset("utils.ClickUtils", "lastClickTime");  // a former test's clock ran on from another start
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Clear comes before the two writes. Clearing after them would bring the key guidance
        // back.
        prefs.clear();
        prefs.putBoolean("isFirstKeyLoad", false);
        prefs.putBoolean("isFirstKeyModify", false);
        return KeydialDevice.install(kind, name, null);
    }

    /** The frames the device took, each once (a slow reply may bring a resend). */
    public static List<String> sent(KeydialDevice device) {
        // distinct keeps first-seen order, so callers check order as well as content, and a resent
        // frame counts once.
        return device.written().stream().distinct().collect(Collectors.toList());
    }

    /** A keypad's local groups from earlier sessions: "Mine" after "Default", last used, with two reads unanswered. */
    public static KDLocalHotkeyManager k20GroupsFromBefore() {
        KDLocalHotkeyManager groups = KDLocalHotkeyManager.shared();
        // Both groups are built from the same one-key list.
        ArrayList<KDHotkey> keys = new ArrayList<>(List.of(KDHotkey.hotkeyFromLiteral("F1", 0, 1)));
        groups.appendGroup("Default", keys, KDBlet.KDDeviceType.k20);
        groups.appendGroup("Mine", keys, KDBlet.KDDeviceType.k20);
        // Index 1 makes Mine the latest k20 group.
        groups.updateLatestGroupIndex(1, KDBlet.KDDeviceType.k20);
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putInt("kLocalK20HotkeyError", 2);
        return groups;
    }

    /** Starts the app and taps "connect device"; returns the panel once it shows. */
    public static <T extends View> T connect(Class<T> panel) {
        HomeActivity home = HomeRun.launch(false);
        home.findViewById(R.id.tv_connectDevice).performClick();
        // The class name labels the wait, so a timeout names the panel that never showed.
        HomeRun.until(panel.getSimpleName(), 10000, () -> shown(home, panel) != null);
        return shown(home, panel);
    }

    /** The generation-2 view of that class in the home screen's content area, or null. */
    public static <T extends View> T shown(HomeActivity home, Class<T> panel) {
        ViewGroup area = home.findViewById(R.id.connectLayout);
        for (int i = 0; i < area.getChildCount(); i++) {
            // isShown also rules out a panel that is still attached but hidden, so a replaced
            // panel gives null.
            if (panel.isInstance(area.getChildAt(i)) && area.getChildAt(i).isShown()) return panel.cast(area.getChildAt(i));
        }
        return null;
    }

    /** The texts a user sees in and under the view, fields included. */
    public static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        // A hidden text adds nothing. Its children are still walked, but isShown is false for them
        // too, since it checks every ancestor.
        if (v.isShown() && v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // The walk is depth-first in child order, so list positions follow the layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    /** The first name field the user sees in the view. */
    public static EditText field(View v) {
        if (v.isShown() && v instanceof EditText) return (EditText) v;
        // This stops at the first shown EditText, depth-first, and gives null if there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText f = field(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the shown text view with that text. */
    public static void click(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View f : found) {
            // findViewsWithText matches by containment and ignores case, so the exact text is
            // compared here. The cast assumes only TextViews match.
            if (f.isShown() && text.equals(((TextView) f).getText().toString())) {
                f.performClick();
                // This lets work posted by the click run before the next step.
                HomeRun.run(50);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    /** Taps the device name and checks the local groups listed; returns the list's add/delete button. */
    public static TextView groups(HomeActivity home, List<String> expected) {
        home.findViewById(R.id.tv_name).performClick();
        // The list appears after the tap, and running 100 ms lets it attach.
        HomeRun.run(100);
        ViewGroup main = home.findViewById(R.id.HomeMain);
        // The group list is taken as HomeMain's last child, because it is added last.
        ViewGroup list = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
        if (!(list instanceof KDLocalHotkeyListView)) throw new AssertionError("no group list");
        // Child 2 of the list's first child is the button, and child 0 holds the rows.
        TextView button = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(button).getChildCount(); i++) names.add(((TextView) row(button, i).getChildAt(0)).getText().toString());
        assertEquals(expected, names);
        return button;
    }

    /** Row i of the group list: its name, then its delete toggle. */
    public static ViewGroup row(TextView button, int i) {
        return (ViewGroup) rows(button).getChildAt(i);
    }

    private static ViewGroup rows(TextView button) {
        return (ViewGroup) ((ViewGroup) button.getParent()).getChildAt(0);
    }

    /** Adds a local group from the list's button. */
    public static void addGroup(TextView button, String name) {
        button.performClick();
        // The name dialog focuses its field, so the focused view is the field.
        EditText field = (EditText) ShadowDialog.getLatestDialog().getCurrentFocus();
        field.setText(name);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps the middle of item i of the K40 picture as drawn unturned (keys 0-7, group down/up 8/9, knobs 10/11, screen 12). */
    public static void tapK40(KDK40View panel, int i) {
        View picture = panel.getChildAt(0);
        RectF r = new RectF();
        // These are the same key paths the view computes, scaled by height over 1557 and offset by
        // the picture's left and top. They do not follow a rotated picture.
        new KDK40Cache().caculateKeysPathWithImageScale(picture.getHeight() / 1557f, picture.getLeft(), picture.getTop())
                .get(i).computeBounds(r, true);
        tap(panel, r.centerX(), r.centerY());
    }

    /** In the key editor that is open: "enter key", F5, done. */
    public static void editorPicksF5() {
        ModifyShortcutKeysPopup editor = HomeRun.popup(ModifyShortcutKeysPopup.class);
        editor.findViewById(R.id.tv_enter_key).performClick();
        // This lets the key panel show before F5 is looked up by its tag.
        HomeRun.run(50);
        editor.findViewById(R.id.kb_f).findViewWithTag("F5").performClick();
        editor.findViewById(R.id.tv_complete).performClick();
    }

    /** A finger lifted at (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events use time 0 and the same point, with no move between them, so they form a
            // tap rather than a drag.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        HomeRun.run(50);
    }

    /** Fills a name field and ends the edit with the keyboard's Done. */
    public static void enterName(EditText field, String name) {
        // Focus comes first, so the field's focus handling runs as it would for a user.
        field.requestFocus();
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeRun.run(50);
    }

    private static void reset(String type, String field) {
        try {
            // Type names are given relative to the app package.
            Field f = Class.forName("com.lordalix.huionkeydial." + type).getDeclaredField(field);
            f.setAccessible(true);
            // Only long fields and object fields can be reset this way: long goes to 0, anything
            // else to null.
            f.set(null, f.getType() == long.class ? 0L : null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving earlier state
            // in place.
            throw new AssertionError(e);
        }
    }
}
