package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: the notification options of the chat.
 * The in-memory chat posts no notifications itself (the app's notifier does), so these are only
 * kept.
 */
public class EMChatOptions {
    private OnNotificationClickListener notificationClickListener;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        notificationClickListener = listener;
    }

    public void setNoticeBySound(boolean noticeBySound) {
        this.noticeBySound = noticeBySound;
    }

    public void setNoticedByVibrate(boolean noticedByVibrate) {
        this.noticedByVibrate = noticedByVibrate;
    }
}
