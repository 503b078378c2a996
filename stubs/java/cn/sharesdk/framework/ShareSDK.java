package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK, which is not served: hands out one Platform per name (QQ, Wechat, ...).
 * The stand-in platforms sign in as a user who accepts and complete every share; their accounts
 * are kept in the app's preferences once initSDK has given a context.
 */
public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(Context context, String name) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /**
     * Web sign-in cookies: the stand-in signs in without a web page, so there are none to keep.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
