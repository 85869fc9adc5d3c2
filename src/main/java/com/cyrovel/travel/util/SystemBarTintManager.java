/*
 * Colours the status bar of one activity, but only after setStatusBarTintEnabled(true). Until then
 * setStatusBarTintResource does nothing.
 */
package com.cyrovel.travel.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {
	private final Activity activity;
	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	/** 启用时把状态栏设为该颜色资源 */
	public void setStatusBarTintResource(int colorRes) {
		if (statusBarTintEnabled) {
			Window window = activity.getWindow();
			// The window must draw the system bar background itself, or setStatusBarColor has no
			// visible effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes, activity.getTheme()));
		}
	}
}
