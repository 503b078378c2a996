package com.elrovo.fashionmii.bean.mine;

/**
 * A peanut task or bill row. s_val is shown as text, e_val is the amount.
 */
public class FashionMiBill {

    private String name;
    private long time;
    private int type;
    private int status;
    private String s_val;
    private int e_val;

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getS_val() {
        return s_val;
    }

    public int getE_val() {
        return e_val;
    }
}
