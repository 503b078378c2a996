/*
 * Reaches the Me tab's screens the way a user does: MainActivity is built, the Me tab tapped, then
 * an entry tapped. The started intent is checked for its target class and then used to build that
 * screen. The collected-items test creates one collocation, one moment and one UGS set as another
 * author through the server API. The logged-in user favourites them and SKU 5001, so each of the
 * four lists must show exactly one row. The other tests cover the logged-out and empty texts and
 * the message button.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab's lists of what I collected (搭配 / 时刻 / 优集 / 单品) and its message entry. */
@RunWith(RobolectricTestRunner.class)
public class MineListActivityJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh MainActivity on each call and switches to the Me tab before any entry is
     * clicked.
     */
    private static MainActivity meTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        TestSupport.waitFor(() -> true);
        return main;
    }

    /** Taps the Me tab's entry and starts the screen it asks for. */
    private static Activity openEntry(MainActivity main, int entry, Class<? extends Activity> expected) throws Exception {
        main.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started intent must name expected, and the screen is then built from that same
        // intent so its extras reach it.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        TestSupport.waitFor(() -> true);
        return screen;
    }

    /**
     * Counts rows through the recycler_view id, which each list screen used here has.
     */
    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // The collected collocations, moments, UGS sets and goods
    @Test
    public void eachCollectedKindIsListedFromTheMeTab() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000081");
        String author = MineJobs.otherUser("13970000082");
        // Each create call returns the new item's id in data.id, which the fav calls below need.
        String sets = TestSupport.post("v1/sets/create", "uid", author, "pic", "s.png", "title", "通勤")
                .getAsJsonObject("data").get("id").getAsString();
        String moment = TestSupport.post("v1/moment/create", "uid", author, "text", "周末", "pic", "[{\"key\":\"m.png\"}]")
                .getAsJsonObject("data").get("id").getAsString();
        // The UGS set gets SKUs 5001, 5002 and 5003, and 5001 is also favourited on its own for
        // the goods list.
        String uset = TestSupport.post("v1/uset/create", "uid", author, "pic", "u.png", "name", "夏日", "desc", "清爽", "sku", "5001,5002,5003")
                .getAsJsonObject("data").get("id").getAsString();
        // fav 1 adds the item to my favourites, which is why each list below expects one row.
        TestSupport.post("v1/sets/fav/do", "uid", me.getId(), "id", sets, "fav", "1");
        TestSupport.post("v1/moment/fav/do", "uid", me.getId(), "id", moment, "fav", "1");
        TestSupport.post("v1/uset/fav/do", "uid", me.getId(), "id", uset, "fav", "1");
        TestSupport.post("v1/sku/fav/do", "uid", me.getId(), "id", "5001", "fav", "1");

        MainActivity main = meTab();
        // Every entry is opened from the same MainActivity, and getNextStartedActivity takes each
        // started intent off the queue in turn.
        Activity coll = openEntry(main, R.id.ll_match, MineCollActivity.class);
        assertEquals("我收藏的搭配", text(coll, R.id.tool_bar_center_title));
        TestSupport.waitFor(() -> rows(coll) == 1);
        Activity time = openEntry(main, R.id.ll_time, MineTimeActivity.class);
        TestSupport.waitFor(() -> rows(time) == 1);
        Activity ugs = openEntry(main, R.id.ll_excellent, MineUgsActivity.class);
        TestSupport.waitFor(() -> rows(ugs) == 1);
        Activity goods = openEntry(main, R.id.ll_single, MineSingleGoodsActivity.class);
        TestSupport.waitFor(() -> rows(goods) == 1);
    }

    // Logged out the lists ask nothing; logged in with nothing collected they say so
    @Test
    public void loggedOutOrEmptyTheListSaysWhich() throws Exception {
        // No login has happened, so the collocation list shows user_not_login right after opening.
        Activity out = openEntry(meTab(), R.id.ll_match, MineCollActivity.class);
        assertEquals(context.getString(R.string.user_not_login), text(out, R.id.empty_view));

        TestSupport.signUpAndLogin(context, "13970000083");
        Activity none = openEntry(meTab(), R.id.ll_time, MineTimeActivity.class);
        // A fresh account has collected no moments, and the empty text is polled until the server
        // reply sets it.
        TestSupport.waitFor(() -> text(none, R.id.empty_view).equals("暂无数据"));
    }

    // The message button opens the message centre, which leads to the notices
    @Test
    public void theMessageButtonOpensTheMessageCentre() throws Exception {
        // This test makes no login before the message button is used.
        Activity messages = openEntry(meTab(), R.id.msg_btn, MessageActivity.class);
        messages.findViewById(R.id.ll_dynamic).performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        // The notices row passes msgType "dynamic", the same extra MessageJobsTest uses to open
        // MessageListActivity.
        assertEquals("dynamic", next.getStringExtra("msgType"));
    }
}
