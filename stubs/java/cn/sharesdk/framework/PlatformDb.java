package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for ShareSDK, which is not served: the account of one platform. Its user id is made on
 * the first authorisation and stays the same afterwards, the token is made anew on each one;
 * removing the account forgets both until the next authorisation. Kept in the app's preferences
 * when ShareSDK has a context, in memory otherwise.
 */
public class PlatformDb {
    private final String platformName;
    private String madeUserId;
    private String token;
    private boolean loaded;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    private SharedPreferences prefs() {
        Context context = ShareSDK.appContext;
        return context == null ? null : context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        SharedPreferences prefs = prefs();
        if (!loaded && prefs != null) {
            madeUserId = prefs.getString("user_id", madeUserId);
            token = prefs.getString("token", token);
            loaded = true;
        }
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("user_id", madeUserId).putString("token", token).apply();
        }
    }

    synchronized boolean isValid() {
        load();
        return token != null;
    }

    synchronized void authorize() {
        load();
        if (madeUserId == null) {
            madeUserId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        token = UUID.randomUUID().toString().replace("-", "");
        save();
    }

    synchronized void removeAccount() {
        load();
        token = null;
        save();
    }

    public synchronized String getUserId() {
        return isValid() ? madeUserId : null;
    }

    public synchronized String getToken() {
        load();
        return token;
    }

    /**
     * The stand-in's users state no gender.
     */
    public String getUserGender() {
        return "";
    }

    public synchronized String getUserName() {
        return isValid() ? platformName + "用户" + madeUserId.substring(0, 4) : null;
    }

    /**
     * The stand-in's users have no picture.
     */
    public String getUserIcon() {
        return "";
    }
}
