/*
 * Parcelable tag of a tag group. Unlike the other Parcelable beans here, it also carries the
 * picker's selected state, so a choice survives being passed through an extra. getPic adds
 * QiNiuHelper's host and width suffix to the raw key.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * A tag of a tag group (MoreCollocation). Carried in the "ChildrenInfo" and
 * "mSelectedTagArr" extras; selected is only the state of the picker.
 */
public class ChildrenInfo implements Parcelable {

    private String id;
    private String name;
    private String pic;
    /**
     * Set only by the picker; a default-constructed tag starts unselected.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The address is built on each call; the parcel keeps the raw key.
     */
    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        // A boolean sent as a byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public ChildrenInfo() {
    }

    protected ChildrenInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 or 0 written above.
        this.selected = in.readByte() != 0;
    }

    /**
     * Reads fields in the order writeToParcel wrote them: id, name, pic, then the selected byte.
     */
    public static final Creator<ChildrenInfo> CREATOR = new Creator<ChildrenInfo>() {
        @Override
        public ChildrenInfo createFromParcel(Parcel source) {
            return new ChildrenInfo(source);
        }

        @Override
        public ChildrenInfo[] newArray(int size) {
            return new ChildrenInfo[size];
        }
    };
}
