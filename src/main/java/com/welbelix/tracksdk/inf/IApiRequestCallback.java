/*
 * Receives each HTTP outcome tagged with the caller's request type.
 */
package com.welbelix.tracksdk.inf;

/**
 * 网络请求结果回调
 */
public interface IApiRequestCallback {

    boolean onRequestCallback(int requestType, boolean isNetworkSucc, String result);
}
