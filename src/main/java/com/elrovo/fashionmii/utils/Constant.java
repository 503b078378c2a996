/*
 * Holds the app's shared string keys and integer codes for login types, content types, collect and
 * share kinds, and request codes, plus a few values computed at runtime. The storage paths are
 * built once when the class loads, each nested under the one before it. The version name is read
 * lazily from the PackageManager through FashionMiiApp.getContext() and cached in a static field,
 * and getWebUserAgent builds on it. That context must therefore be usable before the first call to
 * either method.
 */
package com.elrovo.fashionmii.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.elrovo.fashionmii.FashionMiiApp;

public class Constant {
    /**
     * Only the string value matters when two sides compare keys, so renaming a constant keeps
     * behaviour while changing its value does not.
     */
    public static final String IS_LOGIN = "is_login";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_WAY = "login_way";
    public static final String REFRESH_LIST = "refresh_list";
    public static final String UPDATE_DRAFT_LIST = "update_draft_list";
    public static final String account = "account";
    public static final String pwd = "pwd";
    public static final String phone = "phone";
    public static final String auth_type = "auth_type";
    public static final String access_token = "access_token";
    public static final String id = "id";
    public static final String su = "su";

    public static final String name = "name";
    public static final String avatar = "avatar";
    public static final String cover = "cover";
    public static final String avatar_key = "avatar_key";
    public static final String epwd = "epwd";
    public static final String follow_s = "follow_s";
    public static final String gender = "gender";

    /**
     * Login type codes run from 1 to 5 and none of them uses 0.
     */
    public static final int MOBILE_LOGIN = 1;
    public static final int QQ_LOGIN = 2;
    public static final int WECHAT_LOGIN = 3;
    public static final int SINA_LOGIN = 4;
    public static final int FACE_BOOK_LOGIN = 5;

    /**
     * Content type codes form one unbroken run from 0 to 10, TYPE_TIME_MORE included, so each
     * value is unique.
     */
    public static final int TYPE_APP = 0;
    public static final int TYPE_SPECIAL_TOPIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_COLLOCATION = 3;
    public static final int TYPE_PRODUCT = 4;
    public static final int TYPE_MATERIAL = 5;
    public static final int TYPE_TIME = 6;
    public static final int TYPE_UGS = 7;
    public static final int TYPE_COMMENT = 8;
    public static final int TYPE_LABEL = 9;

    public static final int TYPE_TIME_MORE = 10;

    /**
     * Collect codes are listed out of order and skip 4, so the set is 0, 1, 2, 3, 5, 6.
     */
    public static final int COLLECT_MATCH = 1;
    public static final int COLLECT_SINGLE = 2;
    public static final int COLLECT_SUBJECT = 0;
    public static final int COLLECT_TIME = 5;
    public static final int COLLECT_USET = 3;
    public static final int COLLECT_MAT = 6;

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    /**
     * JsonUtil compares each reply's integer "code" field against this value; any other number
     * makes its parsers return an empty list or null.
     */
    public static final int SUCCESS = 0;

    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_ID = "share_id";
    /**
     * Share codes cover 0 to 3 and 6 to 9. They match some collect codes (both MATCH constants are
     * 1), but SHARE_TIME is 6 while COLLECT_TIME is 5, so one set cannot stand in for the other.
     */
    public static final int SHARE_SINGLE = 2;
    public static final int SHARE_MATCH = 1;
    public static final int SHARE_VIDEO = 8;
    public static final int SHARE_SUBJECT = 0;
    public static final int SHARE_TAG = 3;
    public static final int SHARE_TIME = 6;
    public static final int SHARE_COLLECT = 7;
    public static final int SHARE_APP = 9;

    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String CHAT_ROBOT = "item_robots";

    public static final String CHAT_SINGLE_ID = "imageSkuID";
    public static final String CHAT_MATCH_ID = "imageFashID";
    public static final String CHAT_MESSAGE = "com.elrovo.fashionmii.CHAT_MESSAGE";

    public static final String FASHION_MII_ID = "fashID";

    public static final String FASHION_MII_FONT = "LiheiPro.ttf";
    public static final String FASHION_MII_SPIT_FONT = "SnellRoundhandScript.ttf";

    public static final String OUT_LOGIN_SUCCESS = "out_login_success";

    public static final String UPDATE_USER_INFO = "update_user_info";

    public static final String ABOUT_US_URL = "http://www.lookbook.example/home/about.html";
    public static final String PROTOCOL_URL = "http://www.lookbook.example/signup/protocol.html";

    public static final String MSG_INFO = "msg_info";
    public static final String IS_LOGIN_EMChat = "is_login_emchat";

    /**
     * Has the same value as avatar, so both constants address one and the same key.
     */
    public static final String SELF_HEAD_KEY = "avatar";
    public static final String SELF_NICK = "nick";
    public static final String SELF_VIP = "vip";

    public static final String TO_HEAD_KEY = "to_avatar";
    public static final String TO_NICK = "to_nick";
    public static final String TO_VIP = "to_vip";

    public static final String MSG_FROM = "msgFrom";
    public static final String MSG_TO = "msgTo";
    public static final String MSG_BODY = "msgBody";
    public static final String MSG_NICK = "msgNick";

    public static final String CUT_OUT_IMAGE = "cut_out_image";
    public static final String CREATE_ADD_IMAGE = "create_add_image";

    /**
     * Evaluated once when the class loads. APP_CACHE_PATH and MATCH_IMAGE_CACHE_PATH copy its
     * value at that moment, so reassigning APP_PATH later does not move them. The trailing slashes
     * let a file name be appended directly.
     */
    public static String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/FashionMii/";
    public static String APP_CACHE_PATH = APP_PATH + "Cache/";

    public static String MATCH_IMAGE_CACHE_PATH = APP_CACHE_PATH + "Match/";

    public static final int MAX_IMAGE_WIDTH = 640;
    public static final int MIN_IMAGE_WIDTH = 320;

    public static final int IMAGE_MAX_SIZE = 1000;


    /**
     * These are unique but not in numeric order (SINGLE is 105, CAMERA 106), and they stay below
     * the 0x200 block in RequestCode.
     */
    public static final int REQUEST_CODE_EMPTY_HISTORY = 100;
    public static final int REQUEST_CODE_TEXT = 101;
    public static final int REQUEST_CODE_PICTURE = 102;
    public static final int REQUEST_CODE_LOCAL = 103;
    public static final int REQUEST_CODE_COLL = 104;
    public static final int REQUEST_CODE_CAMERA = 106;
    public static final int REQUEST_CODE_SINGLE = 105;


    public static final String SlideSwitch_sound = "SlideSwitch_sound";
    public static final String SlideSwitch_shock = "SlideSwitch_shock";
    public static final String SlideSwitch_Msg_Detail = "SlideSwitch_Msg_Detail";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";

    public static final String FINISH_LOGIN_ACTIVITY = "finish_login_activity";
    public static final String CLEAR_UI_DATA = "clear_ui_data";

    /**
     * An empty VERSION_NAME marks the version as not yet loaded, which is exactly what
     * getVersionName tests.
     */
    private static String VERSION_NAME = "";
    private static int VERSION_CODE = 0;

    /**
     * The result is "fashionmii/" followed by the version name, for example "fashionmii/1.0.0"
     * when the package lookup failed.
     */
    public static String getWebUserAgent() {
        String userAgent = String.format("%s/%s", "fashionmii", getVersionName());
        return userAgent;
    }

    /**
     * Reads this app's own package with flag 0. On NameNotFoundException the fixed fallbacks 1.0.0
     * and 1 are cached instead, so later calls do not retry the lookup.
     */
    private static void loadVersion() {
        try {
            PackageInfo packageInfo = FashionMiiApp.getContext().getPackageManager().getPackageInfo(FashionMiiApp.getContext().getPackageName(), 0);
            VERSION_NAME = packageInfo.versionName;
            VERSION_CODE = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            VERSION_NAME = "1.0.0";
            VERSION_CODE = 1;
            e.printStackTrace();
        }
    }

    /**
     * Normally loads only once. If the manifest's versionName is null or empty, the field stays
     * empty, so every call repeats the lookup and returns that value.
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(VERSION_NAME)) {
            loadVersion();
        }
        return VERSION_NAME;
    }

    /**
     * Request codes run from 0x200 (512) to 0x222 (546). Their hex digits read like decimal, so
     * 0x20A to 0x20F are never used and 0x210 follows 0x209.
     */
    public static class RequestCode {
        public static final int REQUEST_CAPTURE = 0x200;
        public static final int REQUEST_ALBUM = 0x201;
        public static final int EDIT_IMAGE = 0x202;

        public static final int CHOOSE_IMAGE = 0x203;
        public static final int ADD_SINGLE = 0x204;
        public static final int CHOOSE_TEMPLATE = 0x206;
        public static final int PUBLISH_IDEAR = 0x205;

        public static final int CREATE_IDEAR_TAG = 0x207;
        public static final int COLOR_FILTER = 0x208;
        public static final int CATEGORY_FILTER = 0x209;

        public static final int BRAND_FILTER = 0x210;

        public static final int GOODS_FILTER = 0x211;
        public static final int SEARCH_CONTENT = 0x212;
        public static final int SHOW_MATCH_DETAIL = 0x213;
        public static final int SHOW_TAG_DETAIL = 0x215;
        public static final int SHOW_SUBJECT_DETAIL = 0x216;

        public static final int SHOW_USER_CENTER = 0x214;


        public static final int CHOOSE_SINGLE = 0x218;
        public static final int CHOOSE_IDEAR = 0x217;
        public static final int CHOOSE_FOLLOWED_USER = 0x219;

        public static final int SHOW_CREATE_BACK_DIALOG = 0x220;
        public static final int CREATE_SAVE = 0x221;
        public static final int CREATE_NO_SAVE = 0x222;
    }
}
