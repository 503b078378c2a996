/*
 * Chat send callback that logs whether a text or image message to a user succeeded or failed. On
 * success it then calls the onSuccess(SimpleUser) hook, which subclasses override.
 */
package com.elrovo.fashionmii.base;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.elrovo.fashionmii.bean.SimpleUser;
import com.elrovo.fashionmii.util.Logger;

public class SimpleEMCallBack implements EMCallBack {

    public static String TAG = "SimpleEMCallBack";
    private EMMessage.Type messageType;
    private SimpleUser toUser;

    public SimpleEMCallBack(EMMessage.Type messageType, SimpleUser user) {
        this.messageType = messageType;
        this.toUser = user;
    }

    @Override
    public void onError(int code, String message) {
        // A null recipient logs an empty name, and message types other than IMAGE and TXT log
        // nothing.
        String name = toUser == null ? "" : toUser.name;
        if (messageType == EMMessage.Type.IMAGE) {
            Logger.error(TAG, "发送图片消息给[" + name + "]失败" + message);
        } else if (messageType == EMMessage.Type.TXT) {
            Logger.error(TAG, "发送文本消息给[" + name + "]失败" + message);
        }
    }

    @Override
    public void onProgress(int i, String status) {

    }

    @Override
    public void onSuccess() {
        String name = toUser == null ? "" : toUser.name;
        if (messageType == EMMessage.Type.IMAGE) {
            Logger.info(TAG, "发送图片消息给[" + name + "]成功");
        } else if (messageType == EMMessage.Type.TXT) {
            Logger.info(TAG, "发送文本消息给[" + name + "]成功");
        }
        // Called after the success log and passes on the user given to the constructor, which may
        // be null.
        onSuccess(toUser);
    }

    /**
     * Empty by default; subclasses override it to react to a delivered message.
     */
    public void onSuccess(SimpleUser user) {

    }
}
