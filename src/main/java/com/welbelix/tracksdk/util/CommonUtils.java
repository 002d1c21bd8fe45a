/*
 * Flattens a JSON response into a single-level map and shows Toast tips on an Activity. Nested
 * objects are merged into the same map, so keys from every depth share one namespace.
 */
package com.welbelix.tracksdk.util;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共处理类
 */
public class CommonUtils {

	/**
	 * Returns null when jsonStr fails to parse; the exception is logged, not thrown.
	 */
	public static HashMap<String, Object> getMap4RequestResponseJsonStr(String jsonStr) {
		HashMap<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject == null) {
				return null;
			} 
			map = new HashMap<>();
			map = parseJsonObjectData(map, jsonStr);
			// The raw response is kept under "comOriginalData" and replaces any JSON key of that
			// name.
			map.put("comOriginalData",jsonStr);
			
		} catch (Exception e) {
			CommonLog.e("jsonStr=" + jsonStr);
			CommonLog.e("getRequestResponseMap:" + e.getMessage(), e);
			return null;
		}
		return map;
	}
	
	/**
	 * 返回JsonObject里面的值
	 * 
	 * @param valueMap
	 * @param jsonStr
	 * @return
	 */
	private static HashMap<String, Object> parseJsonObjectData(
			HashMap<String, Object> valueMap, String jsonStr) {
		// 解析JsonObject
		try {
			// The same valueMap is filled at every depth, so a nested key overwrites an earlier
			// key of the same name. For example, in {"a":1,"d":{"a":2}}, "a" ends as whichever
			// value is visited last.
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Object value = jsonObject.opt(key);
					// Nested objects go through their string form and are parsed again into the
					// same map.
					if (value instanceof JSONObject) {
						parseJsonObjectData(valueMap, value.toString());
						
					} else if (value instanceof JSONArray) {
						parseJSONArrayData(valueMap, jsonObject, key, value);
						
					} else {
						valueMap.put(key, value);
					}

				}
			}
		} catch (Exception e) {
			CommonLog.e("jsonStr=" + jsonStr);
			CommonLog.e("getMapForJson:" + e.getMessage(), e);
			valueMap = null;

		}
		return valueMap;
	}

	/**
	 * 返回JsonArray里面的值
	 * 
	 * @param valueMap
	 * @param jsonObject
	 * @param key
	 * @param value
	 */
	private static void parseJSONArrayData(
			HashMap<String, Object> valueMap, JSONObject jsonObject, String key,
			Object value) {
		// 解析JsonArray
		JSONArray jsonArray = jsonObject.optJSONArray(key);
		for (int i = 0; i < jsonArray.length(); i++) {
			// An array of String or Integer values is stored whole under its key. Arrays of
			// objects are flattened into the map, and elements of any other type, such as Boolean
			// or Double, are skipped.
			if (jsonArray.opt(i) instanceof String
					|| jsonArray.opt(i) instanceof Integer) {
				valueMap.put(key, value);
				
			} else if (jsonArray.opt(i) instanceof JSONObject
					|| jsonArray.opt(i) instanceof JSONArray) {
				// An element that is itself an array fails the object parse, which is logged and
				// adds nothing.
				parseJsonObjectData(valueMap, jsonArray.opt(i).toString());
			}
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param activity
	 * @param text
	 */
	public static void showTip(final Activity activity, final String text) {
		showTip(activity, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示提示框
	 * 
	 * @param activity
	 * @param text
	 * @param duration
	 */
	public static void showTip(final Activity activity, final String text,
                               final int duration) {
		// A null Activity or text shows nothing; a finishing Activity gets an error log line
		// instead of a toast.
		if (activity == null) {
			return;
		}
		if (text == null) {
			return;
		}
		if (!activity.isFinishing()) {
			Toast.makeText(activity, text, duration).show();
		} else {
			CommonLog.e("showTip:" + text);
		}
	}

}
