/*
 * Wraps chat SDK setup behind a static instance: each constructor call stores itself in a static
 * field, and getInstance returns the last helper constructed. onInit must run before getNotifier,
 * isLogined or logout are useful, because it sets appContext and creates the Notifier. The login
 * flag is read and cleared through UserHelper, not kept here. Notifier turns an incoming message
 * into a broadcast limited to this app.
 */
package com.elrovo.fashionmii.activity.mine.im.applib.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elrovo.fashionmii.utils.Constant;
import com.elrovo.fashionmii.utils.LogUtil;
import com.elrovo.fashionmii.utils.UserHelper;

/**
 * 环信 SDK 的助手：初始化、聊天登录状态、退出登录和新消息提醒。
 * 应用里只有一个实例（FashionMiiApp 创建的 FashionHXSDKHelper），getInstance() 返回它。
 */
public class HXSDKHelper {

    private static final String TAG = "HXSDKHelper";

    /**
     * Assigned in the constructor; getInstance returns null until some helper has been
     * constructed.
     */
    private static HXSDKHelper me;

    protected Context appContext;

    private Notifier notifier;

    private boolean sdkInited = false;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化环信 SDK (SDK 只启动一次)
     */
    public synchronized void onInit(Context context) {
        // The helper outlives an Application that is made again (as under tests), so it always
        // takes the new one's context; the SDK itself is started once.
        appContext = context;
        // A new Notifier is made on every call and bound to the latest context; a Notifier fetched
        // earlier through getNotifier keeps the old context.
        notifier = new Notifier(appContext);
        if (!sdkInited) {
            EMChat.getInstance().init(appContext);
            sdkInited = true;
        }
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * 聊天服务器是否已登录（LoginModel 登录成功时记下，logout 时清除）
     */
    public boolean isLogined() {
        // Returns false before onInit has set a context, so UserHelper is never handed a null
        // context.
        return appContext != null && UserHelper.getInstance().isLoadEMChat(appContext);
    }

    /**
     * 退出聊天服务器。unbindDeviceToken 表示同时解绑推送令牌，本应用没有向环信登记推送令牌，所以不用处理。
     * callback 可以为 null
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // If the SDK logout throws, the error is logged and the callback gets code -1 with the
        // message (a null message becomes "null"). The stored login flag then stays set.
        try {
            EMChatManager.getInstance().logout();
        } catch (Exception e) {
            LogUtil.e(TAG, "logout: " + e);
            if (callback != null) {
                callback.onError(-1, String.valueOf(e.getMessage()));
            }
            return;
        }
        // The login flag is cleared only after a successful SDK logout, and only once onInit has
        // supplied a context.
        if (appContext != null) {
            UserHelper.getInstance().setLoginEMChat(appContext, false);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 新消息提醒：发出应用内广播 com.elrovo.fashionmii.CHAT_MESSAGE，
     * 附带 Bundle msg_info（msgFrom、msgTo、msgBody、msgNick），由 receiver/ChatMsgReceiver 显示通知
     */
    public static class Notifier {

        private final Context appContext;

        public Notifier(Context appContext) {
            this.appContext = appContext;
        }

        public void onNewNotificationMsg(EMMessage message) {
            if (message == null) {
                return;
            }
            String body;
            // Text messages show their own text, image messages show the 图片 placeholder, and every
            // other type shows the generic 消息 placeholder.
            if (message.getType() == EMMessage.Type.TXT) {
                body = ((TextMessageBody) message.getBody()).getMessage();
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                body = "[图片]";
            } else {
                body = "[消息]";
            }
            Bundle bundle = new Bundle();
            bundle.putString(Constant.MSG_FROM, message.getFrom());
            bundle.putString(Constant.MSG_TO, message.getTo());
            bundle.putString(Constant.MSG_BODY, body);
            // 发送方把自己的昵称放在消息属性 nick 里，没有时显示对方的帐号
            bundle.putString(Constant.MSG_NICK, message.getStringAttribute(Constant.SELF_NICK, message.getFrom()));
            Intent intent = new Intent(Constant.CHAT_MESSAGE);
            // setPackage limits delivery to receivers in this app's package, so message contents
            // are not broadcast to other apps.
            intent.setPackage(appContext.getPackageName());
            intent.putExtra(Constant.MSG_INFO, bundle);
            appContext.sendBroadcast(intent);
        }
    }
}
