/*
 * Serves as the app's Application. onCreate prepares storage folders, the image loader, crash
 * handling, sharing, SMS, push and chat settings, and it must run before the other methods,
 * because they reach preferences and files through the static instance it sets. Small settings
 * such as location, push options, the first-launch flag and per-user search history live in the
 * private "AppInfoKey" preferences, while the login flags and the user are handed to UserHelper.
 * Activities register through addActivity and removeActivity so that exitApp can finish them all
 * before it kills the process. Crashes are written to a file, shown in a toast and then passed to
 * the handler that was installed before this one.
 */
package com.elrovo.fashionmii.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.SMSSDK;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.config.AppUrls;
import com.elrovo.fashionmii.config.EaseMobConfig;
import com.elrovo.fashionmii.bean.SearchHistoryBean;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.utils.UserHelper;
import com.elrovo.fashionmii.util.FileUtil;
import com.elrovo.fashionmii.util.Logger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FashionApplication extends Application implements Thread.UncaughtExceptionHandler {

    /** 是否需要把日志写入文件 **/
    private static final boolean isWriteLogToFile = true;
    /**
     * Version caches that loadVersion fills on demand; an empty name or a zero code means not yet
     * loaded, so the getters trigger a load.
     */
    private static String VERSION_NAME = "";
    private static int VERSION_CODE = 0;

    /**
     * Typeface built from the LiheiPro.ttf asset; onCreate loads it eagerly and getFashionMiiFont
     * builds it only while it is still null.
     */
    private Typeface mFashionMiiFont;
    /**
     * Set in onCreate; static helpers such as getSharedPreferences reach the app through it, so
     * they depend on onCreate having run.
     */
    private static FashionApplication instance;
    /**
     * Default display options, built once by getOptions and also handed to the image loader
     * configuration as its defaults.
     */
    private DisplayImageOptions options;

    /**
     * Activities registered with addActivity and not yet removed; the list is created in onCreate,
     * so registering before then fails, and exitApp finishes every one still alive.
     */
    private ArrayList<Activity> mActivities;
    /** The handler that was in place before this one: every crash is handed on to it. */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Stores the pair as one "lat:lon" string, so 31.2 and 121.5 become "31.2:121.5";
     * getCacheLocation splits it back, which works because a double's text never holds a colon.
     */
    public static void cacheLocation(double lat, double lon) {
        SharedPreferences mPreferences = getSharedPreferences("AppInfoKey");
        String location = lat + ":" + lon;
        mPreferences.edit().putString("Location", location.toString()).commit();
        Logger.info(getInstance().getPackageName(), "缓存经纬度：LAT= " + lat + ";LON= " + lon);
    }

    /**
     * Searches the app's running processes for the given pid and returns that process's name, or
     * null when none matches; onCreate treats null as not the main process.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                Log.d("Process", "Error>> :" + e.toString());
            }
        }
        return processName;
    }

    /**
     * Returns the two text parts of the cached location with latitude first, or null when nothing
     * is cached; callers must parse the strings themselves.
     */
    public static String[] getCacheLocation() {
        String location;
        SharedPreferences mPreferences = getSharedPreferences("AppInfoKey");
        location = mPreferences.getString("Location", "");
        if (!TextUtils.isEmpty(location)) {
            return location.split(":");
        }
        return null;
    }

    /**
     * Returns the instance that onCreate stored, so callers should run after onCreate to get the
     * live Application.
     */
    public static FashionApplication getInstance() {
        if (instance == null) {
            instance = new FashionApplication();
        }
        return instance;
    }


    /**
     * Every preference file used here is private to the app, and only "AppInfoKey" is used (the
     * login and the user are kept by UserHelper).
     */
    private static SharedPreferences getSharedPreferences(String key) {
        return getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * Makes sure the root, image cache and log paths exist as directories: a missing path is
     * created with its parents, and a plain file at the path is deleted and replaced by a
     * directory.
     */
    private void initAppFolder() {
        // 创建应用根目录
        File filePath = new File(AppUrls.ROOT_DIR);
        if (!filePath.exists()) {
            filePath.mkdirs();
        } else {
            if (!filePath.isDirectory()) {
                filePath.delete();
                filePath.mkdirs();
            }
        }
        // 创建图片缓存目录文件
        filePath = new File(AppUrls.IMAGE_CACHE_DIR);
        if (!filePath.exists()) {
            filePath.mkdirs();
        } else {
            if (!filePath.isDirectory()) {
                filePath.delete();
                filePath.mkdirs();
            }
        }

        // 创建应用日志目录文件
        filePath = new File(AppUrls.LOG_DIR);
        if (filePath.exists()) {
            if (!filePath.isDirectory()) {
                filePath.delete();
                filePath.mkdirs();
            }
        } else {
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
        }

    }

    /**
     * Needs the image cache directory to exist, so onCreate calls initAppFolder before this.
     */
    private void initImageLoader() {
        DisplayImageOptions options = getOptions();
        // Caches decoded bitmaps in an LRU memory cache of 20971520 bytes (20 × 1024 × 1024) and
        // keeps one size of each image in memory. Files are stored without limit in the image
        // cache directory, loading runs on four threads, and getOptions supplies the defaults.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(20971520)).diskCache(new UnlimitedDiskCache(new File(AppUrls.IMAGE_CACHE_DIR))).threadPriority(-1).threadPoolSize(4).defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Reads the installed package's versionName and versionCode; if the package is not found it
     * falls back to "1.0.0" and 1, so later getter calls do not load again.
     */
    private void loadVersion() {
        try {
            PackageManager manager = instance.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            VERSION_NAME = info.versionName;
            VERSION_CODE = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            VERSION_NAME = "1.0.0";
            VERSION_CODE = 1;
            e.printStackTrace();
        }
    }

    /**
     * Ignores null and activities that are already finishing; adding the same activity twice
     * stores it twice.
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof Activity) {
            if (!activity.isFinishing()) {
                mActivities.add(activity);
            }
        }
    }

    /**
     * Reads this user's history stored under "<userID>_SearchHistoryBean" (user 42 gives
     * "42_SearchHistoryBean"), or starts an empty one when none is stored. It appends the key only
     * if it is absent, then saves and returns the history.
     */
    public SearchHistoryBean addSearchKey(String key, int userID) {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        String json = mPrefs.getString(String.format("%d_%s", userID, "SearchHistoryBean"), "");
        SearchHistoryBean history = null;
        if (TextUtils.isEmpty(json)) {
            history = new SearchHistoryBean();
        } else {
            Gson gson = new Gson();
            history = gson.fromJson(json, SearchHistoryBean.class);
        }
        if (!history.historyList.contains(key)) {
            history.historyList.add(key);
        }
        saveSearchHistory(history, userID);
        return history;
    }

    /**
     * The user is kept where the new version keeps it (UserHelper; the fields have the same
     * names). A null user clears it, which getUserInfo reads back as null.
     */
    public void cacheUserInfo(SimpleUser user) {
        if (user == null) {
            UserHelper.getInstance().clearUserInfo(this);
        } else {
            Gson gson = new Gson();
            // The JSON round trip copies fields by name, and Gson drops any SimpleUser field that
            // has no UserInfo field of the same name.
            UserHelper.getInstance().saveUserInfo(this, gson.fromJson(gson.toJson(user), UserInfo.class));
        }
    }

    /**
     * Finishes every registered activity that is not already finishing, logs the exit and then
     * kills the current process, so the list is never cleared.
     */
    public void exitApp() {
        if (mActivities != null && mActivities.size() > 0) {
            for (int i = 0; i < mActivities.size(); i++) {
                Activity act = mActivities.get(i);
                if (act != null && !act.isFinishing()) {
                    act.finish();
                }
            }
        }
        Logger.error(getPackageName(), "应用退出");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Logs out of chat and clears both login flags first. Then, if a user is still stored, it
     * removes the matching third-party account: auth_type 2 is QQ, 3 is WeChat and 4 is Sina
     * Weibo, and any other type removes nothing.
     */
    public void exitLogin() {
        EMChatManager.getInstance().logout();
        setLogin(false);
        setEMLogin(false);
        SimpleUser user = getUserInfo();
        if (user == null) {
            return;
        }
        if (user.auth_type == 2) {
            ShareSDK.getPlatform(this, QQ.NAME).removeAccount();
        } else if (user.auth_type == 3) {
            ShareSDK.getPlatform(this, Wechat.NAME).removeAccount();
        } else if (user.auth_type == 4) {
            ShareSDK.getPlatform(this, SinaWeibo.NAME).removeAccount();
        }
    }

    /**
     * Synchronized so that two threads cannot each build the typeface while it is still null.
     */
    public synchronized Typeface getFashionMiiFont() {
        if (mFashionMiiFont == null) {
            mFashionMiiFont = Typeface.createFromAsset(getAssets(), "LiheiPro.ttf");
        }
        return mFashionMiiFont;
    }

    /**
     * Built on the first call. Each image shows a transparent drawable while loading, fades in
     * over 300 ms, is cached in memory and on disk, follows EXIF orientation and is decoded as
     * ARGB_8888 with integer subsampling.
     */
    public DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(this.getResources().getDrawable(R.drawable.transparent))
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
        return options;
    }

    /**
     * Push settings are plain ints in "AppInfoKey"; unset values read as 1 for detail, shake and
     * voice and as 0 for free time, and the setters below store whatever int they get.
     */
    public int getPushMessageDetail() {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        return mPrefs.getInt("PushMessageDetail", 1);
    }

    public int getPushMessageFreetime() {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        return mPrefs.getInt("PushMessageFreeTime", 0);
    }

    public int getPushMessageShake() {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        return mPrefs.getInt("PushMessageShake", 1);
    }

    public int getPushMessageVoice() {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        return mPrefs.getInt("PushMessageVoice", 1);
    }

    /**
     * Uses the same key scheme as addSearchKey and returns a new empty history instead of null
     * when nothing is stored, including after saveSearchHistory(null, ...), which stores "".
     */
    public SearchHistoryBean getSearchHistory(int userID) {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        String json = mPrefs.getString(String.format("%d_%s", userID, "SearchHistoryBean"), "");
        if (TextUtils.isEmpty(json)) {
            return new SearchHistoryBean();
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, SearchHistoryBean.class);
        }
    }

    /**
     * The user the new version keeps (UserHelper). Returns null when no user is kept, including
     * after cacheUserInfo(null).
     */
    public SimpleUser getUserInfo() {
        Gson gson = new Gson();
        SimpleUser user = null;
        // A non-empty user id is taken to mean a user is kept, and only then is the stored
        // UserInfo copied into a SimpleUser by field name.
        if (!TextUtils.isEmpty(UserHelper.getInstance().getUserId(this))) {
            user = gson.fromJson(gson.toJson(UserHelper.getInstance().getUserInfo(this)), SimpleUser.class);
        }
        return user;
    }

    public int getVersionCode() {
        // Zero marks the code as not loaded, so the first call reads it from the package manager.
        if (VERSION_CODE == 0) {
            loadVersion();
        }
        return VERSION_CODE;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(VERSION_NAME)) {
            loadVersion();
        }
        return VERSION_NAME;
    }

    /**
     * The chat-login flag of the new version (UserHelper, FashionHXSDKHelper).
     */
    public boolean isEMLogin() {
        return UserHelper.getInstance().isLoadEMChat(this);
    }

    public boolean isFirstLaunch() {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        // True only when "IsFirstLogin" holds 1; an unset key reads as 0, so this stays false
        // until 1 is stored, and resetFirstLaunch makes it false again.
        return mPrefs.getInt("IsFirstLogin", 0) == 1;
    }

    /**
     * The login flag of the new version (UserHelper): one login for both versions' screens.
     */
    public boolean isLogin() {
        return UserHelper.getInstance().isLogin(this);
    }

    @Override
    public void onCreate() {
        // Order matters here: instance is set before anything goes through getInstance, the
        // folders exist before the image loader opens its disk cache, and the activity list exists
        // before any activity registers.
        super.onCreate();
        instance = this;
        initAppFolder();
        initImageLoader();
        mActivities = new ArrayList<Activity>();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // An earlier Application of this process (as under tests) is passed over for the handler
        // it handed on to, so the chain does not grow with each Application.
        if (defaultHandler instanceof FashionApplication) {
            defaultHandler = ((FashionApplication) defaultHandler).defaultHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);// 捕获应用崩溃信息
        ShareSDK.initSDK(this);
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

        // 初始化推送消息
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        mFashionMiiFont = Typeface.createFromAsset(getAssets(), "LiheiPro.ttf");
        // Only the process whose name equals the package name sets the chat app key; other
        // processes of the app skip the chat setup.
        String appName = getAppName(android.os.Process.myPid());
        if (appName != null && appName.equalsIgnoreCase(getPackageName())) {
            // 初始化环信SDK
            // The chat SDK itself is started once, by FashionMiiApp's chat helper (onInit).
            EMChat.getInstance().setAppkey(EaseMobConfig.APP_KEY);
            EMChat.getInstance().setDebugMode(false);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Removes one occurrence; null, or an activity that was never added, is ignored.
     */
    public void removeActivity(Activity activity) {
        if (activity != null && mActivities.contains(activity)) {
            mActivities.remove(activity);
        }
    }

    /**
     * Loads the history, drops the key if present, and saves and returns it even when nothing
     * changed.
     */
    public SearchHistoryBean removeSearchKey(String key, int userID) {
        SearchHistoryBean bean = getSearchHistory(userID);
        if (bean.historyList != null && bean.historyList.contains(key)) {
            bean.historyList.remove(key);
        }
        saveSearchHistory(bean, userID);
        return bean;
    }

    public void resetFirstLaunch() {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        mPrefs.edit().putInt("IsFirstLogin", 0).commit();
    }

    /**
     * A null bean is stored as "", which getSearchHistory reads back as a new empty history;
     * commit writes before it returns.
     */
    public void saveSearchHistory(SearchHistoryBean bean, int userID) {
        String json = "";
        if (bean == null) {
            json = "";
        } else {
            Gson gson = new Gson();
            json = gson.toJson(bean);
        }
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        mPrefs.edit().putString(String.format("%d_%s", userID, "SearchHistoryBean"), json).commit();
    }

    public void setEMLogin(boolean isLogin) {
        UserHelper.getInstance().setLoginEMChat(this, isLogin);
    }

    public void setLogin(boolean isLogin) {
        UserHelper.getInstance().setLogin(this, isLogin);
    }

    public void setPushMessageDetail(int detail) {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        mPrefs.edit().putInt("PushMessageDetail", detail).commit();
    }

    public void setPushMessageFreetime(int freetime) {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        mPrefs.edit().putInt("PushMessageFreeTime", freetime).commit();
    }

    public void setPushMessageShake(int shake) {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        mPrefs.edit().putInt("PushMessageShake", shake).commit();
    }

    public void setPushMessageVoice(int voice) {
        SharedPreferences mPrefs = getSharedPreferences("AppInfoKey");
        mPrefs.edit().putInt("PushMessageVoice", voice).commit();
    }

    /**
     * Builds a header of device model, build, app version, Android release and time. It then adds
     * the stack trace, shows a toast and writes everything to crash_log.txt under the root
     * directory, and hands the crash on to the handler that was in place before.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The header is one line of fields, each ended by ";", then a newline, then the full stack
        // trace.
        StringBuffer buffer = new StringBuffer();
        buffer.append("手机型号: ").append(android.os.Build.MODEL).append(";");
        buffer.append("手机系统名称: ").append(android.os.Build.DISPLAY).append(";");
        buffer.append("APP版本: ").append(getVersionName()).append(";");
        buffer.append("android版本: ").append(android.os.Build.VERSION.RELEASE).append(";");
        buffer.append("上报时间: ");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd HH时mm分ss秒");// 创建日期格式对象
        Date curDate = new Date();// 获取系统当前时间对象
        buffer.append(formatter.format(curDate));
        buffer.append("\n");
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        if (ex != null) {
            ex.printStackTrace(printWriter);
            buffer.append(writer.toString());
        }
        // 在新线程中弹出提示
        new Thread() {
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(getApplicationContext(), "很抱歉,程序出现没有预料到的异常,即将退出!我们会尽快处理", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        ex.printStackTrace();
        // The log is written before the earlier handler is called, since Android's default handler
        // ends the process.
        FileUtil.writeToFile(buffer.toString(), AppUrls.ROOT_DIR + "crash_log.txt");
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }


}
