package cn.sharesdk.facebook;

/**
 * Stand-in for ShareSDK, which is not served: the name of the Facebook platform.
 * ShareSDK.getPlatform(context, Facebook.NAME) gives the platform itself.
 */
public class Facebook {
    public static final String NAME = "Facebook";
}
