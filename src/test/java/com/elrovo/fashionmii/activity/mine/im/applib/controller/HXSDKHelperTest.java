/*
 * Checks that the chat notifier, given an incoming text message, sends a broadcast limited to the
 * app's own package, with the sender, nickname and text in a bundle. The Robolectric application
 * records each broadcast, so the test reads the last recorded intent after the call.
 */
package com.elrovo.fashionmii.activity.mine.im.applib.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HXSDKHelperTest {

    @Test
    public void aNewMessageIsBroadcastInsideTheAppForTheChatNotification() {
        Application app = RuntimeEnvironment.getApplication();
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("你好"));
        message.setFrom("7");
        message.setAttribute("nick", "小米");

        // The notifier is built straight on the application context, with no chat login or
        // connection set up before the call.
        new HXSDKHelper.Notifier(app).onNewNotificationMsg(message);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier don't matter, but an
        // empty list would throw here.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("com.elrovo.fashionmii.CHAT_MESSAGE", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        // The nickname comes from the message's "nick" attribute, not from the sender id given to
        // setFrom.
        Bundle info = intent.getBundleExtra("msg_info");
        assertEquals("7", info.getString("msgFrom"));
        assertEquals("小米", info.getString("msgNick"));
        assertEquals("你好", info.getString("msgBody"));
    }
}
