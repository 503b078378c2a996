package com.alibaba.sdk.android.trade.impl;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: its trade settings,
 * read by key. None is configured in the stand-in, so each read gives the default.
 */
public class e {
    public static final e a = new e();

    public String getStringValue(String key, String defaultValue) {
        return defaultValue;
    }
}
