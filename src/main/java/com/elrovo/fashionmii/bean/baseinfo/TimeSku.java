package com.elrovo.fashionmii.bean.baseinfo;

/**
 * A goods tag on a moment picture: x, y are fractions of the picture, d the label side.
 */
public class TimeSku {

    private float x;
    private float y;
    private int d;
    private SingleProInfo data;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getD() {
        return d;
    }

    public SingleProInfo getData() {
        return data;
    }
}
