/*
 * Receives JPush broadcasts and skips registration-id events entirely. It only logs custom
 * messages and arrived notifications. When a notification is opened, its JSON extras are parsed
 * into PushExtras, and the integer type picks the activity to start, with obj_id passed as a
 * string extra for the types that need it. Activities are started with FLAG_ACTIVITY_NEW_TASK
 * because the context is a receiver's, not an activity's.
 */
package com.elrovo.fashionmii.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrovo.fashionmii.activity.detail.CollocationDetailActivity;
import com.elrovo.fashionmii.activity.detail.SpecialTopicDetailActivity;
import com.elrovo.fashionmii.activity.mine.MessageListActivity;
import com.elrovo.fashionmii.activity.mine.UserCenterActivity;
import com.elrovo.fashionmii.bean.push.PushExtras;
import com.elrovo.fashionmii.utils.LogUtil;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle is read once and reused by every branch below.
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // A registration-id broadcast fails this check and produces neither a log line nor an
        // action.
        if (!JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtil.i(TAG, "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtil.i(TAG, "收到了通知");
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // Bundle.getInt returns 0 when the notification id key is absent.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
                String htmlPath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
                String msg_id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                LogUtil.i(TAG, "收到了通知title=" + title + ",content=" + content + ",extras=" + extras + ",type=" + type + ",notificationId=" + notifactionId + ",msg_id=" + msg_id);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtil.i(TAG, "用户点击打开了通知");
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // Opening a notification whose extras string is null or empty does nothing, so
                // Gson never receives empty input.
                if (TextUtils.isEmpty(extras)){
                    return;
                }

                Gson gson = new GsonBuilder().create();
                // fromJson maps the JSON keys onto PushExtras fields; malformed JSON makes Gson
                // throw a JsonSyntaxException out of onReceive.
                PushExtras pushExtras = gson.fromJson(extras, PushExtras.class);
                int type = pushExtras.getType();
                int obj_id = pushExtras.getObj_id();

                LogUtil.i(TAG, "用户点击打开了通知  "+extras + "type=" + type);

                // Types 0 and 4 open MessageListActivity with msgType "sys" or "dynamic". Types 1
                // to 3 open a detail activity only when obj_id is not -1, and any other type
                // starts nothing. For example, type 2 with obj_id 57 starts
                // CollocationDetailActivity with collId "57".
                switch (type) {
                    case 0:
                        /**系统通知*/
                        Intent mIntent = new Intent(context, MessageListActivity.class);
                        mIntent.putExtra("msgType", "sys");
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                        break;
                    case 1:
                        /**专题详情*/
                        if (obj_id != -1) {
                            Intent mIntent_1 = new Intent(context, SpecialTopicDetailActivity.class);
                            // The id is sent as a String extra, not as an int.
                            mIntent_1.putExtra("specialId", String.valueOf(obj_id));
                            mIntent_1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent_1);
                        }
                        break;
                    case 2:
                        /**搭配详情*/
                        if (obj_id != -1) {
                            Intent mIntent_2 = new Intent(context, CollocationDetailActivity.class);
                            mIntent_2.putExtra("collId", String.valueOf(obj_id));
                            mIntent_2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent_2);
                        }
                        break;
                    case 3:
                        /**用户详情*/
                        if (obj_id != -1) {
                            Intent mIntent_3 = new Intent(context, UserCenterActivity.class);
                            mIntent_3.putExtra("uid", String.valueOf(obj_id));
                            mIntent_3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent_3);
                        }
                        break;
                    case 4:
                        /**动态通知*/
                        Intent mIntent_4 = new Intent(context, MessageListActivity.class);
                        mIntent_4.putExtra("msgType", "dynamic");
                        mIntent_4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent_4);
                        break;
                }
            } else {
                // Any action outside the three handled ones is only logged at debug level, through
                // android Log rather than LogUtil.
                Log.d(TAG, "Unhandled intent - " + intent.getAction());
            }
        }
    }
}
