/*
 * Holds an image's aspect ratio, storage key, and brand and SKU lists; it has no Parcel support.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import com.elrovo.fashionmii.http.QiNiuHelper;

import java.util.List;

public class PicInfo {

    private float ratio;
    private List<TimeBrand> brand;
    private String key;
    private List<TimeSku> sku;

    public List<TimeBrand> getBrand() {
        return brand;
    }

    public void setBrand(List<TimeBrand> brand) {
        this.brand = brand;
    }

    /**
     * Returns a full URL, never the stored key: QiNiuHelper.HOST plus the key plus the width
     * suffix from getUrlByPicWidth.
     */
    public String getKey() {
        return QiNiuHelper.HOST+key+QiNiuHelper.getUrlByPicWidth();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public List<TimeSku> getSku() {
        return sku;
    }



    public void setSku(List<TimeSku> sku) {
        this.sku = sku;
    }


}
