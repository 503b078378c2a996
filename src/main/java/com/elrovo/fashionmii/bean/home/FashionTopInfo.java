/*
 * Holds a hot tag's id, name and picture key from JSON. getPic returns HOST + key + the width
 * suffix and leaves the stored key unchanged.
 */
package com.elrovo.fashionmii.bean.home;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * A hot tag of the find page.
 */
public class FashionTopInfo {

    private String id;
    private String name;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

}
