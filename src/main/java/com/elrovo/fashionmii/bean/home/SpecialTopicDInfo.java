/*
 * Holds one entry with id, name, visit count, user, like, fav, comment, tag, time, RelInfo and
 * lists of SingleProInfo and SetsInfo, all behind getters and setters. The only logic is getPic,
 * which builds a picture address from the stored path in one of two ways chosen by its argument.
 */
package com.elrovo.fashionmii.bean.home;

import com.google.gson.annotations.SerializedName;
import com.elrovo.fashionmii.bean.baseinfo.CommentInfo;
import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.RelInfo;
import com.elrovo.fashionmii.bean.baseinfo.SetsInfo;
import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;
import com.elrovo.fashionmii.bean.baseinfo.TagsInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;

import java.util.List;

/**
 * 首页
 */
public class SpecialTopicDInfo {

    private String id;
    private String name;
    /**
     * Gson fills visitNum from the JSON key visit_n as an int, unlike SinglePro, which keeps that
     * key as a String.
     */
    @SerializedName("visit_n")
    private int visitNum;
    private UserInfo user;
    private LikeInfo like;
    private String pic;
    private FavInfo fav;
    private CommentInfo comment;
    private TagsInfo tag;
    /**
     * Holds 0 when never set or absent from the JSON.
     */
    private long time;
    private RelInfo rel;
    private List<SingleProInfo> sku;
    private List<SetsInfo> sets;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public LikeInfo getLike() {
        return like;
    }

    public void setLike(LikeInfo like) {
        this.like = like;
    }

    /**
     * When type is 1 the path and the getUrlByPicWidth suffix go to QiNiuHelper.buildImageUrl; any
     * other value, such as 0 or 2, joins HOST, the path and the same suffix directly, so getPic(0)
     * for "t/a.jpg" gives HOST + "t/a.jpg" + suffix.
     */
    public String getPic(int type) {
        return type == 1 ? QiNiuHelper.buildImageUrl(pic,QiNiuHelper.getUrlByPicWidth()) : QiNiuHelper.HOST +pic+QiNiuHelper.getUrlByPicWidth();
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public void setComment(CommentInfo comment) {
        this.comment = comment;
    }

    public TagsInfo getTag() {
        return tag;
    }

    public void setTag(TagsInfo tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public RelInfo getRel() {
        return rel;
    }

    public void setRel(RelInfo rel) {
        this.rel = rel;
    }

    public List<SingleProInfo> getSku() {
        return sku;
    }

    public void setSku(List<SingleProInfo> sku) {
        this.sku = sku;
    }

    public List<SetsInfo> getSets() {
        return sets;
    }

    public void setSets(List<SetsInfo> sets) {
        this.sets = sets;
    }
}
