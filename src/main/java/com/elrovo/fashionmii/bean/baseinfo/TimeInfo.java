/*
 * Holds one moment as the server sends it: text, pictures, time, visit count, author, like,
 * collect, comment summary and tags. It is a getter-only Gson target and not Parcelable, so it
 * cannot go into an Intent extra as is. Its nested LikeInfo, FavInfo and CommentInfo can.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A moment (时刻): one or more pictures (PicInfo, with their tag positions), a text and tags.
 */
public class TimeInfo {

    private String id;
    private String desc;
    private List<PicInfo> pic;
    private long time;
    /**
     * The JSON key visit_n fills visitNum. Renaming the field without this annotation would leave
     * it at 0.
     */
    @SerializedName("visit_n")
    private int visitNum;
    private UserInfo user;
    private LikeInfo like;
    private FavInfo fav;
    private CommentInfo comment;
    private List<TagsInfo> tags;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public List<PicInfo> getPic() {
        return pic;
    }

    public long getTime() {
        return time;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public UserInfo getUser() {
        return user;
    }

    public LikeInfo getLike() {
        return like;
    }

    public FavInfo getFav() {
        return fav;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public List<TagsInfo> getTags() {
        return tags;
    }
}
