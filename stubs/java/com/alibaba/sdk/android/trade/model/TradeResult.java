package com.alibaba.sdk.android.trade.model;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: the result of a paid
 * trade. The stand-in never reports a payment, so it makes none.
 */
public class TradeResult {
}
