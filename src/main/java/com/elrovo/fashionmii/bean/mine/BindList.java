package com.elrovo.fashionmii.bean.mine;

/**
 * A bound account: type 1 phone, 2 QQ, 3 WeChat, 4 Weibo; status 0 = not bound.
 */
public class BindList {

    private int type;
    private String name;
    private int status;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
