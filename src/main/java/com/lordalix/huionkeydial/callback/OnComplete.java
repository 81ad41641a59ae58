package com.lordalix.huionkeydial.callback;

import com.lordalix.huionkeydial.utils.KDHotkey;

import java.util.List;

/**
 * Result of the key editor: the chosen hotkeys, or null when the editor is closed without saving.
 */
public interface OnComplete {
    /**
     * Check for null before use: null means the editor closed unsaved.
     */
    void onBack(List<KDHotkey> list);
}
