/*
 * Keeps the signed-in user's profile and login flags in key-value storage through SPUtils, under
 * fixed string keys that the save, read, clear and single-field getters all share. saveUserInfo
 * writes a profile, and getUserInfo rebuilds one, using -1 or an empty string for unset keys.
 * clearUserInfo overwrites the keys with those same defaults. The holder class creates one
 * instance lazily on the first getInstance call. checkAccessToken routes a ShareSDK platform to a
 * listener callback depending on whether its authorization is valid.
 */
package com.elrovo.fashionmii.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

public class UserHelper {
    private UserHelper() {
    }

    public static UserHelper getInstance() {
        return UserHelper.SingletonHolder.sInstance;
    }

    /**
     * The JVM initializes this class only when getInstance first touches it, which makes creation
     * lazy and thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final UserHelper sInstance = new UserHelper();
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(Context mContext, UserInfo userInfo) {
        SPUtils.put(mContext, "avatar", userInfo.getAvatar());
        // Both avatar keys get the same value. getUserInfo reads the avatar from avatar_key, while
        // getUserAvatar reads avatar.
        SPUtils.put(mContext, "avatar_key", userInfo.getAvatar());
        SPUtils.put(mContext, "cover", userInfo.getCover());
        SPUtils.put(mContext, "epwd", userInfo.getEpwd());
        SPUtils.put(mContext, "follow_s", userInfo.getFollow_s());
        SPUtils.put(mContext, "gender", userInfo.getGender());
        SPUtils.put(mContext, "id", userInfo.getId());
        SPUtils.put(mContext, "name", userInfo.getName());
        SPUtils.put(mContext, "phone", userInfo.getPhone());
        SPUtils.put(mContext, "su", userInfo.getSu());
        SPUtils.put(mContext, "account", userInfo.getAccount());
        SPUtils.put(mContext, "auth_type", userInfo.getAuth_type());
        SPUtils.put(mContext, "access_token", userInfo.getAccess_token());
    }

    /**
     * 获取用户信息对象
     */
    public UserInfo getUserInfo(Context mContext) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAvatar(SPUtils.get(mContext, "avatar_key", "").toString());
        userInfo.setCover(SPUtils.get(mContext, "cover", "").toString());
        userInfo.setEpwd(SPUtils.get(mContext, "epwd", "").toString());
        // These Integer casts need the keys to hold integers, as saveUserInfo and clearUserInfo
        // store them.
        userInfo.setFollow_s((Integer) SPUtils.get(mContext, "follow_s", -1));
        userInfo.setGender((Integer) SPUtils.get(mContext, "gender", -1));
        userInfo.setId((String) SPUtils.get(mContext, "id", ""));
        userInfo.setName(SPUtils.get(mContext, "name", "").toString());
        userInfo.setPhone(SPUtils.get(mContext, "phone", "").toString());
        userInfo.setSu((Integer) SPUtils.get(mContext, "su", -1));
        userInfo.setAccount(SPUtils.get(mContext, "account", "").toString());
        userInfo.setAuth_type((Integer) SPUtils.get(mContext, "auth_type", -1));
        userInfo.setAccess_token(SPUtils.get(mContext, "access_token", "").toString());
        return userInfo;
    }

    /**
     * 获取用户id
     */
    public String getUserId(Context mContext) {
        return SPUtils.get(mContext, "id", "").toString();
    }

    /**
     * 获取用户名
     */
    public String getUserName(Context mContext) {
        return SPUtils.get(mContext, "name", "").toString();
    }
    /**
     * 获取用户头像
     */
    public String getUserAvatar(Context mContext) {
        return SPUtils.get(mContext, "avatar", "").toString();
    }

    /**
     * 获取用户头像Key地址
     */
    public String getUserAvatarKey(Context mContext) {
        return SPUtils.get(mContext, "avatar_key", "").toString();
    }

    /**
     * 获取用户性别
     */
    public int getSex(Context mContext) {
        // Defaults to 0 when the key is unset, whereas getUserInfo uses -1. After clearUserInfo
        // both return -1, because -1 is stored.
        return (int) SPUtils.get(mContext, "gender", 0);
    }

    /**
     * 任务等级
     */
    public int getUserSu(Context mContext)
    {
        // Returns -1 if the key was never written or after clearUserInfo.
        return (int) SPUtils.get(mContext,"su",-1);
    }
    /**
     * 清空用户信息
     */
    public void clearUserInfo(Context mContext) {
        // is_login and is_login_emchat are not reset here. login_way is reset, though
        // this class never writes it elsewhere.
        SPUtils.put(mContext, "avatar", "");
        SPUtils.put(mContext, "avatar_key", "");
        SPUtils.put(mContext, "cover", "");
        SPUtils.put(mContext, "epwd", "");
        SPUtils.put(mContext, "follow_s", -1);
        SPUtils.put(mContext, "gender", -1);
        SPUtils.put(mContext, "id", "");
        SPUtils.put(mContext, "name", "");
        SPUtils.put(mContext, "phone", "");
        SPUtils.put(mContext, "su", -1);
        SPUtils.put(mContext, "account", "");
        SPUtils.put(mContext, "phone", "");
        SPUtils.put(mContext, "auth_type", -1);
        SPUtils.put(mContext, "access_token", "");
        SPUtils.put(mContext, "login_way", -1);
    }

    public String getUserPwd(Context mContext) {
        return SPUtils.get(mContext, "epwd", "").toString();
    }

    /**
     * 设置登录状态
     */
    public void setLogin(Context mContext, boolean islogin) {
        SPUtils.put(mContext, "is_login", islogin);

    }

    /**
     * 是否登录
     */
    public boolean isLogin(Context mContext) {
        return (boolean) SPUtils.get(mContext, "is_login", false);

    }

    /**
     * 设置环信登录状态
     */
    public void setLoginEMChat(Context mContext,boolean islogin) {
        SPUtils.put(mContext, "is_login_emchat", islogin);
    }

    /**
     * 是否加载环信
     */
    public boolean isLoadEMChat(Context mContext) {
        // Defaults to false, so a fresh install reports not loaded.
        return (boolean) SPUtils.get(mContext, "is_login_emchat", false);

    }

    public void checkAccessToken(Platform plat, int type, OnCheckAccessTokenListener listener) {
        // A null platform goes to OnFail. Otherwise isAuthValid chooses between OnTokenSuccess and
        // OnTokenExpired, and type is passed through unchanged.
        if (plat == null) {
            listener.OnFail();
        } else if (plat.isAuthValid()) {
            listener.OnTokenSuccess(plat, type);
        } else {
            // ACCESS TOKEN 过期
            listener.OnTokenExpired(plat, type);
        }
    }

    /**
     * Each checkAccessToken call invokes exactly one of these methods, synchronously on the
     * calling thread.
     */
    public interface OnCheckAccessTokenListener {
        void OnTokenSuccess(Platform plat, int type);

        void OnTokenExpired(Platform plat, int type);

        void OnFail();
    }

}
