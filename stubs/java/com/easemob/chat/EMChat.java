package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: keeps the app context, app key and
 * debug switch of the in-memory chat.
 */
public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private String appKey;
    private boolean debugMode;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setAppkey(String key) {
        appKey = key;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * The app says its UI is ready to take chat events.
     */
    public void setAppInited() {
        appInited = true;
    }

    Context getAppContext() {
        return appContext;
    }
}
