/*
 * Public entry point of the SDK: each tracking call writes a log line and then hands its arguments
 * unchanged to the MkTrackHelper singleton, which holds the real logic. Callers are expected to
 * run sdkInit first, because the helper drops trackInit, trackInstall, trackLogin, trackRecharge
 * and trackRoleInfo with only a log line while its init state is false. Of the Activity lifecycle
 * hooks, only onActivityResult does anything, forwarding to the helper. The rest are empty, so a
 * host can call them all without effect.
 */
package com.welbelix.tracksdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.entity.GameRoleInfo;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.entity.OrderInfo;
import com.welbelix.tracksdk.entity.UserInfo;
import com.welbelix.tracksdk.helper.MkTrackHelper;
import com.welbelix.tracksdk.inf.IActivitySDK;
import com.welbelix.tracksdk.inf.IMkTrackSdk;
import com.welbelix.tracksdk.inf.SdkInitListener;
import com.welbelix.tracksdk.util.CommonLog;

/**
 * 这里调用helper，做具体接口实现！
 */
public class MkTrackSdk implements IMkTrackSdk, IActivitySDK {

    /**
     * Created on the first getInstance call with no locking; every later call returns the same
     * object.
     */
    private static MkTrackSdk instance;

    public static MkTrackSdk getInstance() {
        if (instance == null) {
            instance = new MkTrackSdk();
        }
        return instance;
    }

    // 返回sdk当前版本号
    public static String getSdkVersion() {
        return ComConstant.SDK_VERSION;
    }

    /**
     * @param initParams 初始化参数
     * @param initListener 初始化回调
     */
    @Override
    public void sdkInit(Activity activity, InitParams initParams, SdkInitListener initListener) {
        // The log line is written before delegation, so it appears even when the helper rejects a
        // null activity or listener.
        printCallLog("sdkInit");
        MkTrackHelper.getInstance().sdkInit(activity, initParams, initListener);
    }

    /**
     * 在sdk初始化成功后请调用该接口，该接口作用，向服务器提交sdk初始化成功请求与数据！
     */
    @Override
    public void trackInit(Activity activity) {
        printCallLog("trackInit");
        MkTrackHelper.getInstance().trackInit(activity);
    }

    /**
     * 在sdk初始化成功后请调用该接口，该接口作用，向服务器提交安装请求与数据！
     */
    @Override
    public void trackInstall(Activity activity) {
        printCallLog("trackInstall");
        MkTrackHelper.getInstance().trackInstall(activity);
    }

    /**
     * @param userInfo 用户登录成功后的用户信息
     */
    @Override
    public void trackLogin(Activity activity, UserInfo userInfo) {
        printCallLog("trackLogin");
        MkTrackHelper.getInstance().trackLogin(activity, userInfo);
    }

    /**
     * @param orderInfo 订单数据实体类
     * @param gameRoleInfo 角色数据实体类
     */
    @Override
    public void trackRecharge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        printCallLog("trackRecharge");
        // No checks are made here; the helper catches and logs any exception raised while
        // submitting, so nothing reaches the caller.
        MkTrackHelper.getInstance().trackRecharge(activity, orderInfo, gameRoleInfo);
    }

    /**
     * @param gameRoleInfo 角色数据实体类
     */
    @Override
    public void trackRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        printCallLog("trackRoleInfo");
        MkTrackHelper.getInstance().trackRoleInfo(activity, gameRoleInfo);
    }

    @Override
    public void extend(Activity activity) {
        printCallLog("extend");
        MkTrackHelper.getInstance().extend(activity);
    }

    private void printCallLog(String methodName) {
        // Uses the runtime class name, so a call to trackLogin logs "MkTrackSdk: trackLogin", and
        // a subclass would log its own name instead.
        CommonLog.i(this.getClass().getSimpleName() + ": " + methodName);
    }

    // Activity的对应接口！无具体实现！
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The only lifecycle hook with behavior; the helper passes the result on to SdkImeiHelper.
        MkTrackHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {

    }
}
