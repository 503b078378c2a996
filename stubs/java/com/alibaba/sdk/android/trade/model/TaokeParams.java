package com.alibaba.sdk.android.trade.model;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: the affiliate
 * parameters of a trade request.
 */
public class TaokeParams {
    public String pid;

    public TaokeParams() {
    }
}
