/*
 * Carries a list of TagViewInfo objects between Android components by implementing Parcelable.
 * writeToParcel writes the list as a typed list, and the Parcel constructor rebuilds it with
 * TagViewInfo.CREATOR, so the two must change together if fields are added. A null list is written
 * as length -1 and comes back as null.
 */
package com.elrovo.fashionmii.bean.tags;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdapterTagViewInfo implements Parcelable {
    private List<TagViewInfo> mTagViewInfoList;

    public List<TagViewInfo> getTagViewInfoList() {
        return mTagViewInfoList;
    }

    public void setTagViewInfoList(List<TagViewInfo> tagViewInfoList) {
        mTagViewInfoList = tagViewInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mTagViewInfoList);
    }

    public AdapterTagViewInfo() {
    }

    protected AdapterTagViewInfo(Parcel in) {
        this.mTagViewInfoList = in.createTypedArrayList(TagViewInfo.CREATOR);
    }

    /**
     * The platform calls this to recreate instances, and each one is read from the parcel by the
     * protected constructor.
     */
    public static final Parcelable.Creator<AdapterTagViewInfo> CREATOR = new Parcelable.Creator<AdapterTagViewInfo>() {
        @Override
        public AdapterTagViewInfo createFromParcel(Parcel source) {
            return new AdapterTagViewInfo(source);
        }

        @Override
        public AdapterTagViewInfo[] newArray(int size) {
            return new AdapterTagViewInfo[size];
        }
    };
}
