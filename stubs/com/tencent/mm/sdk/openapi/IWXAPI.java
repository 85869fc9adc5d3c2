package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

// Plain stand-in of the WeChat SDK (com.tencent.mm.sdk) for running the app here.
public interface IWXAPI {

	/**
	 * The WeChat SDK's IWXAPI has more methods, such as isWXAppInstalled and unregisterApp.
	 */
	boolean registerApp(String appId);

	/** Hands WeChat's answer carried by the intent to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
