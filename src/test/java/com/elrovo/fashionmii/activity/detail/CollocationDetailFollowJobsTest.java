/*
 * Checks, through the detail screen and real server calls, that a logged-in viewer can follow and
 * then unfollow a collocation's author. The test creates the author and a collocation on the
 * server, then logs in a second user, because the follow button is hidden on one's own
 * collocation. followButton builds and sets up a new CollocationDetailActivity on each call, so
 * every call is a fresh visit whose follow state comes from the server, not from the previous
 * screen. It returns the follow view from the related list's header once that header shows the
 * author's name.
 */
package com.elrovo.fashionmii.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.widget.superadapter.SuperAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following the author from a collocation's detail. */
@RunWith(RobolectricTestRunner.class)
public class CollocationDetailFollowJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static TextView followButton(String collId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollocationDetailActivity.class).putExtra("collId", collId);
        CollocationDetailActivity activity = Robolectric.buildActivity(CollocationDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_recycler);
        // The header belongs to the related list's SuperAdapter, so the adapter must exist first;
        // a non-empty author name is the sign that the detail has loaded and the follow state is
        // bound.
        TestSupport.waitFor(() -> list.getAdapter() != null
                && ((TextView) ((SuperAdapter<?>) list.getAdapter()).getHeaderView().findViewById(R.id.user_name_tv)).getText().length() > 0);
        final SuperAdapter<?> adapter = (SuperAdapter<?>) list.getAdapter();
        return (TextView) adapter.getHeaderView().findViewById(R.id.do_follow_tv);
    }

    // The author's follow button follows, and the collocation shows the author as followed on a later visit; a second tap unfollows.
    @Test
    public void theAuthorCanBeFollowedFromTheCollocation() throws Exception {
        UserInfo author = TestSupport.signUpAndLogin(context, "13960000072");
        String collId = TestSupport.post("v1/sets/create", "uid", author.getId(), "pic", "sku_bag.png", "title", "通勤包",
                "sku", "[5013]").getAsJsonObject("data").get("id").getAsString();
        // Logging in as a different user after creating the collocation makes the viewer someone
        // other than the author, which the follow button needs in order to show.
        TestSupport.signUpAndLogin(context, "13960000071");
        final TextView follow = followButton(collId);
        // A new viewer starts out not following, so the button must be unselected before the first
        // tap.
        assertFalse(follow.isSelected());
        follow.performClick();
        // The follow request is asynchronous, so the selected state is awaited rather than checked
        // right after the click.
        TestSupport.waitFor(follow::isSelected);
        assertEquals(context.getString(R.string.followed), follow.getText().toString());

        // A second, separately built screen proves that the follow was stored on the server and is
        // read back as selected on a later visit.
        final TextView again = followButton(collId);
        assertTrue(again.isSelected());
        again.performClick();
        TestSupport.waitFor(() -> !again.isSelected());
        assertEquals(context.getString(R.string.do_follow), again.getText().toString());
    }
}
