package com.alibaba.sdk.android.callback;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: the result of initialising it.
 */
public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
