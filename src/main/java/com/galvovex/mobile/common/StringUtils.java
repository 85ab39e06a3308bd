/*
 * Null-tolerant string helpers: isBlank is true for null or text that trim empties, and
 * StringToString turns null into "".
 */
package com.galvovex.mobile.common;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或只含空白时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null转为空串，其余原样返回
	 */
	public static String StringToString(String str) {
		return str == null ? "" : str;
	}
}
