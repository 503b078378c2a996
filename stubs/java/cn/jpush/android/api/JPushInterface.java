package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client, which is not served (there is no push service to connect to):
 * init and the resume/pause calls do nothing. A push reaches the app as a broadcast with the
 * ACTION_* names below and its fields under the EXTRA_* keys, which the app's receiver reads; the
 * manifest declares the receiver for these actions.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.EXTRA_NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.api.EXTRA_ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.api.EXTRA_CONTENT_TYPE";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.api.EXTRA_RICHPUSH_HTML_PATH";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.api.EXTRA_MSG_ID";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * The id the push service gave this device: there is no push service, so the device is never
     * registered and the id is empty, as it is before a registration.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
