/*
 * Parcelable goods category with an id and a name. The same two strings are written and read back
 * in order.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods category {id, name}. Carried in the "CategoryInfo" extra and in template blocks.
 */
public class CategoryInfo implements Parcelable {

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

    /**
     * id is written first, then name; the Parcel constructor reads in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public CategoryInfo() {
    }

    /**
     * Reads the strings in writing order; swapping the lines would swap id and name.
     */
    protected CategoryInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Static field required by Parcelable so that extras and template blocks can rebuild the
     * category.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel source) {
            return new CategoryInfo(source);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}
