package com.youzan.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.youzan.sdk.http.engine.OnRegister;

// Plain stand-in of the Youzan shop SDK (com.youzan.sdk) for running the app here: the shop's sign-in
// service registers the mall user it is given, keeps it as the current user and forgets it on logout.
public class YouzanSDK {
	private static YouzanUser user;

	/** The mall user registered last, or null after a logout. */
	public static synchronized YouzanUser getCurrentUser() {
		return user;
	}

	public static synchronized void syncRegisterUser(WebView webView, YouzanUser u) {
		user = u;
	}

	/** Registers the user and answers onSuccess on the main thread. */
	public static void asyncRegisterUser(YouzanUser u, final OnRegister callback) {
		synchronized (YouzanSDK.class) {
			user = u;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This stub always answers onSuccess. The Youzan SDK registers over the network
				// and may answer onFailed.
				callback.onSuccess();
			}
		});
	}

	public static synchronized void userLogout(Context context) {
		user = null;
	}
}
