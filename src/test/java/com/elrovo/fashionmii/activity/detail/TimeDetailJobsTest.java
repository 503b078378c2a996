/*
 * Tests TimeDetailActivity, the detail screen of a moment, using AUTHOR, account, read, text and
 * pickDialogOption from CollocationDetailJobsTest. moment publishes a moment for the author
 * through the server and returns its id; open starts the screen with a timeId extra and waits
 * until the author name has been bound. The tests then compare what the screen shows and does with
 * the server's record of the moment, read again through read after each action.
 */
package com.elrovo.fashionmii.activity.detail;

import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.AUTHOR;
import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.account;
import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.pickDialogOption;
import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.read;
import static com.elrovo.fashionmii.activity.detail.CollocationDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.adapter.gooddetail.SkuAdapter;
import com.elrovo.fashionmii.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A moment's detail, its like, favourite, report and delete. */
@RunWith(RobolectricTestRunner.class)
public class TimeDetailJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A moment of the author's: one photo with the dress tagged on it, the tag 约会 and a text. */
    static String moment(String authorId) throws Exception {
        // The pic value holds one photo key with one goods tag placed at fractional x and y and an
        // empty brand list; the created moment's id comes back from the data object.
        return TestSupport.post("v1/moment/create", "uid", authorId, "text", "周末约会穿这条", "tag", "[7002]",
                "pic", "[{\"key\":\"sku_dress.png\",\"sku\":[{\"x\":0.4,\"y\":0.6,\"d\":0,\"id\":5008}],\"brand\":[]}]")
                .getAsJsonObject("data").get("id").getAsString();
    }

    private TimeDetailActivity open(String timeId) throws Exception {
        Intent intent = new Intent(context, TimeDetailActivity.class).putExtra("timeId", timeId);
        final TimeDetailActivity activity = Robolectric.buildActivity(TimeDetailActivity.class, intent).setup().get();
        // Checking for null first keeps the wait from failing while the name view is still
        // missing.
        TestSupport.waitFor(() -> activity.findViewById(R.id.user_name_fmtv) != null
                && text(activity, R.id.user_name_fmtv).length() > 0);
        return activity;
    }

    @Test
    public void theDetailShowsTheAuthorDateTextTagsAndGoodsAndLeadsToTagAndComments() throws Exception {
        String authorId = account(AUTHOR);
        String timeId = moment(authorId);
        // The server gives the time in seconds, and it is multiplied by 1000 for Date: 86400
        // becomes 86400000 ms, one day after the epoch, formatted as yyyy-MM-dd in the default
        // time zone.
        long time = read("v1/moment/detail", timeId, authorId).getAsJsonObject("data").get("time").getAsLong();
        // The viewer signs up after the moment exists and is not its author, which is why the
        // follow button is expected to show.
        TestSupport.signUpAndLogin(context, "13950000021");

        TimeDetailActivity activity = open(timeId);

        assertEquals("时刻详情", text(activity, R.id.tool_bar_center_title).getText().toString());
        assertEquals(AUTHOR, text(activity, R.id.user_name_fmtv).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000L)), text(activity, R.id.time_fmtv).getText().toString());
        assertEquals("周末约会穿这条", text(activity, R.id.match_desc_tv).getText().toString());
        assertEquals("0", text(activity, R.id.like_tv).getText().toString());
        assertEquals("1", text(activity, R.id.visit_tv).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.do_follow_tv).getVisibility());
        SkuAdapter goods = (SkuAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // The single goods tag on the photo gives exactly one goods entry.
        assertEquals(1, goods.getCount());
        assertEquals("5008", goods.getItem(0).getSkuInfo().getId());

        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.find_item_tab);
        assertEquals("[约会]", AppHost.texts(tags).toString());
        tags.getChildAt(0).performClick();
        Intent toTag = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagDetailActivity.class.getName(), toTag.getComponent().getClassName());
        assertEquals("约会", toTag.getStringExtra("title"));
        assertEquals("7002", toTag.getStringExtra("tagId"));

        activity.findViewById(R.id.reply_tv).performClick();
        Intent toComments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), toComments.getComponent().getClassName());
        // The comment screen receives the moment id as sets_id, the author as uid, and an int
        // extra t of 6.
        assertEquals(6, toComments.getIntExtra("t", 0));
        assertEquals(timeId, toComments.getStringExtra("sets_id"));
        assertEquals(authorId, toComments.getStringExtra("uid"));
    }

    // No follow button when logged out or on one's own moment
    @Test
    public void theFollowButtonIsHiddenWhenLoggedOutAndOnOnesOwnMoment() throws Exception {
        String timeId = moment(account(AUTHOR));
        // The first open happens with nobody logged in; the second happens logged in as the
        // author.
        assertEquals(View.GONE, open(timeId).findViewById(R.id.do_follow_tv).getVisibility());

        TestSupport.signUpAndLogin(context, AUTHOR);
        assertEquals(View.GONE, open(timeId).findViewById(R.id.do_follow_tv).getVisibility());
    }

    @Test
    public void aLikeSelectsTheHeartCountsOnceAndReachesTheServer() throws Exception {
        String timeId = moment(account(AUTHOR));
        String viewer = TestSupport.signUpAndLogin(context, "13950000022").getId();
        TimeDetailActivity activity = open(timeId);
        final TextView like = text(activity, R.id.like_tv);

        like.performClick();
        TestSupport.waitFor(like::isSelected);
        assertEquals("1", like.getText().toString());
        // The second tap must leave the count at 1, and the server's like record for this viewer
        // must hold s equal to 1.
        like.performClick();
        Thread.sleep(200);
        TestSupport.waitFor(() -> true);
        assertEquals("1", like.getText().toString());
        assertEquals(1, read("v1/moment/detail", timeId, viewer).getAsJsonObject("data").getAsJsonObject("like").get("s").getAsInt());
    }

    // A logged-out viewer is asked to log in
    @Test
    public void loggedOutTheLikeFavouriteAndReportAskForALogin() throws Exception {
        TimeDetailActivity activity = open(moment(account(AUTHOR)));
        for (int id : new int[]{R.id.like_tv, R.id.collect_tv}) {
            // Resetting the toast on each pass keeps the toast from the previous button from
            // satisfying this wait.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        }
        ShadowToast.reset();
        // Reporting is reached through the dialog opened from the toolbar's right image.
        activity.findViewById(R.id.toolbar_right_img).performClick();
        pickDialogOption("举报");
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFavouriteTurnsOnThenOffOnTheScreenAndTheServer() throws Exception {
        String timeId = moment(account(AUTHOR));
        String viewer = TestSupport.signUpAndLogin(context, "13950000023").getId();
        TimeDetailActivity activity = open(timeId);
        final TextView collect = text(activity, R.id.collect_tv);

        collect.performClick();
        TestSupport.waitFor(collect::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The server's fav record for this viewer must go to 1 after the first tap and back to 0
        // after the second.
        assertEquals(1, read("v1/moment/detail", timeId, viewer).getAsJsonObject("data").getAsJsonObject("fav").get("s").getAsInt());

        collect.performClick();
        TestSupport.waitFor(() -> !collect.isSelected());
        assertEquals(0, read("v1/moment/detail", timeId, viewer).getAsJsonObject("data").getAsJsonObject("fav").get("s").getAsInt());
    }

    // The owner deletes
    @Test
    public void theOwnerDeletesTheMomentAndTheListsAreToldToReload() throws Exception {
        String timeId = moment(account(AUTHOR));
        TestSupport.signUpAndLogin(context, AUTHOR);
        final TimeDetailActivity activity = open(timeId);

        activity.findViewById(R.id.toolbar_right_img).performClick();
        pickDialogOption("删除");
        // A successful delete finishes the activity, so waiting for isFinishing marks the end of
        // the request.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must carry the refresh_list action.
        assertEquals("refresh_list", broadcasts.get(broadcasts.size() - 1).getAction());
        // Reading the deleted moment with an empty uid must return a code of -1.
        assertEquals(-1, read("v1/moment/detail", timeId, "").get("code").getAsInt());
    }

    // Someone else's moment is reported
    @Test
    public void anotherUsersMomentIsReported() throws Exception {
        String timeId = moment(account(AUTHOR));
        TestSupport.signUpAndLogin(context, "13950000024");
        TimeDetailActivity activity = open(timeId);

        activity.findViewById(R.id.toolbar_right_img).performClick();
        pickDialogOption("举报");
        TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike a delete, a report leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}
