/*
 * Read-only comment record: id, author, time, text and the users named with @. No constructor or
 * setter assigns the fields.
 */
package com.elrovo.fashionmii.bean;

import com.elrovo.fashionmii.bean.baseinfo.AtInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import java.util.List;

/**
 * One comment of the comment list.
 */
public class CommentInfo {

    private String id;
    private UserInfo user;
    private long time;
    private String text;
    private List<AtInfo> at;

    public String getId() {
        return id;
    }

    public UserInfo getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the stored list itself, so changes to it change this comment; null when never set.
     */
    public List<AtInfo> getAt() {
        return at;
    }
}
