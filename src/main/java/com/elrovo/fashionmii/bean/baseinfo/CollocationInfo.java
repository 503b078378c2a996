/*
 * Holds one posted record that Gson fills from JSON and Android passes between components as a
 * Parcel. The record gathers mentions, a comment, tags, a template, likes, favourites and the
 * posting user around one picture key. The picture is kept as a bare key and only becomes a full
 * URL when getPic is called. writeToParcel and the Parcel constructor share one fixed field order,
 * which both must keep.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elrovo.fashionmii.http.QiNiuHelper;

import java.util.List;

public class CollocationInfo implements Parcelable {

    private List<AtInfo> at;
    private CommentInfo comment;
    /**
     * Gson fills this from the JSON key create_t instead of the field name; changing the
     * annotation value would leave it at the default 0.
     */
    @SerializedName("create_t")
    private int createType;
    private String desc;
    private FavInfo fav;
    private String id;
    private LikeInfo like;
    private String pic;
    private List<TagsInfo> tags;
    private TemplateInfo template;
    private long time;
    private UserInfo user;
    /**
     * Filled from the JSON key visit_n; the field stays 0 when the key is absent.
     */
    @SerializedName("visit_n")
    private int visitNum;

    public List<AtInfo> getAt() {
        return at;
    }

    public void setAt(List<AtInfo> at) {
        this.at = at;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LikeInfo getLike() {
        return like;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    /**
     * The URL is rebuilt on every call: QiNiuHelper.HOST, then the raw key, then the width-based
     * suffix from getUrlByPicWidth. If the key is null, Java string concatenation puts the text
     * "null" in the middle of the URL.
     */
    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<TagsInfo> getTags() {
        return tags;
    }

    public void setTags(List<TagsInfo> tags) {
        this.tags = tags;
    }

    public TemplateInfo getTemplate() {
        return template;
    }

    public void setTemplate(TemplateInfo template) {
        this.template = template;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This writes the raw pic key, not the result of getPic, so after a round trip getPic adds the
     * host and suffix only once. Lists go through writeTypedList, which stores no class names, so
     * the reader must name the element CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.at);
        dest.writeParcelable(this.comment, flags);
        dest.writeInt(this.createType);
        dest.writeString(this.desc);
        dest.writeParcelable(this.fav, flags);
        dest.writeString(this.id);
        dest.writeParcelable(this.like, flags);
        dest.writeString(this.pic);
        dest.writeTypedList(this.tags);
        dest.writeParcelable(this.template, flags);
        dest.writeLong(this.time);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.visitNum);
    }

    public CollocationInfo() {
    }

    /**
     * Mirrors writeToParcel field for field. createTypedArrayList rebuilds the lists with
     * AtInfo.CREATOR and TagsInfo.CREATOR, and a list written as null comes back as null.
     */
    protected CollocationInfo(Parcel in) {
        this.at = in.createTypedArrayList(AtInfo.CREATOR);
        this.comment = in.readParcelable(CommentInfo.class.getClassLoader());
        this.createType = in.readInt();
        this.desc = in.readString();
        this.fav = in.readParcelable(FavInfo.class.getClassLoader());
        this.id = in.readString();
        this.like = in.readParcelable(LikeInfo.class.getClassLoader());
        this.pic = in.readString();
        this.tags = in.createTypedArrayList(TagsInfo.CREATOR);
        this.template = in.readParcelable(TemplateInfo.class.getClassLoader());
        this.time = in.readLong();
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.visitNum = in.readInt();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CollocationInfo> CREATOR = new Creator<CollocationInfo>() {
        @Override
        public CollocationInfo createFromParcel(Parcel source) {
            return new CollocationInfo(source);
        }

        @Override
        public CollocationInfo[] newArray(int size) {
            return new CollocationInfo[size];
        }
    };
}
