/*
 * Holds one entry built from a UGSInfo, TimeInfo, UserInfo and CollocationInfo plus a timestamp
 * and an int type; it has no logic beyond getters and setters, and nothing here enforces which
 * references are filled for a given type.
 */
package com.elrovo.fashionmii.bean.home;

import com.elrovo.fashionmii.bean.baseinfo.CollocationInfo;
import com.elrovo.fashionmii.bean.baseinfo.TimeInfo;
import com.elrovo.fashionmii.bean.baseinfo.UGSInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

/**
 * 首页热推
 */

public class HomeHotInfo {

	private UGSInfo ugsInfo;
    private TimeInfo timeInfo;
    private UserInfo user;
    private CollocationInfo collocationInfo;
	/**
	 * Starts at -1 rather than Java's default 0, so getTime returns -1 until setTime is called.
	 */
	private long time = -1;
    private int type;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public CollocationInfo getCollocationInfo() {
		return collocationInfo;
	}

	public void setCollocationInfo(CollocationInfo collocationInfo) {
		this.collocationInfo = collocationInfo;
	}

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public UGSInfo getUgsInfo() {
        return ugsInfo;
    }

    public void setUgsInfo(UGSInfo ugsInfo) {
        this.ugsInfo = ugsInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
