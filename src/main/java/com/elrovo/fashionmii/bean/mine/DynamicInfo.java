/*
 * Holds one notice: id, type, the user who acted, time, a read value and a DynamicDataInfo
 * payload. No constructor takes arguments, so each field keeps its Java default, 0 or null, until
 * its setter runs. getType and getUser return those defaults for a notice that was never filled
 * in.
 */
package com.elrovo.fashionmii.bean.mine;

import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

/**
 * A notice (动态消息), filled by hand in MessageModel.
 */
public class DynamicInfo {

    private int id;
    private int type;
    private UserInfo user;
    private long time;
    private int read;
    private DynamicDataInfo dynamicDataInfo;

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public DynamicDataInfo getDynamicDataInfo() {
        return dynamicDataInfo;
    }

    public void setDynamicDataInfo(DynamicDataInfo dynamicDataInfo) {
        this.dynamicDataInfo = dynamicDataInfo;
    }
}
