/*
 * Decides whether READ_PHONE_STATE must be requested and reports one outcome to the caller's
 * IPermssionRequestCallback. handlerFsFacNoPermssion stores the callback and reports granted
 * without a prompt when the version check, the need-request check, an existing grant or a missing
 * manifest entry shows no request is needed. Otherwise requestPermission asks through
 * MkPermissionHandler. A refusal either reports granted, when InitParams.forceImeiPermission is
 * false, or opens a dialog that leads to a new request or to the system app settings page. The
 * host must forward the settings page's return through onActivityResult. The callback field is
 * shared state, so a later handlerFsFacNoPermssion call replaces the listener for any request
 * still pending.
 */
package com.welbelix.tracksdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.utils.PermissionUtils;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.inf.IPermssionRequestCallback;
import com.welbelix.tracksdk.util.CommonLog;
import com.welbelix.tracksdk.util.SdkUtils;

import java.util.List;

/**
 *  IMEI权限申请类
 */
public class SdkImeiHelper {

    private static SdkImeiHelper instance;

    /**
     * Request code used when opening the settings page. onActivityResult ignores results with any
     * other code, so the host must pass the request code through unchanged.
     */
    private int permissionRequestCode = 1991991;
    /**
     * Listener for the current request, replaced on each handlerFsFacNoPermssion call. It may be
     * null, in which case outcomes are dropped.
     */
    private IPermssionRequestCallback permissionRequestCallback;

    /**
     * Format templates filled by showSelectPermissionDialog. The settings tip takes one %s (the
     * permission group name); the request tip takes two (the group name and what the permission is
     * needed for).
     */
    private String perGotoSettingsTip = "当前的设置将导致无法正常运行游戏。\n请点击下方的\"设置\"，在应用信息中 → 打开权限管理 → 允许 %s 权限。";
    private String perRequestTip = "正常运行需要被授予%s权限以获取%s。\n拒绝该项权限将导致应用无法使用，请允许应用获得该权限。";

    private String phoneStatePermission = "android.permission.READ_PHONE_STATE";
    /**
     * One-element array passed to the permission handler. The result callbacks match entries
     * against phoneStatePermission with equals.
     */
    private String[] permissions = new String[]{phoneStatePermission};


    public static SdkImeiHelper getInstance(){
        if(instance == null){
            instance = new SdkImeiHelper();
        }
        return instance;
    }


    /**
     * 处理IMEI权限，因为需要该权限以获取IMEI值
     * @param activity 调用的Activity
     */
    public void handlerFsFacNoPermssion(Activity activity, IPermssionRequestCallback permissionRequestCallback) {
        // Stored before any branch so that every path below, including the asynchronous ones,
        // reports to this listener.
        this.permissionRequestCallback = permissionRequestCallback;

        // The checks run in order, and the first one that applies reports granted without
        // prompting. A prompt is shown only when none of them applies.
        if(SdkUtils.isQVersion(activity)) {
            CommonLog.d("Q版本以上不申请IMEI权限");
            this.onPermissionGranted();
        }else if (!SdkUtils.needRequestPermission(activity)) {
            CommonLog.d("当前系统版本不需要申请权限");
            this.onPermissionGranted();
        }else if (MkPermissionHandler.getInstance().checkSelfPermission(activity, this.phoneStatePermission)) {
            CommonLog.d("已经拥有获取IMEI权限");
            this.onPermissionGranted();
        }else if (!PermissionUtils.permissionIsExistsManifestFile(activity, this.phoneStatePermission)) {
            CommonLog.d("当前渠道包清单文件中没有声明IMEI权限");
            this.onPermissionGranted();
        }else{
            // 请求权限
            try{
                requestPermission(activity);
            }catch (Exception e){
                CommonLog.e(e.getMessage(), e);
                this.onPermissionRefused();
            }
        }
    }


    /**
     * 请求IMEI权限
     */
    private void requestPermission(Activity activity){
        // Read once per request and captured by the callback below. Its forceImeiPermission flag
        // decides how a refusal is handled.
        final InitParams initParams = ComLocalSaveHelper.getInstance().getInitParams();
        // 请求权限 , 多个权限要获取需要加入到数组当中
        MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, null, false, false,
                new IMkPermissionCallback() {
                    @Override
                    public void onAllGranted() {
                    }

                    @Override
                    public void onGranted(List<String> successList) {
                        // Reacts only when READ_PHONE_STATE itself appears in the list; other
                        // entries are ignored.
                        if (successList.size() > 0) {
                            for (int i = 0; i < successList.size(); i++) {
                                if (successList.get(i).equals(phoneStatePermission)) {
                                    onPermissionGranted();
                                }
                            }
                        }
                    }
                    @Override
                    public void onRefused(List<String> refusedList) {
                        if(refusedList.size() > 0){
                            for ( int i = 0; i < refusedList.size(); i++) {
                                if (refusedList.get(i).equals(phoneStatePermission)) {
                                    // 得到权限被拒绝的结果。如果当前设置是强制获取参数，则弹出弹窗；如果不是，则直接通知请求结果
                                    if(!initParams.forceImeiPermission) {
                                        onPermissionGranted();
                                    }else{
                                        showSelectPermissionDialog(activity, phoneStatePermission);
                                    }
                                }
                            }
                        }
                    }
                });
    }



    /**
     * 弹出申请权限的弹窗
     *
     */
    private void showSelectPermissionDialog(final Activity activity, final String permission){
        // 弹窗提示
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        // Not cancelable, so the dialog closes only through a button, and each button leads to a
        // callback, a new request or the settings page.
        builder.setCancelable(false);
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                onPermissionRefused();
            }
        });

        // Above Android M, shouldShowRequestPermissionRationale returning false after a refusal
        // means the system prompt will not appear again, so the user is sent to settings.
        // Otherwise the request is retried in place.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !activity.shouldShowRequestPermissionRationale(permission)){
            builder.setMessage(String.format(this.perGotoSettingsTip, "电话"));
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    startAppSettingsPage(activity);
                }
            });
        }else{
            // The app name is prefixed to the request tip, which is filled with the permission
            // group and the purpose.
            builder.setMessage(SdkUtils.getAppName(activity) + String.format(this.perRequestTip, "电话", "IMEI"));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // 再次申请
                    requestPermission(activity);
                }
            });
        }

        builder.show();
    }


    /**
     * 启动系统的APP设置页面
     * @param activity 调用的Activity
     */
    private void startAppSettingsPage(Activity activity) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI for this app makes ACTION_APPLICATION_DETAILS_SETTINGS open this app's
            // own detail page.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // Started for result so that returning from settings reaches onActivityResult with
            // permissionRequestCode.
            activity.startActivityForResult(intent, this.permissionRequestCode);
        } catch (Exception e) {
            // 直接返回
            CommonLog.e(e.getMessage(), e);
            // If the settings page cannot be opened, the request ends as refused.
            this.onPermissionRefused();
        }
    }


    /**
     * ActivityResult回调
     * @param requestCode 申请权限的标识
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent datas) {
        // resultCode is not used; the grant is checked again directly after returning from
        // settings.
        if(requestCode == this.permissionRequestCode){
            boolean isGranted = MkPermissionHandler.getInstance().checkSelfPermission(activity, this.phoneStatePermission);
            if (isGranted) {
                this.onPermissionGranted();
            }else{
                // Still not granted, so the dialog is shown again. The loop ends only on a grant
                // or on the cancel button.
                this.showSelectPermissionDialog(activity, this.phoneStatePermission);
            }
        }
    }



    /**
     * 在权限被拒绝时，调用该方法。在这里处理如果权限被拒绝要进行的处理，这个回调可以不实现
     */
    private void onPermissionRefused(){
        if(this.permissionRequestCallback != null){
            this.permissionRequestCallback.onRefused();
        }

    }

    /**
     * 在权限被同意时，调用该方法。在这里处理如果权限被被允许后要干什么？ 注意 ：1、弹窗失败2、拒绝权限
     */
    private void onPermissionGranted(){
        // Also reached by every no-request branch, so the listener cannot tell a real grant from a
        // skipped request.
        if(this.permissionRequestCallback != null){
            this.permissionRequestCallback.onGranted();
        }
    }


}
