/*
 * Keeps per-group names and hotkey lists for a K40 device, keyed by group id, and computes the
 * on-screen outlines of its keys, display and dial for a device image drawn at a given scale and
 * offset. Group data lives in one list of entries that is searched linearly by gid. The update
 * methods add an entry when the gid is new, and the query methods return null, false or a default
 * when it is absent. The three geometry methods share one set of design coordinates. Each
 * coordinate is multiplied by 3 and by imageScale before the integer offsets are added, so callers
 * must pass the same scale and offsets to all three to get matching shapes.
 */
package com.lordalix.huionkeydial.utils;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 缓存k40的组名和热键
 */
public class KDK40Cache {
    private float value = 0;
    public int power = -1;
    public boolean charging = false;
    /**
     * Holds at most one entry per gid, because every update method first searches for an existing
     * entry and appends only when none matches.
     */
    private ArrayList<KD40Group> kd40Groups = new ArrayList<>();

    /**
     * Returns 13 paths in a fixed order the caller can index: two top keys with a cut corner, six
     * rounded keys in three rows of two (left then right in each row), two quarter-ring segments,
     * two concentric circles and the display. At imageScale 1 a key is 93 by 171 px, and the first
     * rounded row spans y 741 to 912.
     */
    public ArrayList<Path> caculateKeysPathWithImageScale(float imageScale, int keysOffsetX, int keysOffsetY) {
        ArrayList<Path> paths = new ArrayList<>();

        float cw = 31 * 3 * imageScale;
        float ch = 57 * 3 * imageScale;
        float cr = 2 * 3 * imageScale;
        float startY1 = 190 * 3 * imageScale;
        float startY2 = 247 * 3 * imageScale;
        float startX1 = 81 * 3 * imageScale;
        float startX2 = 206 * 3 * imageScale;

        Path path1 = new Path();
        path1.moveTo(startX1 + keysOffsetX, startY1 + keysOffsetY);
        // The top-left key cuts its upper-right corner: the top edge runs 9 units, then the edge
        // goes diagonally to the right side 14 units (57 minus 43) below the top, which is 42 px
        // at scale 1.
        path1.lineTo(startX1 + 9 * 3 * imageScale + keysOffsetX, startY1 + keysOffsetY);
        path1.lineTo(startX1 + cw + keysOffsetX, startY1 + ch - 43 * 3 * imageScale + keysOffsetY);
        path1.lineTo(startX1 + cw + keysOffsetX, startY2 + keysOffsetY);
        path1.lineTo(startX1 + keysOffsetX, startY2 + keysOffsetY);
        path1.close();
        paths.add(path1);

        Path path2 = new Path();
        // Mirrors the first key: the path starts on the left edge 14 units down and rises to a
        // point 22 units in along the top, cutting the upper-left corner.
        path2.moveTo(startX2 + keysOffsetX, startY1 + ch - 43 * 3 * imageScale + keysOffsetY);
        path2.lineTo(startX2 + 22 * 3 * imageScale + keysOffsetX, startY1 + keysOffsetY);
        path2.lineTo(startX2 + cw + keysOffsetX, startY1 + keysOffsetY);
        path2.lineTo(startX2 + cw + keysOffsetX, startY2 + keysOffsetY);
        path2.lineTo(startX2 + keysOffsetX, startY2 + keysOffsetY);
        path2.close();
        paths.add(path2);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                float rectX = startX2;
                if (j == 0) {
                    rectX = startX1;
                }
                Path path = new Path();
                // Row i begins at startY1 + (i + 1) * ch. For i = 0 this equals startY2, so the
                // rounded keys start exactly where the cut keys end.
                path.addRoundRect(rectX + keysOffsetX, startY1 + (i + 1) * ch + keysOffsetY,
                        rectX + cw + keysOffsetX, startY1 + (i + 2) * ch + keysOffsetY, cr, cr, Path.Direction.CW);
                paths.add(path);
            }
        }

        float smallOR = 71 * 3 * imageScale;
        float smallIR = 40 * 3 * imageScale;
        float oCenterX = 154 * 3 * imageScale;
        float oCenterY = 415.5f * 3 * imageScale;
        Path path3 = new Path();
        // Android measures arc angles clockwise from the positive x axis, so 87 to 177 degrees
        // runs from the bottom round to the left. On the empty path the first arc sets the start
        // point. The inner arc, drawn back from 175 to 85, is joined to it by a line, giving a
        // lower-left quarter ring.
        path3.arcTo(oCenterX - smallOR + keysOffsetX, oCenterY - smallOR + keysOffsetY,
                oCenterX + smallOR + keysOffsetX, oCenterY + smallOR + keysOffsetY,
                87, 90, false);
        path3.arcTo(oCenterX - smallIR + keysOffsetX, oCenterY - smallIR + keysOffsetY,
                oCenterX + smallIR + keysOffsetX, oCenterY + smallIR + keysOffsetY,
                175, -90, false);
        path3.close();
        paths.add(path3);

        oCenterX = 164 * 3 * imageScale;
        float innerRadius = 41 * 3 * imageScale;
        Path path4 = new Path();
        // Uses the same outer radius with the centre moved 10 units right and sweeps 3 to 93
        // degrees (right round to bottom) over an inner radius of 41 units, giving the lower-right
        // quarter ring.
        path4.arcTo(oCenterX - smallOR + keysOffsetX, oCenterY - smallOR + keysOffsetY,
                oCenterX + smallOR + keysOffsetX, oCenterY + smallOR + keysOffsetY,
                3, 90, false);
        path4.arcTo(oCenterX - innerRadius + keysOffsetX, oCenterY - innerRadius + keysOffsetY,
                oCenterX + innerRadius + keysOffsetX, oCenterY + innerRadius + keysOffsetY,
                95, -90, false);
        path4.close();
        paths.add(path4);

        float cdownR = 92.5f * 3 * imageScale;
        float bottomCircleCenterX = 66.5f * 3 * imageScale;
        float bottomCircleCenterY = 22 * 3 * imageScale;
        float outerR = 74.5f * 3 * imageScale;
        Path pathBR = new Path();
        // Both circles share the centre (159, 114.5) in design units, which is the corner offsets
        // plus cdownR. This circle has radius 74.5 units and the next one 92.5.
        pathBR.addCircle(bottomCircleCenterX + cdownR + keysOffsetX, bottomCircleCenterY + cdownR + keysOffsetY,
                outerR, Path.Direction.CW);
        paths.add(pathBR);

        float centerR = 92.5f * 3 * imageScale;
        Path pathCR = new Path();
        pathCR.addCircle(bottomCircleCenterX + cdownR + keysOffsetX, bottomCircleCenterY + cdownR + keysOffsetY,
                centerR, Path.Direction.CW);
        paths.add(pathCR);

        Path pathDR = new Path();
        // Same rectangle as getDisplayRectWithImageScale, but with corners rounded by 2 units, so
        // a change here must be made in both places.
        float displayLeft = 120.83f * 3 * imageScale + keysOffsetX;
        float displayTop = 219.43f * 3 * imageScale + keysOffsetY;
        float displayWidth = 78.34f * 3 * imageScale;
        float displayHeight = 196.04f * 3 * imageScale;
        pathDR.addRoundRect(displayLeft, displayTop, displayLeft + displayWidth, displayTop + displayHeight,
                2f * 3 * imageScale, 2f * 3 * imageScale,
                Path.Direction.CW);
        paths.add(pathDR);
        return paths;
    }

    /**
     * Returns the unrounded bounds of the display path, built from the same numbers and offsets.
     */
    public RectF getDisplayRectWithImageScale(float imageScale, int keysOffsetX, int keysOffsetY) {
        float displayLeft = 120.83f * 3 * imageScale + keysOffsetX;
        float displayTop = 219.43f * 3 * imageScale + keysOffsetY;
        float displayWidth = 78.34f * 3 * imageScale;
        float displayHeight = 196.04f * 3 * imageScale;
        return new RectF(displayLeft, displayTop, displayLeft + displayWidth, displayTop + displayHeight);
    }

    public Rect getFirstKeyRectWithImageScale(float imageScale, int keysOffsetX, int keysOffsetY) {
        float startX1 = 81 * 3 * imageScale + keysOffsetX;
        float startY1 = 190 * 3 * imageScale + keysOffsetY;
        // Uses a width of 30 units and a height of 57, and casts each edge to int, which truncates
        // toward zero.
        return new Rect((int) startX1, (int) startY1, (int) (startX1 + 30 * 3 * imageScale), (int) (startY1 + 57 * 3 * imageScale));
    }

    /**
     * Sets the name of the entry for gid, or appends a new entry with no hotkeys when no entry
     * exists.
     */
    public void updateGroupName(String name, int gid) {
        boolean find = false;
        for (KD40Group group : kd40Groups) {
            if (group.gid == gid) {
                group.name = name;
                find = true;
                break;
            }
        }
        if (!find) {
            KD40Group group = new KD40Group(name, gid);
            kd40Groups.add(group);
        }
    }

    /**
     * Replaces the hotkeys of the entry for gid with the elements of the given list; the list is
     * copied, but the KDHotkey objects are shared. A null list empties an existing entry but
     * creates nothing for a new gid. Otherwise a new gid gets an entry with a null name.
     */
    public void updateGroupHotkeys(ArrayList<KDHotkey> hotkeyArrayList, int gid) {
        boolean find = false;
        for (KD40Group group : kd40Groups) {
            if (group.gid == gid) {
                group.hotkeys.clear();
                if (hotkeyArrayList != null) {
                    group.hotkeys.addAll(hotkeyArrayList);
                }
                find = true;
                break;
            }
        }
        if (!find) {
            if (hotkeyArrayList == null) return;
            KD40Group group = new KD40Group(null, gid);
            group.hotkeys.addAll(hotkeyArrayList);
            kd40Groups.add(group);
        }
    }

    public void updateGroupKeyName(String name, int number, int gid) {
        KD40Group theGroup = null;
        for (KD40Group group : kd40Groups) {
            if (group.gid == gid) {
                theGroup = group;
                break;
            }
        }
        if (theGroup == null) return;

        // number is 1-based, so 1 names hotkeys.get(0). A number above the hotkey count is
        // ignored, and 0 or below clears every hotkey name in the group.
        if (number > theGroup.hotkeys.size()) return;
        if (number > 0)
            theGroup.hotkeys.get(number - 1).name = name;
        else {
            Iterator iterator = theGroup.hotkeys.iterator();
            while (iterator.hasNext()) {
                KDHotkey hotkey = (KDHotkey) iterator.next();
                hotkey.name = null;
            }
        }
    }

    /**
     * True only when the gid exists and each of its first eight hotkeys has a non-empty name. An
     * existing group with no hotkeys also yields true, because the loop never runs.
     */
    public boolean hotkeysNamesIsCachedInGroup(int gid) {
        boolean result = false;
        for (KD40Group group : kd40Groups) {
            if (group.gid == gid) {
                for (int i = 0; i < group.hotkeys.size() && i < 8; i++) {
                    if (group.hotkeys.get(i).name == null || group.hotkeys.get(i).name.isEmpty()) {
                        return result;
                    }
                }
                result = true;
                break;
            }
        }
        return result;
    }

    public String getRoundNum(int number) {
        // Accepts 1 to 10 and returns the number-th character of the string; for example, 3 gives
        // substring(2, 3). Any other value falls back to the first character.
        if (number <= 0 || number > 10) return "①";
        String rounNum = "①②③④⑤⑥⑦⑧⑨⓪";
        return rounNum.substring(number - 1, number);
    }

    public String groupNameIn(int gid) {
        for (KD40Group group : kd40Groups) {
            if (group.gid == gid) {
                return group.name;
            }
        }
        return null;
    }

    public boolean hotkeysIsCachedInGroup(int gid) {
        for (KD40Group group : kd40Groups) {
            if (group.gid == gid) {
                return !group.hotkeys.isEmpty();
            }
        }
        return false;
    }

    /**
     * Returns a new list holding the group's hotkeys, so adding or removing entries in it leaves
     * the cache unchanged. Returns null when the gid is missing or its list is empty.
     */
    public final ArrayList<KDHotkey> hotkeysInGroup(int gid) {
        for (KD40Group group : kd40Groups) {
            if (group.gid == gid) {
                if(!group.hotkeys.isEmpty()) return new ArrayList<>(group.hotkeys);
                break;
            }
        }
        return null;
    }
    /**
     * name can be null when the entry was created by updateGroupHotkeys. hotkeys is final, so it
     * is refilled in place and never replaced.
     */
    private static class KD40Group {
        String name = null;
        int gid = -1;
        final ArrayList<KDHotkey> hotkeys = new ArrayList<>();

        public KD40Group(String name, int gid) {
            this.name = name;
            this.gid = gid;
        }
    }
}
