/*
 * Drives the earlier fans list, user picker, share sheets and send-to-friends pages under
 * Robolectric, with users and follow links set up through TestSupport.post. user signs a user up
 * and logs in to get the id, follow posts a one-way follow, open builds and sets up a screen with
 * the given extras, and name reads a SimpleUser name from a list adapter. The share tests clear
 * ShadowLog before tapping, then read the first ShareSDK log line to see what was sent. The chat
 * test logs in to EMChatManager, so leaveTheChat logs out after every test to keep chat state from
 * carrying over.
 */
package com.elrovo.fashionmii.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.ShareExtral;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.fragments.SendToFriendsFragment;
import com.elrovo.fashionmii.http.QiNiuHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's fans list, user picker, "send to" pages and share sheets. */
@RunWith(RobolectricTestRunner.class)
public class OldFansShareJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leaveTheChat() {
        EMChatManager.getInstance().logout();
    }

    /**
     * Login uses the same plain password string as signup, so the two match; data.user.id is the
     * new user's id.
     */
    private static String user(String phone, String name) throws Exception {
        TestSupport.post("v1/user/signup", "user", phone, "pwd", "x", "name", name);
        return TestSupport.post("v1/user/login", "user", phone, "pwd", "x", "auth_type", "1")
                .getAsJsonObject("data").getAsJsonObject("user").get("id").getAsString();
    }

    private static void follow(String uid, String fuid) throws Exception {
        // follow_s 1 makes uid follow fuid; a mutual link needs one call in each direction.
        TestSupport.post("v1/user/follow", "uid", uid, "fuid", fuid, "follow_s", "1");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component on the intent, so callers pass a bare Intent holding
        // only extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Assumes the adapter's items are SimpleUser; any other item type throws ClassCastException.
     */
    private static String name(ListView list, int position) {
        return ((SimpleUser) list.getAdapter().getItem(position)).name;
    }

    @Test
    public void myFansListShowsWhoFollowsMe() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(app, "13918100001");
        // One fan follows me, so the list must show exactly that follower.
        follow(user("13918100002", "粉丝甲"), me.getId());
        SimpleUser mine = new SimpleUser();
        mine.id = me.getId();
        mine.name = me.getName();
        // The SimpleUser extra says whose fans to show; here it is my own id and name.
        UserFansActivity screen = open(UserFansActivity.class, new Intent().putExtra("SimpleUser", mine));
        assertEquals("我的粉丝", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // The adapter appears only once loading ends, so the wait is on its presence before
        // counting.
        TestSupport.waitFor(() -> screen.listView.getAdapter() != null);
        assertEquals(1, screen.listView.getAdapter().getCount());
        assertEquals("粉丝甲", name(screen.listView, 0));
    }

    @Test
    public void twoPickedContactsComeBack() throws Exception {
        String me = TestSupport.signUpAndLogin(app, "13918100011").getId();
        List<String> friends = Arrays.asList(user("13918100012", "选甲"), user("13918100013", "选乙"));
        // Following in both directions makes each of them a contact that the picker lists.
        for (String friend : friends) {
            follow(me, friend);
            follow(friend, me);
        }
        SelectUserActivity screen = open(SelectUserActivity.class, new Intent());
        ListView list = screen.listView;
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // getView builds a fresh row for each position, and clicking that row picks the contact;
        // both are picked before finishing.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        screen.findViewById(R.id.finish_tv).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HashSet<String> picked = new HashSet<>();
        // UserList arrives as a serialized ArrayList of SimpleUser; comparing as sets ignores
        // order.
        for (Object user : (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("UserList")) {
            picked.add(((SimpleUser) user).id);
        }
        assertEquals(new HashSet<>(friends), picked);
    }

    // A search shows its hits alone, clearing it gives the contacts back, nobody picked returns nothing
    @Test
    public void clearingASearchReloadsTheContactsAndNobodyPickedGivesNoResult() throws Exception {
        String me = TestSupport.signUpAndLogin(app, "13918100021").getId();
        for (String friend : new String[]{user("13918100022", "选丙"), user("13918100023", "选丁")}) {
            follow(me, friend);
            follow(friend, me);
        }
        SelectUserActivity screen = open(SelectUserActivity.class, new Intent());
        // The waits read counts from this one adapter, so the screen must refresh it in place
        // rather than set a new one.
        ListAdapter rows = screen.listView.getAdapter();
        TestSupport.waitFor(() -> rows.getCount() == 2);
        screen.contentEdit.setText("选丙");
        // Enter on the edit field submits the search.
        screen.contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.waitFor(() -> rows.getCount() == 1);
        assertEquals("选丙", name(screen.listView, 0));
        screen.findViewById(R.id.clear_iv).performClick();
        TestSupport.waitFor(() -> rows.getCount() == 2);
        screen.findViewById(R.id.finish_tv).performClick();
        assertTrue(screen.isFinishing());
        // Finishing with nobody picked gives RESULT_CANCELED and no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }

    // The share sheet (BaseActivity.showShareDialog) sends a snapshot of its card to WeChat
    @Test
    public void theShareSheetSendsItsCardToWechat() throws Exception {
        ShareExtral share = new ShareExtral("一套搭配", QiNiuHelper.HOST + "v1/topic/detail?id=1", QiNiuHelper.HOST + "ad.png");
        ShareDialogActivity screen = open(ShareDialogActivity.class, new Intent().putExtra("ShareExtral", share));
        // Waiting for a width makes sure the card is laid out before its snapshot is taken.
        TestSupport.waitFor(() -> screen.findViewById(R.id.share_qrcode_image_ll).getWidth() > 0);
        // Clearing the log makes get(0) the share call itself.
        ShadowLog.clear();
        screen.findViewById(R.id.weixin_view).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.startsWith("Wechat share: title=一套搭配"));
        // The image path is cut out of the log message; the file must be named matchQRImage.jpg
        // and have content.
        String path = shared.replaceAll(".*imagePath=(\\S+),.*", "$1");
        assertTrue(shared, path.endsWith("matchQRImage.jpg") && new File(path).length() > 0);
    }

    // Sharing the app hides the card and sends no picture
    @Test
    public void sharingTheAppSendsNoPicture() throws Exception {
        ShareExtral share = new ShareExtral("时尚蜜", QiNiuHelper.HOST, null);
        ShareDialogActivity screen = open(ShareDialogActivity.class, new Intent().putExtra("ShareExtral", share).putExtra("IsShareApp", true));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.share_qrcode_image_ll).getVisibility());
        ShadowLog.clear();
        screen.findViewById(R.id.qq_view).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        // imagePath=null shows that no snapshot was made for an app share.
        assertTrue(shared, shared.startsWith("QQ share:") && shared.contains("imagePath=null"));
    }

    @Test
    public void afterPublishingTheMatchIsSharedToMoments() throws Exception {
        ShareExtral share = new ShareExtral("我发布了一套搭配", QiNiuHelper.HOST + "v1/topic/detail?id=1", "ad.png");
        PublishShareDialogActivity screen = open(PublishShareDialogActivity.class, new Intent().putExtra("ShareExtral", share));
        ShadowLog.clear();
        screen.findViewById(R.id.share_friend_view).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        // The moments share uses a fixed title and puts the given text as text; the relative
        // picture name gets QiNiuHelper.HOST in front of it in imageUrl.
        assertTrue(shared, shared.startsWith("WechatMoments share: title=时尚蜜, text=我发布了一套搭配"));
        assertTrue(shared, shared.contains("imageUrl=" + QiNiuHelper.HOST + "ad.png,"));
    }

    // The match picture goes to a fan, and on the other page to a user I follow, as a chat picture
    @Test
    public void theMatchPictureIsSentToAFanAndToAFollowedUser() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(app, "13918100031");
        String fan = user("13918100032", "粉丝戊");
        String idol = user("13918100033", "关注己");
        follow(fan, me.getId());
        follow(me.getId(), idol);
        // Logging in to chat as me gives the sent messages a sender.
        EMChatManager.getInstance().login(me.getId(), "pw", null);
        // A small file at the match path is enough for the screen to send it as a picture.
        File picture = new File(app.getCacheDir(), "match.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        PublishIdearActivity screen = open(PublishIdearActivity.class, new Intent().putExtra("MatchImagePath", picture.getPath())
                .putStringArrayListExtra("SingleGoods", new ArrayList<>(Arrays.asList("5010")))
                .putStringArrayListExtra("MaterialGoods", new ArrayList<String>()));
        ListView fans = null, friends = null;
        // The screen holds two pages; the SendToFriendsFragment page lists followed users, the
        // other lists fans, and each page's root view is its ListView.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof SendToFriendsFragment) {
                friends = (ListView) page.getView();
            } else {
                fans = (ListView) page.getView();
            }
        }
        ListView fansList = fans, friendsList = friends;
        // Both lists load separately, so the wait is for one row in each.
        TestSupport.waitFor(() -> fansList.getCount() == 1 && friendsList.getCount() == 1);
        fansList.performItemClick(null, 0, 0);
        assertEquals("已发送给粉丝戊", ShadowToast.getTextOfLatestToast());
        // Tapping the send-to-friends tab selects it and brings up the followed users.
        screen.findViewById(R.id.send_friend_touch_view).performClick();
        assertTrue(screen.findViewById(R.id.send_friend_touch_view).isSelected());
        assertEquals("关注己", name(friendsList, 0));
        friendsList.performItemClick(null, 0, 0);
        assertEquals("已发送给关注己", ShadowToast.getTextOfLatestToast());
        // Logging in as the receiver gives access to its conversation with me, where the picture
        // must be the last message.
        EMChatManager.getInstance().login(idol, "pw", null);
        EMMessage got = EMChatManager.getInstance().getConversation(me.getId()).getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, got.getType());
        // The sender's name travels in the message's nick attribute.
        assertEquals(me.getName(), got.getStringAttribute("nick", null));
    }
}
