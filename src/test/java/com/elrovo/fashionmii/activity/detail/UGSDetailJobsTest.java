/*
 * Robolectric tests of the UGS set detail screen, run against the server that TestSupport posts
 * to. Each test creates a two-goods set for the AUTHOR account with ugs and may log a viewer in.
 * It then opens the screen with open, which blocks until the header and goods are bound. From
 * there it clicks views and checks the intent that was started, the selected state and the toasts.
 * Where it matters, it also checks the server record through read. Each test logs in with its own
 * phone number, so viewers never share likes or favourites.
 */
package com.elrovo.fashionmii.activity.detail;

import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.AUTHOR;
import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.account;
import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.read;
import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A UGS set's detail, its like and favourite. A tall screen shows the goods under the header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class UGSDetailJobsTest {
    /**
     * Application context used both to build the detail intent and to sign viewers up and log them
     * in.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A UGS set of the author's with two goods. */
    static String ugs(String authorId) throws Exception {
        // Creates the set through v1/uset/create with goods 5013 and 5014 and returns data.id.
        // Those two goods are why open waits for three grid children.
        return TestSupport.post("v1/uset/create", "uid", authorId, "pic", "sku_bag.png", "name", "通勤包袋",
                "desc", "每天都背的两只包", "sku", "[5013, 5014]").getAsJsonObject("data").get("id").getAsString();
    }

    private UGSDetailActivity open(String ugsId) throws Exception {
        Intent intent = new Intent(context, UGSDetailActivity.class).putExtra("ugsId", ugsId);
        // setup() runs the activity through create, start and resume, but the detail arrives
        // asynchronously, so the views are still empty here.
        final UGSDetailActivity activity = Robolectric.buildActivity(UGSDetailActivity.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The null check comes before text() so the poll does not fail while the header is not yet
        // in place. The count of 3 is the header plus the two goods, which the tall screen in
        // @Config can show at once.
        TestSupport.waitFor(() -> activity.findViewById(R.id.user_name) != null
                && text(activity, R.id.user_name).length() > 0 && grid.getChildCount() == 3);
        return activity;
    }

    @Test
    public void theDetailShowsTheAuthorSetAndGoodsAndLeadsToGoodsAuthorAndComments() throws Exception {
        String authorId = account(AUTHOR);
        String ugsId = ugs(authorId);
        // The login happens after the set exists and before open, so the screen loads with this
        // viewer logged in.
        TestSupport.signUpAndLogin(context, "13950000031");

        UGSDetailActivity activity = open(ugsId);

        assertEquals("优集详情", text(activity, R.id.tool_bar_center_title).getText().toString());
        assertEquals(AUTHOR, text(activity, R.id.user_name).getText().toString());
        assertEquals("通勤包袋", text(activity, R.id.match_name_tv).getText().toString());
        assertEquals("每天都背的两只包", text(activity, R.id.match_desc_tv).getText().toString());
        // One opening and no likes yet, so the counts read 1 and 0.
        assertEquals("1", text(activity, R.id.eye_tv).getText().toString());
        assertEquals("0", text(activity, R.id.like_tv).getText().toString());

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Child 0 is the header, so child 1 is the first goods item, 5013.
        assertEquals("￥ 899.00", ((TextView) grid.getChildAt(1).findViewById(R.id.price_sku_item)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.iv_sku_item).performClick();
        // getNextStartedActivity consumes the intent, so each later call returns only what the
        // following click started.
        Intent toGoods = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleGoodsDetailActivity.class.getName(), toGoods.getComponent().getClassName());
        assertEquals("5013", toGoods.getStringExtra("singleId"));

        activity.findViewById(R.id.user_head_riv).performClick();
        Intent toAuthor = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), toAuthor.getComponent().getClassName());
        assertEquals(authorId, toAuthor.getStringExtra("uid"));

        activity.findViewById(R.id.reply_tv).performClick();
        Intent toComments = shadowOf(activity).getNextStartedActivity();
        // 7 is the same t value that the next test sends to v1/sys/like for a UGS set.
        assertEquals(7, toComments.getIntExtra("t", 0));
        assertEquals(ugsId, toComments.getStringExtra("sets_id"));
        assertEquals(authorId, toComments.getStringExtra("uid"));
    }

    // The viewer's like and favourite show only while logged in
    @Test
    public void theLikeAndFavouriteStatesShowOnlyWhenLoggedIn() throws Exception {
        String ugsId = ugs(account(AUTHOR));
        String viewer = account("13950000032");
        // The like and favourite are made on the server directly, without this viewer logged in on
        // the device.
        TestSupport.post("v1/sys/like", "uid", viewer, "id", ugsId, "t", "7");
        TestSupport.post("v1/uset/fav/do", "uid", viewer, "id", ugsId, "fav", "1");

        // The screen opens before any login, so the server's like and favourite must not show as
        // selected.
        UGSDetailActivity loggedOut = open(ugsId);
        assertFalse(loggedOut.findViewById(R.id.like_tv).isSelected());
        assertFalse(loggedOut.findViewById(R.id.collect_tv).isSelected());

        // Logs in with the viewer's own number, so the second opening loads that viewer's like and
        // favourite.
        TestSupport.signUpAndLogin(context, "13950000032");
        UGSDetailActivity loggedIn = open(ugsId);
        assertTrue(loggedIn.findViewById(R.id.like_tv).isSelected());
        assertTrue(loggedIn.findViewById(R.id.collect_tv).isSelected());
    }

    @Test
    public void aLikeRaisesBothCountersOnceAndReachesTheServer() throws Exception {
        String ugsId = ugs(account(AUTHOR));
        String viewer = TestSupport.signUpAndLogin(context, "13950000033").getId();
        UGSDetailActivity activity = open(ugsId);
        final TextView like = text(activity, R.id.like_tv);

        like.performClick();
        // The click goes to the server asynchronously, so the test polls for the selected state
        // instead of asserting at once.
        TestSupport.waitFor(like::isSelected);
        assertEquals("1", like.getText().toString());
        // like_old_tv is the second counter, and it must also rise from 0 to 1.
        assertEquals("1", text(activity, R.id.like_old_tv).getText().toString());
        // A second tap must neither undo the like nor count it twice.
        like.performClick();
        Thread.sleep(200);
        // The sleep and a waitFor that succeeds immediately give any request from the second tap
        // time to settle before the checks.
        TestSupport.waitFor(() -> true);
        assertEquals("1", like.getText().toString());
        // The server's like.s for this viewer must still be 1 after both taps.
        assertEquals(1, read("v1/uset/detail", ugsId, viewer).getAsJsonObject("data").getAsJsonObject("like").get("s").getAsInt());
    }

    // A logged-out viewer is asked to log in
    @Test
    public void loggedOutTheLikeAndFavouriteAskForALogin() throws Exception {
        // No login happens in this test, so the viewer is logged out.
        UGSDetailActivity activity = open(ugs(account(AUTHOR)));
        for (int id : new int[]{R.id.like_tv, R.id.collect_tv}) {
            // Resetting clears the toast from the previous loop pass, so each button has to raise
            // its own login prompt.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aFavouriteTurnsOnThenOffOnTheScreenAndTheServer() throws Exception {
        String ugsId = ugs(account(AUTHOR));
        String viewer = TestSupport.signUpAndLogin(context, "13950000034").getId();
        UGSDetailActivity activity = open(ugsId);
        final TextView collect = text(activity, R.id.collect_tv);

        collect.performClick();
        TestSupport.waitFor(collect::isSelected);
        // The success toast appears together with the selected state.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourite must also be stored on the server as fav.s = 1.
        assertEquals(1, read("v1/uset/detail", ugsId, viewer).getAsJsonObject("data").getAsJsonObject("fav").get("s").getAsInt());

        // A second tap turns the favourite off, and the server's fav.s drops back to 0.
        collect.performClick();
        TestSupport.waitFor(() -> !collect.isSelected());
        assertEquals(0, read("v1/uset/detail", ugsId, viewer).getAsJsonObject("data").getAsJsonObject("fav").get("s").getAsInt());
    }
}
