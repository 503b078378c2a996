/*
 * Wraps a list of TagViewInfo; the constructor replaces the initial empty list with the given
 * reference, so a null argument leaves list null.
 */
package com.elrovo.fashionmii.bean.create;

import com.elrovo.fashionmii.bean.tags.TagViewInfo;

import java.util.ArrayList;
import java.util.List;

public class ListInfo {
    public List<TagViewInfo> list = new ArrayList<>();

    public ListInfo(List<TagViewInfo> list) {
        this.list = list;
    }

    public List<TagViewInfo> getList() {
        return list;
    }
}
