/*
 * Opens the fans/follow list screen with two extras, activityType ("Fans" or "Follow") and
 * showType ("mine" or "other"), and checks the title, the rows fetched from the server and the
 * empty view. In the first test a follow made through the server API before the screen opens gives
 * the fan list exactly one row. Tapping that row must start UserCenterActivity for the fan. For
 * another user's list, the title comes from the userName extra and the uid extra picks whose
 * follows are fetched.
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
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fans / followed users lists, mine or another user's. */
@RunWith(RobolectricTestRunner.class)
public class FansAndFollowActivityJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the screen from the intent, then calls waitFor with a condition that already holds;
     * the rows themselves are awaited separately by the callers.
     */
    private static FansAndFollowActivity open(Intent intent) throws Exception {
        FansAndFollowActivity screen = Robolectric.buildActivity(FansAndFollowActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return screen;
    }

    private static String text(FansAndFollowActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myFansAreListedAndARowOpensThatUsersProfile() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000031");
        String fan = MineJobs.otherUser("13970000032");
        // uid follows fuid with follow_s 1, so the new account becomes a fan of the logged-in
        // user.
        TestSupport.post("v1/user/follow", "uid", fan, "fuid", me.getId(), "follow_s", "1");
        String fanName = TestSupport.post("v1/user/info", "uid", fan, "vuid", fan).getAsJsonObject("data").get("name").getAsString();

        FansAndFollowActivity screen = open(new Intent().putExtra("activityType", "Fans").putExtra("showType", "mine"));
        assertEquals("我的粉丝", text(screen, R.id.tool_bar_center_title));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates child views only after a measure and layout pass, so getChildAt(0)
        // would be null without this call.
        MineJobs.layOut(list);
        assertEquals(fanName, ((TextView) list.getChildAt(0).findViewById(R.id.user_name_fmtv)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        // The profile intent carries the fan's id under "uid".
        assertEquals(fan, next.getStringExtra("uid"));
    }

    // My list while logged out asks nothing; another user's empty list says so under his name
    @Test
    public void loggedOutMineSaysNotLoggedInAndAnEmptyFollowListSaysSo() throws Exception {
        // No login happens in this test, and the not-logged-in text is read at once without
        // waiting for a reply.
        FansAndFollowActivity mine = open(new Intent().putExtra("activityType", "Follow").putExtra("showType", "mine"));
        assertEquals("我关注的人", text(mine, R.id.tool_bar_center_title));
        assertEquals(context.getString(R.string.user_not_login), text(mine, R.id.empty_view));

        String other = MineJobs.otherUser("13970000033");
        FansAndFollowActivity his = open(new Intent().putExtra("activityType", "Follow").putExtra("showType", "other")
                .putExtra("uid", other).putExtra("userName", "小王"));
        assertEquals("小王关注的人", text(his, R.id.tool_bar_center_title));
        // The other account follows nobody, so once its reply arrives the empty view shows
        // no_follow_user.
        TestSupport.waitFor(() -> text(his, R.id.empty_view).equals(context.getString(R.string.no_follow_user)));
    }
}
