/*
 * Answers a network error prompt, one method per button.
 */
package com.welbelix.tracksdk.inf;

/**
 * 网络错误弹窗的按钮回调
 */
public interface IApiNetworkErrCallback {

    void onNetworkErrOkCallback();

    void onNetworkErrCancelCallback();
}
