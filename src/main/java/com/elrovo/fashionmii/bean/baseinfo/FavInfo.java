/*
 * Holds a collect count and the viewer's collect flag, decoded from the JSON keys n and s and
 * passed between screens by Parcel. The setters let a screen change the count and the flag in
 * place. The Parcel constructor reads the two ints back in the order writeToParcel writes them.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Collect (favourite) state: n = count, s = 1 when the viewer collected it.
 */
public class FavInfo implements Parcelable {

    @SerializedName("n")
    private int praiseNum;
    @SerializedName("s")
    private int status;

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only the value 1 counts as collected. A status of 0, or any other value, returns false.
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
        // The order praiseNum then status must match the constructor below, or the two values swap
        // on read.
        dest.writeInt(this.praiseNum);
        dest.writeInt(this.status);
    }

    public FavInfo() {
    }

    protected FavInfo(Parcel in) {
        this.praiseNum = in.readInt();
        this.status = in.readInt();
    }

    public static final Creator<FavInfo> CREATOR = new Creator<FavInfo>() {
        @Override
        public FavInfo createFromParcel(Parcel source) {
            return new FavInfo(source);
        }

        @Override
        public FavInfo[] newArray(int size) {
            return new FavInfo[size];
        }
    };
}
