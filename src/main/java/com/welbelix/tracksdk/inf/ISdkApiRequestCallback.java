/*
 * Receives a report's result code, request type, hint and response values.
 */
package com.welbelix.tracksdk.inf;

import java.util.Map;

/**
 * sdk上报接口的结果回调
 */
public interface ISdkApiRequestCallback {

    void onRequestCallback(int errorCode, int requestType, String hintMsg, Map<String, Object> returnValues);
}
