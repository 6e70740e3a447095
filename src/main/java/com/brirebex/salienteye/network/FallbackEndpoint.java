/*
 * Builds request URLs from the primary or fallback host plus a subclass path, chosen by static
 * flags that all endpoints share and that HttpHelper toggles.
 */
package com.brirebex.salienteye.network;

public abstract class FallbackEndpoint {
	protected static boolean useFallback = false;
	protected static long fallbackSince = 0;
	private String primaryHost;
	private String fallbackHost;

	protected FallbackEndpoint(String primaryHost, String fallbackHost) {
		this.primaryHost = primaryHost;
		this.fallbackHost = fallbackHost;
	}

	public abstract String getPath();

	public String buildUrl() {
		final long currentTime = System.currentTimeMillis();
		// 4 * 60 * 60 * 1000 is 14,400,000 ms, so once that long has passed since the switch, the
		// primary host is used again.
		if (useFallback && currentTime - fallbackSince > 4 * 60 * 60 * 1000) {
			// after 4 hours recheck main backend
			useFallback = false;
		}
		return useFallback ? fallbackHost + getPath() : primaryHost + getPath();
	}

}
