package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: a chat service kept in memory in this
 * process. Login keeps the current user (the first login of a name sets its password), a sent
 * message is stored in the sender's conversation with the peer and delivered unread into the
 * peer's conversation with the sender; the registered listeners hear of new messages, of messages
 * that arrived while their user was logged out, and of new conversations.
 */
public class EMChatManager {
    private static final int ERROR_NOT_LOGGED_IN = -1001;
    private static final int ERROR_INVALID_PASSWORD = -1005;
    private static final int ERROR_NO_RECEIPT = -1006;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final Map<String, String> passwords = new HashMap<String, String>();
    /** user -> (peer -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    /** messages delivered to a user who was not logged in */
    private final Map<String, List<EMMessage>> offlineMessages = new HashMap<String, List<EMMessage>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private String currentUser;
    private String currentNick;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public String getNewMessageBroadcastAction() {
        return "com.easemob.chat.NEW_MESSAGE";
    }

    /** The action of the broadcast that announces an incoming call (extras "from", "type"). */
    public String getIncomingCallBroadcastAction() {
        return "com.easemob.chat.INCOMING_CALL";
    }

    public void login(String user, String pwd, EMCallBack callBack) {
        List<EMMessage> offline;
        synchronized (this) {
            String known = passwords.get(user);
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd) || (known != null && !known.equals(pwd))) {
                fail(callBack, ERROR_INVALID_PASSWORD, "invalid user name or password");
                return;
            }
            passwords.put(user, pwd);
            currentUser = user;
            currentNick = null;
            offline = offlineMessages.remove(user);
        }
        for (EMConnectionListener listener : connectionListenersCopy()) {
            listener.onConnected();
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
        if (offline != null) {
            notifyEvent(EMNotifierEvent.Event.EventOfflineMessage, offline);
        }
    }

    public void logout() {
        synchronized (this) {
            currentUser = null;
            currentNick = null;
        }
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentNick = nick;
        return true;
    }

    /**
     * Everything is in memory already, so there is nothing to read in.
     */
    public void loadAllConversations() {
    }

    /**
     * Would clear the service's own notifications; the in-memory chat shows none.
     */
    public void activityResumed() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversationsOf(currentUser));
    }

    public synchronized EMConversation getConversation(String username) {
        return conversationOf(currentUser, username);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversationsOf(currentUser).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Stores the message in the conversation with its receipt and delivers an unread copy to the
     * receipt; the receipt's listeners hear of it at once when the receipt is the current user
     * (then also through the ordered new-message broadcast, which a receiver may abort), and at
     * its next login otherwise.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        boolean newConversation;
        boolean toCurrentUser;
        EMMessage received;
        synchronized (this) {
            if (currentUser == null) {
                message.status = EMMessage.Status.FAIL;
                fail(callBack, ERROR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (TextUtils.isEmpty(message.to)) {
                message.status = EMMessage.Status.FAIL;
                fail(callBack, ERROR_NO_RECEIPT, "no receipt");
                return;
            }
            if (message.from == null) {
                message.from = currentUser;
            }
            EMConversation conversation = conversationOf(currentUser, message.to);
            newConversation = conversation.getMsgCount() == 0;
            conversation.addMessage(message);
            message.status = EMMessage.Status.SUCCESS;

            received = message.copyForReceiver();
            conversationOf(message.to, message.from).addMessage(received);
            toCurrentUser = message.to.equals(currentUser);
            if (!toCurrentUser) {
                List<EMMessage> waiting = offlineMessages.get(message.to);
                if (waiting == null) {
                    waiting = new ArrayList<EMMessage>();
                    offlineMessages.put(message.to, waiting);
                }
                waiting.add(received);
            }
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
        if (newConversation) {
            notifyEvent(EMNotifierEvent.Event.EventConversationListChanged, null);
        }
        if (toCurrentUser) {
            notifyEvent(EMNotifierEvent.Event.EventNewMessage, received);
            Context context = EMChat.getInstance().getAppContext();
            if (context != null) {
                context.sendOrderedBroadcast(new Intent(getNewMessageBroadcastAction())
                        .setPackage(context.getPackageName())
                        .putExtra("msgid", received.msgId)
                        .putExtra("from", received.from), null);
            }
        }
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The listener hears only the given events; no events given means all of them.
     */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, events == null ? null : Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    private void notifyEvent(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                List<EMNotifierEvent.Event> wanted = entry.getValue();
                if (wanted == null || wanted.isEmpty() || wanted.contains(event)) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(new EMNotifierEvent(event, data));
        }
    }

    private static void fail(EMCallBack callBack, int code, String message) {
        if (callBack != null) {
            callBack.onError(code, message);
        }
    }

    private synchronized List<EMConnectionListener> connectionListenersCopy() {
        return new ArrayList<EMConnectionListener>(connectionListeners);
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = conversations.get(key);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(key, map);
        }
        return map;
    }

    private EMConversation conversationOf(String user, String peer) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            map.put(peer, conversation);
        }
        return conversation;
    }
}
