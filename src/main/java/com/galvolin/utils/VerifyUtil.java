/*
 * Tells whether a string holds any character that trim keeps; null counts as empty.
 */
package com.galvolin.utils;

public final class VerifyUtil {

	private VerifyUtil() {
	}

	public static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
