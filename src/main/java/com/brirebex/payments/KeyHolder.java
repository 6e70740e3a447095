/*
 * Joins two given parts, the second rotated through RsaCrypto, and decodes the joined key with the
 * stored suffix on request.
 */
package com.brirebex.payments;

import com.brirebex.salienteye.crypto.RsaCrypto;

public class KeyHolder {
	private String key;
	private String keySuffix;

	public KeyHolder(String alink, String blink, String keySuffix) {
		this.key = alink + RsaCrypto.rotateString(blink, 12345);
		this.keySuffix = keySuffix;
	}

	public String decodeKey() {
		return RsaCrypto.decodeWithKey(key, keySuffix);
	}

}
