/*
 * Data record for one user-center entry, filled through setters or mapped from JSON by Gson and
 * read back through getters. Only the picture getter transforms its value: the stored pic is a
 * fragment, and getPic rebuilds a full URL from it on every call. The other getters return exactly
 * what was stored.
 */
package com.elrovo.fashionmii.bean.mine;

import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.bean.baseinfo.LikeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;
import com.google.gson.annotations.SerializedName;

public class UserCenterSpecialD {
    private FavInfo fav;
    private String id;
    /**
     * Gson reads and writes this field under the JSON key "like", so the Java name lile never
     * appears in the data.
     */
    @SerializedName("like")
    private LikeInfo lile;
    private String name;
    private String pic;
    private long ptime;
    private String tag_id;
    private UserInfo user;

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

    public LikeInfo getLile() {
        return lile;
    }

    public void setLile(LikeInfo lile) {
        this.lile = lile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns QiNiuHelper.HOST + pic + the suffix from getUrlByPicWidth(); an unset pic puts the
     * text "null" in the middle of the result.
     */
    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getPtime() {
        return ptime;
    }

    public void setPtime(long ptime) {
        this.ptime = ptime;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
