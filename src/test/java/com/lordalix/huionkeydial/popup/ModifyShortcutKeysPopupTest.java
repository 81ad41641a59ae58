/*
 * Opens the shortcut editor for one key directly with XPopup, as HomeActivity does, and checks
 * what its completion callback stores in result. setUp clears the preferences and sets both
 * first-run flags false so no tour appears, then starts HomeActivity. The tests cover the custom
 * name, key combinations built from the on-screen keyboards, and the preset list and its search.
 * The preset checks run under a phone and a tablet screen config, since show() picks the popup
 * class with PGUtil.isTablet.
 */
package com.lordalix.huionkeydial.popup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalix.huionkeydial.HomeRun;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.activity.HomeActivity;
import com.lordalix.huionkeydial.utils.KDHotkey;
import com.lordalix.huionkeydial.utils.PGUtil;
import com.lordalix.huionkeydial.utils.PreferencesUtil;
import com.lordalix.huionkeydial.view.ShortKeyView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModifyShortcutKeysPopupTest {
    private HomeActivity activity;
    /**
     * Filled by the callback given to each popup. It holds the last completed list, so each check
     * reads it right after complete().
     */
    private List<KDHotkey> result;

    @After
    public void end() {
        HomeRun.end();
    }

    @Before
    public void setUp() {
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.clear();
        // Setting both flags false keeps the first-run guidance from opening over the editor.
        prefs.putBoolean("isFirst", false);
        prefs.putBoolean("isFirstKeyModify", false);
        activity = HomeRun.start(HomeActivity.class, null);
    }

    /** The editor for one key, shown the way HomeActivity shows it; "Ctrl+Shift+F9" is no preset. */
    private ModifyShortcutKeysPopup showEditor() {
        ModifyShortcutKeysPopup popup = new ModifyShortcutKeysPopup(activity, new String[]{"Ctrl+Shift+F9"}, null, 1,
                list -> result = list);
        new XPopup.Builder(activity).isViewMode(false).autoFocusEditText(false).isDestroyOnDismiss(true)
                .asCustom(popup).show();
        // Idling the main looper runs the work show() posted, so the popup's views exist before
        // the test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    /** The editor for one key as HomeActivity shows it; the tablet form on a large screen. */
    private BasePopupView show(String key) {
        // The class follows PGUtil.isTablet, so the same checks cover both editor forms under the
        // two screen configs below.
        BasePopupView popup = PGUtil.isTablet(activity)
                ? new ModifyShortcutKeysPopupTablet(activity, new String[]{key}, null, 1, list -> result = list)
                : new ModifyShortcutKeysPopup(activity, new String[]{key}, null, 1, list -> result = list);
        new XPopup.Builder(activity).isViewMode(false).autoFocusEditText(false).isDestroyOnDismiss(true)
                .asCustom(popup).show();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private void complete(View popup) {
        popup.findViewById(R.id.tv_complete).performClick();
        // Exactly one key comes back because each editor is opened for a single key.
        assertEquals(1, result.size());
    }

    @Test
    public void customNameIsCutTo22AndAnEmptyOneSetsNone() {
        ModifyShortcutKeysPopup popup = showEditor();
        EditText name = popup.findViewById(R.id.et_key_cusname);
        name.setText("A name much longer than twenty-two");
        complete(popup);
        // The 34-character name is cut to its first 22 characters.
        assertEquals("A name much longer tha", result.get(0).name);
        // The key itself is unchanged: type 1, modifier bits 0x03 for Ctrl+Shift and key code 0x42
        // for F9.
        assertArrayEquals(new byte[]{1, 3, 0x42, 0, 0, 0}, result.get(0).getData());

        popup = showEditor();
        ((EditText) popup.findViewById(R.id.et_key_cusname)).setText("");
        complete(popup);
        // An empty name field gives a null name, not an empty string.
        assertNull(result.get(0).name);
    }

    @Test
    public void keyboardsCombineByTheirRules() {
        ModifyShortcutKeysPopup popup = showEditor();
        // The enter-key tab holds the keyboards. Idling lets it show before views are looked up by
        // tag.
        popup.findViewById(R.id.tv_enter_key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // keys is read after each click without being fetched again, so the test relies on
        // getKeys() returning the view's own list.
        List<String> keys = ((ShortKeyView) popup.findViewById(R.id.shortKeyView)).getKeys();
        View media = popup.findViewById(R.id.kb_media);
        View input = popup.findViewById(R.id.kb_input);

        media.findViewWithTag("\u25b6\ufe0f").performClick();
        assertEquals(Arrays.asList("\u25b6\ufe0f"), keys);     // a media key stands alone
        RecyclerView modifiers = popup.findViewById(R.id.kbl_modifier).findViewById(R.id.recyclerView);
        // Child 2 of the modifier row is Alt, as the next assertion confirms.
        modifiers.getChildAt(2).performClick();                // Alt
        assertEquals(Arrays.asList("Alt"), keys);               // a modifier drops it
        for (String key : new String[]{"A", "B", "C", "D", "E"}) input.findViewWithTag(key).performClick();
        assertEquals(Arrays.asList("Alt", "A", "B", "C", "D"), keys);   // at most four input keys
        popup.findViewById(R.id.kb_f).findViewWithTag("F5").performClick();
        assertEquals(Arrays.asList("Alt", "F5"), keys);         // an F key keeps only the modifiers
        complete(popup);
        // Alt is modifier bit 0x04 and F5 is key code 0x3E.
        assertArrayEquals(new byte[]{1, 4, 0x3E, 0, 0, 0}, result.get(0).getData());
        assertNull(result.get(0).name);
    }

    /** "Ctrl+Z" is HiPaint's Undo row, chosen when the editor opens; the key has no name yet. */
    private void presetRowKeepsNoName() {
        BasePopupView popup = show("Ctrl+Z");
        complete(popup);
        // The preset row must give the same data that hotkeyFromLiteral builds for "Ctrl+Z", and
        // completing it must not copy the row's name onto the key.
        assertArrayEquals(KDHotkey.hotkeyFromLiteral("Ctrl+Z", 0, 1).getData(), result.get(0).getData());
        assertNull(result.get(0).name);
    }

    /** Krita (code 5) is second in the saved list and selected; "Tab" is one of its rows only. */
    private void searchFiltersTheSelectedApp() {
        // Writing app_list before show() makes the editor open with Krita selected.
        PreferencesUtil.getInstance(activity).putString("app_list", "[{\"appName\":\"HiPaint\",\"code\":0},"
                + "{\"appName\":\"Krita\",\"code\":5,\"selected\":true}]");
        BasePopupView popup = show("Ctrl+Shift+F9");
        ((SearchView) popup.findViewById(R.id.searchView)).setQuery("Tab", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly three of Krita's rows match "Tab".
        assertEquals(3, ((RecyclerView) popup.findViewById(R.id.rv_short_key)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h900dp")      // room for the list below the promotion
    public void presetRowAndSearchOnPhone() {
        presetRowKeepsNoName();
        searchFiltersTheSelectedApp();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void presetRowAndSearchOnTablet() {
        presetRowKeepsNoName();
        searchFiltersTheSelectedApp();
    }
}
