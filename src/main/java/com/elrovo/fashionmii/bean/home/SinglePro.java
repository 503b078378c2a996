/*
 * Holds one SinglePro entry with user, name, visit count, like and fav data, a picture path, id,
 * description and a list of SingleProInfo, filled by setters or by Gson and rebuilt from a Parcel.
 * String fields start as empty strings and id as 0, so a value left unset does not read as null.
 * getAvatar and getPic turn stored paths into full addresses under QiNiuHelper.HOST, and the two
 * Parcel methods must keep the same field order.
 */
package com.elrovo.fashionmii.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.elrovo.fashionmii.utils.LogUtil;

import java.util.List;

/**
 * 单品
 */
public class SinglePro implements Parcelable {


    private String avatar = "";
    private UserInfo user;
    private String name = "";
    /**
     * Gson maps the JSON key visit_n to this field and keeps it as a String, while
     * SpecialTopicDInfo reads the same key as an int.
     */
    @SerializedName("visit_n")
    private String visitNum = "";

    private LikeInfo like;

    private String pic = "";
    private int id = 0;
    private String desc = "";
    private List<SingleProInfo> sku;
    private FavInfo fav;

    /**
     * Gson can use this no-argument constructor, which keeps the field initializers, so keys
     * absent from the JSON leave the empty-string and zero defaults.
     */
    public SinglePro() {
    }

    public String getDesc() {
        return desc;
    }

    public List<SingleProInfo> getSku() {
        return sku;
    }

    public void setSku(List<SingleProInfo> sku) {
        this.sku = sku;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(String visitNum) {
        this.visitNum = visitNum;
    }

    public LikeInfo getLike() {
        return like;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        // A value starting with http is returned as is; anything else is treated as a path,
        // prefixed with HOST and given a fixed query string, so "u/1.png" becomes HOST +
        // "u/1.png?imageMogr2/auto-orient/thumbnail/200x/q/100". An empty avatar still yields HOST
        // plus that query.
        return avatar.startsWith("http")?avatar:QiNiuHelper.HOST + avatar+"?imageMogr2/auto-orient/thumbnail/200x/q/100";
    }

    public String getPic() {
        // Logs the built address before returning it; getUrlByPicWidth is called once for the log
        // and again for the result.
        LogUtil.i("getPic","QiNiuHelper.HOST + pic +getUrlByPicWidth= "+QiNiuHelper.HOST + pic +QiNiuHelper.getUrlByPicWidth());
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public int getId() {
        return id;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.name);
        dest.writeString(this.visitNum);
        dest.writeParcelable(this.like, flags);
        dest.writeString(this.pic);
        dest.writeInt(this.id);
        dest.writeString(this.desc);
        // writeTypedList pairs with createTypedArrayList, which needs SingleProInfo.CREATOR; a
        // null sku list is written as a marker and read back as null.
        dest.writeTypedList(this.sku);
        dest.writeParcelable(this.fav, flags);
    }

    protected SinglePro(Parcel in) {
        this.avatar = in.readString();
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.name = in.readString();
        this.visitNum = in.readString();
        this.like = in.readParcelable(LikeInfo.class.getClassLoader());
        this.pic = in.readString();
        this.id = in.readInt();
        this.desc = in.readString();
        this.sku = in.createTypedArrayList(SingleProInfo.CREATOR);
        this.fav = in.readParcelable(FavInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SinglePro> CREATOR = new Parcelable.Creator<SinglePro>() {
        @Override
        public SinglePro createFromParcel(Parcel source) {
            return new SinglePro(source);
        }

        @Override
        public SinglePro[] newArray(int size) {
            return new SinglePro[size];
        }
    };
}
