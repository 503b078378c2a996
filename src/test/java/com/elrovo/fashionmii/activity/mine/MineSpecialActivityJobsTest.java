/*
 * Checks the collected-topics screen. A topic favourited through the server shows up as the only
 * row, and tapping its image opens the topic detail with that topic's id. Logged out, or logged in
 * with nothing collected, the empty view shows the matching message. Rows and the logged-in empty
 * text are waited for because the list fills only after its server call returns.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My collected topics. */
@RunWith(RobolectricTestRunner.class)
public class MineSpecialActivityJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(MineSpecialActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCollectedTopicIsListedAndOpensItsPage() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000061");
        // Favourites topic 6001 on the server before the screen opens, so the first load already
        // includes it.
        TestSupport.post("v1/topic/fav/do", "uid", me.getId(), "id", "6001", "fav", "1");
        MineSpecialActivity screen = Robolectric.buildActivity(MineSpecialActivity.class).setup().get();
        assertEquals("我收藏的专题", text(screen, R.id.tool_bar_center_title));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Lays the list out so that getChildAt(0) returns a row view; an adapter count alone gives
        // no child views.
        MineJobs.layOut(list);

        list.getChildAt(0).findViewById(R.id.main_image_iv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpecialTopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // Reading the extra through get and String.valueOf lets the check pass whether specialId
        // was stored as a number or as a string.
        assertEquals("6001", String.valueOf(next.getExtras().get("specialId")));
    }

    // Logged out or nothing collected, the list says which
    @Test
    public void loggedOutOrNothingCollectedTheListSaysWhich() throws Exception {
        // This screen opens before any login, so its not-logged-in text is there at once, with no
        // wait.
        MineSpecialActivity out = Robolectric.buildActivity(MineSpecialActivity.class).setup().get();
        assertEquals(context.getString(R.string.user_not_login), text(out, R.id.empty_view));

        TestSupport.signUpAndLogin(context, "13970000062");
        MineSpecialActivity none = Robolectric.buildActivity(MineSpecialActivity.class).setup().get();
        // Once logged in, the text appears only after the server answers with an empty list, hence
        // the wait.
        TestSupport.waitFor(() -> text(none, R.id.empty_view).equals(context.getString(R.string.no_collect_special)));
    }
}
