/*
 * Holds a user's profile, account and login fields, filled from JSON and passed between screens by
 * Parcel. Every field has a setter, so a UserInfo can be built or updated locally as well as
 * decoded. getAvatar and getCover turn stored keys into image URLs but return values that are
 * already URLs unchanged. writeToParcel and the Parcel constructor handle all twelve fields in one
 * fixed order of strings and ints.
 */
package com.elrovo.fashionmii.bean.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elrovo.fashionmii.http.QiNiuHelper;

/**
 * A user as the server sends it (login, info, and the user of every post). Carried in the
 * "user_info" / "UserInfo" extras. UserHelper stores and restores every field.
 */
public class UserInfo implements Parcelable {

    private String id;
    private String name;
    /**
     * Holds whatever the server or a setter gave, either a bare key or a full URL; only the getter
     * adds the host and the size.
     */
    private String avatar;
    private String cover;
    private int gender;
    private int su;
    private int follow_s;
    private String epwd;
    private String phone;
    private String account;
    private int auth_type;
    private String access_token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A QiNiu key becomes a 200px thumbnail URL. A full http URL (third-party login, or a value
     * UserHelper saved from this getter) and an empty avatar come back unchanged.
     */
    public String getAvatar() {
        // TextUtils.isEmpty is true for null as well as "", so a null avatar returns null and
        // startsWith is never called on null. For example, "a.jpg" gives HOST + "a.jpg" +
        // USER_HEAD_SIZE. A value starting with https also starts with http, so it comes back as
        // is.
        return TextUtils.isEmpty(avatar) || avatar.startsWith("http") ? avatar : QiNiuHelper.HOST + avatar + QiNiuHelper.USER_HEAD_SIZE;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Same rule as getAvatar: callers test an empty cover before loading it.
     */
    public String getCover() {
        // Differs from getAvatar only in the suffix, which comes from getUrlByPicWidth instead of
        // USER_HEAD_SIZE. A null cover returns null.
        return TextUtils.isEmpty(cover) || cover.startsWith("http") ? cover : QiNiuHelper.HOST + cover + QiNiuHelper.getUrlByPicWidth();
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSu() {
        return su;
    }

    public void setSu(int su) {
        this.su = su;
    }

    public int getFollow_s() {
        return follow_s;
    }

    public void setFollow_s(int follow_s) {
        this.follow_s = follow_s;
    }

    public String getEpwd() {
        return epwd;
    }

    public void setEpwd(String epwd) {
        this.epwd = epwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, name, avatar, cover, gender, su, follow_s, epwd, phone, account,
        // auth_type, access_token. The Parcel constructor must read the same types in the same
        // order; a string read where an int was written shifts every later field. avatar and cover
        // are written raw, so getAvatar still applies its rule after the round trip.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.cover);
        dest.writeInt(this.gender);
        dest.writeInt(this.su);
        dest.writeInt(this.follow_s);
        dest.writeString(this.epwd);
        dest.writeString(this.phone);
        dest.writeString(this.account);
        dest.writeInt(this.auth_type);
        dest.writeString(this.access_token);
    }

    public UserInfo() {
    }

    /**
     * Mirrors writeToParcel; a new field must be added at the same position on both sides.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.cover = in.readString();
        this.gender = in.readInt();
        this.su = in.readInt();
        this.follow_s = in.readInt();
        this.epwd = in.readString();
        this.phone = in.readString();
        this.account = in.readString();
        this.auth_type = in.readInt();
        this.access_token = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
