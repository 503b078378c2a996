/*
 * Saved draft whose selected flag is held only locally. getPic turns the stored key into a full
 * image address.
 */
package com.elrovo.fashionmii.bean;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * A saved draft collocation.
 */
public class DraftInfo {

    private String id;
    private String pic;
    private boolean selected;

    public String getId() {
        return id;
    }

    /**
     * Built on each call from the host, the stored key and the width suffix.
     */
    public String getPic() {
        return QiNiuHelper.HOST + pic + QiNiuHelper.getUrlByPicWidth();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
