package com.alibaba.sdk.android.webview;

/**
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served: how its web pages
 * look. The stand-in shows no page, so it holds nothing.
 */
public class UiSettings {
}
