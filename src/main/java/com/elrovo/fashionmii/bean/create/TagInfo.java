package com.elrovo.fashionmii.bean.create;

/**
 * A tag position sent with a moment picture: x, y fractions, d label side, id of the goods or brand.
 */
public class TagInfo {

    private float x;
    private float y;
    private int d;
    private int id;

    public TagInfo(float x, float y, int d, int id) {
        this.x = x;
        this.y = y;
        this.d = d;
        this.id = id;
    }

}
