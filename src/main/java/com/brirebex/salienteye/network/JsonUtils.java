/*
 * Null-tolerant helpers that read one string attribute from JSON text and copy entries between
 * JSONObjects, replacing keys the target already has.
 */
package com.brirebex.salienteye.network;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static String extractJsonValue(final String json, final String attribute) {
		try {
			// A missing attribute and unparsable or null input both give null instead of an
			// exception. The Logged variant only adds a stack trace for the parse failure.
			return new JSONObject(json).optString(attribute, null);
		} catch (Exception e) {
			return null;
		}
	}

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
		// keys() is untyped here, so non-String keys are skipped, and a put that fails is logged
		// while the loop goes on.
		Iterator keys = src.keys();
		while (keys.hasNext()) {
			Object key = keys.next();
			if (key instanceof String) {
				target.remove((String) key);
				try {
					target.put((String) key, src.get((String) key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void copyJsonKeys(JSONObject src, JSONObject target, String... keys) {
		for (String key : keys) {
			// Keys for which src.has is false are skipped. A failure on one key does not stop the
			// others.
			if (src.has(key)) {
				target.remove(key);
				try {
					target.put(key, src.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
