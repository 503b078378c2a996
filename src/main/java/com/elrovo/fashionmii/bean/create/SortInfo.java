package com.elrovo.fashionmii.bean.create;

import java.util.List;

/**
 * A group of goods categories for free create.
 */
public class SortInfo {

    private String name;
    private List<SortList> list;

    public String getName() {
        return name;
    }

    public List<SortList> getList() {
        return list;
    }
}
