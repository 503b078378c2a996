/*
 * Sends broadcasts into the application under Robolectric and checks what the app's receivers do
 * with them: JPush notification broadcasts, a chat-message broadcast and the chat SDK's
 * incoming-call broadcast. Broadcasts are scoped to the app's package, and the main looper is
 * idled after each send so the receiver has run before anything is checked. Outcomes are read from
 * the application shadow's queue of started activities, from the shadow NotificationManager and
 * from ShadowLog.
 */
package com.elrovo.fashionmii.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.TestSupport;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.mine.MessageListActivity;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;
import com.elrovo.fashionmii.activity.mine.im.applib.controller.HXSDKHelper;
import com.elrovo.fashionmii.utils.UserHelper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

/** Push notifications, the chat-message notification and the incoming-call broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push broadcast the way the push service does, and returns the screen it started. */
    private Intent push(String action, String extras) {
        // Every push carries the alert text. The extras JSON goes under EXTRA_EXTRA only when
        // given, so a null argument tests a push with no extras. The return is null when the
        // receiver started nothing.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "新动态");
        if (extras != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openingADynamicPushOpensTheDynamicList() throws Exception {
        // FLAG_ACTIVITY_NEW_TASK is required because the screen is started from a receiver with
        // the application context, not from an activity. The intent is then used to build
        // MessageListActivity, checking that msgType dynamic gives the screen its 动态 title.
        Intent started = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":4,\"obj_id\":0}");
        assertEquals(MessageListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dynamic", started.getStringExtra("msgType"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class, started).setup().get();
        assertEquals("动态", ((TextView) screen.findViewById(R.id.tool_bar_center_title)).getText().toString());
    }

    // The item's id reaches the detail screen; no extras, no item, or a mere arrival opens nothing
    @Test
    public void onlyAnOpenedPushWithATargetOpensAScreen() throws Exception {
        Intent detail = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":2,\"obj_id\":3001}");
        assertEquals(CollocationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The numeric obj_id from the JSON arrives as the String extra collId.
        assertEquals("3001", detail.getStringExtra("collId"));

        // Three cases each leave the started-activity queue empty: missing extras, extras without
        // obj_id, and a notification that was received rather than opened.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":2}"));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":4,\"obj_id\":0}"));
    }

    /**
     * Packs the sender, receiver, body and nickname into a Bundle under msg_info and delivers it
     * with the CHAT_MESSAGE action to the app's own package.
     */
    private void chatBroadcast(String from, String nick) {
        Bundle info = new Bundle();
        info.putString("msgFrom", from);
        info.putString("msgTo", "18");
        info.putString("msgBody", "周末一起逛街吗");
        info.putString("msgNick", nick);
        app.sendBroadcast(new Intent("com.elrovo.fashionmii.CHAT_MESSAGE").setPackage(app.getPackageName()).putExtra("msg_info", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChatBroadcastShowsANotificationThatOpensTheChat() throws Exception {
        // A logged-in user is set up before the message arrives.
        TestSupport.signUpAndLogin(app, "13918000001");
        chatBroadcast("17", "小米");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("来自小米的消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("周末一起逛街吗", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The contentIntent's saved intent is what a tap would start, and it must open
        // ChatActivity for the sender's id.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("17", tap.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        assertEquals("与小米聊天", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());

        // a message from someone else: the notification names him and its tap opens his chat
        chatBroadcast("19", "小花");
        // Notification id 1 is reused, so the second sender's notification replaces the first and
        // its tap now targets the new sender.
        notification = shadowOf(manager).getNotification(1);
        assertEquals("来自小花的消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("19", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("userId"));

        // another action reaching the receiver is ignored
        manager.cancelAll();
        // onReceive is called directly with an unrelated action right after cancelAll, so any
        // notification counted afterwards could only come from this call.
        new ChatMsgReceiver().onReceive(app, new Intent("other"));
        assertEquals(0, shadowOf(manager).size());
    }

    // The chat SDK's call broadcast is only logged, and only while logged into chat
    @Test
    public void anIncomingCallIsLoggedOnlyWhenLoggedIntoChat() throws Exception {
        // The same intent is sent twice. Before the chat login flag is set, nothing is logged
        // under CallReceiver. After setLoginEMChat, the first entry under that tag is the
        // receiver's message.
        Intent call = new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction()).setPackage(app.getPackageName())
                .putExtra("from", "17").putExtra("type", "voice");
        app.sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("CallReceiver").isEmpty());

        UserHelper.getInstance().setLoginEMChat(app, true);
        app.sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app received a incoming call", ShadowLog.getLogsForTag("CallReceiver").get(0).msg);
    }
}
