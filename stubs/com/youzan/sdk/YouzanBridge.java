package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

// Plain stand-in of the Youzan shop SDK (com.youzan.sdk) for running the app here: the JS bridge between the
// shop pages and the app attaches nothing to the WebView.
public class YouzanBridge {

	public static YouzanBridge build(Activity activity, WebView webView) {
		return new YouzanBridge();
	}

	public YouzanBridge create() {
		return this;
	}
}
