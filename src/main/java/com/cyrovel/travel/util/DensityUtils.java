/*
 * Converts between dp and pixels using the display density.
 */
package com.cyrovel.travel.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp与px换算
 */
public class DensityUtils {
	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest value: 10 dp at density 2.75 is
		// 27.5 + 0.5, which gives 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 按系统的显示参数换算 */
	public static int dp2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static float px2dp(Context context, int px) {
		// Returns an unrounded float.
		return px / context.getResources().getDisplayMetrics().density;
	}
}
