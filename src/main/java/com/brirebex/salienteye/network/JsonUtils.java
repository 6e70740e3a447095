package com.brirebex.salienteye.network;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Returns null both on unparsable json and on a missing attribute.
	 */
	public static String extractJsonValue(final String json, final String attribute) {
		try {
			return new JSONObject(json).optString(attribute, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same result as extractJsonValue, but parse failures are printed.
	 */
	public static String extractJsonValueLogged(final String json, final String attribute) {
		try {
			final JSONObject jsonObj = new JSONObject(json);
			return jsonObj.optString(attribute, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void copyAllKeys(JSONObject src, JSONObject target) {
		Iterator keys = src.keys();
		while (keys.hasNext()) {
			Object key = keys.next();
			// Only String keys are copied. A JSONException on one key is printed, and the loop
			// goes on.
			if (key instanceof String) {
				target.r((String) key);
				try {
					target.a((String) key, src.a((String) key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void copyJsonKeys(JSONObject src, JSONObject target, String... keys) {
		for (String key : keys) {
			// Keys for which src.h is false are skipped. A failure on one key does not stop the
			// others.
			if (src.h(key)) {
				target.r(key);
				try {
					target.a(key, src.a(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
