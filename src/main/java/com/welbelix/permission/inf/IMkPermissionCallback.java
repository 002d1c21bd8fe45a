package com.welbelix.permission.inf;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IMkPermissionCallback {

    // 所申请的权限全部被授予
    void onAllGranted();

    // 被授予的权限
    void onGranted(List<String> successList);

    // 被拒绝的权限
    void onRefused(List<String> refusedList);
}
