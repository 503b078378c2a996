package com.elrovo.fashionmii;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.SMSSDK;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.easemob.EMCallBack;
import com.elrovo.fashionmii.activity.mine.im.FashionHXSDKHelper;
import com.elrovo.fashionmii.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

public class FashionMiiApp extends Application {
    private static FashionMiiApp instance;
    public static Context mAppContext;
    public final String PREF_USERNAME = "username";

    public static FashionMiiApp getInstance() {
        if (instance == null) {
            instance = new FashionMiiApp();
        }
        return instance;
    }

    public static String currentUserNick = "";
    /**
     * Created when the class loads, before onCreate; it is only initialized at the end of
     * onCreate.
     */
    public static FashionHXSDKHelper hxSDKHelper = new FashionHXSDKHelper();

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so getContext() returns a value for any code that runs during the SDK
        // initializations below.
        mAppContext = this;

        //////////////////////////////////////////////////////////////////////////////////////////////////////// ShareSDK初始化
        ShareSDK.initSDK(this);

        /////////////////////////////////// SMSSDK初始化
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        /////////////////////////////////// 极光推送初始化
        JPushInterface.setDebugMode(false);     // 设置开启日志,发布时请关闭日志
        // JPush logging stays off; the comment above asks for it to be off in release builds.
        JPushInterface.init(this);      // 初始化 JPush

        // 百川异步初始化
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            // Init runs asynchronously and its result is only logged; nothing in this class waits
            // on it.
            @Override
            public void onSuccess() {
                // 此处表示初始化成功
                LogUtil.i("FashionMiiApp", "百川SDK初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                // 此处表示初始化失败
                LogUtil.w("FashionMiiApp", "百川SDK初始化异常，code = " + code + ", info = " + msg);
            }
        });

        //////////////////////////////////////////////////////////////////////////////////////////////////////// 环信初始化
        hxSDKHelper.onInit(mAppContext);                                          // 初始化环信sdk
    }

    /**
     * 分包
     */
    @Override

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after super.attachBaseContext so the secondary dex files are loaded before onCreate
        // and any class they contain is used.
        MultiDex.install(this);
    }

    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    // 环信
    public static Context getContext() {
        // Returns null until onCreate has run.
        return mAppContext;
    }

    /**
     * 退出登录,清空数据
     */
    public void logout(boolean isGCM, final EMCallBack emCallBack) {
        // Delegates to the chat helper; isGCM and the callback are passed through unchanged.
        hxSDKHelper.logout(isGCM, emCallBack);
    }
}
