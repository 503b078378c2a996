/*
 * Category or brand filter option, an id with a display name.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 分类或品牌筛选项
 */
public class CategoryBean implements Serializable {

    public String id;
    public String name;
}
