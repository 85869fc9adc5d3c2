package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

// Plain stand-in of the WeChat SDK (com.tencent.mm.sdk) for running the app here.
/** Sign-in with WeChat: the request and its answer (an auth code when errCode is ERR_OK). */
public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/**
	 * The WeChat SDK's Resp also carries state, among other fields; this stub keeps only code.
	 */
	public static class Resp extends BaseResp {
		public String code;
	}
}
