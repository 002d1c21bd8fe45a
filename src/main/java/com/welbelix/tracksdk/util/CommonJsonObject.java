package com.welbelix.tracksdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonObject extends JSONObject {
	/**
	 * Put a key/double pair in the JSONObject.
	 * 
	 * @param key
	 *            A key string.
	 * @param value
	 *            A double which is the value.
	 * @return this.
	 * @throws JSONException
	 *             If the key is null.
	 */
	@Override
	public JSONObject put(String key, double value) throws JSONException {
		// Doubles are stored as two-decimal strings in the default locale, e.g. 6.5 becomes
		// "6.50".
		return super.put(key, String.format("%.2f", value));
	}

}
