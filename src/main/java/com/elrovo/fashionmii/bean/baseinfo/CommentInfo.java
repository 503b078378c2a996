/*
 * Holds a post's comment count and a list of comment entries, and moves between screens by Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, count then
 * list, because a Parcel is read back by position.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrovo.fashionmii.bean.home.CommentList;

import java.util.List;

/**
 * The comment summary of a post: the count and the latest few comments.
 */
public class CommentInfo implements Parcelable {

    private int num;
    /**
     * Each entry is parcelled through CommentList.CREATOR. A null list is written as absent and
     * read back as null, not as an empty list.
     */
    private List<CommentList> list;

    public int getNum() {
        return num;
    }

    public List<CommentList> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.num);
        dest.writeTypedList(this.list);
    }

    public CommentInfo() {
    }

    protected CommentInfo(Parcel in) {
        this.num = in.readInt();
        this.list = in.createTypedArrayList(CommentList.CREATOR);
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel source) {
            return new CommentInfo(source);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
