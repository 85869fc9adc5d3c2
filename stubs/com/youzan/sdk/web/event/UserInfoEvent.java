package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

// Plain stand-in of the Youzan shop SDK (com.youzan.sdk) for running the app here.
/** A shop page asking for the user's details. */
public abstract class UserInfoEvent {

	public abstract void call(IBridgeEnv env);
}
