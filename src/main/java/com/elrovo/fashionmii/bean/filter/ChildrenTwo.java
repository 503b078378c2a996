package com.elrovo.fashionmii.bean.filter;

/**
 * A category of the second level below FilterInfo.
 */
public class ChildrenTwo {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
