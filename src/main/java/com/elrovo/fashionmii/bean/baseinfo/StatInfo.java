/*
 * Holds a user's counts of fans, favourites, follows, likes, sets and visits. Gson fills each
 * count from a snake_case JSON key through @SerializedName, and there is no logic beyond getters
 * and setters.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import com.google.gson.annotations.SerializedName;

public class StatInfo {
    /**
     * Each annotation names the JSON key; a key missing from the response leaves that count at 0,
     * so a count of 0 cannot be told apart from a missing key.
     */
    @SerializedName("fans_n")
    private int fansNum;
    @SerializedName("fav_n")
    private int favNum;
    @SerializedName("follow_n")
    private int followNum;
    @SerializedName("like_n")
    private int likeNum;
    @SerializedName("sets_n")
    private int setsNum;
    @SerializedName("visit_n")
    private int visitNum;

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getSetsNum() {
        return setsNum;
    }

    public void setSetsNum(int setsNum) {
        this.setsNum = setsNum;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }
}
