/*
 * Validates phone number format.
 */
package com.cyrovel.travel.util;

/**
 * 正则校验
 */
public class MyRegExputil {
	/** 11位大陆手机号: 1开头, 第二位3-9 */
	public static boolean checkMobile(String phone) {
		// matches must cover the whole string, so surrounding spaces fail; null gives false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
