package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: opens a shop page
 * (the project's trade/d/b implements it); the outcome comes back through the callback.
 */
public interface ShopService {
    void showShopByShopId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, long shopId,
                          int configCode, Map<String, String> extraParams, TaokeParams taokeParams);
}
