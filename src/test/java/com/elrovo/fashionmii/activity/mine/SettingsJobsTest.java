/*
 * Exercises the settings screens: the hub's cache size and its row navigation, clearing caches,
 * logout with and without a WeChat login, the push switches stored through SPUtils, and the safety
 * screen's phone masking, phone rebinding and WeChat binding. Helpers open an activity through its
 * whole start-up, read a TextView, click a row and return the class of the activity it started, or
 * send a raw down/up touch pair to touch-driven views such as the switches.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.utils.SPUtils;
import com.elrovo.fashionmii.utils.UserHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub, logging out, push switches and account bindings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new device for each test: the ShareSDK stand-in keeps its accounts for the whole run. */
    @Before
    public void freshSignInAccounts() throws Exception {
        // PLATFORMS is a private static field, so it is read with a null instance after
        // setAccessible; clearing it drops every platform authorised before.
        Field platforms = ShareSDK.class.getDeclaredField("PLATFORMS");
        platforms.setAccessible(true);
        ((Map<?, ?>) platforms.get(null)).clear();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views are in place when
     * this returns.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so back-to-back calls each see only
     * the activity started by their own click.
     */
    private static String started(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Sends ACTION_DOWN and then ACTION_UP at point (5, 5), 50 ms apart. Unlike performClick,
     * dispatching touch events also reaches the view's touch handling.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theHubShowsTheCacheAndOpensItsScreens() throws Exception {
        TestSupport.signUpAndLogin(app, "13980000401");
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalCacheDir(), "pic.jpg"))) {
            out.write(new byte[2048]);
        }
        SetActivity set = open(SetActivity.class);
        // 2048 bytes / 1024 = 2, which the hub shows with two decimals and a KB suffix.
        assertEquals("2.00KB", text(set, R.id.chache_size_tv));
        assertEquals(AboutActivity.class.getName(), started(set, R.id.about_fashion_mii_touch_view));
        assertEquals(EditUserInfoActivity.class.getName(), started(set, R.id.edit_user_touch_view));
        assertEquals(SafetyActivity.class.getName(), started(set, R.id.safe_settings_touch_view));
        assertEquals(PushMessageSetActivity.class.getName(), started(set, R.id.push_settings_touch_view));
        set.findViewById(R.id.appmark_touch_view).performClick();
        // The rate row opens a market URI built from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(set).getNextStartedActivity().getDataString());
        set.findViewById(R.id.share_to_friend_touch_view).performClick();
        // Sharing shows a popup window over the hub instead of starting an activity.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.title_tv));
    }

    // Clearing the cache empties the app's caches and files
    @Test
    public void clearingTheCacheWipesCachesAndFiles() throws Exception {
        // Marks external storage as mounted before the clear; the external cache file is among
        // those that must be gone afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] files = {new File(app.getCacheDir(), "a"), new File(app.getFilesDir(), "b"), new File(app.getExternalCacheDir(), "c")};
        for (File file : files) {
            assertTrue(file.createNewFile());
        }
        // Creates a database so that the clear can be shown to remove databases too; the list must
        // be empty afterwards.
        app.openOrCreateDatabase("old.db", 0, null).close();
        // No wait follows the click, so the wipe has to be complete by the time performClick
        // returns.
        open(SetActivity.class).findViewById(R.id.clear_cache_touch_view).performClick();
        for (File file : files) {
            assertFalse(file.getPath(), file.exists());
        }
        assertEquals(0, app.databaseList().length);
    }

    // Logged out, profile and safety ask for a login first, and there is no logout button
    @Test
    public void loggedOutTheAccountRowsAskForALogin() throws Exception {
        SetActivity set = open(SetActivity.class);
        // Logged out, the logout button is gone.
        assertEquals(View.GONE, set.findViewById(R.id.exit_login_btn).getVisibility());
        for (int row : new int[]{R.id.edit_user_touch_view, R.id.safe_settings_touch_view}) {
            set.findViewById(row).performClick();
            // The row itself starts nothing; the login prompt has to come first.
            assertEquals(null, shadowOf(set).getNextStartedActivity());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("你还没有登陆", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> true);
            assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggingOutClearsTheUserAndTellsTheApp() throws Exception {
        TestSupport.signUpAndLogin(app, "13980000402");
        SetActivity set = open(SetActivity.class);
        assertEquals("退出登录", text(set, R.id.exit_login_btn));
        set.findViewById(R.id.exit_login_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hub finishing marks that the logout has completed.
        TestSupport.waitFor(set::isFinishing);
        assertFalse(UserHelper.getInstance().isLogin(app));
        assertEquals("", UserHelper.getInstance().getUserId(app));
        // Only the most recent broadcast the app sent is checked for the out_login_success action.
        assertEquals("out_login_success", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    // Cancel changes nothing; a WeChat login also forgets the WeChat account
    @Test
    public void cancelKeepsTheLoginAndAWechatLoginIsForgotten() throws Exception {
        TestSupport.signUpAndLogin(app, "13980000403");
        // Stores login_way as 3, the value this test pairs with a WeChat login, and authorises the
        // WeChat platform so that there is an authorisation to forget.
        SPUtils.put(app, "login_way", 3);
        ShareSDK.getPlatform(app, Wechat.NAME).authorize();
        SetActivity set = open(SetActivity.class);
        set.findViewById(R.id.exit_login_btn).performClick();
        // The negative button must leave both the login and the screen as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertTrue(UserHelper.getInstance().isLogin(app));
        assertFalse(set.isFinishing());

        set.findViewById(R.id.exit_login_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(set::isFinishing);
        // After a confirmed logout, the WeChat authorisation is no longer valid.
        assertFalse(ShareSDK.getPlatform(app, Wechat.NAME).isAuthValid());
    }

    // A switch starts off, keeps what it was set to, and its flag is its own
    @Test
    public void aPushSwitchKeepsItsState() throws Exception {
        PushMessageSetActivity first = open(PushMessageSetActivity.class);
        tap(first.findViewById(R.id.push_message_voice_sw));
        // One tap turns sound to 1 while shock keeps its default of 0, so each switch writes only
        // its own key.
        assertEquals(1, SPUtils.get(app, "SlideSwitch_sound", 0));
        assertEquals(0, SPUtils.get(app, "SlideSwitch_shock", 0));
        // Finishing the first screen lets the next one read the stored value fresh.
        first.finish();

        PushMessageSetActivity again = open(PushMessageSetActivity.class);
        tap(again.findViewById(R.id.push_message_voice_sw));
        // The default here is 1, so this check fails if the key is missing instead of written as
        // 0.
        assertEquals(0, SPUtils.get(app, "SlideSwitch_sound", 1));
    }

    // The bound phone is masked; its button opens the phone binding, which binds a new number
    @Test
    public void thePhoneIsShownMaskedAndCanBeChanged() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(app, "13980000404");
        SafetyActivity safety = open(SafetyActivity.class);
        // The bind button changing to its change-phone text marks that the user's info has loaded.
        TestSupport.waitFor(() -> "更换手机".equals(text(safety, R.id.bind_phone)));
        // Digits 4 to 7 of 13980000404 become asterisks and the result is wrapped in parentheses:
        // 139 + **** + 0404.
        assertEquals("(139****0404)", text(safety, R.id.ftv_phone_number));
        safety.findViewById(R.id.bind_phone).performClick();
        Intent intent = shadowOf(safety).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());

        // Reuses the started intent so that the binding screen gets whatever extras the safety
        // screen put in it.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        assertEquals("绑定新手机", text(bind, R.id.tool_bar_center_title));
        ((TextView) bind.findViewById(R.id.mobile_phone_et)).setText("13980000405");
        bind.findViewById(R.id.get_check_code_tv).performClick();
        TestSupport.waitFor(() -> true);
        // The first log line under the SMSSDK tag holds the sent message; its last four characters
        // are typed in as the check code.
        String sms = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
        ((TextView) bind.findViewById(R.id.check_code_et)).setText(sms.substring(sms.length() - 4));
        bind.findViewById(R.id.bind_btn).performClick();
        TestSupport.waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // A fresh safety screen must load the new number from the server and mask it the same way.
        SafetyActivity reopened = open(SafetyActivity.class);
        TestSupport.waitFor(() -> "(139****0405)".equals(text(reopened, R.id.ftv_phone_number)));
    }

    // Only digits 4 to 7 are masked, even where the last four repeat them
    @Test
    public void aPhoneWhoseDigitsRepeatIsMaskedInTheMiddleOnly() throws Exception {
        TestSupport.signUpAndLogin(app, "13916001600");
        SafetyActivity safety = open(SafetyActivity.class);
        // Here digits 4 to 7 are 6001 and the last four are 1600; only positions 4 to 7 turn into
        // asterisks, giving 139****1600.
        TestSupport.waitFor(() -> "(139****1600)".equals(text(safety, R.id.ftv_phone_number)));
    }

    @Test
    public void bindingWechatShowsItBound() throws Exception {
        TestSupport.signUpAndLogin(app, "13980000406");
        SafetyActivity safety = open(SafetyActivity.class);
        TestSupport.waitFor(() -> "更换手机".equals(text(safety, R.id.bind_phone)));
        assertEquals("绑定", text(safety, R.id.bind_wechat));
        safety.findViewById(R.id.bind_wechat).performClick();
        // The button text changing to the bound text marks that the bind call has returned.
        TestSupport.waitFor(() -> "已绑定".equals(text(safety, R.id.bind_wechat)));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Once bound, the button is no longer clickable.
        assertFalse(safety.findViewById(R.id.bind_wechat).isClickable());
        // The name field shows the authorised WeChat user id in parentheses, as read from the
        // platform's stored data.
        assertEquals("(" + ShareSDK.getPlatform(app, Wechat.NAME).getDb().getUserId() + ")", text(safety, R.id.bind_wechat_name));
    }

    // A WeChat account bound to someone else is refused with the server's message
    @Test
    public void aWechatBoundElsewhereIsRefused() throws Exception {
        TestSupport.signUpAndLogin(app, "13980000407");
        SafetyActivity first = open(SafetyActivity.class);
        first.findViewById(R.id.bind_wechat).performClick();
        TestSupport.waitFor(() -> "已绑定".equals(text(first, R.id.bind_wechat)));

        // PLATFORMS is cleared only before each test, so the second user's bind sends the same
        // WeChat account that the first user already bound.
        TestSupport.signUpAndLogin(app, "13980000408");
        SafetyActivity second = open(SafetyActivity.class);
        second.findViewById(R.id.bind_wechat).performClick();
        TestSupport.waitFor(() -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind leaves the button showing its unbound text.
        assertEquals("绑定", text(second, R.id.bind_wechat));
    }
}
