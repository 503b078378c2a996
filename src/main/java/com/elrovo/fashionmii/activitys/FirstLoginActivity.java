/*
 * Shows a two-page intro pager with login, register and browse buttons, and runs third-party login
 * through ShareSDK for QQ, WeChat and Sina Weibo. Each platform button calls login with a numeric
 * login type: 2 for QQ, 3 for WeChat, 4 for Weibo. login reuses a stored platform session when it
 * is valid and has a user id. Otherwise authorize asks the platform for its user, and
 * PlatformAuthListener later calls loginToServer on the UI thread. LoginCallback handles the
 * server reply: it caches the user, marks the application logged in, stores the login type and
 * opens the main screen. The fields token, userId and gender are written by whichever path reaches
 * loginToServer.
 */
package com.elrovo.fashionmii.activitys;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.start.RegisterActivity;
import com.elrovo.fashionmii.api.ApiClient;
import com.elrovo.fashionmii.api.ApiResponseHandler;
import com.elrovo.fashionmii.base.BaseActivity;
import com.elrovo.fashionmii.base.FashionApplication;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.widget.FashionMiiTextView;
import com.elrovo.fashionmii.fragments.GuideFragment;
import com.elrovo.fashionmii.mvp.model.LoginModel;
import com.elrovo.fashionmii.fragments.WelcomeFragment;
import com.elrovo.fashionmii.utils.Logger;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class FirstLoginActivity extends BaseActivity {

    /**
     * Filled in initViews; initData attaches the adapter to it, so initViews has to run first.
     */
    private ViewPager viewPager;

    private CircleIndicator pagerIndicator;
    WelcomeFragment welcomeFragment;
    GuideFragment guideFragment;
    private FashionMiiTextView loginButton;
    private FashionMiiTextView visitButton;
    /**
     * Taken from the platform's stored session right before loginToServer, either in login or in
     * PlatformAuthListener.onComplete.
     */
    String token;
    String userId;
    String gender;
    /**
     * Platform of the most recent login attempt, set at the start of login.
     */
    Platform platform;

    private void loginQQ() {
        Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
        login(qqPlatform, 2);
    }

    /**
     * loginType is the number sent to the server and, after a successful login, stored under
     * Constant.LOGIN_WAY.
     */
    private void login(Platform platform, final int loginType) {
        Logger.log(TAG, platform.getName() + "登录");
        this.platform = platform;
        // Without a valid session the platform has to authorize first, and the server call then
        // happens from PlatformAuthListener.
        if (platform.isAuthValid()) {
            // A valid session with no stored user id goes through authorization again to obtain
            // one.
            if (TextUtils.isEmpty(platform.getDb().getUserId())) {
                authorize(platform, loginType);
                return;
            }
            token = platform.getDb().getToken();
            userId = platform.getDb().getUserId();
            gender = platform.getDb().getUserGender();
            Logger.log(TAG, "性别：" + gender);
            // The platform user id goes as the openId; the unionId is passed as an empty string on
            // this path and on the listener path.
            loginToServer(userId, "", loginType, token);
        } else {
            authorize(platform, loginType);
        }

    }

    /**
     * The loading dialog shown here is dismissed by LoginCallback on both success and failure. Of
     * the values passed to LoginCallback, only loginType is kept.
     */
    final void loginToServer(String openId, String unionId, int loginType, String token) {
        showLoadingDialog("登录中...");
        Logger.log(TAG, "登录到FashionMii");
        ApiClient.loginByThirdParty(openId, unionId, loginType, token, new LoginCallback(this, openId, unionId, loginType, token));
    }

    private void loginSinaWeibo() {
        login(ShareSDK.getPlatform(SinaWeibo.NAME), 4);
    }

    private void authorize(final Platform plat, final int loginType) {
        showLoadingDialog("登录跳转中...");
        Logger.log(TAG, plat.getName() + "获取帐号授权");
        // The listener is installed before showUser, because showUser is what triggers its
        // onComplete, onError or onCancel callbacks.
        plat.setPlatformActionListener(new PlatformAuthListener(this, loginType));
        plat.SSOSetting(false);
        // Asks the platform for the signed-in user's own info. The answer arrives in
        // PlatformAuthListener, which may be called off the UI thread.
        plat.showUser(null);
    }

    private void loginWechat() {
        login(ShareSDK.getPlatform(Wechat.NAME), 3);
    }

    final void startMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    private void startLogin() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in the task instead of stacking
        // another one.
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    private void startRegister() {
        startActivity(new Intent(this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Opens the main screen without any login; this activity is not finished, so back returns
     * here.
     */
    private void visit() {
        ActivityCompat.startActivity(this, new Intent(this, MainActivity.class), null);
        overridePendingTransition(-1, -1);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.first_login_layout;
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new FirstLoginPagerAdapter(this, getSupportFragmentManager()));
        // The indicator draws one dot per adapter page, so it is bound after the adapter is set.
        pagerIndicator.setViewPager(viewPager);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerIndicator = (CircleIndicator) findViewById(R.id.pager_indicator);
        // 5 dp converted to pixels is used for both the width and the height of each indicator
        // dot.
        int indicatorSize = dpToPx(getResources(), 5);
        pagerIndicator.configureIndicator(indicatorSize, indicatorSize, -1, 0, 0, R.drawable
                .selected_indicator_color, R.drawable.normal_indicator_color);
        // The listener shows the visit button only on the guide page.
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        loginButton = (FashionMiiTextView) findViewById(R.id.login_btn);
        visitButton = (FashionMiiTextView) findViewById(R.id.visit_btn);

        // The activity itself is the click listener, and onClick dispatches on the view id.
        loginButton.setOnClickListener(this);
        visitButton.setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);


        findViewById(R.id.sina_login_touch).setOnClickListener(this);
        findViewById(R.id.qq_login_touch).setOnClickListener(this);
        findViewById(R.id.wechat_login_touch).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall through, and nothing happens for them.
        switch (view.getId()) {
            case R.id.wechat_login_touch:
                loginWechat();
                return;
            case R.id.qq_login_touch:
                loginQQ();
                return;
            case R.id.sina_login_touch:
                loginSinaWeibo();
                return;
            case R.id.login_btn:
                startLogin();
                return;
            case R.id.register_btn:
                startRegister();
                return;
            case R.id.visit_btn:
                visit();
                return;
        }
    }

    /**
     * The two intro pages: the welcome page, then the guide.
     */
    static class FirstLoginPagerAdapter extends FragmentPagerAdapter {
        private final FirstLoginActivity owner;

        FirstLoginPagerAdapter(FirstLoginActivity owner, FragmentManager fm) {
            super(fm);
            this.owner = owner;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so position 1 is the only other case. Each call creates a fresh
            // fragment and stores the latest one on the owner.
            if (position == 0) {
                owner.welcomeFragment = new WelcomeFragment();
                return owner.welcomeFragment;
            }
            owner.guideFragment = new GuideFragment();
            return owner.guideFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Entering without an account is offered on the guide, the last page.
     */
    static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final FirstLoginActivity owner;

        PageChangeListener(FirstLoginActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onPageSelected(int position) {
            // Page 1 is the guide page. On page 0 the button keeps its space (INVISIBLE rather
            // than GONE), so the layout does not shift.
            owner.visitButton.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The platform's answer to the authorisation (possibly on its own thread): the platform's
     * user and token go to the server; a failure or a cancel is told.
     */
    static class PlatformAuthListener implements PlatformActionListener {
        private final FirstLoginActivity owner;
        private final int loginType;

        PlatformAuthListener(FirstLoginActivity owner, int loginType) {
            this.owner = owner;
            this.loginType = loginType;
        }

        @Override
        public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
            // Hops to the UI thread because loginToServer shows a dialog and starts the request.
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The session values are read from the platform's store after authorization,
                    // in the same way as login's valid-session branch.
                    owner.token = platform.getDb().getToken();
                    owner.userId = platform.getDb().getUserId();
                    owner.gender = platform.getDb().getUserGender();
                    owner.loginToServer(owner.userId, "", loginType, owner.token);
                }
            });
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            tell("授权失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            tell("授权已取消");
        }

        /**
         * Both error and cancel close the dialog that authorize opened and show the message, with
         * no retry.
         */
        private void tell(final String msg) {
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.dismissLoaddingDialog();
                    owner.showToast(msg);
                }
            });
        }
    }

    /**
     * The server's answer to the login: the user is kept as logged in (the store the new
     * version reads, with the login way) and the main screen opens.
     */
    static class LoginCallback extends ApiResponseHandler {
        private final FirstLoginActivity owner;
        private final int loginType;

        /**
         * openId, unionId and token are accepted but not stored; only loginType is used
         * afterwards, in onSuccess.
         */
        LoginCallback(FirstLoginActivity owner, String openId, String unionId, int loginType, String token) {
            this.owner = owner;
            this.loginType = loginType;
        }

        @Override
        public void onSuccess(String content) {
            // The dialog is dismissed before parsing, so an error reply or a parse failure also
            // leaves no spinner.
            owner.dismissLoaddingDialog();
            SimpleUser user;
            try {
                JSONObject reply = new JSONObject(content);
                // A non-null "error" field means the server refused; its text is shown, and the
                // user stays on this screen without being marked logged in.
                if (!reply.isNull("error")) {
                    owner.showToast(reply.getString("error"));
                    return;
                }
                // The "data" object becomes the cached SimpleUser. A JSONException on either step
                // returns before any login state is set.
                user = new SimpleUser(reply.getJSONObject("data"));
                FashionApplication.getInstance().cacheUserInfo(user);
            } catch (JSONException e) {
                owner.showToast(R.string.request_error);
                return;
            }
            // Login state is set first, then the chat login runs with the user's id and epwd. The
            // login type is stored, the main screen opens, and finish removes this screen from the
            // back stack.
            FashionApplication.getInstance().setLogin(true);
            new LoginModel().LoginToEMChat(user.id, user.epwd);
            SPUtils.put(owner, Constant.LOGIN_WAY, loginType);
            owner.startMain();
            owner.finish();
        }

        /**
         * A transport failure only closes the dialog and shows a generic error. No platform or
         * login state is changed.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            owner.dismissLoaddingDialog();
            owner.showToast(R.string.request_error);
        }
    }
}
