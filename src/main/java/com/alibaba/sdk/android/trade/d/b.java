/*
 * Starts a shop page request by shop id. showShopByShopId packs its arguments into a c task and
 * passes it to CommonUtils.startInitWaitTask under the "api_showTaokeItemDetail" tag. That task
 * later calls buildContextParams and getPreferredHandlers to fill a UI bus request.
 * buildContextParams merges caller params with configured defaults and call info, and
 * getPreferredHandlers turns view type names into handler builder names, requested first and
 * default second.
 */
package com.alibaba.sdk.android.trade.d;

import android.app.Activity;

import com.alibaba.sdk.android.trade.ShopService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.e;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class b implements ShopService {
    /**
     * Copies the extra params and adds the default ISV code, taoke pid and the trade call info.
     */
    static Map buildContextParams(String api, long openId, int openType, Map extraParams) {
        // The caller's map is copied rather than changed; caller values for isv_code and pid win
        // over the defaults, but the three trade_ keys below are always overwritten.
        Map contextParams = new HashMap();
        if (extraParams != null) {
            contextParams.putAll(extraParams);
        }
        if (!contextParams.containsKey("isv_code") && TradeConfigs.defaultISVCode != null) {
            contextParams.put("isv_code", TradeConfigs.defaultISVCode);
        }
        if (!contextParams.containsKey("pid") && TradeConfigs.defaultTaokePid != null) {
            contextParams.put("pid", TradeConfigs.defaultTaokePid);
        }
        contextParams.put("trade_api", api);
        // Numbers are stored as strings, e.g. openId 123 and openType 2 become "123" and "2".
        contextParams.put("trade_openId", String.valueOf(openId));
        contextParams.put("trade_openType", String.valueOf(openType));
        return contextParams;
    }

    /**
     * Picks the handler builders; a configured detail mode other than "auto" overrides the requested view type.
     */
    static String[] getPreferredHandlers(String viewType) {
        String buySDKBehavior = e.a.getStringValue("TRADE_DETAIL_MODE", "auto");
        // Any mode other than "auto" wins: with mode "taobaoNative" and viewType "taobaoH5", the
        // first entry is nativeTaobaoShopHandlerInfoBuilder.
        String handlerInfoBuilder = toHandlerInfoBuilder(!"auto".equals(buySDKBehavior) ? buySDKBehavior : viewType);
        String defaultHandlerInfoBuilder = toHandlerInfoBuilder(TradeConfigs.defaultItemDetailWebViewType);
        List<String> handlerInfoBuilderList = new ArrayList<String>(2);
        if (handlerInfoBuilder != null) {
            handlerInfoBuilderList.add(handlerInfoBuilder);
        }
        if (defaultHandlerInfoBuilder != null) {
            handlerInfoBuilderList.add(defaultHandlerInfoBuilder);
        }
        // Both entries can be the same builder; when neither name maps, the result is null, not an
        // empty array.
        return handlerInfoBuilderList.size() == 0 ? null : handlerInfoBuilderList.toArray(new String[0]);
    }

    @Override
    public final void showShopByShopId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
                                       long shopId, int configCode, Map<String, String> extraParams, TaokeParams taokeParams) {
        // shopId travels as the task's openId and configCode as its openType, so they end up as
        // trade_openId and trade_openType.
        CommonUtils.startInitWaitTask(activity, callback,
                new c(this, callback, taokeParams, shopId, configCode, extraParams, activity), "api_showTaokeItemDetail");
    }

    /**
     * Only "taobaoH5" and "taobaoNative" map to a builder; anything else, null included, gives
     * null, which getPreferredHandlers leaves out.
     */
    static String toHandlerInfoBuilder(String viewType) {
        String tradeHandlerInfoBuilder = null;
        if ("taobaoH5".equals(viewType)) {
            tradeHandlerInfoBuilder = "h5TaobaoShopHandlerInfoBuilder";
        } else if ("taobaoNative".equals(viewType)) {
            tradeHandlerInfoBuilder = "nativeTaobaoShopHandlerInfoBuilder";
        }
        return tradeHandlerInfoBuilder;
    }
}
