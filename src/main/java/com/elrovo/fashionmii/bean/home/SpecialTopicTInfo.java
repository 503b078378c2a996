package com.elrovo.fashionmii.bean.home;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * The kind of a topic: id 1 is a video topic, pic its icon.
 */
public class SpecialTopicTInfo {

    private int id;
    private String pic;

    public int getId() {
        return id;
    }

    public String getPic(int size) {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByImageSize(size);
    }

}
