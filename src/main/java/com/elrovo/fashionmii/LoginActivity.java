/*
 * Password login screen that also offers QQ, WeChat and Sina Weibo sign-in, a register view, a
 * forget-password view and a show-password toggle. All seven clickable views share one
 * LoginClickListener. Social sign-in goes through loginWithPlatform, which sends a valid stored
 * session straight to loginToServer or else starts authorization reported to
 * PlatformAuthListener2. Server replies go to LoginCallback.
 */
package com.elrovo.fashionmii;

import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.widget.FashionMiiEditText;
import com.elrovo.fashionmii.util.Logger;

public class LoginActivity extends BaseActivity {
    FashionMiiEditText mobileEdit, passwordEdit;

    @Override
    protected int getContentLayout() {
        return R.layout.login_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        initCommonTitleView("登录");

        mobileEdit = (FashionMiiEditText) findViewById(R.id.mobile_phone_et);
        passwordEdit = (FashionMiiEditText) findViewById(R.id.pass_word_et);

        LoginClickListener clickListener = new LoginClickListener(this);

        findViewById(R.id.register_touch_view).setOnClickListener(clickListener);
        findViewById(R.id.login_btn).setOnClickListener(clickListener);
        findViewById(R.id.forget_password_tv).setOnClickListener(clickListener);
        findViewById(R.id.qq_login_iv).setOnClickListener(clickListener);
        findViewById(R.id.sina_login_iv).setOnClickListener(clickListener);
        findViewById(R.id.wechat_login_iv).setOnClickListener(clickListener);
        findViewById(R.id.show_password_iv).setOnClickListener(clickListener);
    }

    final void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    final void openMain() {
        startActivity(new Intent(this, FashionMiiActivity.class));
    }

    final void loginToServer(final String userId, final String userGender, final int type, final String token) {
        showLoadingDialog("登录中...");
        Logger.debug(TAG, "登录到FashionMii");
        // LoginCallback gets the same four values as the request, so the reply can be tied to the
        // account and platform.
        ApiClient.login(userId, userGender, type, token, new LoginCallback(this, userId, userGender, type, token));
    }

    Platform platform;

    String userId, userGender, token;

    /**
     * The type numbers are fixed per platform: 2 for QQ, 3 for WeChat, 4 for Sina Weibo.
     */
    final void qqLogin() {
        loginWithPlatform(ShareSDK.getPlatform(QQ.NAME), 2);
    }

    final void wechatLogin() {
        loginWithPlatform(ShareSDK.getPlatform(Wechat.NAME), 3);
    }

    final void sinaLogin() {
        loginWithPlatform(ShareSDK.getPlatform(SinaWeibo.NAME), 4);
    }

    final void openLoginFail(String mobile) {
        // The number goes in the "MobilePhone" extra, which LoginFailActivity reads in initData.
        startActivity(new Intent(this, LoginFailActivity.class).putExtra("MobilePhone", mobile).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * A stored session is used only when it is valid and holds a user id; if either is lacking,
     * authorization starts instead.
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
        // The listener carries the type and must be attached before showUser, so that the
        // request's outcome reaches it.
        platform.setPlatformActionListener(new PlatformAuthListener2(this, type));
        platform.SSOSetting(false);
        platform.showUser(null);
    }
}
