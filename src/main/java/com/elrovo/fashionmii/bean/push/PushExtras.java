package com.elrovo.fashionmii.bean.push;

/**
 * The extras of a push: type picks the screen, obj_id the item (-1 when absent).
 */
public class PushExtras {

    private int type;
    private int obj_id = -1;

    public int getType() {
        return type;
    }

    public int getObj_id() {
        return obj_id;
    }
}
