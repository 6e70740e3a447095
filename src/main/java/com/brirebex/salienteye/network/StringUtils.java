/*
 * Small static string helpers: null-aware formatting, capitalizing the first letter, an emptiness
 * check, and an int built from an MD5 digest.
 */
package com.brirebex.salienteye.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

	public static String toSafeString(Object arg) {
		if (arg == null) {
			return "~null~";
		} else {
			return arg.toString();
		}
	}

	public static String capitalize(String str) {
		if (str == null || str.length() == 0) {
			return "";
		} else {
			char firstChar = str.charAt(0);
			if (Character.isUpperCase(firstChar)) {
				return str;
			} else {
				return Character.toUpperCase(firstChar) + str.substring(1);
			}
		}
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}


	public static int hashMd5(String input) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		byte[] digest = messageDigest.digest(input.getBytes());
		int linearized = 0;
		// Each of the 16 digest bytes, signed from -128 to 127, is multiplied by 2 to the power of
		// its index and added, with the sum cast back to int at every step. The input is encoded
		// with the platform's default charset.
		for (int i = digest.length - 1; i >= 0; i--) {
			linearized = (int) (linearized + digest[i] * (Math.pow(2, i % 32)));
		}
		return linearized;
	}

}
