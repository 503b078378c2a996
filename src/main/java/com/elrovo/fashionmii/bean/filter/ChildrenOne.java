package com.elrovo.fashionmii.bean.filter;

import java.util.List;

/**
 * A category of the first level below FilterInfo.
 */
public class ChildrenOne {

    private int id;
    private String name;
    private List<ChildrenTwo> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildrenTwo> getChildren() {
        return children;
    }
}
