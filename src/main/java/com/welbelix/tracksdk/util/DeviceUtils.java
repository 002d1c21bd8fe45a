/*
 * Collects device details for reports: Wi-Fi MAC, active network type, OS release, model, screen
 * size and SIM operator. The three methods that query system services catch any exception, log it
 * through CommonLog, and return an empty string. A denied permission or a missing service
 * therefore gives "" instead of a crash.
 */
package com.welbelix.tracksdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息，读取失败时返回空字符串
 */
public class DeviceUtils {

    public static String getMacAddress(Context context) {
        try {
            // Asks the application context for the Wi-Fi service, so the manager is not tied to
            // the caller's activity.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
        return "";
    }

    /**
     * 当前联网方式，如WIFI、MOBILE
     */
    public static String getCarriers(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network, the info is null and the method falls through to "".
            if (info != null && info.getTypeName() != null) {
                return info.getTypeName();
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
        return "";
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 屏幕分辨率，宽x高（像素）
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a screen 1080 wide and 2340 high gives "1080x2340". The values follow the
        // current orientation, so width and height swap when the screen turns.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * SIM卡运营商名称
     */
    public static String getProvidersName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a usable SIM the platform gives an empty name, and it is returned as is.
            if (tm != null && tm.getSimOperatorName() != null) {
                return tm.getSimOperatorName();
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
        return "";
    }
}
