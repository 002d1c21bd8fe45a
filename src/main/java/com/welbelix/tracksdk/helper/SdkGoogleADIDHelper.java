/*
 * Looks up the Google advertising ID on a new background thread and reports it through an
 * IDeviceIDRequestCallback. When the lookup throws one of the handled exceptions, it passes
 * "unknown" with a failure flag instead. The callback runs on that background thread, except when
 * starting the thread itself fails.
 */
package com.welbelix.tracksdk.helper;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.welbelix.tracksdk.inf.IDeviceIDRequestCallback;
import com.welbelix.tracksdk.util.CommonLog;

import java.io.IOException;

public class SdkGoogleADIDHelper {

    private static SdkGoogleADIDHelper instance;

    public static SdkGoogleADIDHelper getInstance() {
        if (instance == null) {
            instance = new SdkGoogleADIDHelper();
        }
        return instance;
    }

    /**
     * 可进行谷歌国际广告ID的获取！
     */
    public void getGoogleADID(final Context context, final IDeviceIDRequestCallback callback) {
        try {
            // A fresh thread per call, since AdvertisingIdClient.getAdvertisingIdInfo blocks and
            // must not run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        getGoogleADIDSuccess(true, idInfo.getId(), callback);
                    } catch (IllegalStateException e) {
                        printErrorLog(e);
                        getGoogleADIDFailed(false, "unknown", callback);
                    } catch (GooglePlayServicesRepairableException e) {
                        printErrorLog(e);
                        getGoogleADIDFailed(false, "unknown", callback);
                    } catch (IOException e) {
                        printErrorLog(e);
                        getGoogleADIDFailed(false, "unknown", callback);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        printErrorLog(e);
                        getGoogleADIDFailed(false, "unknown", callback);
                    }
                }
            }).start();
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
            // Reached only if creating or starting the thread throws; the failure is then reported
            // on the caller's thread.
            getGoogleADIDFailed(false, "unknown", callback);
        }
    }

    private void printErrorLog(Throwable e) {
        CommonLog.e("获取谷歌广告ID失败, " + e.getClass().getSimpleName() + ", " + e.getMessage());
    }

    /**
     * A null callback is ignored, so the lookup can run just for its logging.
     */
    private void getGoogleADIDSuccess(boolean isSuccess, String googleADID, IDeviceIDRequestCallback callback) {
        if (callback != null) {
            callback.onRequestCallback(isSuccess, "获取成功", googleADID);
        }
    }

    private void getGoogleADIDFailed(boolean isSuccess, String googleADID, IDeviceIDRequestCallback callback) {
        if (callback != null) {
            callback.onRequestCallback(isSuccess, "获取失败", googleADID);
        }
    }
}
