/*
 * Opens UserCenterActivity for a given uid and checks its header, its follow and @ buttons, the
 * three tab lists and their paging, seen by another user, by the owner and by a logged-out viewer.
 * Each test first creates data on the server, then opens the screen and waits for the header
 * before reading it. Each tab is found through the TITLE argument of its UserCenterTabFragment,
 * and rows and empty texts are read from that fragment's own view, because every tab has its own
 * recycler_view and empty_view.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.host.AppHost;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.fragment.mine.UserCenterTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's profile: header, follow and @ buttons, and the 专辑 / 搭配 / 单品 tab lists. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The uid extra decides whose profile loads.
     */
    private static UserCenterActivity open(String uid) throws Exception {
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        TestSupport.waitFor(() -> true);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Walks the activity's fragments, skips any other fragment types and returns the tab whose
     * TITLE argument matches; no match fails the test with the missing title.
     */
    private static UserCenterTabFragment tab(UserCenterActivity screen, String title) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserCenterTabFragment && title.equals(fragment.getArguments().getString(UserCenterTabFragment.TITLE))) {
                return (UserCenterTabFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Counts adapter items, which may exceed the rows actually laid out.
     */
    private static int rows(Fragment tab) {
        return ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static String emptyText(Fragment tab) {
        return ((TextView) tab.getView().findViewById(R.id.empty_view)).getText().toString();
    }

    @Test
    public void anotherUsersProfileShowsHisHeaderTabsAndLeadsToChatAndHisFans() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000021");
        // Gives a second account's uid to serve as the profile owner while the first account stays
        // logged in.
        String other = MineJobs.otherUser("13970000022");
        // One favourited topic, one created collocation and one favourited item give each of the
        // three tabs exactly one row.
        TestSupport.post("v1/topic/fav/do", "uid", other, "id", "6001", "fav", "1");
        TestSupport.post("v1/sets/create", "uid", other, "pic", "s.png", "title", "通勤一周");
        TestSupport.post("v1/sku/fav/do", "uid", other, "id", "5001", "fav", "1");

        UserCenterActivity screen = open(other);
        TestSupport.waitFor(() -> text(screen, R.id.user_name_fmtv).length() > 0);
        // Reads the owner's name from the server so the header is compared with the stored name.
        String name = TestSupport.post("v1/user/info", "uid", other, "vuid", other).getAsJsonObject("data").get("name").getAsString();
        assertEquals(name, text(screen, R.id.top_bar_username));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.do_follow_touch_view).getVisibility());
        assertEquals("+关注", text(screen, R.id.do_follow_touch_view));
        // Takes the text at index 1 among those under the sculpt count's parent, the label that
        // sits beside that count.
        assertEquals("受欢迎", AppHost.texts((View) screen.findViewById(R.id.sculpt_count_tv).getParent()).get(1));
        TestSupport.waitFor(() -> rows(tab(screen, UserCenterActivity.ZHUANGJI)) == 1
                && rows(tab(screen, UserCenterActivity.DAPEI)) == 1
                && rows(tab(screen, UserCenterActivity.DANGPING)) == 1);

        screen.findViewById(R.id.at_touch_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat gets the owner's id and the name read from the server.
        assertEquals(other, next.getStringExtra("userId"));
        assertEquals(name, next.getStringExtra("nickName"));

        screen.findViewById(R.id.fans_touch_view).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FansAndFollowActivity.class.getName(), next.getComponent().getClassName());
        // The fans screen is told to show fans, in its other-user mode, for this owner.
        assertEquals("Fans", next.getStringExtra("activityType"));
        assertEquals("other", next.getStringExtra("showType"));
        assertEquals(other, next.getStringExtra("uid"));
        assertEquals(name, next.getStringExtra("userName"));
    }

    // My own profile hides follow and @, and an empty tab says so
    @Test
    public void myOwnProfileHidesFollowAndAtAndEmptyTabsSayNothingIsMade() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000023");
        UserCenterActivity screen = open(me.getId());
        TestSupport.waitFor(() -> text(screen, R.id.user_name_fmtv).equals(me.getName()));
        assertEquals(View.GONE, screen.findViewById(R.id.do_follow_touch_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.at_touch_view).getVisibility());
        // Both the collocation tab and the topic tab must show their own no-create texts.
        TestSupport.waitFor(() -> emptyText(tab(screen, UserCenterActivity.DAPEI)).equals(context.getString(R.string.no_create_coll))
                && emptyText(tab(screen, UserCenterActivity.ZHUANGJI)).equals(context.getString(R.string.no_create_special)));
    }

    // A logged-out viewer sees the header but no buttons, and the tabs ask nothing
    @Test
    public void aLoggedOutViewerGetsNoButtonsAndNoTabLists() throws Exception {
        String other = MineJobs.otherUser("13970000024");
        TestSupport.post("v1/sets/create", "uid", other, "pic", "s.png", "title", "周末");
        UserCenterActivity screen = open(other);
        TestSupport.waitFor(() -> text(screen, R.id.user_name_fmtv).length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.do_follow_touch_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.at_touch_view).getVisibility());
        // Nothing is expected to change, so there is nothing to wait on; the fixed 300 ms sleep
        // gives any request time to come back before the tab is checked.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(0, rows(tab(screen, UserCenterActivity.DAPEI)));
        // An empty string, rather than the no-create text, shows that the tab never loaded instead
        // of loading an empty list.
        assertEquals("", emptyText(tab(screen, UserCenterActivity.DAPEI)));
    }

    // A full page asks for the next one when the list is scrolled to its end, a short one ends it
    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000025");
        String other = MineJobs.otherUser("13970000026");
        // Eleven collocations at 10 per page: the full first page of 10 allows a second request on
        // scrolling, and the second page's single row is short, so paging ends there.
        for (int i = 0; i < 11; i++) {
            TestSupport.post("v1/sets/create", "uid", other, "pic", "s.png", "title", "搭配" + i);
        }
        UserCenterActivity screen = open(other);
        UserCenterTabFragment coll = tab(screen, UserCenterActivity.DAPEI);
        TestSupport.waitFor(() -> rows(coll) == 10);
        RecyclerView list = (RecyclerView) coll.getView().findViewById(R.id.recycler_view);
        // Lays the list out so that scrollBy has rows to move past.
        MineJobs.layOut(list);
        list.scrollBy(0, 100000);
        TestSupport.waitFor(() -> rows(coll) == 11);
        MineJobs.layOut(list);
        list.scrollBy(0, 100000);
        // The sleep leaves room for a third request; the count staying at 11 shows that it was not
        // made or added nothing.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(11, rows(coll));
    }
}
