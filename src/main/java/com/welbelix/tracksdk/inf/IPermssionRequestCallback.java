/*
 * Reports a permission request simply as granted or refused.
 */
package com.welbelix.tracksdk.inf;

/**
 * 权限申请结果回调
 */
public interface IPermssionRequestCallback {

    void onRefused();

    void onGranted();
}
