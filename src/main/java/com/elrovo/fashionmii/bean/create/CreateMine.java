/*
 * Holds one of the user's own items for free create: id, a picture key, a type and collect state,
 * each with a setter. getPic returns HOST + key + the width suffix, while setPic takes the bare
 * key. Passing a getPic result back into setPic would therefore prefix it twice.
 */
package com.elrovo.fashionmii.bean.create;

import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * One of my goods or pictures for free create; type is the item's t.
 */
public class CreateMine {

    private String id;
    private String pic;
    private int type;
    private FavInfo fav;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }
}
