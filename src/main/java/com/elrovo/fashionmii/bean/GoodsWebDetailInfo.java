/*
 * Holds one goods detail record so it can travel inside an Android Parcel: a picture string, user,
 * favourite, like and tag objects, and an id. writeToParcel writes the six fields in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two must always change together. Nested objects are written as Parcelables and read back
 * with their own class loaders.
 */
package com.elrovo.fashionmii.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

public class GoodsWebDetailInfo implements Parcelable {

    private String pic;
    private UserInfo user;
    private FavInfo fav;
    private LikeInfo like;
    private TagsInfo tags;
    private String id;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    public LikeInfo getLike() {
        return like;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    public TagsInfo getTags() {
        return tags;
    }

    public void setTags(TagsInfo tags) {
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel layout: pic, user, fav, like, tags, id. writeParcelable also
     * records each nested object's class name, so the reader can find that type's CREATOR; a null
     * nested object comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pic);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.fav, flags);
        dest.writeParcelable(this.like, flags);
        dest.writeParcelable(this.tags, flags);
        dest.writeString(this.id);
    }

    public GoodsWebDetailInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. One swapped line would shift every later
     * value into the wrong field or make the read fail.
     */
    protected GoodsWebDetailInfo(Parcel in) {
        this.pic = in.readString();
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.fav = in.readParcelable(FavInfo.class.getClassLoader());
        this.like = in.readParcelable(LikeInfo.class.getClassLoader());
        this.tags = in.readParcelable(TagsInfo.class.getClassLoader());
        this.id = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and typed arrays of this class from a Parcel,
     * for example when one is passed in an Intent extra.
     */
    public static final Parcelable.Creator<GoodsWebDetailInfo> CREATOR = new Parcelable.Creator<GoodsWebDetailInfo>() {
        @Override
        public GoodsWebDetailInfo createFromParcel(Parcel source) {
            return new GoodsWebDetailInfo(source);
        }

        @Override
        public GoodsWebDetailInfo[] newArray(int size) {
            return new GoodsWebDetailInfo[size];
        }
    };
}
