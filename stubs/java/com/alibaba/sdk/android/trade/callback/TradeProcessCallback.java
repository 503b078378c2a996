package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: the outcome of a
 * trade or item page, paid or not.
 */
public interface TradeProcessCallback {
    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
