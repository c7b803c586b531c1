package com.bridenix.zhaosuliao.support;

import java.util.Random;

public class RandomCharGenerator {
	private static final String DIGITS = "0123456789";
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Random random = new Random();

	/**
	 * A random string of the given length: type "i" gives digits only, any other type letters
	 * and digits.
	 */
	public static String getRandomString(int length, String type) {
		// Type "i" gives the 10 digits; any other type, null included, gives the 62 letters and
		// digits.
		String chars = "i".equals(type) ? DIGITS : LETTERS + DIGITS;
		// length must not be negative, since the builder capacity throws on it; 0 gives an empty
		// string.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/**
	 * A random 8-digit number as text (e.g. the register request's state, echoed by the server).
	 */
	public static String getRandomNumber() {
		return getRandomString(8, "i");
	}
}
