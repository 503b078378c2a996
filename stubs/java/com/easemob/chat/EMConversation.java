package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: the messages exchanged with one peer,
 * kept in memory, with their unread count.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private EMConversationType type = EMConversationType.Chat;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void resetUnreadMsgCount() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /**
     * Adds the message once; the first message decides whether this is a chat, group or room.
     */
    public synchronized void addMessage(EMMessage message) {
        if (messages.contains(message)) {
            return;
        }
        if (messages.isEmpty()) {
            type = EMConversationType.valueOf(message.chatType.name());
        }
        messages.add(message);
    }
}
