package com.elrovo.fashionmii.bean.filter;

import java.util.List;

/**
 * A root goods category and its sub categories.
 */
public class FilterInfo {

    private int id;
    private String name;
    private List<ChildrenOne> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildrenOne> getChildren() {
        return children;
    }
}
