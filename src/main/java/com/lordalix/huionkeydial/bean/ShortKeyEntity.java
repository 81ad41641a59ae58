/*
 * One shortcut row: the key combination text and the function name that ShortKeyAdapter shows,
 * plus a selection flag. The shown adapter reads only the two strings and tracks selection by
 * index rather than through this flag.
 */
package com.lordalix.huionkeydial.bean;

public class ShortKeyEntity {
    private String shortKey; //键
    private String keyName; //功能命名
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ShortKeyEntity(String shortKey, String keyName) {
        this.shortKey = shortKey;
        this.keyName = keyName;
    }

    public String getShortKey() {
        return shortKey;
    }

    public void setShortKey(String shortKey) {
        this.shortKey = shortKey;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String toString() {
        // Prints both strings but leaves out the selection flag.
        return "ShortKeyEntity{" +
                "shortKey='" + shortKey + '\'' +
                ", keyName='" + keyName + '\'' +
                '}';
    }
}
