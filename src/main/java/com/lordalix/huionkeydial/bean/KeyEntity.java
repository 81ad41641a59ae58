package com.lordalix.huionkeydial.bean;

/**
 * One key of the on-screen keyboards: its label, its HID code and a selection flag.
 */
public class KeyEntity {
    private String key;
    private int code;
    /**
     * False until setSelected is called. The label and the code never change after construction.
     */
    private boolean selected;

    public KeyEntity(String key, int code) {
        this.key = key;
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public int getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
