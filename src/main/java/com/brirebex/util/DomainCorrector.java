package com.brirebex.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class DomainCorrector {

	private String[] patterns;
	private String[] replacements;
	private String[] domains;

	/**
	 * Patterns and replacements are paired by index, so the replacement array needs at least as
	 * many entries as the pattern array.
	 */
	public DomainCorrector(Context context, int patternArray, int replacementArray, int domainArray) {
		Resources res = context.getResources();
		patterns = res.getStringArray(patternArray);
		replacements = res.getStringArray(replacementArray);
		domains = res.getStringArray(domainArray);
	}

	/**
	 * Classic longest-common-subsequence table over bytes. Cell [i][j] holds the LCS of the first
	 * i bytes of first and the first j bytes of second. Row 0 and column 0 stay zero, so an empty
	 * input gives 0. Example: "gmial" against "gmail" gives 4.
	 */
	private int commonSubsequenceLength(byte[] first, byte[] second) {
		int[][] matrix = new int[first.length + 1][second.length + 1];
		for (int i = 1; i <= first.length; i++) {
			for (int j = 1; j <= second.length; j++) {
				if (first[i - 1] == second[j - 1]) {
					matrix[i][j] = matrix[i - 1][j - 1] + 1;
				} else {
					matrix[i][j] = Math.max(matrix[i - 1][j], matrix[i][j - 1]);
				}
			}
		}
		return matrix[first.length][second.length];
	}

	/**
	 * Converts the email to lowercase and corrects its domain against the known domains; if the email does not
	 * contain exactly one @, applies the pattern matches instead.
	 *
	 * @return if the email does not need changes, null; otherwise a corrected email
	 */
	public static String correctEmail(String email, DomainCorrector correcter) {
		if (correcter == null) {
			return null;
		}
		String lowered = email.toLowerCase(Locale.US);
		// split drops trailing empty strings, so "name@" gives one part and "a@b@c" gives three;
		// both go to the patterns.
		String[] parts = lowered.split("@");
		String corrected;
		if (parts.length == 2) {
			String domain = parts[1];
			corrected = parts[0] + '@' + correcter.closestDomain(domain);
		} else {
			corrected = correcter.applyPatterns(lowered);
		}
		// Comparing against the lowered text means a change of case alone still returns null.
		return corrected.equals(lowered) ? null : corrected;
	}

	/**
	 * Applies the first matching pattern (a trailing * matches anywhere, otherwise the pattern must be a suffix)
	 * and repeats until no pattern matches.
	 */
	public String applyPatterns(String email) {
		for (int i = 0; i < patterns.length; i++) {
			if (patterns[i].endsWith("*")) {
				String pattern = patterns[i].substring(0, patterns[i].length() - 1);
				if (email.contains(pattern)) {
					email = email.replace(pattern, replacements[i]);
				} else {
					continue;
				}
			} else {
				String pattern = patterns[i];
				if (email.endsWith(pattern)) {
					email = email.substring(0, email.length() - pattern.length()) + replacements[i];
				} else {
					continue;
				}
			}
			// After any replacement the scan restarts from the first pattern. A replacement must
			// not recreate a matching pattern, or the recursion never ends.
			return applyPatterns(email);
		}
		return email;
	}

	/**
	 * Returns the known domain sharing the longest common subsequence with the given one, if it differs by at
	 * most two characters; otherwise the given domain.
	 */
	public String closestDomain(String domain) {
		if (domain.length() < 3) {
			// too short to correct
			return domain;
		}
		String candidate = "";
		int candidateLen = 0;
		byte[] domainBytes = domain.getBytes();

		for (int i = 0; i < domains.length; i++) {
			byte[] knownBytes = domains[i].getBytes();
			int len = commonSubsequenceLength(domainBytes, knownBytes);
			// Strictly greater, so on a tie the earlier domain in the array is kept.
			if (len > candidateLen) {
				// The whole input is a subsequence of this domain, for example "gmal" in "gmail",
				// so it is taken at once.
				if (len == domain.length()) {
					return domains[i];
				} else {
					candidateLen = len;
					candidate = domains[i];
				}
			}
		}
		// Allows up to two unmatched bytes. Example: "gmial" has length 5 and LCS 4 with "gmail",
		// and 4 >= 3.
		if (candidateLen >= domain.length() - 2) {
			return candidate;
		}
		return domain;
	}


}
