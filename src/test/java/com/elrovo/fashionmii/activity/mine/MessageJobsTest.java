/*
 * Opens MessageListActivity with a msgType extra, "dynamic" for notices and "sys" for system
 * messages. It checks the rows the server returns, the empty view, the read mark and paging. Rows
 * are bound only after laidOut measures the list on a fixed 1080×1920 area, so every row lookup
 * goes through it first. Notices come from follows made through the server API. The system list
 * has rows without any setup, and tapping one changes its read mark, which the server keeps.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices and system messages and marking a system message read. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static MessageListActivity open(String msgType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("msgType", msgType);
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
    }

    /**
     * Package-private, and it returns the list so calls can chain. EXACTLY specs fix the size at
     * 1080 by 1920 whatever the content, and layout then creates and binds the visible rows.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String title(MessageListActivity screen) {
        return ((TextView) screen.findViewById(R.id.tool_bar_center_title)).getText().toString();
    }

    @Test
    public void aFollowShowsInTheDynamicList() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13980000101");
        // The fan account is signed up and logged in through the API only, to read its id from the
        // login reply; the device stays logged in as me.
        TestSupport.post("v1/user/signup", "user", "13980000102", "pwd", "p", "name", "关注者0102");
        String fan = TestSupport.post("v1/user/login", "user", "13980000102", "pwd", "p", "auth_type", "1")
                .getAsJsonObject("data").getAsJsonObject("user").get("id").getAsString();
        TestSupport.post("v1/user/follow", "uid", fan, "fuid", me.getId(), "follow_s", "1");

        MessageListActivity screen = open("dynamic");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so rows are awaited before the title and texts are read.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("动态", title(screen));
        // The texts taken from the laid-out list must include both the fan's name and the follow
        // wording.
        assertTrue(AppHost.texts(laidOut(list)).containsAll(java.util.Arrays.asList("关注者0102", "关注了你")));
    }

    // Notices need a login; with none, or with no messages, the empty view says so
    @Test
    public void emptyListsTellWhy() throws Exception {
        // Nobody is logged in yet, so the empty view shows user_not_login; after the login below,
        // an account with no notices gets no_user_msg once the reply arrives.
        MessageListActivity loggedOut = open("dynamic");
        TestSupport.waitFor(() -> true);
        assertEquals(context.getString(R.string.user_not_login),
                ((TextView) loggedOut.findViewById(R.id.empty_view)).getText().toString());

        TestSupport.signUpAndLogin(context, "13980000103");
        MessageListActivity none = open("dynamic");
        TextView empty = (TextView) none.findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> context.getString(R.string.no_user_msg).equals(empty.getText().toString()));
    }

    @Test
    public void tappingAnUnreadSystemMessageMarksItRead() throws Exception {
        TestSupport.signUpAndLogin(context, "13980000104");
        MessageListActivity screen = open("sys");
        assertEquals("系统消息", title(screen));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        laidOut(list);
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, which
        // the laidOut call above prevents.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppHost.texts(row).contains("欢迎来到时尚蜜"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.read_status).getVisibility());

        // After the tap the read_status mark must go from VISIBLE to GONE, and each poll lays the
        // list out again so the rebound row is read.
        row.performClick();
        TestSupport.waitFor(() -> laidOut(list).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.read_status).getVisibility() == View.GONE);
        // the server keeps it read: a fresh screen shows it read too
        MessageListActivity again = open("sys");
        RecyclerView list2 = (RecyclerView) again.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list2.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, laidOut(list2).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.read_status).getVisibility());
    }

    // Logged out, the list still loads, but a tap sends nothing and says "not logged in"
    @Test
    public void loggedOutTapOnlySaysNotLoggedIn() throws Exception {
        MessageListActivity screen = open("sys");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // No user is saved, yet the list has rows; the tap leaves the read mark VISIBLE and sets
        // the empty view to user_not_login.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(context.getString(R.string.user_not_login),
                ((TextView) screen.findViewById(R.id.empty_view)).getText().toString());
        assertEquals(View.VISIBLE, laidOut(list).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.read_status).getVisibility());
    }
    // A full page lets scrolling to the end load the next one
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13980000110");
        // i runs from 11 to 21, giving eleven followers with phones ending 11 to 21, and each
        // follow makes one notice for me.
        for (int i = 11; i <= 21; i++) {
            String fan = TestSupport.post("v1/user/signup", "user", "139800001" + i, "pwd", "p")
                    .getAsJsonObject("data").get("id").getAsString();
            TestSupport.post("v1/user/follow", "uid", fan, "fuid", me.getId(), "follow_s", "1");
        }
        MessageListActivity screen = open("dynamic");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The first load stops at ten rows, one page, and leaves the eleventh notice for the next
        // request.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end of the laid-out list reaches its last row; the count reaching
        // 11 shows the next page was appended.
        laidOut(list).scrollBy(0, 100000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }
}
