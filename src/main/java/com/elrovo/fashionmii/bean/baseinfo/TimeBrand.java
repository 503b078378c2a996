package com.elrovo.fashionmii.bean.baseinfo;

/**
 * A brand tag on a moment picture: x, y are fractions of the picture, d the label side.
 */
public class TimeBrand {

    private float x;
    private float y;
    private int d;
    private BrandInfo data;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getD() {
        return d;
    }

    public BrandInfo getData() {
        return data;
    }
}
