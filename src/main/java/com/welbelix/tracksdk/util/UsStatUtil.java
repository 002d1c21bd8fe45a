/*
 * Supplies device identifiers for reports. It gives a factory number that prefers the IMEI and
 * falls back to the stored OAID, the Android ID with null turned into "", and an emulator check
 * built from Build strings.
 */
package com.welbelix.tracksdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welbelix.tracksdk.helper.ComLocalSaveHelper;

/**
 * 设备标识
 */
public class UsStatUtil {

    /**
     * Android 10以下且有READ_PHONE_STATE权限时为IMEI，否则为初始化时获取的OAID
     */
    public static String getFacNo(Activity activity) {
        // An empty IMEI or a thrown exception also falls through to the OAID that
        // ComLocalSaveHelper saved during init.
        if (!SdkUtils.isQVersion(activity) && SdkUtils.hasGetImeiPermission(activity)) {
            try {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            } catch (Exception e) {
                CommonLog.e(e.getMessage(), e);
            }
        }
        return ComLocalSaveHelper.getInstance().getDevicesOaid();
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so the value can go into a request without a null check.
        return androidId == null ? "" : androidId;
    }

    /**
     * 根据Build信息判断是否为模拟器
     */
    public static boolean isVirtualMachine(Context context) {
        // A single matching marker in any Build field is enough to return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
