package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served (no shop can be reached):
 * init reports success, and the services send their page requests through UIBus, which answers
 * "not paid" through the app's callback.
 */
public class AlibabaSDK {

    private static final TradeService TRADE_SERVICE = new TradeService() {
        @Override
        public void show(final ItemDetailPage page, final TaokeParams taokeParams, final Activity activity,
                         UiSettings uiSettings, final TradeProcessCallback callback) {
            CommonUtils.startInitWaitTask(activity, callback, new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> extraParams = new HashMap<String, Object>();
                    extraParams.put("trade_tradeProcessCallback", callback);
                    extraParams.put("trade_taokeParam", taokeParams);
                    extraParams.put("trade_page", page);
                    UIBusRequest request = new UIBusRequest();
                    request.activity = activity;
                    request.url = "alisdkui://showItemDetailPage";
                    request.extraParams = extraParams;
                    UIBus.getDefault().execute(request);
                }
            }, "api_show");
        }
    };

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onSuccess();
    }

    /**
     * The trade service; null for any other type.
     */
    public static <T> T getService(Class<T> type) {
        return type == TradeService.class ? type.cast(TRADE_SERVICE) : null;
    }
}
