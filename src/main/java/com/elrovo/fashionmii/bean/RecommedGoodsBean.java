package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 搭配详情的关联推荐：t 为 0 时 d 是单品，为 1 时 d 是搭配
 */
public class RecommedGoodsBean implements Serializable {

    public int t;
    public Item d;

    /**
     * 单品和搭配的字段都在这里（单品用 name、price）
     */
    public static class Item extends IdearBean.Data {
        public String name;
        public String price;
    }
}
