/*
 * Builds random strings of letters and digits with SecureRandom.
 */
package com.cyrovel.travel.widget.utils;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomUtils {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** length 个随机字母和数字 (微信支付的 noncestr) */
	public static String geneletchar(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is an independent uniform pick from the 62 entries; a length of 0
			// gives an empty string.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
