package com.elrovo.fashionmii.api;

/**
 * 不关心结果的请求用的回调
 */
public class DefaultCallback extends ApiResponseHandler {
}
