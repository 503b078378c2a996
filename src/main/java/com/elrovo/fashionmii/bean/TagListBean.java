/*
 * Tag groups, each Data holding a group name and its Tag children.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签分组（场合、风格、潮流……）
 */
public class TagListBean {

    public List<Data> data;

    /**
     * Only Data is Serializable; the outer holder is not.
     */
    public static class Data implements Serializable {
        public String name;
        public ArrayList<Tag> children;
    }
}
