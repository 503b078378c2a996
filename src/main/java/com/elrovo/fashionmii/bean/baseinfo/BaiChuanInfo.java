/*
 * Parcelable holder of the single id of the linked trade item. It is written and read back as one
 * string.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The trade item a goods links to (its id, or "").
 */
public class BaiChuanInfo implements Parcelable {

    private String id;

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field in the parcel, so the Parcel constructor reads exactly one string.
        dest.writeString(this.id);
    }

    public BaiChuanInfo() {
    }

    protected BaiChuanInfo(Parcel in) {
        this.id = in.readString();
    }

    /**
     * Static field required by Parcelable; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<BaiChuanInfo> CREATOR = new Creator<BaiChuanInfo>() {
        @Override
        public BaiChuanInfo createFromParcel(Parcel source) {
            return new BaiChuanInfo(source);
        }

        @Override
        public BaiChuanInfo[] newArray(int size) {
            return new BaiChuanInfo[size];
        }
    };
}
