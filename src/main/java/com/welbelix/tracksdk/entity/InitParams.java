/*
 * Settings for sdkInit. The game IDs and apiKey have no defaults; reconnect type and log level
 * start from ComConstant values.
 */
package com.welbelix.tracksdk.entity;

import com.welbelix.tracksdk.constant.ComConstant;

/**
 * sdk初始化参数
 */
public class InitParams {

    public String gameID;

    public String subGameID;

    // 签名用的key
    public String apiKey;

    // 是否强制获取IMEI权限（仅Android 10以下）
    public boolean forceImeiPermission;

    // 网络错误时的重连方式，见ComConstant.API_NERWORK_ERR_RECONN_*
    public int networkErrorReconnectType = ComConstant.API_NERWORK_ERR_RECONN_NONE;

    // 日志等级，见CommonLog.LV_*
    public int logLevel = ComConstant.LOG_LEVEL;

    public InitParams() {
    }
}
