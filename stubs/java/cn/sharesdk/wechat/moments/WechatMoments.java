package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK, which is not served: the name of the WeChat moments platform and its share parameters.
 * ShareSDK.getPlatform(context, WechatMoments.NAME) gives the platform itself.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
