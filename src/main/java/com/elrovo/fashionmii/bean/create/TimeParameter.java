/*
 * Holds a string key and two TagInfo lists, brand and sku, each starting as an empty ArrayList so
 * getters return a non-null list until a setter passes null.
 */
package com.elrovo.fashionmii.bean.create;

import java.util.ArrayList;
import java.util.List;

public class TimeParameter {
    private String key;
    private List<TagInfo> brand = new ArrayList<>();
    private List<TagInfo> sku = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<TagInfo> getBrand() {
        return brand;
    }

    public void setBrand(List<TagInfo> brand) {
        this.brand = brand;
    }

    public List<TagInfo> getSku() {
        return sku;
    }

    public void setSku(List<TagInfo> sku) {
        this.sku = sku;
    }
}
