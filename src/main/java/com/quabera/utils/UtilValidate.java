/*
 * Null checks; isNotEmpty rejects null and "" but accepts whitespace.
 */
package com.quabera.utils;

public class UtilValidate {

	public static boolean isNotNull(Object object) {
		return object != null;
	}

	public static boolean isNotEmpty(String string) {
		return string != null && string.length() > 0;
	}
}
