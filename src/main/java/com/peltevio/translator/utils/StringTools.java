/*
 * Wraps String.replace: an empty target matches at every position, so "ab" with "-" becomes
 * "-a-b-".
 */
package com.peltevio.translator.utils;

public class StringTools {

	/**
	 * Replaces every literal occurrence of target in str; no pattern characters are special.
	 */
	public static String replace(String str, String target, String replacement) {
		return str.replace(target, replacement);
	}
}
