/*
 * Screen shown after a failed login. It displays the mobile number passed in the "MobilePhone"
 * extra and offers a way back, registration, and sign-in through QQ, WeChat or Sina Weibo. Clicks
 * come to onClick, which first passes them to BaseActivity. Social sign-in either sends stored
 * platform credentials to the server through loginToServer, whose reply goes to LoginCallback2, or
 * starts authorization reported to PlatformAuthListener3, using type 2 for QQ, 3 for WeChat and 4
 * for Sina Weibo.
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

public class LoginFailActivity extends BaseActivity {
    private FashionMiiTextView mobilePhoneText;

    @Override
    protected int getContentLayout() {
        return R.layout.login_fail_layout;
    }

    @Override
    protected void initData() {
        // initViews must have run first, since mobilePhoneText is set there; an absent extra
        // yields null.
        String mobilePhone = getIntent().getStringExtra("MobilePhone");

        mobilePhoneText.setText(mobilePhone);
    }

    @Override
    protected void initViews() {
        initCommonTitleView("登录");

        mobilePhoneText = (FashionMiiTextView) findViewById(R.id.mobile_phone_tv);

        // The activity is the listener for all five views, so each id needs a case in onClick
        // below.
        findViewById(R.id.return_tv).setOnClickListener(this);
        findViewById(R.id.wechat_login_touch).setOnClickListener(this);
        findViewById(R.id.qq_login_touch).setOnClickListener(this);
        findViewById(R.id.sina_login_touch).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; the switch then handles this screen's own ids.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.return_tv:
                // Closes only this screen and returns to the screen that started it.
                finish();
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
            case R.id.register_btn:
                openRegister();
                break;
        }
    }

    private void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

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
     * Stored credentials are sent only when the session is valid and a user id is stored. A valid
     * session with an empty user id starts authorization. An invalid session starts authorization.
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
        // Attached before showUser so the request's outcome reaches it, carrying the type for the
        // later server login.
        platform.setPlatformActionListener(new PlatformAuthListener3(this, type));
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    final void loginToServer(final String userId, final String userGender, final int type, final String token) {
        showLoadingDialog("登录中...");
        Logger.debug(TAG, "登录到FashionMii");
        // LoginCallback2 gets the same four values as the request, so the reply can be tied to the
        // account and platform.
        ApiClient.login(userId, userGender, type, token, new LoginCallback2(this, userId, userGender, type, token));
    }

    final void openMain() {
        startActivity(new Intent(this, FashionMiiActivity.class));
    }
}
