/*
 * Tests KDLocalHotkeyManager's key groups per device type as kept in preferences. restarted()
 * clears the singleton field by reflection so that shared() builds a manager that reloads from
 * storage. Each test uses it to prove that its changes were saved. The tests cover appending and
 * updating, the first group always reading back as Default, removing several indices at once with
 * the latest group falling back, saving only real changes, and dropping the latest group after
 * repeated read failures.
 */
package com.lordalix.huionkeydial.utils;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class KDLocalHotkeyManagerTest {
    private static final KDBlet.KDDeviceType K20 = KDBlet.KDDeviceType.k20;
    private KDLocalHotkeyManager manager;

    @Before
    public void setUp() throws Exception {
        // the stores are static and outlive a test
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).clear();
        manager = restarted();
    }

    /** The manager as after an app restart: it reads its groups back from the preferences. */
    private static KDLocalHotkeyManager restarted() throws Exception {
        // The private field "instance" is reached by name, so renaming it makes every test fail in
        // setUp.
        Field instance = KDLocalHotkeyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return KDLocalHotkeyManager.shared();
    }

    private static ArrayList<KDHotkey> keys(String... literals) {
        ArrayList<KDHotkey> keys = new ArrayList<>();
        for (int i = 0; i < literals.length; i++) keys.add(KDHotkey.hotkeyFromLiteral(literals[i], i, 1));
        return keys;
    }

    private static List<String> names(List<HashMap<String, ArrayList<KDHotkey>>> groups) {
        // Each group map has a single entry, from its name to its keys, so its first key is the
        // group's name.
        return groups.stream().map(group -> group.keySet().iterator().next()).collect(Collectors.toList());
    }

    @Test
    public void theStoredKeysListEditedAndGivenBackIsSaved() throws Exception {
        manager.appendGroup("Mine", keys("A"), K20);
        ArrayList<KDHotkey> stored = manager.keysOfGroup(0, K20);
        stored.add(KDHotkey.hotkeyFromLiteral("B", 1, 1));
        // The list came from keysOfGroup and was changed in place, and passing it back must still
        // count as a change and be saved.
        assertTrue(manager.updateGroup(0, null, stored, K20));
        assertEquals(keys("A", "B"), restarted().keysOfGroup(0, K20));
    }

    @Test
    public void firstGroupIsDefaultAndGroupsSurviveARestart() throws Exception {
        ArrayList<KDHotkey> first = keys("Ctrl+Z", "B");
        first.get(0).name = "Undo";
        // An empty key list is refused with -1. Otherwise the new group's index is returned.
        assertEquals(-1, manager.appendGroup("Mine", new ArrayList<>(), K20));
        assertEquals(0, manager.appendGroup("Mine", first, K20));
        assertEquals(1, manager.appendGroup("Second", keys("E"), K20));
        // Renaming group 0 is accepted, yet it still reads back as Default.
        assertTrue(manager.updateGroup(0, "Renamed", null, K20));

        List<HashMap<String, ArrayList<KDHotkey>>> groups = restarted().localGroupsInfoOfType(K20);
        assertEquals(Arrays.asList("Default", "Second"), names(groups));
        ArrayList<KDHotkey> back = groups.get(0).get("Default");
        // List equality relies on KDHotkey.equals, so name and number are checked separately.
        assertEquals(first, back);
        assertEquals("Undo", back.get(0).name);
        assertEquals(1, back.get(1).getNumber());
    }

    @Test
    public void deleteTakesAllIndicesAtOnceAndLatestFallsBackToDefault() throws Exception {
        for (String name : new String[]{"a", "b", "c", "d"}) manager.appendGroup(name, keys(name), K20);
        manager.updateLatestGroupIndex(3, K20);
        // The indices refer to the list before any removal, so 1 and 3 drop b and d, and 9, being
        // out of range, is ignored.
        manager.removeGroups(new int[]{1, 3, 9}, K20);

        KDLocalHotkeyManager after = restarted();
        assertEquals(Arrays.asList("Default", "c"), names(after.localGroupsInfoOfType(K20)));
        // The latest index 3 pointed at a removed group, so it falls back to group 0.
        assertTrue(after.latestGroup(K20).containsKey("Default"));
        assertEquals(0, after.latestGroupIndex(K20));
    }

    @Test
    public void renameAndKeyUpdatesSaveOnlyRealChanges() throws Exception {
        manager.appendGroup("x", keys("A"), K20);
        manager.appendGroup("Mine", new ArrayList<>(Arrays.asList(
                KDHotkey.hotkeyFromLiteral("C", 7, 1), KDHotkey.hotkeyFromLiteral("D", 3, 1))), K20);
        // Rejected: an empty name, the current name, and an index with no group.
        assertFalse(manager.updateGroup(1, "", null, K20));
        assertFalse(manager.updateGroup(1, "Mine", null, K20));
        assertFalse(manager.updateGroup(2, "Other", null, K20));
        assertTrue(manager.updateGroup(1, "Other", null, K20));
        // a key is named by its number, not its place
        assertTrue(manager.updateGroupKeyName(1, 3, "Brush", K20));
        // Setting the same name again is no change.
        assertFalse(manager.updateGroupKeyName(1, 3, "Brush", K20));
        assertTrue(manager.updateGroup(0, null, keys("F"), K20));

        KDLocalHotkeyManager after = restarted();
        ArrayList<KDHotkey> mine = after.keysOfGroup(1, K20);
        assertEquals(Arrays.asList("Default", "Other"), names(after.localGroupsInfoOfType(K20)));
        // Key number 7, first in the list, stays unnamed.
        assertNull(mine.get(0).name);
        assertEquals("Brush", mine.get(1).name);
        assertEquals(keys("F"), after.keysOfGroup(0, K20));
    }

    @Test
    public void thirdNoResponseInARowDropsTheLatestGroup() {
        manager.appendGroup("a", keys("A"), K20);
        manager.appendGroup("b", keys("B"), K20);
        manager.updateLatestGroupIndex(1, K20);
        // A false report breaks the run. After true, true, false, true, true the run stands at
        // two, so nothing is dropped, and the sixth report makes three.
        for (boolean appClean : new boolean[]{true, true, false, true, true}) {
            manager.reportReadHotkeysNoResponseError(appClean, K20);
        }
        assertEquals(2, manager.localGroupsInfoOfType(K20).size());
        manager.reportReadHotkeysNoResponseError(true, K20);
        // Group b, the latest, is removed, and the latest index returns to 0.
        assertEquals(Arrays.asList("Default"), names(manager.localGroupsInfoOfType(K20)));
        assertEquals(0, manager.latestGroupIndex(K20));
    }
}
