package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK, which is not served: the WeChat app cannot
 * share to moments. The stand-in platforms need no client, so it is never thrown.
 */
public class WechatTimelineNotSupportedException extends Exception {
}
