/*
 * Tests CollocationDetailActivity end to end against the server that TestSupport.post talks to:
 * the shown detail, follow visibility, like, favourite, report and delete. Each test first builds
 * its data on the server, usually an author account and a collocation, then logs the viewer into
 * the app, opens the screen with open and checks both the views and, where it matters, the
 * server's stored state. The package-visible helpers AUTHOR, account and collocation are shared
 * with CommentJobsTest, which builds the same fixtures. pickDialogOption and clickText drive the
 * bottom list dialog that the toolbar's more button opens.
 */
package com.elrovo.fashionmii.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.adapter.home.ListCommAdapter;
import com.elrovo.fashionmii.adapter.gooddetail.CollocationDetailAdapter;
import com.elrovo.fashionmii.adapter.gooddetail.SkuAdapter;
import com.elrovo.fashionmii.host.AppHost;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A collocation's detail, its like, favourite, report and delete. */
@RunWith(RobolectricTestRunner.class)
public class CollocationDetailJobsTest {
    /**
     * The author's phone number doubles as the user name that the screen shows, as the detail test
     * asserts.
     */
    static final String AUTHOR = "13950000001";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs the phone up (once) and logs it in on the server only; returns its user id. */
    static String account(String phone) throws Exception {
        // The signup response is ignored, so calling account again for a phone that is already
        // registered still goes on to the login; the password is derived from the phone, so both
        // calls agree on it.
        TestSupport.post("v1/user/signup", "user", phone, "pwd", "pwd-" + phone);
        return TestSupport.post("v1/user/login", "user", phone, "pwd", "pwd-" + phone, "auth_type", "1")
                .getAsJsonObject("data").getAsJsonObject("user").get("id").getAsString();
    }

    /** A collocation of the author's with two goods and the tag 通勤, published through the server. */
    static String collocation(String authorId) throws Exception {
        // The tags and sku values are sent as JSON array strings; this collocation has one tag and
        // two goods.
        return TestSupport.post("v1/sets/create", "uid", authorId, "pic", "sku_top.png", "title", "白衬衫配牛仔裤",
                "tags", "[7001]", "sku", "[5004, 5006]").getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Posts an id and a uid to any detail-style path; the uid selects whose like and favourite
     * state the response carries.
     */
    static JsonObject read(String path, String id, String uid) throws Exception {
        return TestSupport.post(path, "id", id, "uid", uid);
    }

    static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Taps the one option of the bottom list dialog that shows the label. */
    static void pickDialogOption(String label) {
        // Fails the test when no dialog has been shown or when no view in it carries the exact
        // label.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
    }

    /**
     * Depth-first search over the view tree that clicks the first TextView whose whole text equals
     * the label and reports whether performClick handled it.
     */
    private static boolean clickText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // Children are searched in order, and the search stops at the first match, so only one
        // option is ever clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        // A leaf that is not a matching TextView ends its branch without a click.
        return false;
    }

    private CollocationDetailActivity open(final String collId) throws Exception {
        Intent intent = new Intent(context, CollocationDetailActivity.class).putExtra("collId", collId);
        final CollocationDetailActivity activity = Robolectric.buildActivity(CollocationDetailActivity.class, intent).setup().get();
        // The name view can still be missing before the detail is inflated, so null is checked
        // first; a non-empty author name marks a finished load.
        TestSupport.waitFor(() -> activity.findViewById(R.id.user_name_tv) != null
                && text(activity, R.id.user_name_tv).length() > 0);
        return activity;
    }

    // Its one related item is the other goods of the dress's category: a list of one must show too
    @Test
    public void theDetailShowsTheAuthorCountsTagsDescriptionGoodsAndRelatedItemAndLeadsToTheAuthor() throws Exception {
        String authorId = account(AUTHOR);
        // A dress collocation with one goods item, created separately so that its related item
        // comes from that item's category.
        String collId = TestSupport.post("v1/sets/create", "uid", authorId, "pic", "sku_dress.png", "title", "针织长裙",
                "tags", "[7203]", "sku", "[5009]").getAsJsonObject("data").get("id").getAsString();
        // A comment is posted with type 3, the type used for collocations, so the reply count
        // becomes one and the comment list has one entry.
        TestSupport.post("v1/comment/create", "uid", authorId, "t", "3", "id", collId, "text", "显瘦");
        // The viewer is not the author, which is the case in which the follow button and the chat
        // button are shown.
        TestSupport.signUpAndLogin(context, "13950000002");

        CollocationDetailActivity activity = open(collId);

        assertEquals("搭配详情", text(activity, R.id.tool_bar_center_title).getText().toString());
        assertEquals(AUTHOR, text(activity, R.id.user_name_tv).getText().toString());
        // Nobody has liked the new collocation yet, so the like count is zero.
        assertEquals("0", text(activity, R.id.love_tv).getText().toString());
        assertEquals("1", text(activity, R.id.reply_tv).getText().toString());
        ListCommAdapter comments = (ListCommAdapter) ((RecyclerView) activity.findViewById(R.id.comment_recycler)).getAdapter();
        assertEquals("显瘦", comments.getItem(0).getText());
        assertEquals("针织长裙", text(activity, R.id.match_desc_tv).getText().toString());
        // The tag set on creation is shown by its label in the tag view, not by its id.
        assertEquals("[oversize]", AppHost.texts(activity.findViewById(R.id.idear_tag_view)).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.do_follow_tv).getVisibility());
        SkuAdapter goods = (SkuAdapter) ((RecyclerView) activity.findViewById(R.id.sku_recycler)).getAdapter();
        assertEquals("5009", goods.getItem(0).getSkuInfo().getId());
        CollocationDetailAdapter related = (CollocationDetailAdapter) ((RecyclerView) activity.findViewById(R.id.main_recycler)).getAdapter();
        // The related list holds the other goods of the category, here a single item distinct from
        // the collocation's own goods.
        assertEquals(1, related.getCount());
        assertEquals("5008", related.getItem(0).getSinglePro().getId());

        activity.findViewById(R.id.head_round_image_view).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so the later call
        // after the chat tap sees only the chat intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(authorId, next.getStringExtra("uid"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_iv).getVisibility());
        // The chat icon's parent holds its label, so the label is read from the parent rather than
        // from the icon.
        assertEquals("[私信]", AppHost.texts((View) activity.findViewById(R.id.chat_iv).getParent()).toString());
        assertEquals("[返回]", AppHost.texts((View) activity.findViewById(R.id.toolbar_left).getParent()).toString());
        activity.findViewById(R.id.chat_iv).performClick();
        Intent toChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        // The chat screen is addressed by the author's id, and the author's shown name is passed
        // alongside it.
        assertEquals(authorId, toChat.getStringExtra("userId"));
        assertEquals(AUTHOR, toChat.getStringExtra("nickName"));
    }

    // Goods the viewer favourited show a full heart, among the collocation's goods and its related items
    @Test
    public void favouritedGoodsShowAFullHeart() throws Exception {
        String collId = TestSupport.post("v1/sets/create", "uid", account(AUTHOR), "pic", "sku_top.png", "title", "衬衫",
                "tags", "[]", "sku", "[5003]").getAsJsonObject("data").get("id").getAsString();
        // The viewer favourites the collocation's own goods and one related goods item directly on
        // the server before the screen opens, so the hearts must come from the loaded data.
        String viewer = TestSupport.signUpAndLogin(context, "13916000011").getId();
        for (String goods : new String[]{"5003", "5004"}) {
            TestSupport.post("v1/sku/fav/do", "uid", viewer, "id", goods, "fav", "1");
        }
        CollocationDetailActivity activity = open(collId);
        RecyclerView own = (RecyclerView) activity.findViewById(R.id.sku_recycler);
        RecyclerView related = (RecyclerView) activity.findViewById(R.id.main_recycler);
        // The own list holds one item; the related list holds two positions, the header plus one
        // goods item.
        TestSupport.waitFor(() -> own.getAdapter().getItemCount() == 1 && related.getAdapter().getItemCount() == 2);
        for (RecyclerView goods : new RecyclerView[]{own, related}) {
            // With counts 1 and 2 this gives position 0 in the own list and position 1 in the
            // related list, skipping the header.
            int last = goods.getAdapter().getItemCount() - 1;   // the related list's header holds the goods list
            // Scrolling makes the RecyclerView bind the last position, so its view holder can be
            // found once layout has run.
            goods.scrollToPosition(last);
            TestSupport.waitFor(() -> goods.findViewHolderForAdapterPosition(last) != null);
            assertTrue(goods.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.like_iv).isSelected());
        }
    }

    // The follow button shows only to a logged-in viewer of someone else's collocation
    @Test
    public void theFollowButtonIsHiddenWhenLoggedOutAndOnOnesOwnCollocation() throws Exception {
        String collId = collocation(account(AUTHOR));
        // No one is logged in at this point, so the button stays hidden for a logged-out viewer.
        assertEquals(View.GONE, open(collId).findViewById(R.id.do_follow_tv).getVisibility());

        // Logging in as the author turns the same collocation into the viewer's own, where the
        // button is also hidden.
        TestSupport.signUpAndLogin(context, AUTHOR);
        assertEquals(View.GONE, open(collId).findViewById(R.id.do_follow_tv).getVisibility());
    }

    @Test
    public void aLikeSelectsTheHeartCountsOnceAndReachesTheServer() throws Exception {
        String collId = collocation(account(AUTHOR));
        String viewer = TestSupport.signUpAndLogin(context, "13950000003").getId();
        final CollocationDetailActivity activity = open(collId);
        final TextView love = text(activity, R.id.love_tv);

        // The first tap likes, selects the heart and raises the count from zero to one.
        love.performClick();
        TestSupport.waitFor(love::isSelected);
        assertEquals("1", love.getText().toString());
        // A second tap must leave the count at one: a like is counted only once.
        love.performClick();
        TestSupport.waitFor(() -> true);
        // There is no state change to wait for after the second tap, so a pause between two waits
        // gives its request time to finish before the count is checked again.
        Thread.sleep(200);
        TestSupport.waitFor(() -> true);
        assertEquals("1", love.getText().toString());

        // The server's like state for this viewer must show the single like.
        JsonObject like = read("v1/sets/detail", collId, viewer).getAsJsonObject("data").getAsJsonObject("like");
        assertEquals(1, like.get("s").getAsInt());
    }

    // A logged-out viewer is asked to log in
    @Test
    public void loggedOutTheLikeFavouriteAndReportAskForALogin() throws Exception {
        String collId = collocation(account(AUTHOR));
        CollocationDetailActivity activity = open(collId);
        // The like view and the favourite view are checked in turn, each expected to raise the
        // login prompt.
        for (int id : new int[]{R.id.love_tv, R.id.like_tv}) {
            // Resetting the toasts before each tap keeps the previous prompt from satisfying the
            // next wait.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        }
        ShadowToast.reset();
        activity.findViewById(R.id.toolbar_right_img).performClick();
        // The report option in the more dialog must also ask for a login.
        pickDialogOption("举报");
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFavouriteTurnsOnThenOffOnTheScreenAndTheServer() throws Exception {
        String collId = collocation(account(AUTHOR));
        String viewer = TestSupport.signUpAndLogin(context, "13950000004").getId();
        CollocationDetailActivity activity = open(collId);
        final TextView fav = text(activity, R.id.like_tv);

        fav.performClick();
        TestSupport.waitFor(fav::isSelected);
        // The success toast is shown by the time the heart is selected, so it is checked without
        // waiting.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The server's favourite state for this viewer is one after the first tap.
        assertEquals(1, read("v1/sets/detail", collId, viewer).getAsJsonObject("data").getAsJsonObject("fav").get("s").getAsInt());

        fav.performClick();
        TestSupport.waitFor(() -> !fav.isSelected());
        // The second tap removes the favourite, and the server's state returns to zero.
        assertEquals(0, read("v1/sets/detail", collId, viewer).getAsJsonObject("data").getAsJsonObject("fav").get("s").getAsInt());
    }

    // The owner deletes
    @Test
    public void theOwnerDeletesTheCollocationAndTheListsAreToldToReload() throws Exception {
        String collId = collocation(account(AUTHOR));
        // Logging in as the author makes the delete option apply to the viewer's own collocation.
        TestSupport.signUpAndLogin(context, AUTHOR);
        final CollocationDetailActivity activity = open(collId);

        activity.findViewById(R.id.toolbar_right_img).performClick();
        pickDialogOption("删除");
        // A successful delete closes the screen, so isFinishing marks the end of the request.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast the app sent must carry the refresh_list action, which tells the
        // lists to reload.
        assertEquals("refresh_list", broadcasts.get(broadcasts.size() - 1).getAction());
        // Reading the deleted collocation back from the server returns code -1.
        assertEquals(-1, read("v1/sets/detail", collId, "").get("code").getAsInt());
    }

    // Someone else's collocation is reported
    @Test
    public void anotherUsersCollocationIsReported() throws Exception {
        String collId = collocation(account(AUTHOR));
        TestSupport.signUpAndLogin(context, "13950000005");
        CollocationDetailActivity activity = open(collId);

        activity.findViewById(R.id.toolbar_right_img).performClick();
        pickDialogOption("举报");
        TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // A report leaves the screen open, unlike a delete.
        assertFalse(activity.isFinishing());
    }

    // On a collocation that no longer exists the more button offers nothing, and the screen stays
    @Test
    public void theMoreButtonOfAMissingCollocationDoesNothing() throws Exception {
        TestSupport.signUpAndLogin(context, "13950000006");
        // No collocation with this id is created in the test, so the detail load fails.
        Intent intent = new Intent(context, CollocationDetailActivity.class).putExtra("collId", "999999");
        CollocationDetailActivity activity = Robolectric.buildActivity(CollocationDetailActivity.class, intent).setup().get();
        // Any toast marks the end of the failed load; its text is not checked.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        activity.findViewById(R.id.toolbar_right_img).performClick();
        // No dialog may appear, because the more button offers nothing without a loaded
        // collocation.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
