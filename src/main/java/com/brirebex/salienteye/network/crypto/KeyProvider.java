/*
 * Supplies the RSA public key for TokenEncoder. getEncodedKey builds a string through two nested
 * RsaCrypto.decode calls, and loadPublicKey Base64-decodes that string and turns it into an X.509
 * PublicKey.
 */
package com.brirebex.salienteye.network.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import android.util.Base64;
import com.brirebex.salienteye.crypto.RsaCrypto;

public class KeyProvider {

	// the public key is stored in obfuscated form
	public static String getEncodedKey() {
		return RsaCrypto.decode("HgxqNjgzUy8iIBQUFmQyRjYyLSMyNAYEbG"
				+ RsaCrypto.decode("iIG\nbGMbATscFRYnOyFrJgQjKSdWMhEaIBofNiUgWC0wICQqXCQgIiQlGRkiOzB3GCEwVycuCz0CMGs+\nPRwCWVMDDwd8RikhF1IaVRYKZh1ENzMeFBklRjYJBFciRCsyK1VCLHgXbCNGBFM5CwcxPzJEIwYY\nDB8jHCsZd297Gh8iKTZBLh5xZhcWBkwODEQzAyxhICAKFF8wEhMCDGkRJDMh\nQyPCIsIjEMAg5vNyQxNCtSOTY4cxRlLyMCIRQ2E",
						12345),
				"SE-Purchase");
	}

	public static PublicKey loadPublicKey() {
		String encodedPublicKey = getEncodedKey();
		PublicKey key = null;
		// Any failure, from bad Base64 to an invalid key spec, is swallowed and null is returned,
		// so a null key can reach the caller.
		try {
			KeyFactory kf = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(encodedPublicKey, 0));
			key = kf.generatePublic(keySpec);
		} catch (Exception e) {
			// key stays null if it cannot be loaded
		}
		return key;
	}

}
