/*
 * Holds a like count and the viewer's like flag from the JSON keys n and s, with the same layout
 * and Parcel order as FavInfo. The setters let a screen update the count and the flag after a
 * like. The Parcel constructor reads both ints back in write order.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Like state: n = count, s = 1 when the viewer liked it.
 */
public class LikeInfo implements Parcelable {

    @SerializedName("n")
    private int likeNum;
    @SerializedName("s")
    private int status;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only status 1 yields true. A missing s key leaves the int at 0, so the default is not liked.
     */
    public boolean isLike() {
        return status == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as likeNum then status; the constructor must read them in this same order.
        dest.writeInt(this.likeNum);
        dest.writeInt(this.status);
    }

    public LikeInfo() {
    }

    protected LikeInfo(Parcel in) {
        this.likeNum = in.readInt();
        this.status = in.readInt();
    }

    public static final Creator<LikeInfo> CREATOR = new Creator<LikeInfo>() {
        @Override
        public LikeInfo createFromParcel(Parcel source) {
            return new LikeInfo(source);
        }

        @Override
        public LikeInfo[] newArray(int size) {
            return new LikeInfo[size];
        }
    };
}
