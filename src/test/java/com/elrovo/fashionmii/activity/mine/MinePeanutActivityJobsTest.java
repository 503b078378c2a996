/*
 * Opens the peanut screen with a peanutNum extra and checks the balance shown, the task buttons
 * and the bill. Each button's text and enabled state come from the server's task list. Finished
 * tasks read "已完成" and are disabled, while open ones stay enabled: the create task opens
 * CreateMainActivity, and share and invite each show a share popup. One test marks a signed-up
 * account logged in only through UserHelper, so the server still reports its login task open while
 * the screen shows it done. The bill test follows the bill entry into PeanutBillActivity and looks
 * for the registration row.
 */
package com.elrovo.fashionmii.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.create.CreateMainActivity;
import com.elrovo.fashionmii.bean.baseinfo.UserInfo;
import com.elrovo.fashionmii.utils.UserHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My peanut points: the balance handed over, the task buttons from the server and the bill. */
@RunWith(RobolectricTestRunner.class)
public class MinePeanutActivityJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void doneTasksAreGreyAndAnOpenCreateTaskLeadsToCreating() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000071");
        MinePeanutActivity screen = Robolectric.buildActivity(MinePeanutActivity.class,
                new Intent().putExtra("peanutNum", "10")).setup().get();
        // The balance is shown from the peanutNum extra as given, before any server reply.
        assertEquals("10", text(screen, R.id.tv_peanut));
        // Button texts arrive with the task list, so the create task's text is awaited before any
        // state is checked.
        TestSupport.waitFor(() -> text(screen, R.id.time_btn).equals("去创建"));
        assertTrue(screen.findViewById(R.id.time_btn).isEnabled());
        assertEquals("已完成", text(screen, R.id.register_btn));
        // A new account's registration task is already finished, so that button is disabled.
        assertFalse(screen.findViewById(R.id.register_btn).isEnabled());

        screen.findViewById(R.id.time_btn).performClick();
        assertEquals(CreateMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // The open share and invite tasks each offer to share the app
    @Test
    public void theShareAndInviteTasksOfferTheAppShare() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000074");
        MinePeanutActivity screen = Robolectric.buildActivity(MinePeanutActivity.class,
                new Intent().putExtra("peanutNum", "10")).setup().get();
        TestSupport.waitFor(() -> text(screen, R.id.yq_btn).equals("立即邀请") && text(screen, R.id.share_btn).equals("立即分享"));
        // Each popup is dismissed before the next click, so only the popup just opened is showing
        // when it is checked.
        for (int task : new int[]{R.id.share_btn, R.id.yq_btn}) {
            screen.findViewById(task).performClick();
            PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(share.isShowing());
            share.dismiss();
        }
    }

    // Logged in, the login task shows done even while the server still has it open
    @Test
    public void theLoginTaskShowsDoneWhenLoggedIn() throws Exception {
        // The account is created by signup only and marked logged in locally, so no login reached
        // the server.
        UserInfo me = new UserInfo();
        me.setId(MineJobs.otherUser("13970000072"));
        UserHelper.getInstance().saveUserInfo(context, me);
        UserHelper.getInstance().setLogin(context, true);
        JsonObject loginTask = null;
        // The loop keeps the last task whose type is 15, and its server status of 0 is checked
        // below.
        for (JsonElement task : TestSupport.post("v1/user/mission", "uid", me.getId()).getAsJsonArray("data")) {
            if (task.getAsJsonObject().get("type").getAsInt() == 15) {
                loginTask = task.getAsJsonObject();
            }
        }
        // If no task has type 15, loginTask stays null and this line throws a
        // NullPointerException.
        assertEquals(0, loginTask.get("status").getAsInt());
        MinePeanutActivity screen = Robolectric.buildActivity(MinePeanutActivity.class,
                new Intent().putExtra("peanutNum", "10")).setup().get();
        // The screen shows the login task as done from the local login state, despite the server's
        // status 0.
        TestSupport.waitFor(() -> text(screen, R.id.login_btn).equals("已完成"));
        assertFalse(screen.findViewById(R.id.login_btn).isEnabled());
    }

    // The bill lists what the points came from
    @Test
    public void theBillListsTheRegistrationReward() throws Exception {
        TestSupport.signUpAndLogin(context, "13970000073");
        MinePeanutActivity screen = Robolectric.buildActivity(MinePeanutActivity.class,
                new Intent().putExtra("peanutNum", "10")).setup().get();
        // Opening the bill through its entry means PeanutBillActivity gets the intent this screen
        // builds.
        screen.findViewById(R.id.ll_bill).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeanutBillActivity.class.getName(), next.getComponent().getClassName());

        PeanutBillActivity bill = Robolectric.buildActivity(PeanutBillActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) bill.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Layout binds only the rows that fit in 480 by 800, so just the visible rows are searched
        // for the signup reward.
        MineJobs.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            rows.add(((TextView) list.getChildAt(k).findViewById(R.id.tv_content)).getText().toString());
        }
        // The collected row texts are the assertion message, so a failure shows what was found.
        assertTrue(rows.toString(), rows.contains("注册"));
    }
}
