/*
 * Tracking calls the game makes. sdkInit must succeed first: before it, login and init reports
 * send nothing. Role and recharge reports also send nothing until trackLogin has stored a user.
 */
package com.welbelix.tracksdk.inf;

import android.app.Activity;

import com.welbelix.tracksdk.entity.GameRoleInfo;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.entity.OrderInfo;
import com.welbelix.tracksdk.entity.UserInfo;

/**
 * MkTrackSdk对外接口
 */
public interface IMkTrackSdk {

    void sdkInit(Activity activity, InitParams initParams, SdkInitListener initListener);

    void trackInit(Activity activity);

    void trackInstall(Activity activity);

    void trackLogin(Activity activity, UserInfo userInfo);

    void trackRecharge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    void trackRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    void extend(Activity activity);
}
