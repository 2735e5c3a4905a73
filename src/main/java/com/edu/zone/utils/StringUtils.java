/*
 * Blank test used by HttpUtils among others; trim() counts every char up to U+0020 as whitespace.
 */
package com.edu.zone.utils;

public abstract class StringUtils {

	/**
	 * null、空串或只含空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
