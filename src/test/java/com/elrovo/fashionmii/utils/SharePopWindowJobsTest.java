/*
 * Exercises the share popup opened from goods and collocation detail screens under Robolectric,
 * with server calls made through TestSupport. A share test logs in, opens a detail screen, taps
 * the share icon and clicks an entry on the latest popup window. The outcome is read from the
 * toast, from ShareSDK's log line, or from the server's points log. For the friend entry, it is
 * read from the chat SDK's conversation on the receiving account.
 */
package com.elrovo.fashionmii.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.create.SearchUserActivity;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.detail.SingleGoodsDetailActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sharing through the share popup: to a platform, or to a FashionMii friend as a chat message. */
@RunWith(RobolectricTestRunner.class)
public class SharePopWindowJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the goods detail screen for singleId and waits until the toolbar title is filled,
     * which shows the goods data has arrived and the list header can be clicked.
     */
    private static SingleGoodsDetailActivity goods(String singleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGoodsDetailActivity.class).putExtra("singleId", singleId);
        final SingleGoodsDetailActivity activity = Robolectric.buildActivity(SingleGoodsDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> !"".equals(((TextView) activity.findViewById(R.id.tool_bar_center_title)).getText().toString()));
        return activity;
    }

    /**
     * The share icon lives in the SuperAdapter's header view, not in the activity layout, so it is
     * reached through the list's adapter.
     */
    private static void tapShare(SingleGoodsDetailActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        ((SuperAdapter<?>) list.getAdapter()).getHeaderView().findViewById(R.id.share_iv).performClick();
    }

    /**
     * The most recent popup window shown in the app, or null when none was shown.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Fetches the first 50 points-log entries for the user and reports whether any has the given
     * name. Entries beyond 50 are not searched. Callers poll it because the server records the
     * share asynchronously.
     */
    private static boolean hasPointsFor(UserInfo user, String mission) throws Exception {
        for (JsonElement e : TestSupport.post("v1/user/points/log", "uid", user.getId(), "skip", "0", "limit", "50").getAsJsonArray("data")) {
            if (mission.equals(e.getAsJsonObject().get("name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    // A goods card shared to WeChat Moments goes as a rendered picture, and the server records the share.
    @Test
    public void sharingGoodsToMomentsPostsItsCardAndIsRecorded() throws Exception {
        final UserInfo user = TestSupport.signUpAndLogin(context, "13960000031");
        SingleGoodsDetailActivity activity = goods("5010");
        tapShare(activity);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // Clearing the log makes get(0) below the first ShareSDK line written by this click.
        ShadowLog.clear();
        popup.getContentView().findViewById(R.id.share_friends).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.startsWith("WechatMoments share:"));
        // The line must end with an absolute imagePath and shareType=1, which shows the card went
        // out as a picture file.
        assertTrue(shared, shared.matches(".*imagePath=/\\S+, shareType=1$"));
        TestSupport.waitFor(() -> hasPointsFor(user, "分享"));
    }

    // A share to Weibo is told to the user and recorded by the server.
    @Test
    public void sharingGoodsToWeiboIsToldAndRecorded() throws Exception {
        final UserInfo user = TestSupport.signUpAndLogin(context, "13960000034");
        tapShare(goods("5010"));
        popup().getContentView().findViewById(R.id.share_sina).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> hasPointsFor(user, "分享"));
    }

    // A collocation's card waits for its picture, then goes to Moments as a rendered picture.
    @Test
    public void sharingACollocationToMomentsPostsItsCard() throws Exception {
        TestSupport.signUpAndLogin(context, "13916000001");
        // A second account, never logged in, authors the collocation, and the id returned by
        // sets/create becomes the collId extra.
        String author = TestSupport.post("v1/user/signup", "user", "13916000002", "pwd", "p").getAsJsonObject("data").get("id").getAsString();
        String collId = TestSupport.post("v1/sets/create", "uid", author, "pic", "sku_top.png", "title", "通勤")
                .getAsJsonObject("data").get("id").getAsString();
        Intent intent = new Intent(context, CollocationDetailActivity.class).putExtra("collId", collId);
        CollocationDetailActivity activity = Robolectric.buildActivity(CollocationDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.share_iv) != null);
        activity.findViewById(R.id.share_iv).performClick();
        // Waits until SharePopWindow logs an absolute shareImagePath, so the card picture exists
        // before the Moments entry is clicked.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("SharePopWindow").toString().contains("shareImagePath = /"));
        ShadowLog.clear();
        popup().getContentView().findViewById(R.id.share_friends).performClick();
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(shared, shared.matches("WechatMoments share:.*imagePath=/\\S+, shareType=1$"));
    }

    // Without a login the popup does not open.
    @Test
    public void sharingAsksForALogin() throws Exception {
        // No login happens here, so the tap only shows the login toast and no popup window is
        // created.
        SingleGoodsDetailActivity activity = goods("5010");
        tapShare(activity);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(popup());
    }

    // The FashionMii entry picks a friend by name, who receives the share as a chat message.
    @Test
    public void sharingToAFriendSendsAChatMessage() throws Exception {
        // The friend is signed up on the server only. The sharing user logs into the app and into
        // the chat SDK, using "chat-" plus their id as the password.
        UserInfo friend = new com.google.gson.Gson().fromJson(TestSupport.post("v1/user/signup", "user", "13960000033",
                "pwd", "pwd-13960000033").get("data"), UserInfo.class);
        UserInfo user = TestSupport.signUpAndLogin(context, "13960000032");
        EMChatManager.getInstance().login(user.getId(), "chat-" + user.getId(), null);
        try {
            SingleGoodsDetailActivity activity = goods("5012");
            tapShare(activity);
            popup().getContentView().findViewById(R.id.share_fashion_mi).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(SearchUserActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals("share", pick.getStringExtra("type"));

            SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, pick).setup().get();
            assertEquals("分享给好友", ((TextView) search.findViewById(R.id.tool_bar_center_title)).getText().toString());
            ((EditText) search.findViewById(R.id.search_et)).setText("13960000033");
            final RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_view);
            // Searching by the friend's number must yield exactly one match.
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
            // The list is measured and laid out by hand at 1080x1920 so that its first child view
            // exists to be clicked.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
            // Picking the friend finishes the search screen after the message is sent.
            TestSupport.waitFor(search::isFinishing);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

            EMChatManager.getInstance().logout();
            // The chat login switches to the friend, whose conversation with the sender must end
            // with a message carrying the goods id as shareId and shareType "2".
            EMChatManager.getInstance().login(friend.getId(), "chat-" + friend.getId(), null);
            EMMessage received = EMChatManager.getInstance().getConversation(user.getId()).getLastMessage();
            assertEquals("5012", received.getStringAttribute("shareId", ""));
            assertEquals("2", received.getStringAttribute("shareType", ""));
        } finally {
            // Logging out in finally keeps the chat SDK session from carrying over into other
            // tests, even when an assertion fails.
            EMChatManager.getInstance().logout();
        }
    }
}
