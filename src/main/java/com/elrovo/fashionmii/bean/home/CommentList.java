/*
 * Holds one comment's author, text and list of AtInfo entries, and is parcelled as part of
 * CommentInfo. The author goes through writeParcelable with the UserInfo class loader, and the
 * AtInfo list through writeTypedList and AtInfo.CREATOR. Both sides must keep the order user,
 * text, at.
 */
package com.elrovo.fashionmii.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrovo.fashionmii.bean.baseinfo.AtInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import java.util.List;

/**
 * One comment shown under a post.
 */
public class CommentList implements Parcelable {

    private UserInfo user;
    private String text;
    private List<AtInfo> at;

    public UserInfo getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public List<AtInfo> getAt() {
        return at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null user is written and read back as null. A non-null UserInfo is parcelled with its
        // own field order.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.text);
        dest.writeTypedList(this.at);
    }

    public CommentList() {
    }

    protected CommentList(Parcel in) {
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.text = in.readString();
        // A null at list comes back as null, not as an empty list.
        this.at = in.createTypedArrayList(AtInfo.CREATOR);
    }

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        @Override
        public CommentList createFromParcel(Parcel source) {
            return new CommentList(source);
        }

        @Override
        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };
}
