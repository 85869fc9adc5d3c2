package com.youzan.sdk.http.engine;

// Plain stand-in of the Youzan shop SDK (com.youzan.sdk) for running the app here.
public class QueryError {
	private final String msg;

	public QueryError(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
