/*
 * Sends HTTP requests through HttpURLConnection and reads the replies as text.
 * fetchResultWithHeaders hands a new TextResult to executeRequest, which opens the connection,
 * records the status and both bodies, and flips FallbackEndpoint's shared host flag when the host
 * seems down. sendRequest and sendRequestWithHeaders turn that result into one string or an
 * IOException.
 */
package com.brirebex.salienteye.network;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

	public static String readStreamAsString(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}

		// Each line ending becomes '\r' and the last one is dropped, so 'a\nb\n' becomes 'a\rb'.
		// The max with 0 makes an empty stream give an empty string, and the stream is closed here
		// once it is fully read.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer buffer = new StringBuffer();
		for (String line; (line = reader.readLine()) != null; ) {
			buffer.append(line).append('\r');
		}
		reader.close();
		in.close();
		int fixedLength = Math.max(0, buffer.length() - 1);
		return buffer.substring(0, fixedLength); // chop last \r
	}

	public static String sendRequest(String urlString, String method, Map<String, String> params) throws IOException {
		return sendRequestWithHeaders(urlString, method, params, null);
	}

	public static String sendRequestWithHeaders(String urlString, String method, Map<String, String> params, Map<String, String> headers) throws IOException {
		HttpHelper.TextResult result = fetchResultWithHeaders(urlString, method, params, headers);
		// A status below 400 returns the body. Otherwise the error body is returned if one was
		// read, and only when there is none does an IOException carrying the status message reach
		// the caller.
		if (result.isSuccess()) {
			return result.body;
		} else {
			if (result.errorBody == null) {
				throw new IOException(result.statusMessage);
			} else {
				return result.errorBody;
			}
		}
	}

	public static String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
		String query = "";
		// Entries with null values are dropped, and values are URL-encoded as UTF-8 while keys are
		// not. The trailing '&' is then cut, so {a='x y', b=null} gives 'a=x+y', with order
		// following the map's iteration.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				query += String.format("%s=%s&", param.getKey(), URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		if (query.length() > 0)
			query = query.substring(0, query.length() - 1);
		return query;
	}

	public static abstract class HttpResult {

		public int statusCode = -1;

		public String statusMessage = null;

		abstract void readResponse(HttpURLConnection connection);

		public boolean isSuccess() {
			return statusCode < 400;
		}

	}

	public static class TextResult extends HttpResult {
		public String body = null;
		public String errorBody = null;

		@Override
		void readResponse(HttpURLConnection connection) {
			// Each stream is read on its own, so an IOException on one leaves only that field
			// null. HttpURLConnection throws from getInputStream on error statuses, which is why
			// both reads are tried.
			try {
				body = readStreamAsString(connection.getInputStream());
			} catch (IOException e) {
				// occurs if error
			}
			try {
				errorBody = readStreamAsString(connection.getErrorStream());
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A 404, 503 or 504 means the host in use is down, so requests move to the other host.
	 */
	private static boolean isHostDown(int statusCode) {
		return statusCode == HttpURLConnection.HTTP_NOT_FOUND
				|| statusCode == HttpURLConnection.HTTP_UNAVAILABLE
				|| statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
	}

	private static void executeRequest(HttpResult result, String urlString, String method, Map<String, String> params, Map<String, String> headers) throws IOException {
		// The flag is read before the request, and any switch sets it to the opposite of this
		// value, not of whatever it holds later.
		final boolean previousFallback = FallbackEndpoint.useFallback;
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = openConnection(urlString, method, params, headers);
			result.statusCode = urlConnection.getResponseCode();
			result.statusMessage = urlConnection.getResponseMessage();
			result.readResponse(urlConnection);
			// A 404, 503 or 504 read without an exception switches the host too; the result is
			// still returned to the caller.
			if (isHostDown(result.statusCode)) {
				FallbackEndpoint.fallbackSince = System.currentTimeMillis();
				FallbackEndpoint.useFallback = !previousFallback;
			}
		} catch (IOException ex) {
			// A null connection or a status still at -1 means no reply was received, so the host
			// is switched and the exception rethrown. An IOException after a status that is not
			// host-down is swallowed, and the partly filled result is returned.
			if (urlConnection == null || result.statusCode == -1 || isHostDown(result.statusCode)) {
				// switch between primary and fallback host
				FallbackEndpoint.fallbackSince = System.currentTimeMillis();
				FallbackEndpoint.useFallback = !previousFallback;
				ex.printStackTrace();
				throw ex;
			}
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	public static TextResult fetchResult(String urlString, String method, Map<String, String> params)
			throws IOException {
		return fetchResultWithHeaders(urlString, method, params, null);
	}

	public static TextResult fetchResultWithHeaders(String urlString, String method, Map<String, String> params, Map<String, String> headers)
			throws IOException {
		TextResult result = new TextResult();
		executeRequest(result, urlString, method, params, headers);
		return result;
	}

	public static HttpURLConnection openConnection(String urlString, String method, Map<String, String> params, Map<String, String> headers)
			throws IOException {
		String query = buildQueryString(params);

		// Build URL
		boolean usePlainQueryString = "GET".equals(method) || "PUT".equals(method) || "DELETE".equals(method);
		if (query.length() > 0 && usePlainQueryString) {
			urlString = urlString + "?" + query;
			query = "";
		}
		URL url = new URL(urlString);

		// Build Request
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod(method);
		urlConnection.setRequestProperty(usePlainQueryString ? "Content-type" : "Content-Length",
				(usePlainQueryString ? "application/x-www-form-urlencoded" : Integer.toString(query.getBytes().length)));
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				urlConnection.setRequestProperty(h.getKey(), h.getValue());
			}
			urlConnection.setDoInput(true);
		}
		urlConnection.setUseCaches(false);
		urlConnection.setDoOutput(query.length() > 0);
		urlConnection.setReadTimeout(60000);
		urlConnection.setConnectTimeout(30000);

		// Send
		DataOutputStream wr = null;
		try {
			urlConnection.connect();
			if (query.length() > 0) {
				wr = new DataOutputStream(urlConnection.getOutputStream());
				wr.writeBytes(query);
			}
			urlConnection.getResponseCode(); // forces the request to complete
		} finally {
			// The output stream is closed even when connect or the write fails, while the
			// connection stays open for the caller to read and disconnect.
			if (wr != null) {
				wr.close();
			}
		}
		return urlConnection;
	}

}
