package com.easemob.chat;

import android.content.Intent;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: gives the Intent that a tap on a
 * new-message notification opens.
 */
public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
