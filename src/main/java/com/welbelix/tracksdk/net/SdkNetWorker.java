/*
 * Turns a callback's data map into an HTTP request and sends it through ComOkHttpUtil. A POST map
 * is signed first: its keys are sorted, the pairs are joined, the apiKey from the saved InitParams
 * is appended, and the MD5 digest is added as "sign". The map is then URL-encoded with
 * ComConstant.STRING_FORMAT to form the body. A GET map is not signed; it is encoded as UTF-8 and
 * appended to the URL. Both paths go through requestDataLogic.
 */
package com.welbelix.tracksdk.net;

import android.app.Activity;

import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.inf.ApiRequestCallback;
import com.welbelix.tracksdk.util.CommonLog;
import com.welbelix.tracksdk.util.MkMD5;
import com.welbelix.tracksdk.util.ParamsUtil;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 请求提交数据管理者
 */
public class SdkNetWorker {

	/**
	 * These values pick the branch in requestDataLogic; any other value is only logged, and no
	 * request is sent.
	 */
	public static int POST_REQUEST = 1;
	public static int GET_REQUEST = 2;

	public static void requestData(Activity context,
			String requestURL, ApiRequestCallback apiReqCallback, int requestType) {
		requestDataLogic(context, requestURL, false, POST_REQUEST, apiReqCallback, requestType);
	}

	public static void requestData4Get(Activity context,
			String requestURL, ApiRequestCallback apiReqCallback, int requestType) {
		requestDataLogic(context, requestURL, false, GET_REQUEST, apiReqCallback, requestType);
	}

	private static void requestDataLogic(Activity context,
			String requestURL, boolean isRunOnlyThread, int requestMethod ,ApiRequestCallback apiReqCallback, int requestType) {

		// Any exception, including a JSONException while building the data map, is logged and
		// reported to apiReqCallback as a failed request, so this method itself throws nothing.
		try {
			if (requestMethod == POST_REQUEST) {
				startPostRequestData(context, requestURL, apiReqCallback, requestType);
			} else if (requestMethod == GET_REQUEST) {
				startGetRequestData(context, requestURL,apiReqCallback, requestType);
			} else {
				CommonLog.d("SdkNetWorker 暂不支持该请求方法");
			}

		} catch (Exception e) {
			CommonLog.e(e.getMessage(), e);
			CommonLog.e("发送API请求数据出错！");
			apiReqCallback.onRequestCallback(requestType, false, e.getMessage());
		}

	}

	private static void startPostRequestData(final Activity context,
											 final String requestURL, ApiRequestCallback apiReqCallback, int requestType) throws JSONException {

		// The InitParams saved locally supply apiKey, the suffix of the sign input.
		final InitParams initParams = ComLocalSaveHelper.getInstance().getInitParams();

		// 数据
		HashMap<String, Object> paramsMap = apiReqCallback.getDataMap();

		// The sign is computed before "sign" is put, so it is not part of its own input; for
		// example {method=a, userId=7} gives "method=auserId=7" followed by apiKey.
		String signString = ParamsUtil.createSignString(paramsMap);

		// stringToMD5 hashes the sign string with apiKey appended, and the digest is stored under
		// the "sign" key of the same map that is sent.
		paramsMap.put("sign", MkMD5.stringToMD5(signString + initParams.apiKey));

		// The body follows HashMap iteration order, not the sorted order used for the sign.
		StringBuffer postData = ParamsUtil.getRequestDataUrlEncoder(paramsMap, ComConstant.STRING_FORMAT);

		startPostRequestData(requestURL, postData.toString(), apiReqCallback, requestType);
	}

	private static void startGetRequestData(Activity context, String requestURL,
									 ApiRequestCallback apiReqCallback, int requestType) throws JSONException {
		StringBuffer paramsBuffer = ParamsUtil.getRequestDataUrlEncoder(apiReqCallback.getDataMap(),"UTF-8");
		// The encoded pairs have no leading "?", so requestURL must already end with "?" or "&"
		// for a valid query.
		startGetRequestData(requestURL + paramsBuffer.toString(), apiReqCallback, requestType);
	}

	private static void startPostRequestData(String requestURL, String params,
			ApiRequestCallback callbackListener, int requestType) {
		// callbackListener and requestType go to ComOkHttpUtil, which reports the response to the
		// caller.
		ComOkHttpUtil.getInstance().postRequest(requestURL, requestType, params, callbackListener);
	}
	
	
	private static void startGetRequestData(String requestURL, ApiRequestCallback callbackListener, int requestType){
		ComOkHttpUtil.getInstance().getRequest(requestURL, requestType, callbackListener);
	}
	
	
}
