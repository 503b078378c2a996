package com.alibaba.sdk.android.ui.bus;

import android.util.Log;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

import java.util.Arrays;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: would open the
 * requested page. No shop can be reached, so each request is written to the log and answered
 * "not paid" through the trade callback it carries.
 */
public class UIBus {
    private static final int NOT_PAID = -1;
    private static final UIBus DEFAULT = new UIBus();

    public static UIBus getDefault() {
        return DEFAULT;
    }

    public void execute(UIBusRequest request) {
        Log.i("UIBus", request.url + " handlers=" + Arrays.toString(request.preferredHandlers)
                + " params=" + request.extraParams);
        Object callback = request.extraParams == null ? null : request.extraParams.get("trade_tradeProcessCallback");
        if (callback instanceof TradeProcessCallback) {
            ((TradeProcessCallback) callback).onFailure(NOT_PAID, "not paid");
        }
    }
}
