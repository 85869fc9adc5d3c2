package com.youzan.sdk.web.bridge;

import android.webkit.WebView;

// Plain stand-in of the Youzan shop SDK (com.youzan.sdk) for running the app here.
/** What a bridge event is given: the WebView showing the shop page. */
public interface IBridgeEnv {

	WebView getWebView();
}
