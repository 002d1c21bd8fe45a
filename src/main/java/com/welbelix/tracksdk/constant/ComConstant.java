/*
 * Shared constants and a few mutable static settings for the SDK; the integer request types and
 * their string names are tied together by a lookup map that is filled when the class loads.
 */
package com.welbelix.tracksdk.constant;

import java.util.HashMap;

public class ComConstant {

    public final static int API_NERWORK_ERR_RECONN_NONE = 0;
    public final static int API_NERWORK_ERR_RECONN_OKCANCEL = 1;
    public final static int API_NERWORK_ERR_RECONN_ONLYOK = 2;

    // 请求Api类型！
    public final static int REQUEST_INSTALL = 10000;
    public final static int REQUEST_INIT = 10001;
    public final static int REQUEST_LOGIN = 10002;
    public final static int REQUEST_RECHARGE = 10003;
    public final static int REQUEST_ROLE = 10004;

    public final static String REQUEST_STR_INSTALL = "install";
    public final static String REQUEST_STR_INIT = "init";
    public final static String REQUEST_STR_LOGIN = "login";
    public final static String REQUEST_STR_RECHARGE = "recharge";
    public final static String REQUEST_STR_ROLE = "reportRole";

    // 版本号
    public static String SDK_VERSION = "1.0.0";

    // 请求地址
    public static String REQUEST_URL = " http://tracksdk.example";

    // 日志等级
    public static int LOG_LEVEL = 1;

    /**
     * STRING_FORMAT and the preference names below are public, non-final statics, so any code can
     * reassign them at runtime.
     */
    public static String STRING_FORMAT = "utf-8";

    // 保存sharedPreference数据的名称！
    public static String SHARED_PREFS = "mk_track_sdk_info";
    public static String META_FILE_NAME = "MKspkgId";

    // 是否打印网络请求的回调信息！即日志中的单纯的回调日志！
    public static boolean isPrintNetRequestCallbackLog = true;

    // 请求api类型与名称映射表
    public static HashMap<Integer, String> requestAPiMethodValMap = new HashMap<>();

    static {
        // Keyed by the REQUEST_ codes; MkTrackHelper's callback uses it to name the report in
        // logs, so 10003 maps to "recharge", and a code that is not put here yields null.
        requestAPiMethodValMap.put(REQUEST_INSTALL, REQUEST_STR_INSTALL);
        requestAPiMethodValMap.put(REQUEST_INIT, REQUEST_STR_INIT);
        requestAPiMethodValMap.put(REQUEST_LOGIN, REQUEST_STR_LOGIN);
        requestAPiMethodValMap.put(REQUEST_RECHARGE, REQUEST_STR_RECHARGE);
        requestAPiMethodValMap.put(REQUEST_ROLE, REQUEST_STR_ROLE);
    }
}
