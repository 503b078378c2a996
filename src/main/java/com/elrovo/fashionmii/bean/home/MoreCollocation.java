/*
 * Holds a group name and its list of ChildrenInfo entries as decoded from JSON, read only through
 * getters.
 */
package com.elrovo.fashionmii.bean.home;

import com.elrovo.fashionmii.bean.baseinfo.ChildrenInfo;

import java.util.List;

/**
 * A tag group (name) and its tags.
 */
public class MoreCollocation {

    private String name;
    private List<ChildrenInfo> children;

    public String getName() {
        return name;
    }

    public List<ChildrenInfo> getChildren() {
        return children;
    }
}
