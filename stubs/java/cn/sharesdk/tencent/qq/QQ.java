package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK, which is not served: the name of the QQ platform and its share parameters.
 * ShareSDK.getPlatform(context, QQ.NAME) gives the platform itself.
 */
public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
