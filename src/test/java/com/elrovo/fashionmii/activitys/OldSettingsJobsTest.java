/*
 * Robolectric tests that drive the old settings screen and the profile completion screen against
 * the test server reached through TestSupport. Each test signs up and logs in under its own phone
 * number, except the logged-out one. It builds the activity, clicks views by id, and checks the
 * intents, toasts, dialogs and broadcasts that Robolectric records. The profile tests then read
 * the stored profile back from v1/user/info and from the local UserHelper store. After every test
 * the chat manager is logged out, so no chat session carries into the next one.
 */
package com.elrovo.fashionmii.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.WebBrowserActivity;
import com.elrovo.fashionmii.activity.mine.MineJobs;
import com.elrovo.fashionmii.activity.mine.PushMessageSetActivity;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.utils.UserHelper;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's profile completion and settings. */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsJobsTest {
    /**
     * Shared by the tests for signing up, for reading the UserHelper store and for reading the
     * broadcasts that Robolectric recorded on the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit gives each test a fresh directory for the avatar picture and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test, including a failed one, because a login in any test also opens a chat
     * session.
     */
    @After
    public void leaveTheChat() {
        EMChatManager.getInstance().logout();
    }

    /**
     * Casts the view to TextView, so it fails with a ClassCastException if the id names another
     * widget and with a NullPointerException if the screen has no such view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when the click started nothing, which the logged-out test relies on.
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees a later
     * start.
     */
    private static Intent started(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    // The profile completion, opened as Settings opens it: an empty nickname is refused; then a nickname, the gender
    // and a picture from the chooser reach the server and the store the new version's profile reads
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNicknameGenderAndPickedAvatarAreSaved() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(app, "13919100001");
        UpdateUserInfoActivity screen = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        // The screen opens prefilled with the account's current name.
        assertEquals(me.getName(), text(screen, R.id.nick_name_et));
        ((TextView) screen.findViewById(R.id.nick_name_et)).setText(" ");
        screen.findViewById(R.id.commit_btn).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.user_head_iv).performClick();
        // The avatar tap starts the chooser for a result. The shadow records that start instead of
        // running the chooser, so the test plays the chooser's part.
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChooseImageDialogActivity.class.getName(), choose.intent.getComponent().getClassName());
        // Makes a 120 by 120 picture file in the temporary folder. Its path is what the chooser
        // would hand back under "ImagePath".
        String photo = MineJobs.picture(folder.getRoot(), "head.jpg", 120, 120).getPath();
        // Delivers the result to the screen's onActivityResult as if the chooser had returned OK
        // with that path.
        shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("ImagePath", photo));
        ((TextView) screen.findViewById(R.id.nick_name_et)).setText("蜜友");
        screen.findViewById(R.id.gender_woman_iv).performClick();
        // The woman button makes the screen send gender 2, as the asserts below show.
        screen.findViewById(R.id.commit_btn).performClick();
        // The screen finishes only after the save, so the server and the store can be read once
        // the wait ends.
        TestSupport.waitFor(screen::isFinishing);

        // Both uid and vuid are the user's own id, so this reads the profile as its owner sees it.
        JsonObject saved = TestSupport.post("v1/user/info", "uid", me.getId(), "vuid", me.getId()).getAsJsonObject("data");
        assertEquals("蜜友", saved.get("name").getAsString());
        assertEquals(2, saved.get("gender").getAsInt());
        String avatar = saved.get("avatar").getAsString();
        // A non-empty avatar that differs from the sign-up one shows the picked picture was
        // uploaded and replaced it. The value itself is the failure message.
        assertTrue(avatar, !avatar.isEmpty() && !avatar.equals(me.getAvatar()));
        assertEquals("蜜友", UserHelper.getInstance().getUserName(app));
        assertEquals(2, UserHelper.getInstance().getSex(app));
        // The check uses contains rather than equals because the local store keeps the server's
        // avatar key inside a longer string.
        assertTrue(UserHelper.getInstance().getUserAvatar(app).contains(avatar));
    }

    // A user who changes only her nickname keeps her gender and her avatar's key on the server
    @Test
    public void aNicknameChangeKeepsTheGenderAndTheAvatar() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(app, "13919100002");
        // Gender and avatar key are set on the server directly.
        TestSupport.post("v1/user/update/info", "uid", me.getId(), "gender", "2", "avatar", "head-13919100002.jpg");
        // The local copy gets the same values before the screen is built, so the screen starts
        // from them. Only the nickname is then changed.
        me.setGender(2);
        me.setAvatar("head-13919100002.jpg");
        UserHelper.getInstance().saveUserInfo(app, me);
        UpdateUserInfoActivity screen = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.nick_name_et)).setText("蜜友二");
        screen.findViewById(R.id.commit_btn).performClick();
        TestSupport.waitFor(screen::isFinishing);

        JsonObject saved = TestSupport.post("v1/user/info", "uid", me.getId(), "vuid", me.getId()).getAsJsonObject("data");
        // The commit must send back the gender and avatar key it was given, not blanks or
        // defaults.
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals("head-13919100002.jpg", saved.get("avatar").getAsString());
    }

    // The rows open the about page, the app's share sheet, push settings, the profile and the
    // chat with the editors' account; logging out clears the login and tells the app's screens
    @Test
    public void settingsOpenTheirScreensAndLogOut() throws Exception {
        // Logged in, the bottom button reads as logout and the account rows open their screens
        // instead of asking for a login.
        TestSupport.signUpAndLogin(app, "13919100011");
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("退出登录", text(screen, R.id.exit_login_btn));
        Intent about = started(screen, R.id.about_fashion_mii_touch_view);
        assertEquals(WebBrowserActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        Intent share = started(screen, R.id.share_to_friend_touch_view);
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        // The flag marks a share of the app itself rather than of a single item.
        assertTrue(share.getBooleanExtra("IsShareApp", false));
        assertEquals(PushMessageSetActivity.class.getName(), started(screen, R.id.push_settings_touch_view).getComponent().getClassName());
        assertEquals(UpdateUserInfoActivity.class.getName(), started(screen, R.id.edit_user_touch_view).getComponent().getClassName());

        // The chat starts only after asynchronous work, so the wait uses peek, which leaves the
        // intent queued for the getNextStartedActivity that follows.
        screen.findViewById(R.id.constact_us_touch_view).performClick();
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The chat screen is built from the intent the row started, which shows that intent
        // carries what the title needs.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("与时尚蜜编辑部聊天", text(chat, R.id.title_tv));

        screen.findViewById(R.id.exit_login_btn).performClick();
        // Logging out finishes the settings screen and clears the login at once, without waiting.
        assertTrue(screen.isFinishing());
        assertFalse(UserHelper.getInstance().isLogin(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last recorded broadcast is checked, since earlier steps in the test may have
        // sent others.
        assertEquals("out_login_success", sent.get(sent.size() - 1).getAction());
    }

    // Logged out, editing the profile and contacting us ask for a login; the button logs in
    @Test
    public void loggedOutTheAccountActionsAskForALogin() throws Exception {
        // No login in this test, so the button reads as a login button and the account rows are
        // guarded.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("登录", text(screen, R.id.exit_login_btn));
        // Each guarded row starts nothing, shows the not-logged-in dialog, and its positive button
        // opens LoginActivity.
        for (int row : new int[]{R.id.edit_user_touch_view, R.id.constact_us_touch_view}) {
            assertNull(started(screen, row));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("你还没有登陆", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> true);
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The bottom button itself opens the login screen directly, without a dialog.
        assertEquals(LoginActivity.class.getName(), started(screen, R.id.exit_login_btn).getComponent().getClassName());
    }
}
