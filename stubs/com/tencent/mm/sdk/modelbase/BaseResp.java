package com.tencent.mm.sdk.modelbase;

// Plain stand-in of the WeChat SDK (com.tencent.mm.sdk) for running the app here.
/** WeChat's answer to a request. */
public class BaseResp {

	/**
	 * The WeChat SDK defines more error codes than this stub, such as ERR_SENT_FAILED (-3) and
	 * ERR_UNSUPPORT (-5).
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
