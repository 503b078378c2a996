/*
 * Holds one of the user's pictures: id, name, picture key and collect state from JSON. getPic
 * builds HOST + key + the width suffix on each call, and the FavInfo gives the count and the
 * viewer's flag through isLike.
 */
package com.elrovo.fashionmii.bean.mine;

import com.elrovo.fashionmii.bean.baseinfo.FavInfo;
import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * One of my pictures (material).
 */
public class MinePic {

    private String id;
    private String name;
    private String pic;
    private FavInfo fav;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public FavInfo getFav() {
        return fav;
    }
}
