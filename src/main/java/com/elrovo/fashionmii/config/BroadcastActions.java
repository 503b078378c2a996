package com.elrovo.fashionmii.config;

/**
 * 旧版的广播
 */
public class BroadcastActions {

    /**
     * 选中了一件单品（附带 "Single"、"CategoryType"）
     */
    public static final String ADD_SINGLE = "com.elrovo.fashionmii.ADD_SINGLE";

    /**
     * 退出登录：和新版退出登录时发的广播相同
     */
    public static final String ACTION_LOGOUT = "out_login_success";
}
