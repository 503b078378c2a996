/*
 * Handles an incoming-call broadcast: it returns at once unless the chat helper reports a
 * logged-in session, and otherwise reads the caller and call-type extras from the intent and logs
 * that a call arrived.
 */
package com.elrovo.fashionmii.activity.mine.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.elrovo.fashionmii.activity.mine.im.FashionHXSDKHelper;

public class CallReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!FashionHXSDKHelper.getInstance().isLogined()) // 还没登录，不做处理
            return;
        
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");

        EMLog.d("CallReceiver", "app received a incoming call");
    }

}
