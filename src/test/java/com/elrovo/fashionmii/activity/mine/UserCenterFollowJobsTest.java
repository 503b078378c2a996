/*
 * Checks the follow button on a user's profile. Tapping it follows the user, after which the
 * server's following list includes that user. A second tap unfollows, and the button is hidden on
 * one's own profile and for a logged-out visitor. signUp creates an account without logging in,
 * profile opens a profile and waits until the owner's name shows, and follows asks the server
 * whether one user follows another.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.utils.UserHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following and unfollowing a user from the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFollowJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only creates the account on the server; unlike TestSupport.signUpAndLogin, nothing here logs
     * in.
     */
    private static UserInfo signUp(String phone) throws Exception {
        return new Gson().fromJson(TestSupport.post("v1/user/signup", "user", phone, "pwd", "pwd-" + phone).get("data"), UserInfo.class);
    }

    private static UserCenterActivity profile(final UserInfo of) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("uid", of.getId());
        final UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        // The owner's name showing marks that the profile has loaded before the follow button is
        // read.
        TestSupport.waitFor(() -> of.getName().equals(((TextView) activity.findViewById(R.id.user_name_fmtv)).getText().toString()));
        return activity;
    }

    /**
     * Scans the first 50 entries of the user's following list for the other user's id; a follow
     * beyond those 50 would not be found.
     */
    private static boolean follows(UserInfo user, UserInfo other) throws Exception {
        for (JsonElement e : TestSupport.post("v1/user/following/list", "uid", user.getId(), "skip", "0", "limit", "50").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(other.getId())) {
                return true;
            }
        }
        return false;
    }

    // "+关注" follows the user (the server lists the follow), a second tap unfollows.
    @Test
    public void theFollowButtonFollowsAndUnfollows() throws Exception {
        UserInfo other = signUp("13960000052");
        UserInfo me = TestSupport.signUpAndLogin(context, "13960000051");
        UserCenterActivity activity = profile(other);
        final TextView follow = (TextView) activity.findViewById(R.id.do_follow_touch_view);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        // The selected state is what gets waited on; the text is checked once the state has
        // changed.
        TestSupport.waitFor(follow::isSelected);
        assertEquals("已关注", follow.getText().toString());
        assertTrue(follows(me, other));
        follow.performClick();
        TestSupport.waitFor(() -> !follow.isSelected());
        // The unfollowed text comes from the do_follow string resource.
        assertEquals(context.getString(R.string.do_follow), follow.getText().toString());
        assertFalse(follows(me, other));
    }

    // No follow button on one's own profile, nor for a visitor who is not logged in.
    @Test
    public void theFollowButtonIsHiddenOnOnesOwnProfileAndWhenLoggedOut() throws Exception {
        UserInfo me = TestSupport.signUpAndLogin(context, "13960000053");
        assertEquals(View.GONE, profile(me).findViewById(R.id.do_follow_touch_view).getVisibility());
        // Turns the login flag off before the second profile opens, which makes the visitor logged
        // out.
        UserHelper.getInstance().setLogin(context, false);
        assertEquals(View.GONE, profile(signUp("13960000054")).findViewById(R.id.do_follow_touch_view).getVisibility());
    }
}
