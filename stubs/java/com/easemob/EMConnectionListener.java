package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: told when the chat connection comes up
 * (a login) or goes down.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
