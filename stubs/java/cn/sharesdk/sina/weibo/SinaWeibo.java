package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK, which is not served: the name of the Sina Weibo platform and its share parameters.
 * ShareSDK.getPlatform(context, SinaWeibo.NAME) gives the platform itself.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
