package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK, which is not served: the callback of an asynchronous chat
 * call (login, send).
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
