package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK, which is not served: the name of the WeChat friends platform and its share parameters.
 * ShareSDK.getPlatform(context, Wechat.NAME) gives the platform itself.
 */
public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
