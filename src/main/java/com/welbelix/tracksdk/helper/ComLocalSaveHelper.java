/*
 * Process-wide in-memory store for values the SDK needs across calls: init parameters, two device
 * identifiers and the last logged-in user; nothing here writes them to disk.
 */
package com.welbelix.tracksdk.helper;

import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.entity.UserInfo;

public class ComLocalSaveHelper {

    private static ComLocalSaveHelper instance;

    /**
     * Fields start as empty objects or empty strings, so getters do not return null unless a
     * setter is given null; sdkInit passes its initParams through without a null check.
     */
    private InitParams initParams = new InitParams();

    private String devicesOaid = "";

    private String gaid = "";

    private UserInfo userInfo = new UserInfo();  // 仅保持最近登录的用户信息！

    public static ComLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new ComLocalSaveHelper();
        }
        return instance;
    }

    public InitParams getInitParams() {
        return initParams;
    }

    public void setInitParams(InitParams initParams) {
        this.initParams = initParams;
    }

    public String getDevicesOaid() {
        return devicesOaid;
    }

    public void setDevicesOaid(String devicesOaid) {
        this.devicesOaid = devicesOaid;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
