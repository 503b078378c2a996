package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK, which is not served: the name of the QQ Zone platform and its share parameters.
 * ShareSDK.getPlatform(context, QZone.NAME) gives the platform itself.
 */
public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
