package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: one chat event with its data
 * (an EMMessage for a new message, a List of EMMessage for offline messages).
 */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventOfflineMessage, EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
