/*
 * Stores named hotkey groups per device type in app preferences as JSON, with an in-memory cache
 * keyed by the type's string form; only k20 and k70 get storage. Each public operation loads the
 * list through getAllLocalGroupsOfType, which fills the cache from preferences when needed. It
 * then changes the list in place and rewrites the whole list through updateLocalGroups. Separate
 * preference entries hold the last-selected group index and a read-failure counter for each type.
 * Groups convert between a runtime form holding KDHotkey objects and a JSON form that keeps each
 * key's bytes as a hex string.
 */
package com.lordalix.huionkeydial.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KDLocalHotkeyManager {
    private static KDLocalHotkeyManager instance = null;
    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static KDLocalHotkeyManager shared() {
        if (instance == null) {
            instance = new KDLocalHotkeyManager();
        }
        return instance;
    }

    /**
     * Runtime form of a group; the first constructor decodes each key's hex data back into bytes
     * for KDHotkey.
     */
    private class KDLocalGroup {
        public KDLocalGroup(KDCodingGroup codingGroup) {
            this.name = codingGroup.name;
            for (KDCodingKey key : codingGroup.keys) {
                KDHotkey hotkey = new KDHotkey(HexUtils.HexToByteArr(key.data), key.number);
                hotkey.name = key.name;
                this.keys.add(hotkey);
            }
        }
        public KDLocalGroup(String name, ArrayList<KDHotkey> keys) {
            this.name = name;
            this.keys.addAll(keys);
        }
        public String name;
        public ArrayList<KDHotkey> keys = new ArrayList<>();
    }
    /**
     * JSON form of a group, built from a runtime group before saving; Gson writes its name and
     * keys fields.
     */
    private class KDCodingGroup {
        public KDCodingGroup(KDLocalGroup localGroup) {
            this.name = localGroup.name;
            for (KDHotkey hotkey : localGroup.keys) {
                KDCodingKey codingKey = new KDCodingKey(hotkey);
                this.keys.add(codingKey);
            }
        }
        public String name;
        public List<KDCodingKey> keys = new ArrayList<>();
    }
    /**
     * Holds name, number and the key bytes as a hex string, the same three fields the parser reads
     * back from each key map.
     */
    private class KDCodingKey {
        public KDCodingKey(KDHotkey key) {
            this.name = key.name;
            this.data = HexUtils.ByteArrToHex(key.getData());
            this.number = key.getNumber();
        }
        public String name;
        public String data;
        public int number;

    }
    private KDLocalHotkeyManager() {}

    /**
     * Cache of loaded groups keyed by KDDeviceType.toString(). Several getters hand out these same
     * lists and their key lists, so edits made through them change the cache.
     */
    private HashMap<String, ArrayList<KDLocalGroup>> allDevTypeGroups = new HashMap<>();

    /**
     * Returns the cached list, or reloads it from preferences when the cache is missing, empty, or
     * its first group has no keys. Returns null for types other than k20 and k70, when no JSON is
     * stored, for an empty array, or on a JSON syntax error.
     */
    private ArrayList<KDLocalGroup> getAllLocalGroupsOfType(KDBlet.KDDeviceType type) {
        String groupListKey = "";
        if (type == KDBlet.KDDeviceType.k20) {
            groupListKey = "localK20HotkeyList";
        } else if (type == KDBlet.KDDeviceType.k70) {
            groupListKey = "localK70HotkeyList";
        } else {
            return null;
        }
        ArrayList<KDLocalGroup> localGroups = allDevTypeGroups.get(type.toString());
        if (localGroups == null || localGroups.isEmpty() || localGroups.get(0).keys.isEmpty()) {
            String hotkeysGroupsJson = PreferencesUtil.getInstance(SampleApplication.getContext()).
                    getString(groupListKey, "");
            if (hotkeysGroupsJson.isEmpty()) return null;
            try {
                localGroups = new ArrayList<>();
                // Parsed as a raw ArrayList, so groups come back as maps and numbers come back as
                // Number instances rather than ints.
                ArrayList tmpArr = new Gson().fromJson(hotkeysGroupsJson, ArrayList.class);
                if (tmpArr.isEmpty()) return null;
                groupLoop:
                for (Object objItem : tmpArr) {
                    if (objItem instanceof KDCodingGroup) {
                        KDLocalGroup localGroup = new KDLocalGroup((KDCodingGroup)objItem);
                        localGroups.add(localGroup);
                    } else if (objItem instanceof Map) {
                        Map tmpGroup = (Map)objItem;
                        Object tmpDataGroupName = tmpGroup.get("name");
                        Object tmpDataGroupKeys = tmpGroup.get("keys");
                        // A group without a String name and a List of keys is skipped, and parsing
                        // continues with the next group.
                        if (tmpDataGroupName instanceof String &&
                                tmpDataGroupKeys instanceof List) {
                            ArrayList<KDHotkey> keys = new ArrayList<>();
                            for (Object objItem1 : (List)tmpDataGroupKeys) {
                                // A key must be a map with a String or null name, String hex data
                                // and a numeric number. When a key fails this check, the group
                                // being built is dropped as well; groups finished before it are
                                // kept.
                                if (objItem1 instanceof Map) {
                                    Object name = ((Map) objItem1).get("name");
                                    Object data = ((Map) objItem1).get("data");
                                    Object number = ((Map) objItem1).get("number");
                                    if (name == null || name instanceof String) {
                                        if (data instanceof String && number instanceof Number) {
                                            byte[] _hexDatas = HexUtils.HexToByteArr((String) data);
                                            KDHotkey key = new KDHotkey(_hexDatas, ((Number) number).intValue());
                                            key.name = (String)name;
                                            keys.add(key);
                                            continue;
                                        }
                                    }
                                }
                                // 键值数据格式不对时停止解析剩余分组
                                break groupLoop;
                            }
                            KDLocalGroup localGroup = new KDLocalGroup((String)tmpDataGroupName, keys);
                            localGroups.add(localGroup);
                        }
                    }
                }
                // The parsed list is cached even when it is empty. The first group is then renamed
                // to the localized default string, so its stored name is never shown.
                allDevTypeGroups.put(type.toString(), localGroups);
                if (!localGroups.isEmpty()) {
                    localGroups.get(0).name = SampleApplication.getContext().getResources().getString(R.string.str_default);
                }
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
        return localGroups;
    }
    /**
     * Converts every group in order and overwrites the whole preference entry for the type. For a
     * null or empty list, jsonGroups stays null and that value is what gets written.
     */
    private void updateLocalGroups(ArrayList<KDLocalGroup> groups, KDBlet.KDDeviceType type) {
        String groupListKey = "";
        if (type == KDBlet.KDDeviceType.k20) {
            groupListKey = "localK20HotkeyList";
        } else if (type == KDBlet.KDDeviceType.k70) {
            groupListKey = "localK70HotkeyList";
        } else {
            return;
        }
        String jsonGroups = null;
        if (groups != null && groups.isEmpty() == false) {
            List<KDCodingGroup> codingGroups = new ArrayList<>();
            for (KDLocalGroup localGroup : groups) {
                KDCodingGroup codingGroup = new KDCodingGroup(localGroup);
                codingGroups.add(codingGroup);
            }
            jsonGroups = new Gson().toJson(codingGroups, ArrayList.class);
        }
        PreferencesUtil.getInstance(SampleApplication.getContext()).putString(groupListKey, jsonGroups);
    }
    /**
     * Returns a new list whose elements are built with KDHotkey's constructor that takes another
     * KDHotkey, or null for null input.
     */
    public ArrayList<KDHotkey> copyHotkeys(ArrayList<KDHotkey> hotkeys) {
        if (hotkeys == null) return null;
        ArrayList<KDHotkey> keys = new ArrayList<>();
        Iterator<KDHotkey> iterator = hotkeys.iterator();
        while (iterator.hasNext()) {
            KDHotkey hotkey = iterator.next();
            keys.add(new KDHotkey(hotkey));
        }
        return keys;
    }
    public boolean isLocalGroupsEmptyOfType(KDBlet.KDDeviceType type) {
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        return (groups == null || groups.isEmpty() == true);
    }
    /**
     * Each element is a one-entry map from a group's name to that group's live key list, in stored
     * order.
     */
    public ArrayList<HashMap<String, ArrayList<KDHotkey>>> localGroupsInfoOfType(KDBlet.KDDeviceType type) {
        ArrayList<KDLocalGroup> localGroups = getAllLocalGroupsOfType(type);
        if (localGroups == null || localGroups.isEmpty() == true) return null;
        ArrayList<HashMap<String, ArrayList<KDHotkey>>> groups = new ArrayList<>();
        for (KDLocalGroup localGroup : localGroups) {
            HashMap<String, ArrayList<KDHotkey>> group = new HashMap<>();
            group.put(localGroup.name, localGroup.keys);
            groups.add(group);
        }
        return groups;
    }

    /**
     * 添加一个本地分组
     * @param name 组名称
     * @param keys 组内容/键值
     * @return 分组下标，>= 0 的数；参数无效时返回 -1
     */
    public int appendGroup(String name, ArrayList<KDHotkey> keys, KDBlet.KDDeviceType type) {
        // Rejects a null name and a null or empty key list; otherwise it appends a copy of the
        // keys and saves. When no groups exist yet, the new group becomes index 0 and takes the
        // default name instead of the given one, so the first append returns 0 whatever name was
        // passed.
        if (name == null || keys == null || keys.isEmpty() == true) return -1;
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null) {
            groups = new ArrayList<>();
            allDevTypeGroups.put(type.toString(), groups);
        }
        groups.add(new KDLocalGroup(groups.isEmpty() ?
                SampleApplication.getContext().getResources().getString(R.string.str_default) : name,
                copyHotkeys(keys)));
        updateLocalGroups(groups, type);
        return groups.size() - 1;
    }

    /**
     * 删除序号group的本地分组
     * @param indices 分组下标
     */
    public void removeGroups(int[] indices, KDBlet.KDDeviceType type) {
        // Collects the group objects first and removes them together, so removing one does not
        // shift the indices of the others. Indices at or past the end are ignored, and nothing is
        // saved when none match.
        if (indices == null || indices.length == 0) return;
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null || groups.isEmpty() == true) return;
        ArrayList<KDLocalGroup> deleteGroups = new ArrayList<>();
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            if (index >= groups.size()) continue;
            deleteGroups.add(groups.get(index));
        }
        if (deleteGroups.isEmpty() == true) return;
        groups.removeAll(deleteGroups);
        updateLocalGroups(groups, type);
    }

    /**
     * 修改下标为index的本地分组的名字和键值
     * @param index 分组下标
     * @param name 组名
     */
    public boolean updateGroup(int index, String name, ArrayList<KDHotkey> keys, KDBlet.KDDeviceType type) {
        // The name changes only when it is non-empty and differs from the current one. Any
        // non-null keys list replaces the stored keys even if they are equal. The method saves and
        // returns true only when at least one of these applied.
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null) return false;
        if (index >= groups.size()) return false;
        boolean shouldUpdate = false;
        if (name != null && name.isEmpty() == false && name.equals(groups.get(index).name) == false) {
            groups.get(index).name = name;
            shouldUpdate = true;
        }
        if (keys != null) {
            // Copied before the clear: keys may be the stored list itself (from keysOfGroup).
            ArrayList<KDHotkey> copied = copyHotkeys(keys);
            groups.get(index).keys.clear();
            groups.get(index).keys.addAll(copied);
            shouldUpdate = true;
        }
        if (shouldUpdate == true) {
            updateLocalGroups(groups, type);
        }
        return shouldUpdate;
    }

    /**
     * @return true if updated actually
     */
    public boolean updateGroupKeyName(int groupIndex, int keyIndex, String name, KDBlet.KDDeviceType type) {
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null) return false;
        if (groupIndex >= groups.size()) return false;
        if (name == null || name.isEmpty() == true) return false;
        boolean shouldUpdate = false;
        // Finds the key by its getNumber() value, not its position in the list, and renames only
        // the first match whose name differs.
        Iterator<KDHotkey> iterator = groups.get(groupIndex).keys.iterator();
        while (iterator.hasNext()) {
            KDHotkey key = iterator.next();
            if (key.getNumber() == keyIndex && name.equals(key.name) == false) {
                key.name = name;
                shouldUpdate = true;
                break;
            }
        }
        if (shouldUpdate == true) {
            updateLocalGroups(groups, type);
        }
        return shouldUpdate;
    }

    /**
     * Negative indices and device types other than k20 and k70 are not stored.
     */
    public void updateLatestGroupIndex(int index, KDBlet.KDDeviceType type) {
        String indexKey = "";
        if (type == KDBlet.KDDeviceType.k20) {
            indexKey = "localK20Index";
        } else if (type == KDBlet.KDDeviceType.k70) {
            indexKey = "localK70Index";
        } else {
            return;
        }
        if (index < 0) return;
        PreferencesUtil.getInstance(SampleApplication.getContext()).putInt(indexKey, index);
    }

    /**
     * 获取缓存分组
     * @return 以组名为键的单项字典，没有分组时返回null
     */
    public HashMap<String, ArrayList<KDHotkey>> latestGroup(KDBlet.KDDeviceType type) {
        String indexKey = "";
        if (type == KDBlet.KDDeviceType.k20) {
            indexKey = "localK20Index";
        } else if (type == KDBlet.KDDeviceType.k70) {
            indexKey = "localK70Index";
        } else {
            return null;
        }
        // A stored index that is missing (read as -1) or past the end is reset to 0 and saved, so
        // the first group is returned. The map holds the live key list.
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null || groups.isEmpty() == true) return null;
        int index = PreferencesUtil.getInstance(SampleApplication.getContext()).getInt(indexKey, -1);
        if (index < 0 || index >= groups.size()) {
            index = 0;
            updateLatestGroupIndex(index, type);
        }
        HashMap<String, ArrayList<KDHotkey>> group = new HashMap<>();
        group.put(groups.get(index).name, groups.get(index).keys);
        return group;
    }

    public int latestGroupIndex(KDBlet.KDDeviceType type) {
        String indexKey = "";
        if (type == KDBlet.KDDeviceType.k20) {
            indexKey = "localK20Index";
        } else if (type == KDBlet.KDDeviceType.k70) {
            indexKey = "localK70Index";
        } else {
            return 0;
        }
        // Unlike latestGroup, this reads 0 when nothing is stored and does not check the index
        // against the group count.
        return PreferencesUtil.getInstance(SampleApplication.getContext()).getInt(indexKey, 0);
    }

    public HashMap<String, Object> localGroupForKeys(ArrayList<KDHotkey> keys, KDBlet.KDDeviceType type) {
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null || groups.isEmpty() == true) return null;
        // Returns the first group whose key list has the same length and matches element by
        // element under KDHotkey.equals. The result holds the index as an Integer, the name, and
        // the live key list.
        for (int index = 0; index < groups.size(); index++) {
            KDLocalGroup group = groups.get(index);
            if (group.keys.size() != keys.size()) continue;
            boolean unmatched = false;
            for (int index2 = 0; index2 < keys.size(); index2++) {
                if (group.keys.get(index2).equals(keys.get(index2)) == false) {
                    unmatched = true;
                    break;
                }
            }
            if (unmatched) continue;

            HashMap<String,Object> result = new HashMap<>();
            result.put("index", index);
            result.put("name", group.name);
            result.put("keys", group.keys);
            return result;
        }
        return null;
    }

    /**
     * Returns null for a negative index, an unsupported type, or an index past the end.
     */
    public HashMap<String,ArrayList<KDHotkey>> localGroupAtIndex(int index, KDBlet.KDDeviceType type) {
        if (index < 0) return null;
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null || index >= groups.size()) return null;
        HashMap<String,ArrayList<KDHotkey>> result = new HashMap<>();
        result.put(groups.get(index).name, groups.get(index).keys);
        return result;
    }

    public ArrayList<KDHotkey> keysOfGroup(int index, KDBlet.KDDeviceType type) {
        if (index < 0) return null;
        ArrayList<KDLocalGroup> groups = getAllLocalGroupsOfType(type);
        if (groups == null || index >= groups.size()) return null;
        // Returns the cached list itself, not a copy, so changes through it alter memory at once
        // but reach preferences only when a saving method next runs.
        return groups.get(index).keys;
    }

    /**
     * Counts consecutive failures per type. With appClean the stored count goes 0, 1, 2; the next
     * call that finds 2 deletes the latest group, resets the selected index to 0 and sets the
     * count back to 0. A call without appClean also stores 0.
     */
    public void reportReadHotkeysNoResponseError(boolean appClean, KDBlet.KDDeviceType type) {
        String key = "";
        if (type == KDBlet.KDDeviceType.k20) {
            key = "kLocalK20HotkeyError";
        } else if (type == KDBlet.KDDeviceType.k70) {
            key = "kLocalK70HotkeyError";
        } else {
            return;
        }
        int errorNum = 0;
        if (appClean) {
            errorNum = PreferencesUtil.getInstance(SampleApplication.getContext()).
                    getInt(key, 0);
            if (errorNum > 1) {
                removeGroups(new int[]{latestGroupIndex(type)}, type);
                updateLatestGroupIndex(0, type);
                errorNum = 0;
            } else {
                errorNum += 1;
            }
        }
        PreferencesUtil.getInstance(SampleApplication.getContext()).putInt(key, errorNum);
    }
}
