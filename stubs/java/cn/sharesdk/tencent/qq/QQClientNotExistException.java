package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK, which is not served: the QQ app is not
 * installed. The stand-in platforms need no client, so it is never thrown.
 */
public class QQClientNotExistException extends Exception {
}
