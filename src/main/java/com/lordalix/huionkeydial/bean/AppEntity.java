/*
 * Holds one app entry for AppAdapter: icon resource id, display name, selection flag and the code
 * reported when it is tapped. It implements Parcelable so entries can be written to and rebuilt
 * from a Parcel.
 */
package com.lordalix.huionkeydial.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppEntity implements Parcelable {

    public int iconRes;
    public String appName;
    /**
     * AppAdapter changes this flag in place when the user taps an entry.
     */
    public boolean selected;
    public int code;

    public AppEntity(int iconRes, String appName, boolean selected, int code) {
        this.iconRes = iconRes;
        this.appName = appName;
        this.selected = selected;
        this.code = code;
    }


    /**
     * Must read in the same order writeToParcel writes, int, string, byte, int; reordering either
     * side shifts every later field.
     */
    protected AppEntity(Parcel in) {
        iconRes = in.readInt();
        appName = in.readString();
        selected = in.readByte() != 0;
        code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconRes);
        dest.writeString(appName);
        // Stored as one byte, 1 or 0; any nonzero byte reads back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppEntity> CREATOR = new Creator<AppEntity>() {
        @Override
        public AppEntity createFromParcel(Parcel in) {
            return new AppEntity(in);
        }

        @Override
        public AppEntity[] newArray(int size) {
            return new AppEntity[size];
        }
    };
}
