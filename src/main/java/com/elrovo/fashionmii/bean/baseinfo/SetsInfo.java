/*
 * Holds a set record filled by Gson from JSON: mentions, a comment, tags, favourites, likes, the
 * posting user, a visit count and one picture key. It has the same shape as CollocationInfo, with
 * three differences: the id is an int, there is no template, and there is no Parcel support. The
 * picture key becomes a URL only through the two getPic variants, which differ only in the suffix
 * they add.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import com.google.gson.annotations.SerializedName;
import com.elrovo.fashionmii.http.QiNiuHelper;

import java.util.List;

public class SetsInfo {


    private List<AtInfo> at;
    private CommentInfo comment;
    /**
     * Gson maps the JSON key create_t to this field; visit_n below is mapped the same way.
     */
    @SerializedName("create_t")
    private int createType;
    private String desc;
    private FavInfo fav;
    /**
     * The id is an int here, while the other records use a String id, so JSON ids that are not
     * numbers cannot be parsed into this class.
     */
    private int id;
    private LikeInfo like;
    private String pic;
    private List<TagsInfo> tags;
    private long time;
    private UserInfo user;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LikeInfo getLike() {
        return like;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    /**
     * Builds the host, the key and a size-specific suffix from getUrlByImageSize(size), so
     * different views can ask for different image sizes.
     */
    public String getPic(int size) {
        return QiNiuHelper.HOST+pic+QiNiuHelper.getUrlByImageSize(size);
    }
    /**
     * Returns the host plus the key with no size suffix.
     */
    public String getPic() {
        return QiNiuHelper.HOST+pic;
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


}
