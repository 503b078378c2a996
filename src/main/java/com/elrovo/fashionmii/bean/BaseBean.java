package com.elrovo.fashionmii.bean;

/**
 * The envelope of a server answer: code 0 is success, msg the reason otherwise.
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
