/*
 * Receives the result of a WeChat login authorization. onCreate looks up the handler registered
 * under "wxlogin", creates and registers the IWXAPI, and hands its launching intent to
 * handleIntent, which calls back onResp. On success the auth code goes to that handler as message
 * 2. Every other outcome sends the empty message 1. The activity finishes either way.
 */
package com.selraro.travel.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.util.MyApp;
import com.selraro.travel.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
	//IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private Handler handler;
    Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wxlogin_result);
		activity=this;
		//获取微信登录页handler
		try {
			// If the lookup throws, handler stays null; results are then dropped, but the activity
			// still finishes.
			handler = MyApp.getMg().getHandler("wxlogin");
		} catch (Exception e) {}
    	
		
		//通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, ContanHelp.APP_ID, false);
        api.registerApp(ContanHelp.APP_ID);
        // handleIntent must run after api is created; it dispatches the intent to onReq or onResp
        // on this object.
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			//把从微信获取的code交给微信登录页处理
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            String code = sendResp.code;
            if(handler!=null){
            	Message msg = handler.obtainMessage();
            	msg.obj = code;
            	msg.what = 2;
            	handler.sendMessage(msg);
            }
			finish();
			break;
		// Denial, user cancel and every other error code all send what=1 and no code.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if(handler!=null){
            	handler.sendEmptyMessage(1);
			}
			activity.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(handler!=null){
				handler.sendEmptyMessage(1);
			}
			activity.finish();
			break;
		default:
			if(handler!=null){
            	handler.sendEmptyMessage(1);
            }
			activity.finish();
			break;
		}
	}

}
