package com.alibaba.sdk.android.trade;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: defaults the app may
 * set for trade requests; none is set unless the app sets it.
 */
public class TradeConfigs {
    public static String defaultISVCode;
    public static String defaultTaokePid;
    public static String defaultItemDetailWebViewType;
}
