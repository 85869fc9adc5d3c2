package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

// Plain stand-in of the WeChat SDK (com.tencent.mm.sdk) for running the app here. It also stands in for
// the WeChat app: a request is answered at once, the way WeChat answers, by starting the app's wxapi activity.
public class WXAPIFactory {

	private static final String KIND = "wxapi_kind", ERR = "wxapi_errcode", CODE = "wxapi_code";

	// Answers set by a test for the next request of each kind; without one, a sign-in is cancelled and a payment not made.
	private static String nextAuthCode;
	private static Boolean nextPaid;

	/** For tests: the next sign-in is confirmed and WeChat hands back this auth code. */
	public static synchronized void answerNextSignIn(String authCode) {
		nextAuthCode = authCode;
	}

	/** For tests: the next payment is paid (true) or fails (false). */
	public static synchronized void answerNextPay(boolean paid) {
		nextPaid = paid;
	}

	/**
	 * appId and checkSignature are ignored here. In the WeChat SDK, checkSignature decides whether
	 * WeChat's signature is checked.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private boolean registered;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Here any non-null id counts as registered. The WeChat SDK registers the id with the
			// installed WeChat app.
			registered = appId != null;
			return registered;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!registered) {
				return false;
			}
			Intent answer = new Intent();
			synchronized (WXAPIFactory.class) {
				if (req instanceof SendAuth.Req) {
					answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
					answer.putExtra(KIND, "auth");
					answer.putExtra(ERR, nextAuthCode != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
					answer.putExtra(CODE, nextAuthCode);
					nextAuthCode = null;
				} else if (req instanceof PayReq) {
					answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					answer.putExtra(KIND, "pay");
					answer.putExtra(ERR, nextPaid == null ? BaseResp.ErrCode.ERR_USER_CANCEL
							: nextPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
					nextPaid = null;
				} else {
					return false;
				}
			}
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String kind = intent == null ? null : intent.getStringExtra(KIND);
			if (kind == null) {
				return false;
			}
			BaseResp resp;
			if (kind.equals("auth")) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(CODE);
				resp = auth;
			} else {
				resp = new BaseResp();
			}
			resp.errCode = intent.getIntExtra(ERR, BaseResp.ErrCode.ERR_COMM);
			// Only onResp is called here. The WeChat SDK also hands requests coming from WeChat to
			// onReq.
			handler.onResp(resp);
			return true;
		}
	}
}
