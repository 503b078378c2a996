/*
 * Parcelable record of a user named with @. id and name are written and read in the same order, so
 * both sides must change together. Only name has a getter.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user named with @ in a text.
 */
public class AtInfo implements Parcelable {

    private String id;
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order the Parcel constructor reads: id, then name.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public AtInfo() {
    }

    protected AtInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<AtInfo> CREATOR = new Creator<AtInfo>() {
        @Override
        public AtInfo createFromParcel(Parcel source) {
            return new AtInfo(source);
        }

        @Override
        public AtInfo[] newArray(int size) {
            return new AtInfo[size];
        }
    };
}
