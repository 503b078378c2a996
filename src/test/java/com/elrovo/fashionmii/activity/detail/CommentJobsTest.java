/*
 * Tests CommentActivity for collocation comments (type 3): listing, posting with an @-mention,
 * refusing empty or logged-out posts, paging and swipe-to-delete. The fixtures come from
 * CollocationDetailJobsTest's account and collocation helpers, with extra comments posted straight
 * to the server. adapter unwraps the ListView's adapter to reach the CommentAdapter, comments
 * reads the stored list back from the server, and open sets the screen up and gives its first load
 * time to finish. Touch-driven actions such as paging and swiping are replayed with synthetic
 * MotionEvents, and the @-mention picker is run as a separate SearchUserActivity whose result is
 * fed back into the comment screen.
 */
package com.elrovo.fashionmii.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.create.SearchUserActivity;
import com.elrovo.fashionmii.adapter.CommentAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading, posting (with an @-mention picked in SearchUserActivity) and deleting comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static CommentAdapter adapter(CommentActivity activity) {
        // The ListView's adapter is a WrapperListAdapter around the CommentAdapter, so it is
        // unwrapped before use; the cast fails if the list is not wrapped.
        return (CommentAdapter) ((android.widget.WrapperListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
    }

    private static JsonArray comments(String id) throws Exception {
        // Lists comments of type 3 for the given collocation id, the same type used when they are
        // created.
        return TestSupport.post("v1/comment/list", "t", "3", "id", id).getAsJsonArray("data");
    }

    private CommentActivity open(Intent intent) throws Exception {
        final CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // There is no count to wait for, since a list may load empty; the pause between two waits
        // lets the first load finish.
        TestSupport.waitFor(() -> true);
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private void send(CommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.comment_content_et)).setText(text);
        activity.findViewById(R.id.send_touch_tv).performClick();
    }

    // From the collocation's reply button, a comment with a picked @-mention is posted and shown
    @Test
    public void aCommentWithAPickedMentionIsPostedShownAndTheInputCleared() throws Exception {
        String authorId = CollocationDetailJobsTest.account(CollocationDetailJobsTest.AUTHOR);
        String collId = CollocationDetailJobsTest.collocation(authorId);
        TestSupport.post("v1/comment/create", "uid", authorId, "t", "3", "id", collId, "text", "第一条");
        TestSupport.signUpAndLogin(context, "13950000011");
        Intent detailIntent = new Intent(context, CollocationDetailActivity.class).putExtra("collId", collId);
        final CollocationDetailActivity detail = Robolectric.buildActivity(CollocationDetailActivity.class, detailIntent).setup().get();
        TestSupport.waitFor(() -> detail.findViewById(R.id.reply_tv) != null && ((TextView) detail.findViewById(R.id.reply_tv)).length() > 0
                && ((TextView) detail.findViewById(R.id.user_name_tv)).length() > 0);
        // The reply count tap opens the comment screen; the wait above makes sure the count and
        // author are loaded first.
        detail.findViewById(R.id.reply_tv).performClick();
        Intent toComments = shadowOf(detail).getNextStartedActivity();
        // The detail passes type 3 and the author's id as the collocation's owner.
        assertEquals(3, toComments.getIntExtra("t", 0));
        assertEquals(authorId, toComments.getStringExtra("uid"));

        // Robolectric only records the started intent, so the comment screen is built from it by
        // hand.
        final CommentActivity activity = open(toComments);
        TestSupport.waitFor(() -> adapter(activity).getCount() == 1);
        assertEquals("第一条", adapter(activity).getList().get(0).getText());

        // the @ icon opens the user picker; the author is found by name and picked
        activity.findViewById(R.id.at_user_iv).performClick();
        PickResult pick = pickUser(activity, CollocationDetailJobsTest.AUTHOR);
        // The picker's result is delivered back to the comment screen under the request intent
        // that started it.
        shadowOf(activity).receiveResult(pick.request, pick.resultCode, pick.data);
        EditText input = (EditText) activity.findViewById(R.id.comment_content_et);
        // Picking a user into an empty input inserts a space followed by the @ and the user's
        // name.
        assertEquals(" @" + CollocationDetailJobsTest.AUTHOR, input.getText().toString());

        // Prepending keeps the mention at the end, so the text becomes the typed words followed by
        // " @" and the name.
        input.setText("好看" + input.getText());
        activity.findViewById(R.id.send_touch_tv).performClick();
        TestSupport.waitFor(() -> adapter(activity).getCount() == 2);
        // The new comment is appended after the existing one in the shown list, and its mention
        // list names the author.
        assertEquals("好看 @" + CollocationDetailJobsTest.AUTHOR, adapter(activity).getList().get(1).getText());
        assertEquals(CollocationDetailJobsTest.AUTHOR, adapter(activity).getList().get(1).getAt().get(0).getName());
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // The server lists the new comment first, so index 0 is the comment just posted.
        JsonObject stored = comments(collId).get(0).getAsJsonObject();
        assertEquals("好看 @" + CollocationDetailJobsTest.AUTHOR, stored.get("text").getAsString());
        // The mention is stored as the author's user id, not only as text.
        assertEquals(authorId, stored.getAsJsonArray("at").get(0).getAsJsonObject().get("id").getAsString());
    }

    /**
     * Holds what the picker returned: the intent that started it, its result code and its result
     * intent.
     */
    private static class PickResult {
        Intent request;
        int resultCode;
        Intent data;
    }

    /** Runs the picker the comment screen started: types the name, taps the one user found. */
    private PickResult pickUser(CommentActivity comments, String name) throws Exception {
        PickResult result = new PickResult();
        // The comment screen must have started the picker for a result with request code 100.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(comments).getNextStartedActivityForResult();
        assertEquals(SearchUserActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        final SearchUserActivity picker = Robolectric.buildActivity(SearchUserActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.search_et)).setText(name);
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler_view);
        // Exactly one user must match the typed name before the row is tapped.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Tapping a found user closes the picker with its result set.
        assertTrue(picker.isFinishing());
        result.request = started.intent;
        result.resultCode = shadowOf(picker).getResultCode();
        result.data = shadowOf(picker).getResultIntent();
        return result;
    }

    // Empty text is refused before the server; logged out the post asks for a login
    @Test
    public void emptyTextIsRefusedAndALoggedOutPostAsksForALogin() throws Exception {
        String authorId = CollocationDetailJobsTest.account(CollocationDetailJobsTest.AUTHOR);
        String collId = CollocationDetailJobsTest.collocation(authorId);
        Intent intent = new Intent(context, CommentActivity.class).putExtra("t", 3).putExtra("sets_id", collId).putExtra("uid", authorId);
        CommentActivity activity = open(intent);

        // No one is logged in yet, so the first send raises the login prompt.
        send(activity, "好看");
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.signUpAndLogin(context, "13950000012");
        // Text of only spaces counts as empty.
        send(activity, "   ");
        // The refusal toast is checked at once, without waiting, so the check happens before any
        // request.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Neither send reached the server: no comment is stored.
        assertEquals(0, comments(collId).size());
    }

    /** Drags the list upwards by a finger's length, then lets go. */
    private static void dragUp(ListView list) {
        // The drag starts 10 pixels above the list's bottom and ends 10 pixels below its top.
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves 100 ms apart cover the drag evenly; for a height of 800, y starts at
            // 790 and falls by 39 each step to 10 at the last move.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 20, 0));
        }
        // The finger lifts at y=10, 100 ms after the last move, so the list sees a complete drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    // A full page of comments loads the next page when the list is dragged to its end, and
    // what is typed stays; a delete then reloads the list from its first page
    @Test
    public void draggingToTheEndOfAFullPageLoadsTheNextPage() throws Exception {
        String authorId = CollocationDetailJobsTest.account(CollocationDetailJobsTest.AUTHOR);
        String collId = CollocationDetailJobsTest.collocation(authorId);
        // Twelve comments make one full page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            TestSupport.post("v1/comment/create", "uid", authorId, "t", "3", "id", collId, "text", "第" + i + "条");
        }
        TestSupport.signUpAndLogin(context, CollocationDetailJobsTest.AUTHOR);
        Intent intent = new Intent(context, CommentActivity.class).putExtra("t", 3).putExtra("sets_id", collId).putExtra("uid", authorId);
        final CommentActivity activity = open(intent);
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        // Only the first page of ten is loaded, and rows must be laid out before the list can be
        // dragged.
        TestSupport.waitFor(() -> adapter(activity).getCount() == 10 && list.getChildCount() > 0);
        EditText input = (EditText) activity.findViewById(R.id.comment_content_et);
        input.setText("还没写完");

        // Up to five drags are tried, stopping as soon as the count changes from ten.
        for (int i = 0; i < 5 && adapter(activity).getCount() == 10; i++) {
            dragUp(list);
            Thread.sleep(300);
            TestSupport.waitFor(() -> true);
        }
        // The second page adds its two comments to the first ten.
        assertEquals(12, adapter(activity).getCount());
        // Text being typed survives the page load.
        assertEquals("还没写完", input.getText().toString());

        list.setSelection(0);
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 0);
        // The viewer is the collocation's author, so the first row has a delete menu to swipe
        // open.
        swipeFirstRow(list);
        deleteButton(list).performClick();
        TestSupport.waitFor(() -> adapter(activity).getCount() != 12);
        // After a delete the list is reloaded from its first page, which holds ten comments again.
        assertEquals(10, adapter(activity).getCount());
    }

    /** Swipes the first row of the list to the left, as a finger would. */
    private static void swipeFirstRow(ListView list) {
        View row = list.getChildAt(0);
        // The swipe runs along the vertical middle of the first row, starting 10 pixels from the
        // list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 40 pixels each, 10 ms apart; for a width of 1080, x goes from 1070 to
            // 670.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        // The finger lifts 400 pixels left of the start, at the last move's position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
    }

    /** The delete button a row shows once swiped open, or null when the row has no menu. */
    private static View deleteButton(ListView list) {
        // A row's first child is its menu container, which holds the delete button only when a
        // menu is offered.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        return menu.getChildCount() == 0 ? null : menu.getChildAt(0);
    }

    // The owner of the collocation swipes a comment away; others get no menu
    @Test
    public void theOwnerSwipesACommentAwayAndOthersHaveNoMenu() throws Exception {
        String authorId = CollocationDetailJobsTest.account(CollocationDetailJobsTest.AUTHOR);
        String collId = CollocationDetailJobsTest.collocation(authorId);
        String otherId = CollocationDetailJobsTest.account("13950000013");
        TestSupport.post("v1/comment/create", "uid", otherId, "t", "3", "id", collId, "text", "不好看");
        Intent intent = new Intent(context, CommentActivity.class).putExtra("t", 3).putExtra("sets_id", collId).putExtra("uid", authorId);

        // This viewer wrote the comment but does not own the collocation, and still gets no menu.
        TestSupport.signUpAndLogin(context, "13950000013");
        final CommentActivity notOwner = open(intent);
        // The one comment's row must be laid out before its menu can be inspected.
        TestSupport.waitFor(() -> ((ListView) notOwner.findViewById(R.id.listView)).getChildCount() == 1);
        assertEquals(null, deleteButton((ListView) notOwner.findViewById(R.id.listView)));

        TestSupport.signUpAndLogin(context, CollocationDetailJobsTest.AUTHOR);
        final CommentActivity owner = open(intent);
        final ListView list = (ListView) owner.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        swipeFirstRow(list);
        View delete = deleteButton(list);
        // After the swipe the delete button's container must be visible.
        assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
        delete.performClick();
        TestSupport.waitFor(() -> adapter(owner).getCount() == 0);
        // The delete also removes the comment from the server.
        assertEquals(0, comments(collId).size());
    }
}
