/*
 * Carries only TAG, the Intent key, and the nested 旧版 collocation type Data. Data is Serializable
 * so it can travel in extras, and RecommedGoodsBean.Item extends it.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 旧版的搭配（服务器的 Collocation）
 */
public class IdearBean {

    /**
     * 传递一个搭配时 Intent 的键
     */
    public static String TAG = "IdearBean";

    public static class Data implements Serializable {
        public String id;
        public String pic;
        public SimpleUser user;
        public Fav fav;
        public ArrayList<Tag> tags;
        /**
         * 详情才有：搭配用到的单品，和关联推荐（单品或搭配）
         */
        public ArrayList<Single> sku;
        public ArrayList<RecommedGoodsBean> join;
    }
}
