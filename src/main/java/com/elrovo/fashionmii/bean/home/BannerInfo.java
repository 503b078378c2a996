/*
 * Holds a banner's id, name, picture key, visit count and like state from JSON. getPic builds the
 * image URL from the key on each call.
 */
package com.elrovo.fashionmii.bean.home;

import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.google.gson.annotations.SerializedName;

/**
 * A banner; a tap opens the topic with this id.
 */
public class BannerInfo {

    private String id;
    private String name;
    private String pic;
    /**
     * Unlike in TimeInfo and UGSInfo, visit_n is kept as a String here, so it is returned as the
     * JSON gave it, with no int parsing.
     */
    @SerializedName("visit_n")
    private String visitNum;
    private LikeInfo like;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public String getVisitNum() {
        return visitNum;
    }

    public LikeInfo getLike() {
        return like;
    }
}
