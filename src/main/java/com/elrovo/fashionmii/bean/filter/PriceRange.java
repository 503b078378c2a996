package com.elrovo.fashionmii.bean.filter;

/**
 * A value of the price range bar.
 */
public class PriceRange {

    private int val;

    public int getVal() {
        return val;
    }
}
