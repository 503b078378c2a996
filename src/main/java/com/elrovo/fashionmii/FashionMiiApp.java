/*
 * Application class that installs MultiDex in attachBaseContext. In onCreate it runs the parent
 * set-up, stores itself in static fields, starts the AlibabaSDK asynchronous init, whose callback
 * only logs success or failure, and initializes the shared FashionHXSDKHelper with the application
 * context. logout and the static accessors reach that state afterwards.
 */
package com.elrovo.fashionmii;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.easemob.EMCallBack;
import com.elrovo.fashionmii.activity.mine.im.FashionHXSDKHelper;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * The Application: the earlier version's FashionApplication (its screens' preferences, image
 * loader, folders, crash handler and the ShareSDK, SMSSDK and JPush set-up) plus the new
 * version's Baichuan and chat set-up.
 */
public class FashionMiiApp extends FashionApplication {
    private static FashionMiiApp instance;
    public static Context mAppContext;
    public final String PREF_USERNAME = "username";

    public static FashionMiiApp getInstance() {
        // Called before onCreate, this creates a plain object that Android never started; after
        // onCreate it returns the running application.
        if (instance == null) {
            instance = new FashionMiiApp();
        }
        return instance;
    }

    public static String currentUserNick = "";
    /**
     * Built when the class loads, so it exists before onCreate calls onInit; logout delegates to
     * the same helper.
     */
    public static FashionHXSDKHelper hxSDKHelper = new FashionHXSDKHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Until this runs, getContext returns null.
        mAppContext = this;

        // ShareSDK, SMSSDK and JPush are set up once, by FashionApplication.onCreate above.

        // 百川异步初始化
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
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

        // Must follow super.attachBaseContext, because MultiDex needs the base context to load the
        // secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Walks the running processes and returns the name of the one whose pid equals pID, or null
     * when none matches.
     */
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
        return mAppContext;
    }

    /**
     * 退出登录,清空数据
     */
    public void logout(boolean isGCM, final EMCallBack emCallBack) {
        // isGCM and emCallBack go to the helper unchanged.
        hxSDKHelper.logout(isGCM, emCallBack);
    }
}
