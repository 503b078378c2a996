/*
 * Turns a chat-message broadcast into a system notification that opens ChatActivity for the
 * sender. The message fields travel in a Bundle under the extra "msg_info". The sender id and nick
 * are copied into the launch intent, so the chat opens with that sender.
 */
package com.elrovo.fashionmii.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.elrovo.fashionmii.R;
import com.elrovo.fashionmii.activity.mine.im.ChatActivity;

public class ChatMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this exact action string is handled; a broadcast with any other action passes
        // through with no effect.
        if (intent.getAction().equals("com.elrovo.fashionmii.CHAT_MESSAGE")) {
            Bundle bundle = intent.getBundleExtra("msg_info");
            String msgFrom = bundle.getString("msgFrom");
            String msgTo = bundle.getString("msgTo");
            String msgBody = bundle.getString("msgBody");
            String msgNick = bundle.getString("msgNick");
            NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setTicker("你收到一条消息");
            // If the nick is missing, Java string concatenation renders it as the text "null" in
            // the title.
            builder.setContentTitle("来自" + msgNick + "的消息");
            builder.setContentText(msgBody);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            Intent intents = new Intent(context,ChatActivity.class);
            intents.putExtra("userId",msgFrom);
            intents.putExtra("nickName",msgNick);
            // Every chat notification uses the same PendingIntent slot (request code 1); its extras
            // are updated to the latest sender.
            PendingIntent pIntent = PendingIntent.getActivity(context, 1, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            // Because the notification id is always 1, each new chat message replaces the previous
            // notification instead of stacking beside it.
            manger.notify(1, notification);
        }
    }
}
