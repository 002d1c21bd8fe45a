/*
 * Builds the tracking reports for install, init, login, recharge and role events and hands each
 * one to SdkNetWorker. Each report method fills a map with a "method" key plus the event's fields,
 * and callSdkSubmitData wraps that map in an anonymous TrackSdkApiRequestCallback. Recharge and
 * role reports take the user id from the user saved in ComLocalSaveHelper. They are skipped with
 * only a debug log, and without touching requestCallback, when that id is empty.
 */
package com.welbelix.tracksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.entity.GameRoleInfo;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.entity.OrderInfo;
import com.welbelix.tracksdk.entity.UserInfo;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.inf.ApiRequestCallback;
import com.welbelix.tracksdk.inf.ISdkApiRequestCallback;
import com.welbelix.tracksdk.inf.TrackSdkApiRequestCallback;
import com.welbelix.tracksdk.util.CommonLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * API请求接口统一管理中心
 */
public class ApiManager{
	private static ApiManager instance;
	
	/**
	 * Creates the shared instance on the first call and returns the same one on later calls.
	 */
	public static ApiManager getInstance(){
		if(instance == null){
			instance = new ApiManager();
		}
		return instance;
	}
	
	/**
	 * 调用SDK上报数据统一处理
	 * @param activity
	 * @param eventData
	 * @param requestType
	 * @param requestCallback
	 */
	public void callSdkSubmitData(Activity activity, final HashMap<String, Object> eventData, int requestType, ISdkApiRequestCallback requestCallback){
		// handleDataMap copies every event entry into the map it is given, so a key in eventData
		// replaces any entry of the same name already there.
		ApiRequestCallback apiRequest = new TrackSdkApiRequestCallback(activity,requestCallback) {
			
			@Override
			public void handleDataMap(InitParams initData,HashMap<String, Object> dataMap) throws JSONException {
				// eventData is final because the anonymous callback captures it and reads it only
				// when handleDataMap runs.
				for (Map.Entry<String, Object> entry : eventData.entrySet()) {
					dataMap.put(entry.getKey(), entry.getValue());
				}
				
			}
		};
		// Reports are always sent by POST to ComConstant.REQUEST_URL. requestType is passed on
		// unchanged, and the report methods below use ComConstant's REQUEST_* types.
		SdkNetWorker.requestData(activity, ComConstant.REQUEST_URL, apiRequest, requestType);
	}
	
	/**
	 * 上报游戏激活
	 * @param activity
	 */
	public void callSdkSubmitInstall(Activity activity,ISdkApiRequestCallback requestCallback){
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put("method", ComConstant.REQUEST_STR_INSTALL);
		// requestType travels with the request, so the callback can tell which event a response or
		// failure belongs to.
		callSdkSubmitData(activity, dataMap, ComConstant.REQUEST_INSTALL, requestCallback);
	}
	
	/**
	 * 上报成功初始化
	 * @param activity
	 */
	public void callSdkSubmitInit(Activity activity,ISdkApiRequestCallback requestCallback){
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put("method", ComConstant.REQUEST_STR_INIT);
		callSdkSubmitData(activity, dataMap, ComConstant.REQUEST_INIT, requestCallback);
	}
	
	/**
	 * 上报游戏登录
	 * @param activity
	 * @param userInfo 用户
	 */
	public void callSdkSubmitLogin(Activity activity, UserInfo userInfo, ISdkApiRequestCallback requestCallback){
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put("method", ComConstant.REQUEST_STR_LOGIN);
		// The login report takes the user id from the argument, while the recharge and role
		// reports read the saved user instead.
		dataMap.put("userId", userInfo.userID);
		callSdkSubmitData(activity, dataMap, ComConstant.REQUEST_LOGIN, requestCallback);
	}
	
	/**
	 * 上报游戏充值
	 * @param activity
	 * @param orderInfo 充值订单信息
	 */
	public void callSdkSubmitRecharge(Activity activity,OrderInfo orderInfo, GameRoleInfo gameRoleInfo, ISdkApiRequestCallback requestCallback){
		UserInfo userInfo = ComLocalSaveHelper.getInstance().getUserInfo();
		// TextUtils.isEmpty is true for both null and "", so either one stops the report.
		if (TextUtils.isEmpty(userInfo.userID)) {
			CommonLog.d("上报付费失败 未传递用户信息或者用户信息为空！！！");
		} else {
			HashMap<String, Object> dataMap = new HashMap<>();
			dataMap.put("method", ComConstant.REQUEST_STR_RECHARGE);
			dataMap.put("userId", userInfo.userID);
			// Values keep their own types in the map; signing later turns each one into text with
			// String.valueOf.
			dataMap.put("amount", orderInfo.amount);
			dataMap.put("orderId", orderInfo.orderId);
			dataMap.put("serverId", gameRoleInfo.serverId);
			dataMap.put("serverName", gameRoleInfo.serverName);
			dataMap.put("roleId", gameRoleInfo.roleId);
			dataMap.put("roleName", gameRoleInfo.roleName);
			dataMap.put("roleLevel", gameRoleInfo.roleLevel);
			callSdkSubmitData(activity, dataMap, ComConstant.REQUEST_RECHARGE, requestCallback);
		}
	}
	
	/**
	 * 上报角色信息
	 * @param activity
	 * @param gameRoleInfo 用户游戏服角色信息
	 */
	public void callSdkSubmitRoleInfo(Activity activity,GameRoleInfo gameRoleInfo, ISdkApiRequestCallback requestCallback){
		UserInfo userInfo = ComLocalSaveHelper.getInstance().getUserInfo();
		if (TextUtils.isEmpty(userInfo.userID)) {
			CommonLog.d("上报角色信息失败 未传递用户信息或者用户信息为空！！！");
		} else {
			HashMap<String, Object> dataMap = new HashMap<>();
			dataMap.put("method", ComConstant.REQUEST_STR_ROLE);
			dataMap.put("userId", userInfo.userID);
			dataMap.put("serverId", gameRoleInfo.serverId);
			dataMap.put("serverName", gameRoleInfo.serverName);
			dataMap.put("roleId", gameRoleInfo.roleId);
			dataMap.put("roleName", gameRoleInfo.roleName);
			dataMap.put("roleLevel", gameRoleInfo.roleLevel);
			// The role report adds "type" and has no amount or orderId, unlike the recharge
			// report.
			dataMap.put("type", gameRoleInfo.type);
			callSdkSubmitData(activity, dataMap, ComConstant.REQUEST_ROLE, requestCallback);
		}
	}
	
	
	
}
