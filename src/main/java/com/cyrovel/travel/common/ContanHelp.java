/*
 * Holds shared static settings: three MAIN constants, the mutable mCur and several string values.
 * It also holds one instance-level double with a getter and setter.
 */
package com.cyrovel.travel.common;

public class ContanHelp {
	public static final int MAINONE = 1;
	public static final int MAINTWO = 2;
	public static final int MAINTHREE = 3;
	/**
	 * An instance field, so each ContanHelp object keeps its own copy, unlike the static members.
	 */
	public  double MERCATOR_RADIUS=85445659.44705395;
	/**
	 * Static and mutable, so every reader in the process sees the last value written; it starts at
	 * MAINONE.
	 */
	public static int mCur = MAINONE;
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static String AppSecret = "YOUR_WECHAT_APP_SECRET";
	public static String wxMCH_ID = "YOUR_WECHAT_MCH_ID";
	public static String wxAPI_Key = "YOUR_WECHAT_API_KEY";
	public static String key = "YOUR_KEY";
	
	public double getMERCATOR_RADIUS() {
		return MERCATOR_RADIUS;
	}

	public void setMERCATOR_RADIUS(double mERCATOR_RADIUS) {
		MERCATOR_RADIUS = mERCATOR_RADIUS;
	}
}
