/*
 * Exercises the earlier first-launch login screen and the password reset under Robolectric. next
 * reads the class of the activity a screen has started, type fills an EditText by id, and login
 * posts a phone login with the MD5 of the password and returns the server's code, which the reset
 * test uses to see which password is accepted. The social sign-in tests first remove any stored
 * platform account, so the tap starts from a platform with no account. The reset test walks the
 * whole flow from the login screen's link to the finished reset, with a wrong input before each
 * right one.
 */
package com.elrovo.fashionmii.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrovo.fashionmii.ForgetPassWordActivity;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.activity.start.RegisterActivity;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.StringUtil;
import com.elrovo.fashionmii.utils.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** The earlier version's account screens: the first-launch screen's logins and the password reset. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountJobsTest {
    private static final String PHONE = "13919000001";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call takes one started intent off the shadow's queue, so after each click it reads that
     * click's target as long as each click starts exactly one activity.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The password is hashed with StringUtil.MD5Encode as at signup; the reset test expects 0 for
     * the new password and -2 for the old one.
     */
    private static int login(String phone, String password) throws Exception {
        return TestSupport.post("v1/user/login", "user", phone, "pwd", StringUtil.MD5Encode(password), "auth_type", "1")
                .get("code").getAsInt();
    }

    // Login and register open the new version's screens; a WeChat sign-in logs in and opens the main screen
    @Test
    public void aWechatSignInOnTheFirstScreenLogsInAndOpensTheMainScreen() throws Exception {
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        // Removing the stored WeChat account clears earlier authorisation, so the sign-in starts
        // from nothing.
        wechat.removeAccount();
        FirstLoginActivity screen = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        screen.findViewById(R.id.login_btn).performClick();
        // The login and register clicks only start screens; next consumes each of those intents,
        // so the later check reads the WeChat result.
        assertEquals(LoginActivity.class.getName(), next(screen));
        screen.findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), next(screen));
        screen.findViewById(R.id.wechat_login_touch).performClick();
        // The sign-in ends asynchronously; the screen finishing marks that it is done.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), next(screen));
        // The stored account must equal the platform's user id.
        assertEquals(wechat.getDb().getUserId(), UserHelper.getInstance().getUserInfo(context).getAccount());
        assertTrue(UserHelper.getInstance().isLogin(context));
        // The WeChat sign-in must store login_way 3; -1 is only the default returned when nothing
        // is stored.
        assertEquals(3, SPUtils.get(context, "login_way", -1));
        assertTrue(UserHelper.getInstance().isLoadEMChat(context));
    }

    // The platform's cancel of the authorisation is told (the stand-in's answer is on its way already)
    @Test
    public void aCancelledSignInIsTold() throws Exception {
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        qq.removeAccount();
        FirstLoginActivity screen = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        screen.findViewById(R.id.qq_login_touch).performClick();
        // The screen's listener is held in a private field of Platform, so reflection is used to
        // reach it and deliver a cancel by hand.
        Field listener = Platform.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((PlatformActionListener) listener.get(qq)).onCancel(qq, 8);
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(screen::isFinishing);
    }

    // The password reset, from the login screen's "忘记密码？": the SMS code (a wrong one first), then a new password (a short
    // one first); the old one stops working
    @Test
    public void aForgottenPasswordIsResetAfterTheSmsCode() throws Exception {
        // The account is created directly on the server with the MD5 of old123, the same hash
        // login sends.
        TestSupport.post("v1/user/signup", "user", PHONE, "pwd", StringUtil.MD5Encode("old123"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_tv).performClick();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity can hand it to the new controller.
        assertEquals(ForgetPassWordActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<ForgetPassWordActivity> controller = Robolectric.buildActivity(ForgetPassWordActivity.class,
                shadowOf(login).getNextStartedActivity());
        ForgetPassWordActivity screen = controller.setup().get();
        type(screen, R.id.mobile_phone_et, PHONE);
        screen.findViewById(R.id.get_check_code_tv).performClick();
        String prefix = "SMS to " + PHONE + ": ";
        // The code is not read from the screen but from the SMSSDK log entry whose message starts
        // with the prefix; get fails the test if no such entry exists.
        String code = ShadowLog.getLogsForTag("SMSSDK").stream().filter(item -> item.msg.startsWith(prefix))
                .map(item -> item.msg.substring(prefix.length())).findFirst().get();
        type(screen, R.id.check_code_et, "x");
        screen.findViewById(R.id.next_step_btn).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The password section staying GONE shows that the wrong code did not advance to the next
        // step.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_forgetpwd_password_view).getVisibility());
        type(screen, R.id.check_code_et, code);
        screen.findViewById(R.id.next_step_btn).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.rl_forgetpwd_password_view).getVisibility() == View.VISIBLE);
        assertEquals("重置密码", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // A five-character password is refused with password_length_error; the six-character one
        // then goes through.
        type(screen, R.id.new_pwd_et, "new12");
        screen.findViewById(R.id.next_step_btn).performClick();
        assertEquals(context.getString(R.string.password_length_error), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.new_pwd_et, "new123");
        screen.findViewById(R.id.next_step_btn).performClick();
        TestSupport.waitFor(screen::isFinishing);
        // Logging in with both passwords checks that the new one is accepted and the old one no
        // longer is.
        assertEquals(0, login(PHONE, "new123"));
        assertEquals(-2, login(PHONE, "old123"));
        controller.destroy();
    }
}
