package com.welbelix.tracksdk.util;

import java.util.Locale;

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
		// Doubles are stored as two-decimal strings with a dot, e.g. 6.5 becomes "6.50".
		return super.put(key, String.format(Locale.ROOT, "%.2f", value));
	}

}
