/*
 * Groups a list of SetsInfo with one StatInfo and one UserInfo behind plain getters and setters;
 * no field is initialized, so each getter returns null until its setter runs.
 */
package com.elrovo.fashionmii.bean.home;

import com.elrovo.fashionmii.bean.baseinfo.SetsInfo;
import com.elrovo.fashionmii.bean.baseinfo.StatInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import java.util.List;

/**
 * 达人
 */

public class DarenRecommendInfo {

	private List<SetsInfo> sets;
	private StatInfo stat;
	private UserInfo user;

	public List<SetsInfo> getSets() {
		return sets;
	}

	public void setSets(List<SetsInfo> sets) {
		this.sets = sets;
	}

	public StatInfo getStat() {
		return stat;
	}

	public void setStat(StatInfo stat) {
		this.stat = stat;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
