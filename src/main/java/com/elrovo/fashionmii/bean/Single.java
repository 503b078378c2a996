/*
 * 旧版 goods item with a price, a link, a number t, a like state and an uploader.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 旧版的单品（服务器的 Sku）；user 是上传者，服务器的商品没有时为 null
 */
public class Single implements Serializable {

    public String id;
    public String name;
    public String pic;
    public String price;
    public String url;
    public int t;
    public Fav fav;
    public SimpleUser user;
}
