/*
 * Mutable holder for one SingleProInfo and a boolean flag that defaults to false; each has a plain
 * getter and setter and no other logic.
 */
package com.elrovo.fashionmii.bean.collocation;

import com.elrovo.fashionmii.bean.baseinfo.SingleProInfo;

public class JoinSku {
    private SingleProInfo skuInfo;
    private boolean isOnly;

    public SingleProInfo getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(SingleProInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public boolean isOnly() {
        return isOnly;
    }

    public void setOnly(boolean only) {
        isOnly = only;
    }
}
