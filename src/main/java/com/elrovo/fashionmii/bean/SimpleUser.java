/*
 * 旧版 user, made either empty or from an org.json object; avatarUrl turns the stored avatar into a
 * small-image URL.
 */
package com.elrovo.fashionmii.bean;

import android.text.TextUtils;

import com.elrovo.fashionmii.config.ImageConfig;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 旧版的用户（服务器的 User，字段名和 baseinfo.UserInfo 相同）
 */
public class SimpleUser implements Serializable {

    public String id;
    public String name;
    public String avatar;
    public String cover;
    public int gender;
    public int su;
    public int follow_s;
    public String epwd;
    public String phone;
    public String account;
    public int auth_type;
    public String access_token;

    public SimpleUser() {
    }

    /**
     * Missing keys become "" for strings and 0 for ints, the optString and optInt defaults.
     */
    public SimpleUser(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        avatar = json.optString("avatar");
        cover = json.optString("cover");
        gender = json.optInt("gender");
        su = json.optInt("su");
        follow_s = json.optInt("follow_s");
        epwd = json.optString("epwd");
        phone = json.optString("phone");
        account = json.optString("account");
        auth_type = json.optInt("auth_type");
        access_token = json.optString("access_token");
    }

    /**
     * 头像的小图地址：空的或 http 开头的原样返回，否则加上图片主机和小图参数
     */
    public String avatarUrl() {
        // Example: "a/b.jpg" becomes IMAGE_HOST + "a/b.jpg" + the small-avatar suffix. Values
        // starting with http, empty strings and null come back unchanged.
        return TextUtils.isEmpty(avatar) || avatar.startsWith("http") ? avatar
                : ImageConfig.IMAGE_HOST + avatar + ImageConfig.getAvatarMatchSmall();
    }
}
