/*
 * Builds request strings, the sorted sign input and maps from JSON for the network layer.
 */
package com.welbelix.tracksdk.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数处理
 */
public class ParamsUtil {

	/**
	 * Joins the pairs as key=value with "&" and leaves them unencoded. A null value throws, and
	 * the exception is logged; the part built so far is returned, ending in "&".
	 */
	public static StringBuffer getRequestData(HashMap<String, Object> params) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			printParams(params);
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String entryVal = entry.getValue().toString();
				stringBuffer.append(entry.getKey()).append("=").append(entryVal)
						.append("&");
			}
			// Drops the trailing "&"; an empty map gives "".
			if (params.size() > 0) {
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			}
		} catch (Exception e) {
			CommonLog.e(e.getMessage(), e);
		}

		return stringBuffer;
	}

	public static StringBuffer getRequestDataUrlEncoder(
			HashMap<String, Object> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			printParams(params);
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Only values are encoded, not keys; for example {name="a b"} gives "name=a+b" in
				// UTF-8.
				String entryVal = URLEncoder.encode(entry.getValue().toString(),
						encode);
				stringBuffer.append(entry.getKey()).append("=").append(entryVal)
						.append("&");
			}
			if (params.size() > 0) {
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			}
		} catch (Exception e) {
			CommonLog.e(e.getMessage(), e);
		}

		return stringBuffer;
	}

	private static void printParams(HashMap<String, Object> params) {
		CommonLog.d("请求参数: " + params);
	}

	/**
	 * Builds the same sorted sign input from a CommonJsonObject; a double stored there is signed
	 * in its two-decimal form, so 6.5 becomes "6.50".
	 */
	public static String createSignString(CommonJsonObject jsonObj) {
		List<String> ilist = new ArrayList<String>();
		Iterator<String> iterator = jsonObj.keys();
		while (iterator.hasNext()) {
			ilist.add(iterator.next());
		}

		Collections.sort(ilist);
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < ilist.size(); i++) {
			String key = ilist.get(i);
			String value = jsonObj.optString(key);
			sign.append(key).append("=").append(value);
		}
		return sign.toString();
	}

	/**
	 * 生成sign的签名字符串
	 * @param dataMap
	 * @return
	 */
	public static String createSignString(HashMap<String, Object> dataMap) {
		// Keys are sorted in natural String order, which puts uppercase before lowercase.
		List<String> ilist = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			ilist.add(entry.getKey());
		}
		Collections.sort(ilist);
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < ilist.size(); i++) {
			String key = ilist.get(i);
			// Pairs are joined with no separator and a null value becomes "null"; for example
			// {userId=7, amount=6} gives "amount=6userId=7".
			String value = String.valueOf(dataMap.get(key));
			sign.append(key).append("=").append(value);
		}
		return sign.toString();
	}

	/**
	 * Reads only the top level: nested objects stay as JSONObject values, and a parse failure
	 * returns null.
	 */
	public static HashMap<String, Object> getMapForJson(String jsonStr) {
		HashMap<String, Object> map = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> keyIter = jsonObject.keys();
			map = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				Object value = jsonObject.opt(key);
				map.put(key, value);
			}
		} catch (Exception e) {
			CommonLog.e("jsonStr=" + jsonStr);
			CommonLog.e("getMapForJson:" + e.getMessage(), e);
			return null;
		}
		return map;
	}

	/**
	 * 生成拓展字段字符串，格式为 xxx:xxx,xxx:xxx
	 * @param dataMap
	 * @return
	 */
	public static String getBiTrackingJsonStrExtStr(HashMap<String, Object> dataMap) {
		// Pairs follow HashMap order, not sorted order; for example {k=v, n=1} may give "k:v,n:1".
		List<String> ilist = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			ilist.add(entry.getKey());
		}
		StringBuilder sign = new StringBuilder();
		for (int i = 0; i < ilist.size(); i++) {
			String key = ilist.get(i);
			String value = String.valueOf(dataMap.get(key));
			sign.append(key).append(":").append(value).append(",");
		}
		if(dataMap.size()>0){
			sign.deleteCharAt(sign.length() - 1);
		}
		return sign.toString();
	}
}
