package com.alibaba.sdk.android.trade.d;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.ui.bus.UIBus;
import com.alibaba.sdk.android.ui.bus.UIBusRequest;

import java.util.HashMap;
import java.util.Map;

final class c implements Runnable {
    final b outer;
    final TradeProcessCallback callback;
    final TaokeParams taokeParams;
    final long openId;
    final int openType;
    /**
     * May be null; buildContextParams and the view type lookup in run both accept that.
     */
    final Map map;
    final Activity activity;

    c(b outer, TradeProcessCallback callback,
      TaokeParams taokeParams, long openId, int openType, Map map, Activity activity) {
        this.outer = outer;
        this.callback = callback;
        this.taokeParams = taokeParams;
        this.openId = openId;
        this.openType = openType;
        this.map = map;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Map extraParams = new HashMap();
        extraParams.put("trade_tradeProcessCallback", this.callback);
        extraParams.put("trade_taokeParam", this.taokeParams);
        extraParams.put("ui_contextParams", b.buildContextParams("showShopByShopId", this.openId, this.openType, this.map));
        UIBusRequest uibusrequest = new UIBusRequest();
        uibusrequest.activity = this.activity;
        uibusrequest.url = "alisdkui://showShopByShopId";
        // A value under "itemDetailViewType" must be a String or the cast throws
        // ClassCastException; a missing key gives null, leaving only the default builder, if any.
        uibusrequest.preferredHandlers = b.getPreferredHandlers(
                this.map == null ? null : (String) this.map.get("itemDetailViewType"));
        uibusrequest.extraParams = extraParams;
        uibusrequest.scenario = 3;
        UIBus.getDefault().execute(uibusrequest);
    }
}
