/*
 * Carries out every SDK call behind the public facade. sdkInit stores the init parameters in
 * ComLocalSaveHelper and hands initialization to SdkInitHelper. Each track method then checks
 * SdkInitHelper's init state and, only when it is true, passes the data to ApiManager together
 * with one shared callback that logs the outcome. Calls made while the state is false are logged
 * and dropped, not queued. Every exception is caught and logged, so nothing propagates to the
 * host.
 */
package com.welbelix.tracksdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.entity.GameRoleInfo;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.entity.OrderInfo;
import com.welbelix.tracksdk.entity.UserInfo;
import com.welbelix.tracksdk.inf.IMkTrackSdk;
import com.welbelix.tracksdk.inf.ISdkApiRequestCallback;
import com.welbelix.tracksdk.inf.SdkInitListener;
import com.welbelix.tracksdk.net.ApiManager;
import com.welbelix.tracksdk.util.CommonLog;

import java.util.Map;

public class MkTrackHelper implements IMkTrackSdk {

    private static MkTrackHelper instance;

    // 接口是否执行完成回调实例
    private ISdkApiRequestCallback apiRequestCallback = new ISdkApiRequestCallback() {

        @Override
        public void onRequestCallback(int errorCode, int requestType, String hintMsg, Map<String, Object> returnValues) {
            // This callback only logs. An errorMsg entry in returnValues takes precedence, and
            // hintMsg is used when that entry is missing or empty.
            String errorMsg = "";
            try {
                // 错误都在returnValues中获取
                if (returnValues != null && returnValues.get("errorMsg") != null) {
                    errorMsg = returnValues.get("errorMsg").toString();
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = hintMsg;
                }
            } catch (Exception e) {
                CommonLog.e(e.getMessage(), e);
            }
            // For example, requestType 10002 with no errorMsg entry and hintMsg "ok" logs "report
            // login：ok", while an unmapped type prints "null" for the name.
            CommonLog.i("report " + ComConstant.requestAPiMethodValMap.get(requestType) + "：" + errorMsg);
        }
    };

    public static MkTrackHelper getInstance() {
        if (instance == null) {
            instance = new MkTrackHelper();
        }
        return instance;
    }

    /**
     * 初始化接口，保存初始化参数并进行sdk初始化
     */
    @Override
    public void sdkInit(Activity activity, InitParams initParams, SdkInitListener initIntf) {
        try {
            // A null listener is rejected here too, but the catch below then has no listener to
            // notify, so that failure is only logged.
            if (activity == null || initIntf == null) {
                throw new IllegalArgumentException("Sdk init failed, context or initListener can't be empty!");
            }
            // 保存初始化参数
            ComLocalSaveHelper.getInstance().setInitParams(initParams);
            // Parameters are saved before SdkInitHelper runs, so they stay stored even if init
            // then fails; a null initParams is stored as is.
            SdkInitHelper.getInstance().init(activity, initParams, initIntf);
        } catch (Exception e) {
            // 监听初始化异常
            if (initIntf != null) {
                // Every exception, from the argument check above or from SdkInitHelper.init, is
                // reported with code 11002 and the exception message appended.
                initIntf.onInitFailed(11002, this.getClass().getSimpleName() + "初始化失败，" + e.getMessage());
            }
            CommonLog.e(e.getMessage(), e);
        }
    }

    // sdk初始化完成，提交服务器逻辑
    @Override
    public void trackInit(Activity activity) {
        try {
            // Nothing is retried: a call made before init succeeds must be repeated by the host
            // afterwards.
            if (SdkInitHelper.getInstance().getInitState() == false) {
                printInitFailedStateLog();
            } else {
                // 若sdk初始化成功，则提交sdk初始化信息
                ApiManager.getInstance().callSdkSubmitInit(activity, apiRequestCallback);
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
    }

    // 提交安装逻辑
    @Override
    public void trackInstall(Activity activity) {
        try {
            if (SdkInitHelper.getInstance().getInitState() == false) {
                printInitFailedStateLog();
            } else {
                ApiManager.getInstance().callSdkSubmitInstall(activity, apiRequestCallback);
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
    }

    // 提交登录逻辑
    @Override
    public void trackLogin(Activity activity, UserInfo userInfo) {
        try {
            if (SdkInitHelper.getInstance().getInitState() == false) {
                printInitFailedStateLog();
            } else {
                // 保存userInfo
                ComLocalSaveHelper.getInstance().setUserInfo(userInfo);
                // The user is stored only after the init check passes, so a login tracked before
                // init leaves the saved user unchanged.
                ApiManager.getInstance().callSdkSubmitLogin(activity, userInfo, apiRequestCallback);
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
    }

    // 提交充值逻辑
    @Override
    public void trackRecharge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        try {
            if (SdkInitHelper.getInstance().getInitState() == false) {
                printInitFailedStateLog();
            } else {
                ApiManager.getInstance().callSdkSubmitRecharge(activity, orderInfo, gameRoleInfo, apiRequestCallback);
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
    }


    @Override
    public void trackRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        try {
            if (SdkInitHelper.getInstance().getInitState() == false) {
                printInitFailedStateLog();
            } else {
                ApiManager.getInstance().callSdkSubmitRoleInfo(activity, gameRoleInfo, apiRequestCallback);
            }
        } catch (Exception e) {
            CommonLog.e(e.getMessage(), e);
        }
    }

    /**
     * Empty, so the facade's extend call ends here.
     */
    @Override
    public void extend(Activity activity) {

    }

    /**
     * Activity的onActivityResult处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkImeiHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    // 运行sdk未初始化逻辑
    private void printInitFailedStateLog() {
        CommonLog.d("Sdk未成功初始化，请初始化成功后再调用！");
    }
}
