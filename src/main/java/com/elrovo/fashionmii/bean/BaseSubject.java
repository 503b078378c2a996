/*
 * 旧版 topic item with its picture, its like state and a user.
 */
package com.elrovo.fashionmii.bean;

import java.io.Serializable;

/**
 * 旧版的专题（服务器专题的 d）
 */
public class BaseSubject implements Serializable {

    public String id;
    public String name;
    public String pic;
    public Fav fav;
    public SimpleUser user;
}
