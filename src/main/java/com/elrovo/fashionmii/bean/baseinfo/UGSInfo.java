/*
 * Holds one set from the server: name, text, one picture key, time, visit count, author, like,
 * collect, comment summary and its goods. Like TimeInfo, it is a getter-only Gson target and not
 * Parcelable. getPic builds the image URL from the stored key on each call.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import com.elrovo.fashionmii.http.QiNiuHelper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A UGS set (优集): a picture with the goods (sku) it is made of.
 */
public class UGSInfo {

    private String id;
    private String name;
    private String desc;
    private String pic;
    private long time;
    @SerializedName("visit_n")
    private int visitNum;
    private UserInfo user;
    private LikeInfo like;
    private FavInfo fav;
    private CommentInfo comment;
    private List<SingleProInfo> sku;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        // Returns HOST + key + the width suffix; the stored pic stays the bare key.
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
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

    public List<SingleProInfo> getSku() {
        return sku;
    }
}
