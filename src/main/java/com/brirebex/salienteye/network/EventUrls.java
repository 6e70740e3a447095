/*
 * Static helpers that build an event report URL in the device's default language and read the
 * numeric prefix of a short event id.
 */
package com.brirebex.salienteye.network;

import java.util.Locale;

public class EventUrls {
	public static String buildEventUrl(String eventId) {
		if (eventId == null) {
			return null;
		}
		String language = Locale.getDefault().getLanguage();
		return String.format("https://web.events.example/app1/eventreport.html?event_id=%s&lang=%s", eventId, language);
	}


	public static int parseEventId(String shortEventId) {
		if (shortEventId == null) {
			return -1;
		}
		try {
			// '42_x' gives 42. An underscore at index 0, as in '_5', makes the whole string parse,
			// which fails and returns -1.
			int i = shortEventId.indexOf('_');
			return Integer.parseInt(i > 0 ? shortEventId.substring(0, i) : shortEventId);
		} catch (Exception e) {
			return -1;
		}
	}
}
