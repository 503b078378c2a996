/*
 * Holds two counts, sets_n and sku_n, which are reachable both as public fields and through
 * getters and setters.
 */
package com.elrovo.fashionmii.bean.baseinfo;

public class RelInfo {
    public int sets_n;
    public int sku_n;

    public int getSets_n() {
        return sets_n;
    }

    public void setSets_n(int sets_n) {
        this.sets_n = sets_n;
    }

    public int getSku_n() {
        return sku_n;
    }

    public void setSku_n(int sku_n) {
        this.sku_n = sku_n;
    }
}
