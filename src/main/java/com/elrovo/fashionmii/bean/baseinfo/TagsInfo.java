/*
 * Holds a tag's id and name as two strings, filled from JSON and passed by Parcel. Both go through
 * writeString and readString in the order id then name. A null string survives the round trip as
 * null, so callers' empty checks still see it.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag {id, name}. The id is a String: callers test it with TextUtils.isEmpty.
 */
public class TagsInfo implements Parcelable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep id before name here and in the constructor; swapping only one side would exchange
        // the two values.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public TagsInfo() {
    }

    protected TagsInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<TagsInfo> CREATOR = new Creator<TagsInfo>() {
        @Override
        public TagsInfo createFromParcel(Parcel source) {
            return new TagsInfo(source);
        }

        @Override
        public TagsInfo[] newArray(int size) {
            return new TagsInfo[size];
        }
    };
}
