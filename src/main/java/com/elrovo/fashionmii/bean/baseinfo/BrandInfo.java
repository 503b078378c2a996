/*
 * Parcelable brand. The parcel carries the raw pic key, while getPic adds QiNiuHelper's host and
 * width suffix.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * A brand {id, name, pic}. Carried in the "BrandInfo" and "brand" extras.
 */
public class BrandInfo implements Parcelable {

    private String id;
    private String name;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds the address on each call from the raw key. A parcelled copy keeps the raw key, so the
     * address is never added twice.
     */
    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, pic must match the Parcel constructor below, or fields shift into
        // one another.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
    }

    public BrandInfo() {
    }

    protected BrandInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
    }

    /**
     * Rebuilds a brand from a Parcel by reading in the same order as writeToParcel.
     */
    public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel source) {
            return new BrandInfo(source);
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };
}
