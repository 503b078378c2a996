package com.alibaba.sdk.android.util;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: runs a trade task once
 * the SDK is initialised. The stand-in's init is done at once, so the task runs on the activity's
 * UI thread (or at once without an activity).
 */
public class CommonUtils {

    public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String apiName) {
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            task.run();
        }
    }
}
