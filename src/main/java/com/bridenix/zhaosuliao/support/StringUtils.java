package com.bridenix.zhaosuliao.support;

public class StringUtils {

	/**
	 * True when the string holds more than blanks.
	 */
	public static boolean isNotNull(String str) {
		// Null, empty and all-blank text such as "   " give false; trim strips characters up to
		// and including space.
		return str != null && !"".equals(str.trim());
	}
}
