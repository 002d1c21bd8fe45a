/*
 * Tells whether the app's manifest requests a permission, by an exact string match against the
 * package's requestedPermissions.
 */
package com.welbelix.permission.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 权限工具类
 */
public class PermissionUtils {

    /**
     * 应用的清单文件中是否声明了该权限
     */
    public static boolean permissionIsExistsManifestFile(Activity activity, String permission) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // This is null when the manifest requests nothing; that case returns false, like a
            // missing package.
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}
