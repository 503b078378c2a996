/*
 * Startup screen that fetches a startup ad and then routes the user according to the saved login
 * state. requestStartAd asynchronously fills adPic and adUrl, blanking both on any failure, and
 * then hands them to checkLoginState. A stored "login_way" decides whether a saved password or a
 * third-party platform token (via checkToken) is checked. Every branch shown ends in one of three
 * navigation methods: the ad screen when both ad fields are non-empty, carrying a flag that says
 * whether the login is valid; otherwise the main screen for a valid login or the guide screen.
 * Each navigation method waits one second, starts its target and finishes this activity with a
 * fade.
 */
package com.elrovo.fashionmii.activity.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.mine.im.FashionHXSDKHelper;
import com.elrovo.fashionmii.http.RetrofitHelper;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 开机启动页面
 */

public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = "WelcomeActivity";

    private Context mContext;
    private ImageView mIvWelcome;

    /**
     * Written by the network callbacks before checkLoginState runs; the checkToken listener reads
     * these fields rather than its parameters and relies on that order.
     */
    private String adPic;
    private String adUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mContext = this;

        mIvWelcome = (ImageView) findViewById(R.id.iv_welcome);

        requestStartAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session and push tracking, each matched by the pause calls in onPause.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    private boolean isLogin() {
        return UserHelper.getInstance().isLogin(mContext);
    }

    /**
     * Both values must be non-empty to count as an ad, so a picture with url "" routes as if there
     * were no ad.
     */
    private boolean isAd(String pic, String url) {
        return !TextUtils.isEmpty(pic) && !TextUtils.isEmpty(url);
    }

    private void requestStartAd() {
        Call<ResponseBody> call = RetrofitHelper.getFashionMiiApi().getStartupAd();
        // The result arrives later in a callback; routing waits for it, and the welcome image
        // stays visible until then.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // A missing body, a missing "data" object or a missing key throws, and the
                    // catch resets both ad fields to empty so routing goes on without an ad.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONObject ob = jsonObject.getJSONObject("data");
                    adPic = ob.getString("pic");
                    adUrl = ob.getString("url");
                } catch (Exception e) {
                    adPic = "";
                    adUrl = "";
                }
                // Both the success and the failure paths end by routing, so a failed ad request
                // still leaves this screen.
                checkLoginState(adPic, adUrl);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                adPic = "";
                adUrl = "";
                checkLoginState(adPic, adUrl);
            }
        });
    }

    private void checkLoginState(String pic, String url) {
        if (isLogin()) {
            // Loads chat groups and conversations only when the chat session itself is logged in,
            // independent of the app login.
            if (FashionHXSDKHelper.getInstance().isLogined()) {
                // load groups
                EMGroupManager.getInstance().loadAllGroups();
                // load conversations
                EMChatManager.getInstance().loadAllConversations();
            }

            // -1 is returned when nothing is stored and falls to the final else branch. Per the
            // branches, 1 is a password login and 2 to 5 are QQ, Wechat, Sina Weibo and Facebook.
            int loginway = (int) SPUtils.get(mContext, "login_way", -1);
            if (loginway == 1) {
                // A password login counts as valid only if a password is still stored; otherwise
                // the ad is shown with the flag false, or the guide screen opens.
                String password = UserHelper.getInstance().getUserPwd(mContext);
                if (!TextUtils.isEmpty(password)) {
                    if (isAd(pic, url)) {
                        goToAdActivity(pic, url, true);
                    } else {
                        goToMainActivity();
                    }
                } else {
                    if (isAd(pic, url)) {
                        goToAdActivity(pic, url, false);
                    } else {
                        goToFashionGuideActivity();
                    }
                }
            } else if (loginway == 3) {
                checkToken(ShareSDK.getPlatform(this, Wechat.NAME), loginway);
            } else if (loginway == 2) {
                checkToken(ShareSDK.getPlatform(this, QQ.NAME), loginway);
            } else if (loginway == 4) {
                checkToken(ShareSDK.getPlatform(this, SinaWeibo.NAME), loginway);
            } else if (loginway == 5) {
                checkToken(ShareSDK.getPlatform(this, Facebook.NAME), loginway);
            } else {
                // An unrecognised login way is treated the same as being logged out.
                if (isAd(pic, url)) {
                    goToAdActivity(pic, url, false);
                } else {
                    goToFashionGuideActivity();
                }
            }
        } else {
            if (isAd(pic, url)) {
                goToAdActivity(pic, url, false);
            } else {
                goToFashionGuideActivity();
            }
        }
    }

    private void checkToken(Platform platform, int loginway) {
        // Each of the three listener outcomes navigates. Only a successful check with a non-empty
        // user id counts as a valid login.
        UserHelper.getInstance().checkAccessToken(platform, loginway, new UserHelper.OnCheckAccessTokenListener() {
            @Override
            public void OnTokenExpired(Platform plat, int loginway) {
                if (isAd(adPic, adUrl)) {
                    goToAdActivity(adPic, adUrl, false);
                } else {
                    goToFashionGuideActivity();
                }
            }

            @Override
            public void OnTokenSuccess(final Platform plat, int loginway) {
                String openId = plat.getDb().getUserId();
                // An empty platform user id is handled like an expired token.
                if (!TextUtils.isEmpty(openId)) {
                    String openid1 = plat.getDb().getUserId();
                    String gender = plat.getDb().getUserGender();
                    String name = plat.getDb().getUserName();
                    String avatar = plat.getDb().getUserIcon();

                    LogUtil.i(TAG, "openId = " + openid1);
                    LogUtil.i(TAG, "gender = " + gender);
                    LogUtil.i(TAG, "name = " + name);
                    LogUtil.i(TAG, "avatar = " + avatar);

                    if (isAd(adPic, adUrl)) {
                        goToAdActivity(adPic, adUrl, true);
                    } else {
                        goToMainActivity();
                    }
                } else {
                    if (isAd(adPic, adUrl)) {
                        goToAdActivity(adPic, adUrl, false);
                    } else {
                        goToFashionGuideActivity();
                    }
                }
            }

            @Override
            public void OnFail() {
                if (isAd(adPic, adUrl)) {
                    goToAdActivity(adPic, adUrl, false);
                } else {
                    goToFashionGuideActivity();
                }
            }
        });
    }

    /**
     * isNeedInit travels as "isNeedToMainActivity" and is true only on the paths where the login
     * was verified.
     */
    private void goToAdActivity(String pic, String url, boolean isNeedInit) {
        try {
            // Pauses one second before switching screens; an interruption only cuts the pause
            // short.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, AdvertisementActivity.class);
        intent.putExtra("AdImg", pic);
        intent.putExtra("AdUrl", url);
        intent.putExtra("isNeedToMainActivity", isNeedInit);
        startActivity(intent);
        // Finishing removes the welcome screen from the back stack, so Back does not return here.
        finish();
        // Must follow startActivity and finish to replace the default transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void goToMainActivity() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void goToFashionGuideActivity() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, FashionGuideActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
