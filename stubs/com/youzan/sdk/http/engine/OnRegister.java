package com.youzan.sdk.http.engine;

// Plain stand-in of the Youzan shop SDK (com.youzan.sdk) for running the app here.
public interface OnRegister {

	void onSuccess();

	void onFailed(QueryError error);
}
