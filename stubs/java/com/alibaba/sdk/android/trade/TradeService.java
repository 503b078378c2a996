package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.webview.UiSettings;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: opens an item page;
 * the outcome comes back through the callback.
 */
public interface TradeService {
    void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, UiSettings uiSettings,
              TradeProcessCallback callback);
}
