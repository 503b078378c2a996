/*
 * Binds BaseView's result to UserInfo and adds follow, unfollow (both by uid) and stats callbacks.
 */
package com.elrovo.fashionmii.mvp.view;

import com.elrovo.fashionmii.bean.baseinfo.StatInfo;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

public interface UserCenterView extends BaseView<UserInfo> {

    void followSuccess(int uid);

    void unFollowSuccess(int uid);

    void showUserStatsInfo(StatInfo statInfo);
}
