/*
 * Shows a membership order and runs the WeChat payment in two steps. Tapping tv_Pay posts urbanId
 * and userId to wxpay/unifiedorder/. A 200 reply with a non-empty prepareId leads to getTv_Pay,
 * which signs the payment fields with createSign and sends a PayReq through the IWXAPI. The result
 * returns through handleIntent into onResp. On success a background thread adds the urbanId to the
 * stored author string, saves the user data, notifies the "reList" handler and closes the payment
 * and activation screens; on failure the activity finishes with a toast.
 */
package com.selraro.travel.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrovel.travel.allactivity.ActivateActivity;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.widget.utils.RandomUtils;
import com.selraro.travel.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	private Handler handler;
	private TextView tv_Pay;
	/**
	 * Carries the server's prepareId from getPrepayId to getTv_Pay; it stays empty until an order
	 * succeeds.
	 */
	private String prepayid = "";
	private String wxMCH_ID = "YOUR_MCH_ID";

	@Override
	protected Object getChildView() {
		return R.layout.wx_pay;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_text_left:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void init() {
		try {
			// If the lookup throws, handler stays null and the success path skips its message.
			handler = MyApp.getMg().getHandler("reList");
		} catch (Exception e) {}
		tv_text_center.setText("支付订单");
		
		tv_Pay = (TextView) findViewById(R.id.tv_Pay);
		tv_Pay.setSelected(true);
		
		TextView tv_payinfo = (TextView) findViewById(R.id.tv_payinfo);
		// Reads the static ActivateActivity.cityName, so that activity must have set it before
		// this screen opens.
		tv_payinfo.setText("订单详情"+"\t"+"开通"+ActivateActivity.cityName+"城市俱乐部会员"+"\n"+"订单金额"+"\t"+"25元");

		api = WXAPIFactory.createWXAPI(context, ContanHelp.APP_ID, false);
		api.handleIntent(getIntent(), this);
		api.registerApp(ContanHelp.APP_ID);
		
		tv_Pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPrepayId();
			}
		});
		
	}
	//向服务器下单，获取预支付订单ID
	public void getPrepayId(){
		String url = HelpTools.getUrl("wxpay/unifiedorder/");
		// The first element is the URL; the rest are "name,value" strings for urbanId from
		// ActivateActivity and the stored userId.
		String [] cellValue ={url,"urbanId,"+ActivateActivity.urbanId,
			"userId,"+HelpTools.getXml("userId")};
		HelpTools.ShowByStr(context,"正在获取订单详情");
		new GetDataByPostTask(new Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> result) {
				// A null second element is treated as a failed request.
				if(result.second==null){
					HelpTools.ShowByStr(context,"获取订单失败");
				} else {
					try {
						JSONObject obj=new JSONObject(result.second);
						String msg=obj.getString("msg");
						// msg is read before code so an error reply can show the server's own
						// message. A missing key throws into the catch, which shows the network
						// string.
						int status=obj.getInt("code");
						if(status!=200){
							HelpTools.ShowByStr(context,msg);
						} else {
							JSONObject json=obj.getJSONObject("result");
							// An empty prepareId with code 200 still stops the flow and only shows
							// msg.
							prepayid=json.getString("prepareId");
							if(HelpTools.isEmpty(prepayid)){
								HelpTools.ShowByStr(context,msg);
							} else {
								getTv_Pay();
							}
						}
					} catch (Exception e) {
						HelpTools.ShowById(context,R.string.network);
					}
				}
			}
		},context).execute(cellValue);
	}
	
	//调起微信支付
	public void getTv_Pay() {
		// A 30-character nonce, and a timestamp in seconds, e.g. 12345678 ms becomes 12345.
		String NONCE_STR =RandomUtils.geneletchar(30);
		long TIMESTAMP =System.currentTimeMillis()/1000;
		String wxPAY_PKG ="Sign=WXPay";
    	// The TreeMap orders keys alphabetically, so the sign string is built as appid, noncestr,
    	// package, partnerid, prepayid, timestamp.
    	SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
    	parameters.put("appid", ContanHelp.APP_ID);
    	parameters.put("partnerid", ContanHelp.wxMCH_ID);
    	parameters.put("prepayid",prepayid);
    	parameters.put("package",wxPAY_PKG);
    	parameters.put("noncestr",NONCE_STR);
    	parameters.put("timestamp",TIMESTAMP+"");
    	String sign = createSign("",parameters);
    	System.out.println("我生成的签名是："+sign);
    	
		// The request carries the same values that were signed, including the same nonce and
		// timestamp string.
		PayReq req = new PayReq();
		req.appId = ContanHelp.APP_ID;
		req.partnerId = ContanHelp.wxMCH_ID;
		req.prepayId = prepayid;
		req.nonceStr = NONCE_STR;
		req.timeStamp = TIMESTAMP+"";
		req.packageValue = "Sign=WXPay";
		req.sign = sign;
		
		// 发起微信支付请求
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		if(resp.errCode==BaseResp.ErrCode.ERR_OK){
			// The success path runs on a new thread; any exception there is swallowed, so a failed
			// update ends silently.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//更新本地保存的用户数据
						MyData  data=new MyData(activity);
						// Parses the saved login JSON back into LoginResultBean so the author
						// field can be edited and re-serialized.
						LoginResultBean bean = ParmsJson.stringToGson(data.getMyData().toString(), LoginResultBean.class);
						String autho = bean.getResult().getAuthor();
						StringBuffer buffer = new StringBuffer(autho);
						// urbanId is inserted after the first character, e.g. with urbanId 5, "[]"
						// becomes "[5]" and "[3]" becomes "[5,3]". An empty author makes insert(1)
						// throw, and nothing is saved.
						if(buffer.length()<=2){
							buffer.insert(1, ActivateActivity.urbanId);
						} else {
							buffer.insert(1, ActivateActivity.urbanId+",");
						}
						bean.getResult().setAuthor(buffer.toString());
						Gson gson = new Gson();
						String reString = gson.toJson(bean);
						data.saveMyData(reString);
						if(handler!=null){
							handler.sendEmptyMessage(1);
						}
						finishToTop();
						{//关闭支付相关页面
							ArrayList<Activity> acts = MyApp.getMyApp().getActivities();
							// Iterates over a copy, so removing from the app's activity list
							// inside the loop does not throw ConcurrentModificationException.
							for (Activity activity:new ArrayList<Activity>(acts)) {
								if(activity instanceof WXPayEntryActivity){
									activity.finish();
									MyApp.getMyApp().getActivities().remove(activity);
								}
							}
							for (Activity activity:new ArrayList<Activity>(acts)) {
								if(activity instanceof ActivateActivity){
									activity.finish();
									MyApp.getMyApp().getActivities().remove(activity);
								}
							}
						}
					} catch (Exception e) {}
				}
			}).start();
		} else {
			// Any non-OK code, user cancel included, ends here.
			activity.finish();
			HelpTools.ShowByStr(context, "交易失败");
		}
	}
	
	//生成签名
	public static String createSign(String characterEncoding,
			SortedMap<Object, Object> parameters) {
		// Appends "k=v&" for every entry with a non-null, non-empty value whose key is neither
		// sign nor key, in the map's key order. It then adds key= plus ContanHelp.wxAPI_Key,
		// MD5-hashes the string and upper-cases the result. Keys must be Strings or the cast
		// throws.
		StringBuffer sb = new StringBuffer();
		Set es = parameters.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String k = (String) entry.getKey();
			Object v = entry.getValue();
			if (null != v && !"".equals(v)
					&& !"sign".equals(k) && !"key".equals(k)) {
				sb.append(k + "=" + v + "&");
			}
		}
		sb.append("key=" + ContanHelp.wxAPI_Key);
		String sign = MD5.MD5Encode(sb.toString()).toUpperCase();
		return sign;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Does not call super; instead it finishes this activity and every WXPayEntryActivity in
		// the app's list, and removes each one from that list.
		finish();
		{//关闭支付页面
			ArrayList<Activity> acts = MyApp.getMyApp().getActivities();
			for (Activity activity:new ArrayList<Activity>(acts)) {
				if(activity instanceof WXPayEntryActivity){
					activity.finish();
					MyApp.getMyApp().getActivities().remove(activity);
				}
			}
		}
	}
}
