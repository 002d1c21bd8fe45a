/*
 * Receives a game request's outcome: a network success flag and the text.
 */
package com.welbelix.cat.inf;

/**
 * 游戏网络请求结果回调
 */
public interface IApiRequestCallback {

    void onRequestCallback(boolean isNetworkSucc, String resultContent);
}
