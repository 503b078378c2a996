/*
 * Extends the chat SDK helper so that initialisation also registers a CallReceiver for the chat
 * manager's incoming-call broadcast action. It also keeps a list of activities, with the most
 * recently pushed one at index 0. pushActivity and popActivity have to be called in pairs, because
 * the list holds strong references and keeps any activity that is never popped.
 */
package com.elrovo.fashionmii.activity.mine.im;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.elrovo.fashionmii.activity.mine.im.applib.controller.HXSDKHelper;
import com.elrovo.fashionmii.activity.mine.im.receiver.CallReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信助手（FashionMiiApp 创建唯一的实例），另外记着正在前台的界面
 */
public class FashionHXSDKHelper extends HXSDKHelper {

    /**
     * 正在前台的界面，最近的在前
     */
    private final List<Activity> activityList = new ArrayList<>();

    /**
     * 初始化环信 SDK，并注册通话广播接收者
     */
    @Override
    public synchronized void onInit(Context context) {
        // super.onInit sets appContext, so it has to run before registerReceiver uses that
        // context; in the other order the first init would use a null context.
        super.onInit(context);
        appContext.registerReceiver(new CallReceiver(),
                new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
    }

    public void pushActivity(Activity activity) {
        // An activity already in the list is skipped, so a single popActivity removes it fully; a
        // re-pushed activity keeps its old position and does not move to the front.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        // remove(Object) drops the matching entry; popping an activity that was never pushed
        // leaves the list unchanged.
        activityList.remove(activity);
    }
}
