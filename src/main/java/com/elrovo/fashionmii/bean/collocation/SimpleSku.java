/*
 * Holds an id, picture, price and a FavInfo, filled from two JSON objects by resolveJson; the
 * constructor creates the FavInfo so that resolveJson can write into it directly.
 */
package com.elrovo.fashionmii.bean.collocation;

import com.elrovo.fashionmii.bean.baseinfo.FavInfo;

import org.json.JSONObject;

public class SimpleSku {

    private String skuId;
    private String pic;
    private String price;
    private FavInfo fav;


    // 单品点赞的数据信息的实体类
    public SimpleSku() {
        this.fav = new FavInfo();
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public FavInfo getFav() {
        return fav;
    }

    public void setFav(FavInfo fav) {
        this.fav = fav;
    }

    /**
     * Reads id, pic and price from ob as strings and the counts n and s from favOb; optString
     * gives an empty string and optInt gives 0 for a missing key. Both objects must be non-null,
     * and fav must not have been replaced with null.
     */
    public void resolveJson(JSONObject ob, JSONObject favOb) {
        skuId = ob.optString("id");
        pic = ob.optString("pic");
        price = ob.optString("price");
        fav.setPraiseNum(favOb.optInt("n", 0));
        fav.setStatus(favOb.optInt("s", 0));
    }

    @Override
    public String toString() {
        return "SimpleSku{" +
                "skuId='" + skuId + '\'' +
                ", pic='" + pic + '\'' +
                ", price='" + price + '\'' +
                ", fav=" + fav +
                '}';
    }
}
