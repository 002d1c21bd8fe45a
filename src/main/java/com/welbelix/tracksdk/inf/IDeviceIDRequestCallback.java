/*
 * Delivers a device ID lookup: success flag, message, identifier.
 */
package com.welbelix.tracksdk.inf;

/**
 * 设备标识（OAID、GAID）获取回调
 */
public interface IDeviceIDRequestCallback {

    void onRequestCallback(boolean isSucc, String msg, String deviceID);
}
