/*
 * Drives chat events through the main screen and the message centre. Messages are sent while the
 * user is logged out, so they wait on the chat server until the user logs in; the tests then watch
 * the Me tab's unread badge, the notification a new message raises, and each conversation row's
 * count. A forced logout is driven through the "conflict" extra and a saved state carrying the
 * static MainActivity.isConflict, which is why that flag is reset after every test.
 */
package com.elrovo.fashionmii.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.mine.MessageActivity;
import com.elrovo.fashionmii.adapter.ChatAllHistoryAdapter;
import com.elrovo.fashionmii.activity.start.LoginActivity;
import com.elrovo.fashionmii.fragment.mine.MineFragment;
import com.elrovo.fashionmii.utils.UserHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chat events on the main screen: the unread badge and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class MainChatJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheConflict() {
        // isConflict is static, so a conflict test would otherwise leave later screens going
        // straight to login.
        MainActivity.isConflict = false;
    }

    /**
     * Reads the private badge view of the Me tab's fragment by reflection; it fails if no
     * MineFragment is attached.
     */
    private static TextView badge(MainActivity main) throws Exception {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                Field field = MineFragment.class.getDeclaredField("badge");
                field.setAccessible(true);
                return (TextView) field.get(fragment);
            }
        }
        throw new AssertionError("no Me tab");
    }

    /**
     * Builds a text message sent from one account to another. The "nick" attribute is what the
     * notification title shows, e.g. from "friend0202" the title expected is "来自蜜友friend0202的消息".
     */
    private static EMMessage text(String from, String to, String body) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(body));
        message.setFrom(from);
        message.setReceipt(to);
        message.setAttribute("nick", "蜜友" + from);
        return message;
    }

    @Test
    public void chatMessagesCountOnTheMeTabAndANewOneIsNotified() throws Exception {
        // The friend logs in, sends and logs out before the main screen exists, so the message is
        // waiting on the server when the user logs in.
        String me = TestSupport.signUpAndLogin(app, "13980000201").getId();
        EMChatManager chat = EMChatManager.getInstance();
        chat.login("friend0202", "pw", null);
        chat.sendMessage(text("friend0202", me, "在吗"), null);
        chat.logout();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView badge = badge(main);
        assertEquals(View.GONE, badge.getVisibility());

        // logging in brings the message that waited
        chat.login(me, "pw-" + me, null);
        // The badge only appears once the waiting message arrives after login, and counts it as
        // "1".
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // a message while logged in: the badge counts it and a notification tells of it
        chat.sendMessage(text("friend0202", me, "周末逛街吗"), null);
        TestSupport.waitFor(() -> "2".equals(badge.getText().toString()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message notification is posted under id 1; waiting for it avoids reading it before
        // the chat callback runs.
        TestSupport.waitFor(() -> shadowOf(manager).getNotification(1) != null);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("来自蜜友friend0202的消息", notification.extras.getString(Notification.EXTRA_TITLE));
        chat.logout();
        // Logging out and destroying the screen keep chat state from reaching the next test.
        controller.pause().stop().destroy();
    }

    // Another device's login ends this one: dialog, logout, broadcast, login screen; once per
    // screen, and a screen recreated afterwards goes straight to login
    @Test
    public void aConflictLogsOutOnce() throws Exception {
        TestSupport.signUpAndLogin(app, "13980000203");
        Intent intent = new Intent(app, MainActivity.class).putExtra("conflict", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // The "conflict" extra makes the screen show this dialog while it is created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你的账号在别处登录", shadowOf(dialog).getMessage().toString());

        // A second conflict intent to the same screen must not open another dialog, so the latest
        // dialog is still the first one.
        controller.newIntent(intent);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is true at once just runs the main looper a frame, letting the click's
        // work finish.
        TestSupport.waitFor(() -> true);
        assertFalse(UserHelper.getInstance().isLogin(app));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The logout is announced by an "out_login_success" broadcast among all those sent.
            told |= "out_login_success".equals(sent.getAction());
        }
        assertTrue(told);

        controller.pause().stop().destroy();

        // A screen recreated with the saved isConflict flag finishes before its layout is set, so
        // the bottom bar is absent and the login screen is the next started activity.
        Bundle saved = new Bundle();
        saved.putBoolean("isConflict", MainActivity.isConflict);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).create(saved).get();
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(com.elrovo.fashionmii.R.id.bottomRadioGroup));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The count of the badge drawn over the avatar, "" when none shows. */
    private static String badgeOver(View avatar) throws Exception {
        // The unread badge is a view added to the row's overlay; the overlay's private view group
        // is read by reflection and stays null when nothing was added, which the loop checks
        // before counting children.
        Field group = ViewOverlay.class.getDeclaredField("mOverlayViewGroup");
        group.setAccessible(true);
        ViewGroup overlay = (ViewGroup) group.get(((ViewGroup) avatar.getParent()).getOverlay());
        for (int i = 0; overlay != null && i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) overlay.getChildAt(i)).getText().toString();
            }
        }
        return "";
    }

    // In the message centre each conversation's row shows its own unread count
    @Test
    public void eachConversationRowShowsItsOwnUnreadCount() throws Exception {
        String me = TestSupport.signUpAndLogin(app, "13916000021").getId();
        EMChatManager chat = EMChatManager.getInstance();
        // friend16002 sends twice, so there are two conversations with 1 and 2 unread messages.
        for (String friend : new String[]{"friend16001", "friend16002", "friend16002"}) {
            chat.login(friend, "pw", null);
            chat.sendMessage(text(friend, me, "在吗"), null);
            chat.logout();
        }
        chat.login(me, "pw-" + me, null);
        try {
            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
            RecyclerView rows = (RecyclerView) messages.findViewById(R.id.recycler_view);
            // Two rows must be laid out before their view holders can be found by position.
            TestSupport.waitFor(() -> rows.getChildCount() == 2);
            for (int i = 0; i < 2; i++) {
                EMConversation conversation = ((ChatAllHistoryAdapter) rows.getAdapter()).getItem(i);
                View avatar = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.avatar);
                // Each row's badge must match its own conversation's count, so both rows showing
                // the same number would fail.
                assertEquals(String.valueOf(conversation.getUnreadMsgCount()), badgeOver(avatar));
            }
        } finally {
            // Logging out in finally leaves the chat logged out even if an assert fails.
            chat.logout();
        }
    }
}
