package com.elrovo.fashionmii.bean.create;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * A goods category for free create; id "1" is the street shot materials.
 */
public class SortList {

    private String id;
    private String name;
    private String ico;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return QiNiuHelper.HOST + ico + QiNiuHelper.getUrlByPicWidth();
    }

}
