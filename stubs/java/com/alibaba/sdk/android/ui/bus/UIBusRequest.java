package com.alibaba.sdk.android.ui.bus;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: a request for one of
 * its pages (url), with the trade callback and parameters in extraParams.
 */
public class UIBusRequest {
    public Activity activity;
    public String url;
    public String[] preferredHandlers;
    public Map extraParams;
    public int scenario;

    public UIBusRequest() {
    }
}
