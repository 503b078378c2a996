/*
 * Holds one chat message of the in-memory chat: each constructor call draws a new id from a
 * counter seeded with the current time and stamps the message CREATE and now; createSendMessage
 * fills the sender from the chat manager, and copyForReceiver builds the peer's RECEIVE copy,
 * unread and SUCCESS, sharing the body and attributes.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: one chat message of the in-memory
 * chat, sent or received.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    public Direct direct;
    public Status status;

    final String msgId;
    final Type type;
    ChatType chatType = ChatType.Chat;
    MessageBody body;
    long msgTime;
    String from;
    String to;
    boolean unread;
    final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(Type type, Direct direct) {
        this.msgId = String.valueOf(NEXT_ID.incrementAndGet());
        this.type = type;
        this.direct = direct;
        this.status = Status.CREATE;
        this.msgTime = System.currentTimeMillis();
    }

    /**
     * A new outgoing message from the logged-in user; setReceipt names the peer.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /**
     * The copy the peer receives: same id, body, time and attributes, unread.
     */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.chatType = chatType;
        copy.body = body;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
