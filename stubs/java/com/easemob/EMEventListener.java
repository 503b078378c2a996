package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: receives the events it was registered
 * for with EMChatManager.registerEventListener.
 */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
