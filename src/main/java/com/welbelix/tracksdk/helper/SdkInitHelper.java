/*
 * Runs SDK startup, first securing READ_PHONE_STATE through SdkImeiHelper when forcing is on. It
 * then fetches identifiers in a fixed chain, OAID first and the advertising ID second, saving each
 * in ComLocalSaveHelper. The last step posts message 0 to a Handler on the activity's main looper,
 * which sets initState and calls onInitSuccess on the main thread. In forced mode, a refused
 * permission exits the app instead.
 */
package com.welbelix.tracksdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bun.miitmdid.core.JLibrary;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.inf.IDeviceIDRequestCallback;
import com.welbelix.tracksdk.inf.IPermssionRequestCallback;
import com.welbelix.tracksdk.inf.SdkInitListener;
import com.welbelix.tracksdk.util.CommonLog;
import com.welbelix.tracksdk.util.SdkUtils;

public class SdkInitHelper {

    private static SdkInitHelper instance;
    /**
     * Becomes true only when the handler processes message 0, after both identifier lookups have
     * returned. Nothing here resets it.
     */
    private boolean initState = false;

    private Handler initHandler = null;

    public static SdkInitHelper getInstance(){
        if(instance == null){
            instance = new SdkInitHelper();
        }
        return instance;
    }


    /**
     * 初始化
     * @param params 初始化参数
     */
    public void init(final Activity activity, InitParams params, final SdkInitListener initListener){
        // Created before any lookup starts, so the final sendEmptyMessage finds this handler. A
        // later init call replaces it.
        this.initHandler = new Handler(activity.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 0){
                    SdkInitHelper.this.initState = true;
                    CommonLog.d("MkTrackSdk 初始化成功");
                    initListener.onInitSuccess();
                }
            }
        };

        // Without forcing, initialization goes ahead even if the phone-state permission is absent.
        if(!params.forceImeiPermission){
            CommonLog.i("当前不强制获取imei权限");
            this.doInit(activity);
        }else{
            SdkImeiHelper.getInstance().handlerFsFacNoPermssion(activity, new IPermssionRequestCallback() {
                @Override
                public void onRefused() {
                    // In forced mode, refusing the permission ends the app, so onInitSuccess is
                    // not called.
                    SdkUtils.exitApp(activity);
                }

                @Override
                public void onGranted() {
                    doInit(activity);
                }
            });
        }


    }


    public boolean getInitState(){
        return this.initState;
    }


    private void doInit(final Context context){
        this.getDeviceOaid(context, new IDeviceIDRequestCallback() {
            @Override
            public void onRequestCallback(boolean isSucc, String msg, String deviceID) {
                // The OAID value is saved whether or not the lookup succeeded. On the failure
                // paths it is the string "unknown".
                ComLocalSaveHelper.getInstance().setDevicesOaid(deviceID);
                CommonLog.d("获取oaid：" + isSucc + ", oaid：" + deviceID);

                // Called from inside the callback so the advertising ID is fetched only after the
                // OAID step finishes.
                getGoogleADID(context);
            }
        });
    }



    /**
     * 获取谷歌广告id
     * @param context 上下文
     */
    private void getGoogleADID(final Context context){
        SdkGoogleADIDHelper.getInstance().getGoogleADID(context, new IDeviceIDRequestCallback() {
            @Override
            public void onRequestCallback(boolean isSucc, String msg, String deviceID) {
                // Saved as returned. Success is signalled next even if this lookup failed.
                ComLocalSaveHelper.getInstance().setGaid(deviceID);
                CommonLog.d("获取谷歌广告ID" + msg + ", gaid:" + deviceID);
                if(initHandler != null){
                    // Posted rather than calling the listener directly, so onInitSuccess and the
                    // state change run on the main looper whatever thread delivers this callback.
                    initHandler.sendEmptyMessage(0);
                }
            }
        });
    }



    /**
     * 获取设备的OAID唯一标识
     * @param context 上下文
     */
    private void getDeviceOaid(Context context, IDeviceIDRequestCallback callback){
        try{
            // Below Android Q the OAID library is not used, and the callback receives "unknown" at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                CommonLog.i("当前系统版本不需要获取移动联盟定义的OAID");
                this.onGetDeviceOaidCallback(false, "unknown", callback);
            }else{
                // Library entry is initialized before MiitHelper asks for the device IDs.
                JLibrary.InitEntry(context);
                MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsAvalid(String oaid, String vaid, String aaid) {
                        CommonLog.d("设备补充标识 oaid: " + oaid + ", vaid: " + vaid + ", aaid: " + aaid);
                        // Only oaid is forwarded; vaid and aaid are only logged.
                        SdkInitHelper.this.onGetDeviceOaidCallback(true, oaid, callback);
                    }
                });

                miitHelper.getDeviceIds(context);
            }
        }catch (Exception e){
            CommonLog.e("当前系统版本不支持获取移动联盟定义的OAID");
            CommonLog.e(e.getMessage(), e);
            // Any exception becomes a failed callback with "unknown", so the init chain still
            // continues.
            this.onGetDeviceOaidCallback(false, "unknown", callback);
        }
    }


    private void onGetDeviceOaidCallback(final boolean isGetSucc, final String oaid, final IDeviceIDRequestCallback callback){
        // The msg argument is always empty here.
        callback.onRequestCallback(isGetSucc, "", oaid);
    }


}
