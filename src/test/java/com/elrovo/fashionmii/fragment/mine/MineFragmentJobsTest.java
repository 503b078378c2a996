/*
 * Checks the "Me" tab of MainActivity in three states: logged in with counters from the server,
 * logged out, and after profile-update and logout broadcasts. Each test opens the tab through
 * openMeTab and reads header fields with text. Where a counter depends on the server, a test waits
 * on it before asserting, and it compares with values the test fetched itself from the same
 * endpoint.
 */
package com.elrovo.fashionmii.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.MainActivity;
import com.elrovo.fashionmii.activity.mine.FansAndFollowActivity;
import com.elrovo.fashionmii.activity.mine.MineJobs;
import com.elrovo.fashionmii.activity.mine.MinePeanutActivity;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "Me" tab: the header from the stored login and the server's counters, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh MainActivity for each call and switches to the Me tab by clicking tabMe, so
     * the tab's views exist when the caller looks them up.
     */
    private MainActivity openMeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        TestSupport.waitFor(() -> true);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aLoggedInUserSeesNameAndServerCountersAndOpensThePeanutsWithTheShownBalance() throws Exception {
        // A second user follows me, so the fans counter should read 1 and the follow counter 0.
        // The stat call fetches the points value the header should show.
        UserInfo me = TestSupport.signUpAndLogin(context, "13970000001");
        String fan = MineJobs.otherUser("13970000002");
        TestSupport.post("v1/user/follow", "uid", fan, "fuid", me.getId(), "follow_s", "1");
        JsonObject stat = TestSupport.post("v1/user/stat", "uid", me.getId(), "vuid", me.getId()).getAsJsonObject("data");

        MainActivity main = openMeTab();
        // Waits on the fans counter as the sign that the server's counters have arrived; the
        // asserts after it read fields set by the same load.
        TestSupport.waitFor(() -> text(main, R.id.tv_fans).equals("1"));
        assertEquals(me.getName(), text(main, R.id.tv_name));
        assertEquals(stat.get("points_n").getAsString(), text(main, R.id.tv_peanut));
        assertEquals("0", text(main, R.id.tv_concern));

        main.findViewById(R.id.huashengmi_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MinePeanutActivity.class.getName(), next.getComponent().getClassName());
        // The peanut screen gets the same balance string that the header displays.
        assertEquals(stat.get("points_n").getAsString(), next.getStringExtra("peanutNum"));

        main.findViewById(R.id.ll_concern).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FansAndFollowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Follow", next.getStringExtra("activityType"));
        assertEquals("mine", next.getStringExtra("showType"));
    }

    // Logged out, the profile entry goes to the login and the counted entries ask first
    @Test
    public void loggedOutTheHeaderAsksToLogInAndTheEntriesLeadToTheLogin() throws Exception {
        MainActivity main = openMeTab();
        // Logged out, the header name shows the login prompt instead of a user name.
        assertEquals("请登录", text(main, R.id.tv_name));

        main.findViewById(R.id.ll_info).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The fans entry does not start any screen logged out; it shows a dialog first, checked by
        // its message and by the empty start queue.
        main.findViewById(R.id.ll_fans).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你还没有登陆", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The negative button closes the dialog without starting the login.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.huashengmi_layout).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming with the positive button in the peanut entry's dialog is what leads to
        // LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // A profile update refreshes the header and a logout resets it
    @Test
    public void aProfileUpdateRefreshesAndALogoutResetsTheHeader() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000003");
        MainActivity main = openMeTab();
        // Waits until the peanut counter has loaded a non-zero value, so the logout later can be
        // seen to reset it to 0.
        TestSupport.waitFor(() -> !text(main, R.id.tv_peanut).equals("0") && text(main, R.id.tv_peanut).length() > 0);
        UserInfo updated = new UserInfo();
        updated.setName("小米");
        updated.setSu(1);
        // The broadcast carries a UserInfo with su set to 1; the header should take its name and
        // show iv_apply_vip.
        context.sendBroadcast(new Intent("update_user_info").putExtra("UserInfo", updated));
        TestSupport.waitFor(() -> text(main, R.id.tv_name).equals("小米"));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.iv_apply_vip).getVisibility());

        // After logout the name, the peanut count and the vip mark all go back to their logged-out
        // state.
        context.sendBroadcast(new Intent("out_login_success"));
        TestSupport.waitFor(() -> text(main, R.id.tv_name).equals("请登录"));
        assertEquals("0", text(main, R.id.tv_peanut));
        assertEquals(android.view.View.GONE, main.findViewById(R.id.iv_apply_vip).getVisibility());
    }
}
