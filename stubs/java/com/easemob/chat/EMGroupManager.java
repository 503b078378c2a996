package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: the in-memory chat has no groups, so
 * loading them finds none.
 */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }
}
