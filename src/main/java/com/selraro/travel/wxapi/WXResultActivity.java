/*
 * Drives a login-choice screen that offers WeChat login, WeChat binding and phone login. A WeChat
 * tap sends a SendAuth request, and the code comes back as a message to the "wxlogin" handler
 * registered in IntHangdle. That handler calls loginWeix or bundWX depending on the WeChat
 * button's current text. Both post the code to the server, save the response through MyData and
 * HelpTools.insertXml, then finish every open WXResultActivity. The fields from, handler and the
 * button text are the state that ties these steps together.
 */
package com.selraro.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.cyrovel.travel.Login.LoginPhone;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.ContanHelp;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.ParmsJson;
import com.selraro.travel.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WXResultActivity extends BaseActivity {
	// 来源界面
	String from = "";

	// 微信
	private IWXAPI api;
	// handler 返回菜单
	Message msg;
	Handler handler, handle1;

	private TextView wei_login, tv_policy, ohong_login;

	@Override
	protected Object getChildView() {

		return R.layout.login_select;
	}

	@Override
	protected void init() {
		// Registers the "wxlogin" handler first, so the lookup just below can find it.
		IntHangdle();
		try {
			// If the lookup throws, handler stays null and a successful login sends no refresh
			// message.
			handler = MyApp.getMg().getHandler("reList");
		} catch (Exception e) {
		}
		try {
			handle1 = MyApp.getMg().getHandler("wxlogin");
		} catch (Exception e) {
		}
		// "Mine" switches the screen to binding mode, and "MainActivityAll" leaves ContanHelp.mCur
		// unchanged after success.
		from = rootBundle.getString("activity", "");

		tv_text_left.setVisibility(View.INVISIBLE);
		tv_text_center.setText("登录");
		tv_text_right_text.setText("关闭");

		wei_login = (TextView) findViewById(R.id.wei_login);
		wei_login.setOnClickListener(this);
		ohong_login = (TextView) findViewById(R.id.ohong_login);
		ohong_login.setOnClickListener(this);

		tv_policy = (TextView) findViewById(R.id.tv_policy);
		tv_policy.setOnClickListener(this);

		ohong_login.setSelected(true);
		wei_login.setSelected(true);

		// 微信登录
		api = WXAPIFactory.createWXAPI(this, ContanHelp.APP_ID, false);
		// Registration must be done before the sendReq made on a WeChat tap.
		api.registerApp(ContanHelp.APP_ID);

		// 从"我的"页面进入时改为微信绑定
		if (from.equals("Mine")) {
			ohong_login.setVisibility(View.GONE);
			// This text also decides what a returned auth code does, because the handler calls
			// loginWeix only while the text is "微信登录" and calls bundWX otherwise.
			wei_login.setText("微信绑定");
			tv_text_center.setText("微信绑定");
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_text_right_text:

			finishToTop();
			// 销毁所有登录选择界面
			ArrayList<Activity> activities = new ArrayList<Activity>(MyApp.getMyApp().getActivities());
			for (Activity activity : activities) {
				if (activity instanceof WXResultActivity) {
					activity.finish();
					MyApp.getMyApp().getActivities().remove(activity);
				}
			}
			break;
		case R.id.tv_policy:// 隐私协议
			Intent b = new Intent(context, WebViews.class);
			b.putExtra("title", "用户隐私条款");
			b.putExtra("url", HelpTools.getUrl("init/state/"));
			startActivity(b);
			break;
		case R.id.ohong_login:// 手机登录 注册
			Intent intent = new Intent(context, LoginPhone.class);
			intent.putExtra("activity", from);
			// onActivityResult checks only resultCode, so request code 0 is not used to tell
			// results apart.
			startActivityForResult(intent, 0);
			break;
		case R.id.wei_login:// 微信登录
			// The button stays disabled until the "wxlogin" handler receives message 1 or 2, which
			// blocks repeated authorization requests.
			wei_login.setEnabled(false);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
		}
	}

	// 点击手机返回键
	public void onBackPressed() {
		super.onBackPressed();
		finishToTop();
		ArrayList<Activity> activities = new ArrayList<Activity>(MyApp.getMyApp().getActivities());
		for (Activity activity : activities) {
			if (activity instanceof WXResultActivity) {
				activity.finish();
				MyApp.getMyApp().getActivities().remove(activity);
			}
		}
	};

	// 微信登录
	private void loginWeix(String wxcode) {

		String[] perValue = new String[3];

		// Slot 0 holds the endpoint URL and each later slot is a "name,value" string, for example
		// "wxCode,abc".
		perValue[0] = HelpTools.getUrl("access/wxLogin/");

		perValue[1] = "wxCode," + wxcode;

		HelpTools.getXml("unionId");

		progress.createDialog(R.string.loginnwo);

		// With no stored unionId the server receives "mallId,-1"; otherwise it receives the stored
		// value, for example "mallId,42".
		if (HelpTools.isEmpty(HelpTools.getXml("unionId")))
			perValue[2] = "mallId,-1";
		else
			perValue[2] = "mallId," + HelpTools.getXml("unionId");

		new GetDataByPostTask(new Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> t) {
				try {
					if (progress != null)
						progress.close();
					// The response text in t.second is parsed, and a null bean is reported as a
					// network error.
					LoginResultBean bean = ParmsJson.stringToGson(t.second,
							LoginResultBean.class);
					if (bean == null) {
						HelpTools.ShowById(context, R.string.network);
					} else {
						// Codes 210 and 211 both count as a successful login; any other code shows
						// the server's msg.
						if (bean.getCode() == 210 || bean.getCode() == 211) {
							MyData m = new MyData(context);
							m.saveMyData(t.second);
							HelpTools.insertXml("userId", bean.getResult()
									.getUserId());
							HelpTools.insertXml("unionId", bean.getResult()
									.getMallId());

							msg = new Message();
							// Message 1 is sent to the "reList" handler, if one was found in init,
							// after the user data is saved.
							msg.what = 1;
							if (handler != null)
								handler.sendMessage(msg);

							if (!from.equals("MainActivityAll")) {
								ContanHelp.mCur = ContanHelp.MAINTHREE;
							}

							finishToTop();

							// 销毁所有登录选择界面
							ArrayList<Activity> activities = new ArrayList<Activity>(
									MyApp.getMyApp().getActivities());
							for (Activity activity : activities) {
								if (activity instanceof WXResultActivity) {
									activity.finish();
									MyApp.getMyApp().getActivities()
											.remove(activity);
								}
							}
						} else {
							HelpTools.ShowByStr(context, bean.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, context).execute(perValue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// A successful phone login switches this screen into binding mode, the same as
			// entering from "Mine".
			if (data.getExtras().getString("FromPhoneLogin").equals("phone")) {
				ohong_login.setVisibility(View.GONE);
				wei_login.setText("微信绑定");
				tv_text_center.setText("微信绑定");
			}
			break;

		default:
			break;
		}
	}

	// 微信绑定
	private void bundWX(String wxcode) {

		String[] perValue = new String[3];

		perValue[0] = HelpTools.getUrl("access/wxBind/");

		perValue[1] = "wxCode," + wxcode;

		MyData m = new MyData(context);
		// The user id is taken from the login response that MyData saved earlier.
		String t = m.getMyData();
		LoginResultBean bean = ParmsJson.stringToGson(t.toString(),
				LoginResultBean.class);

		String userId = bean.getResult().getUserId();

		// With an empty userId no request is sent; only the message is shown.
		if (HelpTools.isEmpty(userId)) {
			perValue[2] = "userId,-1";
			HelpTools.ShowByStr(context, "该用户已被绑定");
		} else {
			perValue[2] = "userId," + userId;
			new GetDataByPostTask(new Callback<Pair<String, String>>() {
				@Override
				public void onFinish(Pair<String, String> t) {
					try {
						if (progress != null)
							progress.close();
						LoginResultBean bean = ParmsJson.stringToGson(
								t.second, LoginResultBean.class);
						if (bean == null) {
							HelpTools.ShowById(context, R.string.network);
						} else {
							// Binding succeeds only on code 200, and unlike login it updates only
							// unionId and sends no "reList" message.
							if (bean.getCode() == 200) {
								MyData m = new MyData(context);
								m.saveMyData(t.second);
								HelpTools.insertXml("unionId", bean.getResult()
										.getMallId());

								if (!from.equals("MainActivityAll")) {
									ContanHelp.mCur = ContanHelp.MAINTHREE;
								}

								finishToTop();

								// 销毁所有登录选择界面
								ArrayList<Activity> activities = new ArrayList<Activity>(
										MyApp.getMyApp().getActivities());
								for (Activity activity : activities) {
									if (activity instanceof WXResultActivity) {
										activity.finish();
										MyApp.getMyApp().getActivities()
												.remove(activity);
									}
								}
							} else {
								HelpTools.ShowByStr(context, bean.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, context).execute(perValue);
		}
	}

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private void IntHangdle() {
		MyApp.getMyApp().addHandler("wxlogin", new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 2 carries the authorization code in msg.obj; String.valueOf turns a null
				// obj into "null", not an empty string.
				if (msg.what == 2) {
					try {
						wei_login.setEnabled(true);
						// 微信授权返回的code
						final String code = String.valueOf(msg.obj);

						// An empty code is ignored, leaving only the button re-enabled.
						if (!HelpTools.isEmpty(code)) {
							if (wei_login.getText().equals("微信登录")) {
								loginWeix(code);
							} else {
								bundWX(code);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Message 1 only re-enables the button, so no request is made.
				if (msg.what == 1) {
					wei_login.setEnabled(true);
				}
			}
		});
	}
}
