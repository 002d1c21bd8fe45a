/*
 * Tells sdkInit's caller about success, or failure with code and message.
 */
package com.welbelix.tracksdk.inf;

/**
 * sdk初始化回调
 */
public interface SdkInitListener {

    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
