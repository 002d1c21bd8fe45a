/*
 * Callback base for this SDK's API requests. It forwards every result to an ISdkApiRequestCallback
 * and builds the common request fields from the saved InitParams, stored identifiers and device
 * information. Subclasses then add their own fields through handleDataMap. Because network errors
 * produce no tip and no reconnect, they reach the listener directly as code 10001.
 */
package com.welbelix.tracksdk.inf;

import android.app.Activity;

import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.util.DeviceUtils;
import com.welbelix.tracksdk.util.SdkUtils;
import com.welbelix.tracksdk.util.UsStatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
* MkTrackSdk API请求回调接口
*  
*/
public abstract class TrackSdkApiRequestCallback extends ApiRequestCallback {

    private ISdkApiRequestCallback requestCallback;
    private Activity mActivity;
    /**
     * Uses the constructor without a loading tip, so no loading dialog is shown.
     */
    public TrackSdkApiRequestCallback(Activity context, ISdkApiRequestCallback requestCallback) {
        super(context);
        mActivity = context;
        this.requestCallback = requestCallback;
    }

    @Override
    public void onApiRequestCallback(int code, int requestType, String msg, Map<String, Object> returnVals) {
        // requestCallback is used without a null check, so it must be non-null.
        this.requestCallback.onRequestCallback(code, requestType, msg, returnVals);
    }


    @Override
    public HashMap<String, Object> getDataMap() throws JSONException {
        InitParams initParams = ComLocalSaveHelper.getInstance().getInitParams();

        HashMap<String, Object> dataMap = new HashMap<>();
        // Any field filled here can be overwritten by handleDataMap, which runs last on the same
        // map.
        dataMap.put("gameId", initParams.gameID);
        dataMap.put("subGameId",initParams.subGameID);
        dataMap.put("spkgId",SdkUtils.getMkSpkgID(mActivity, ComConstant.META_FILE_NAME));
        dataMap.put("imei",UsStatUtil.getFacNo(mActivity));
        dataMap.put("platformId", "2");
        dataMap.put("androidId",UsStatUtil.getAndroidId(mActivity));
        dataMap.put("mac",DeviceUtils.getMacAddress(mActivity));
        // Holds whatever the init chain last saved, so a call made before init completes reads an
        // earlier value.
        dataMap.put("gaid",ComLocalSaveHelper.getInstance().getGaid());
        // A fresh 32-character random string is generated on each call.
        dataMap.put("randomStr",SdkUtils.getRandomString(32));
        dataMap.put("sdkVersion", ComConstant.SDK_VERSION);
        dataMap.put("network",DeviceUtils.getCarriers(mActivity));
        dataMap.put("os",DeviceUtils.getSysVersion());
        dataMap.put("deviceType",DeviceUtils.getModel());
        dataMap.put("resolution",DeviceUtils.getResolution(mActivity));
        dataMap.put("op",DeviceUtils.getProvidersName(mActivity));
        dataMap.put("sim", UsStatUtil.isVirtualMachine(mActivity));
        handleDataMap(initParams, dataMap);
        return dataMap;
    }

    public abstract void handleDataMap(InitParams params, HashMap<String, Object> dataMap) throws JSONException;


    /**
     * Returning false from this and isReConn4NetError makes ApiRequestCallback skip both the tip
     * and the reconnect dialog.
     */
    @Override
    public boolean isShowTip4NetError() {
        return false;
    }

    @Override
    public boolean isReConn4NetError() {
        return false;
    }

    /**
     * Not reached from ApiRequestCallback, since isReConn4NetError returns false.
     */
    @Override
    public void onNetworkErrOkCallback() {

    }

    @Override
    public void onNetworkErrCancelCallback() {

    }
}
