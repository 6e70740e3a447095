/*
 * Builds a string from two salts and a token, RSA-encrypts it with KeyProvider's key, and returns
 * the result as Base64.
 */
package com.brirebex.salienteye.network.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import android.util.Base64;
import com.brirebex.salienteye.crypto.RsaCrypto;

public class TokenEncoder {

	public static String encryptToken(String salt1, String salt2, String anonymousToken)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {


		// Only the hash codes of salt1 and anonymousToken go into the text, with salt2 placed
		// between them as it is, so 'a', 'x', 'b' give '97x98'.
		String tokenToEncrypt = "" + salt1.hashCode() + salt2 + anonymousToken.hashCode();
		return Base64.encodeToString(
				RsaCrypto.encrypt(KeyProvider.loadPublicKey(), tokenToEncrypt),
				0);
	}

}
