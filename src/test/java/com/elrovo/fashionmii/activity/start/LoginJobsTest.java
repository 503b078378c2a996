/*
 * Runs the guide and the login screen end to end against the server. It covers guest entry, phone
 * and password logins with their screen-side checks and server refusals, and WeChat, Facebook and
 * Weibo logins through ShareSDK. Accounts are created with TestSupport.post before a login is
 * tried, and each phone constant is used by a single test so that accounts don't clash. A
 * successful login is judged by the screen it starts, the screens that finish, the state and user
 * kept by UserHelper, and the login_way saved through SPUtils. Platform answers are fed by
 * reaching the screen's login model through reflection and calling its callbacks directly.
 */
package com.elrovo.fashionmii.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.mvp.model.LoginModel;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The guide's entries and the logins: guest, phone and password, and the social platforms. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String PHONE = "13910000101";
    private static final String PHONE_WRONG_PASSWORD = "13910000102";
    /**
     * This number is never signed up, so the server does not know it and the screen moves on to
     * the failed-login screen.
     */
    private static final String PHONE_UNKNOWN = "13910000199";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the next started screen, or null if there is none. Reading it
     * removes it from the queue.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Fills both boxes and taps login, leaving all checking and any request to the screen.
     */
    private static void login(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.mobile_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pass_word_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The login model the screen's presenter drives, to hand it the platform's other answers. */
    private static LoginModel modelOf(Activity screen) throws Exception {
        // Walks up from the screen's class to the first class that declares mPresenter, because
        // the field may sit in a base class. If no class declares it, getDeclaredField below
        // throws on the topmost class reached.
        Class<?> type = screen.getClass();
        while (type.getSuperclass() != null && !hasField(type, "mPresenter")) {
            type = type.getSuperclass();
        }
        Field presenter = type.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        Object loginPresenter = presenter.get(screen);
        // The model field is looked up on the presenter's own class only, so mLoginModel must be
        // declared there and not inherited.
        Field model = loginPresenter.getClass().getDeclaredField("mLoginModel");
        model.setAccessible(true);
        return (LoginModel) model.get(loginPresenter);
    }

    private static boolean hasField(Class<?> type, String name) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGuestEntryOfTheGuideOpensTheMainFrameAndClosesTheGuide() {
        FashionGuideActivity guide = Robolectric.buildActivity(FashionGuideActivity.class).setup().get();
        // The guide's pager holds five pages.
        assertEquals(5, ((ViewPager) guide.findViewById(R.id.vp_login)).getAdapter().getCount());
        guide.findViewById(R.id.visit_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
    }

    // Also the guide's login entry, and the guide closing on "login_success"
    @Test
    public void aPhoneLoginFromTheGuideOpensTheMainFrameAndClosesTheGuide() throws Exception {
        // The account is created with the MD5 of "abc123", and typing "abc123" then logs in, so
        // the screen hashes the password before sending it.
        TestSupport.post("v1/user/signup", "user", PHONE, "pwd", StringUtil.MD5Encode("abc123"));
        FashionGuideActivity guide = Robolectric.buildActivity(FashionGuideActivity.class).setup().get();
        guide.findViewById(R.id.login_btn).performClick();
        Intent toLogin = shadowOf(guide).getNextStartedActivity();
        // The login screen is built from the intent the guide started, so it opens as it would
        // from the guide.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Opening the login screen leaves the guide open; the guide closes only once the login
        // succeeds.
        assertFalse(guide.isFinishing());

        login(login, PHONE, "abc123");
        TestSupport.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(guide.isFinishing());
        assertTrue(UserHelper.getInstance().isLogin(context));
        // A phone login stores login_way 1. The WeChat and Facebook tests expect 3 and 5.
        assertEquals(1, SPUtils.get(context, "login_way", -1));
        UserInfo user = UserHelper.getInstance().getUserInfo(context);
        assertEquals(PHONE, user.getAccount());
        assertFalse(user.getEpwd().isEmpty());
        assertTrue(UserHelper.getInstance().isLoadEMChat(context));
    }

    // What the screen checks before asking, and the server's refusals
    @Test
    public void aPhoneLoginIsCheckedBeforeItIsSentAndRefusalsAreShown() throws Exception {
        TestSupport.post("v1/user/signup", "user", PHONE_WRONG_PASSWORD, "pwd", StringUtil.MD5Encode("abc123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // None of these three cases sends a request: an empty number, a malformed number and a
        // blank password each show their own toast at once.
        login(login, "", "abc123");
        assertEquals(context.getString(R.string.phone_numb_hint), ShadowToast.getTextOfLatestToast());
        login(login, "12345", "abc123");
        assertEquals(context.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        // Two spaces count as a blank password.
        login(login, PHONE_WRONG_PASSWORD, "  ");
        assertEquals(context.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());

        // The server's refusal text is shown as a toast, and no login is stored.
        login(login, PHONE_WRONG_PASSWORD, "abc124");
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserHelper.getInstance().isLogin(context));

        // An unknown number opens the failed-login screen with the number passed on, and the login
        // screen stays open behind it.
        login(login, PHONE_UNKNOWN, "abc123");
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent failed = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(PHONE_UNKNOWN, failed.getStringExtra("username"));
        assertFalse(login.isFinishing());
        assertFalse(UserHelper.getInstance().isLogin(context));
    }

    @Test
    public void aWechatLoginFromTheGuideOpensTheMainFrameAsThatWechatUser() throws Exception {
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        // Any stored WeChat account is removed first so that the tap authorizes again. The
        // platform's stored id and token are then compared with the saved user.
        wechat.removeAccount();
        FashionGuideActivity guide = Robolectric.buildActivity(FashionGuideActivity.class).setup().get();
        guide.findViewById(R.id.iv_wechat).performClick();
        TestSupport.waitFor(guide::isFinishing);
        assertEquals(MainActivity.class.getName(), next(guide));
        assertTrue(UserHelper.getInstance().isLogin(context));
        // A WeChat login saves login_way 3, and the stored user's auth_type is 3 as well.
        assertEquals(3, SPUtils.get(context, "login_way", -1));
        UserInfo user = UserHelper.getInstance().getUserInfo(context);
        assertEquals(wechat.getDb().getUserId(), user.getAccount());
        assertEquals(3, user.getAuth_type());
        assertEquals(wechat.getDb().getToken(), user.getAccess_token());
    }

    // From the login screen, with an authorisation still valid; Facebook also sends the name
    @Test
    public void aFacebookLoginFromTheLoginScreenSendsThePlatformsNameAndToken() throws Exception {
        Platform facebook = ShareSDK.getPlatform(context, Facebook.NAME);
        facebook.removeAccount();
        // Authorized before the screen opens, so the tap reuses that authorization. The token is
        // kept to compare with the saved user afterwards.
        facebook.authorize();
        String token = facebook.getDb().getToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebook_login_iv).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        // 5 is the login_way for Facebook, and the user's name is taken from the platform's stored
        // user name.
        assertEquals(5, SPUtils.get(context, "login_way", -1));
        UserInfo user = UserHelper.getInstance().getUserInfo(context);
        assertEquals(facebook.getDb().getUserName(), user.getName());
        assertEquals(token, user.getAccess_token());
    }

    // The platform's other answers: cancelled, WeChat missing, a Weibo account not approved
    @Test
    public void aSocialLoginThatThePlatformDoesNotCompleteTellsWhy() throws Exception {
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The tap starts a Weibo login request, and the model's callbacks are then called by hand.
        login.findViewById(R.id.sina_login_iv).performClick();
        LoginModel model = modelOf(login);
        // the server's answer to the tap is still on its way: the platform's answers arrive first
        model.onCancel(weibo, 8);
        // Each callback shows its toast at once, so the latest toast is checked straight after
        // each call.
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        model.onError(weibo, 8, new WechatClientNotExistException());
        assertEquals(context.getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
        // The error message is nested JSON carrying an error code, and the model turns that code
        // into its own toast.
        model.onError(weibo, 8, new Throwable("{\"error\":\"{\\\"error_code\\\":21321}\"}"));
        assertEquals("该账号没有通过审核，验证失败", ShadowToast.getTextOfLatestToast());
        // The tap's own login still completes afterwards and closes the screen.
        TestSupport.waitFor(login::isFinishing);
    }
}
