/*
 * Entry screen that sends the user to password login, to registration, to the main screen without
 * signing in, or to sign-in through QQ, WeChat or Sina Weibo. onClick routes every button set up
 * in initViews to one handler. The three social buttons share loginWithPlatform, which either
 * sends stored platform credentials straight to the server through loginToServer or starts
 * platform authorization, whose outcome goes to a PlatformAuthListener. Each platform passes a
 * fixed type number: 2 for QQ, 3 for WeChat and 4 for Sina Weibo.
 */
package com.elrovo.fashionmii;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.util.Logger;

public class FashionGuideActivity extends BaseActivity implements View.OnClickListener {
    private View actionAreaLayout;

    private FashionMiiTextView loginBtn;
    private FashionMiiTextView visitBtn;

    @Override
    protected int getContentLayout() {
        return R.layout.fashion_guide_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        actionAreaLayout = findViewById(R.id.action_area_layout);
        loginBtn = (FashionMiiTextView) findViewById(R.id.login_btn);
        visitBtn = (FashionMiiTextView) findViewById(R.id.visit_btn);

        // The activity itself listens to all six views, so every id registered here needs a case
        // in onClick; an id without a case does nothing.
        loginBtn.setOnClickListener(this);
        visitBtn.setOnClickListener(this);

        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.sina_login_touch).setOnClickListener(this);
        findViewById(R.id.qq_login_touch).setOnClickListener(this);
        findViewById(R.id.wechat_login_touch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                openLogin();
                break;
            case R.id.register_btn:
                openRegister();
                break;
            case R.id.visit_btn:
                openMainWithTransition();
                break;
            case R.id.qq_login_touch:
                qqLogin();
                break;
            case R.id.wechat_login_touch:
                wechatLogin();
                break;
            case R.id.sina_login_touch:
                sinaLogin();
                break;
        }
    }

    private void openLogin() {
        // FLAG_ACTIVITY_CLEAR_TOP makes Android bring forward a LoginActivity already in the task,
        // closing the screens above it, instead of stacking a second one.
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    final void openMain() {
        startActivity(new Intent(this, FashionMiiActivity.class));
    }

    private void openMainWithTransition() {
        android.support.v4.app.a.a(this, new Intent(this, FashionMiiActivity.class), null);
        overridePendingTransition(-1, -1);
    }

    /**
     * Set by loginWithPlatform to the platform chosen last; the three strings below are filled
     * only when that platform's stored session is used.
     */
    Platform platform;

    String userId, userGender, token;

    private void qqLogin() {
        loginWithPlatform(ShareSDK.getPlatform(QQ.NAME), 2);
    }

    private void wechatLogin() {
        loginWithPlatform(ShareSDK.getPlatform(Wechat.NAME), 3);
    }

    private void sinaLogin() {
        loginWithPlatform(ShareSDK.getPlatform(SinaWeibo.NAME), 4);
    }

    /**
     * Stored credentials are used only when the session is valid and a user id is stored. In every
     * other case authorization starts.
     */
    private void loginWithPlatform(Platform platform, int type) {
        Logger.debug(TAG, platform.getName() + "登录");
        this.platform = platform;
        if (platform.isAuthValid()) {
            if (!TextUtils.isEmpty(platform.getDb().getUserId())) {
                token = platform.getDb().getToken();
                userId = platform.getDb().getUserId();
                userGender = platform.getDb().getUserGender();
                Logger.debug(TAG, "性别：" + userGender);

                loginToServer(userId, "", type, token);
            } else {
                authorizePlatform(platform, type);
            }
        } else {
            authorizePlatform(platform, type);
        }
    }

    private void authorizePlatform(Platform platform, int type) {
        showLoadingDialog("登录跳转中...");
        Logger.debug(TAG, platform.getName() + "获取帐号授权");
        // The listener must be attached before showUser, because the outcome of that request goes
        // to it; it carries the type so a later server login keeps the platform's number.
        platform.setPlatformActionListener(new PlatformAuthListener(this, type));
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    /**
     * Shows the loading dialog, then gives LoginCallback3 the same four values as the request, so
     * the reply handler knows which account and platform it answers.
     */
    final void loginToServer(final String userId, final String userGender, final int type, final String token) {
        showLoadingDialog("登录中...");
        Logger.debug(TAG, "登录到FashionMii");
        ApiClient.login(userId, userGender, type, token, new LoginCallback3(this, userId, userGender, type, token));
    }
}
