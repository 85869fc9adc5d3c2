/*
 * Shows the splash layout for 1.5 seconds and then chooses the next screen. Any stored value other
 * than the exact string "1", including none, sends the user to the guide.
 */
package com.cyrovel.travel.main_index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selraro.travel.R;

/**
 * 启动页: shows the splash, then the guide until GuideActivity has recorded that it was seen
 * (prefs "guideactivity", key "success"), else the main screen.
 */
public class SplashActivity extends Activity {
	private static final long DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// onCreate runs on the main thread, so the Handler posts to it and the runnable may start
		// activities. Nothing cancels it if the user leaves during the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean seen = "1".equals(getSharedPreferences("guideactivity", Context.MODE_PRIVATE)
						.getString("success", ""));
				startActivity(new Intent(SplashActivity.this, seen ? MainActivity.class : GuideActivity.class));
				// Removes the splash so back does not return to it.
				finish();
			}
		}, DELAY);
	}
}
