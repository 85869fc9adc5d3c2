/*
 * Opens a mall page in a WebView after registering the user with YouzanSDK. yzmall resolves a mall
 * id from the saved "unionId" value, from stored login data, or from a mall/getMallId/ request. It
 * stores the id as "unionId" and calls LoginMall, and only a successful registration loads the
 * page through a YouzanBridge. Each link the WebView follows also starts a background fetch of
 * that page's title for the header, and tel links open the dialer.
 */
package com.cyrovel.travel.allactivity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.bean.resultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.selraro.travel.R;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 有赞文章界面
 */
public class YzWebViews extends BaseActivity {

	private Intent intent;
	private WebView webView;

	private String url;
	private String title;
	private String userId;
	private String mallId;

	/**
	 * call builds a YouzanUser from fixed values and registers it synchronously against the
	 * WebView of the bridge environment it receives.
	 */
	public final class UserEvent extends UserInfoEvent {
		@Override
		public void call(IBridgeEnv env) {
			//设置用户信息
			{
			    YouzanUser user = new YouzanUser();
			    user.setUserId("12345");               // 设置用户唯一标识
			    user.setAvatar("http://..");           // 设置头像
			    user.setGender(1);                     // 设置性别
			    user.setNickName("?????");              // 设置昵称
			    user.setTelephone("12345678901");      // 设置电话
			    user.setUserName("??");                // 设置姓名

			    YouzanSDK.syncRegisterUser(env.getWebView(), user);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first; when there is none, the activity finishes and the
		// key still goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回上一个界面
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Object getChildView() {
		return R.layout.webview_activity;
	}

	@Override
	protected void init() {
		url = rootBundle.getString("url", "");
		// userId is the logged-in user's id, which is sent to mall/getMallId/.
		userId = HelpTools.getXml("userId");
		webView = (WebView) findViewById(R.id.webv);
		webView.getSettings().setBlockNetworkImage(false);
		WebSettings setting = webView.getSettings();
		// 支持js
		setting.setJavaScriptEnabled(true);

		setting.setDefaultTextEncodingName("utf-8");

		// Every followed link, tel or not, first starts holdTitle on its URL.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				String urls = url.toString();
				holdTitle(urls);
				// Links starting with "tel" open the dialer instead of loading. substring(0, 3)
				// needs a URL of at least 3 characters. Either way the link is handled here, so
				// the WebView itself loads nothing.
				if (urls.substring(0, 3).equals("tel")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse(url);
					intent.setData(data);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

		});
		yzmall();
	}

	/**
	 * Resolution order: the cached "unionId", then the mall id in stored login data, then a
	 * request sent with the user's id, or with -1 when no login data is stored. Each branch that
	 * gets an id saves it as "unionId" before LoginMall, so later opens take the first branch.
	 */
	private void yzmall() {
		mallId = HelpTools.getXml("unionId");

		if (HelpTools.isEmpty(mallId)) {
			MyData data = new MyData(context);
			// Login data counts as present only when its text is longer than one character.
			if (data.getMyData().length() > 1) {
				LoginResultBean bean = ParmsJson
						.stringToGson(data.getMyData(), LoginResultBean.class);
				String t = bean.getResult().getMallId() + "";
				// An empty mall id in the login data falls back to asking the server with userId.
				if (HelpTools.isEmpty(t)) {
					String[] params = { HelpTools.getUrl("mall/getMallId/"),
							"userId,"+userId, null };
					new GetDataByGetTask(new Callback<Pair<String, String>>() {
						@Override
						public void onFinish(Pair<String, String> result) {
							try {

								// This callback checks the raw response for null; any exception
								// while parsing or registering is swallowed with no message.
								if (result.second != null) {
									resultBean bean = ParmsJson
											.stringToGson(result.second,
													resultBean.class);
									mallId = bean.getResult();
									// 插入xml
									HelpTools.insertXml("unionId", mallId);
									LoginMall();

								} else {
									HelpTools.ShowById(context, R.string.network);
								}
							} catch (Exception e) {

							}
						}
					}, context).execute(params);

				} else {
					mallId = bean.getResult().getMallId();
					HelpTools.insertXml("unionId", mallId);
					LoginMall();
				}

			} else {
				// 请求有赞id
				String[] params = { HelpTools.getUrl("mall/getMallId/"),
						"userId,-1", null };
				new GetDataByGetTask(new Callback<Pair<String, String>>() {
					@Override
					public void onFinish(Pair<String, String> result) {
						try {

							resultBean bean = ParmsJson
									.stringToGson(result.second,
											resultBean.class);

							// This callback null-checks the parsed bean instead, and a null bean
							// shows the network message.
							if (bean != null) {
								mallId = bean.getResult();
								// 插入xml
								HelpTools.insertXml("unionId", mallId);
								LoginMall();

							} else {
								HelpTools.ShowById(context, R.string.network);
							}
						} catch (Exception e) {

						}
					}
				}, context).execute(params);
			}
		} else {
			mallId=HelpTools.getXml("unionId");
			LoginMall();
		}

	}

	// 登录有赞
	private void LoginMall() {

		// Registers asynchronously with mallId as the user id. Only onSuccess loads url; a failure
		// is just logged, and the WebView stays empty.
		YouzanUser user = new YouzanUser();
		user.setUserId("" + mallId); // 设置用户唯一标识
		YouzanSDK.asyncRegisterUser(user, new OnRegister() {

			@Override
			public void onSuccess() {
				loadPage(url);
			}

			@Override
			public void onFailed(QueryError error) {
				Log.i("Zyb", error.getMsg());
			}

		});
	}

	private void loadPage(String url) {
		// The bridge is created on this WebView before loadUrl, so the page loads with it
		// attached.
		YouzanBridge.build(this, webView).create();
		webView.loadUrl(url);

	}

	/**
	 * Fetches the URL with Jsoup on a new thread and puts the page title in the header on the UI
	 * thread. A failed fetch only prints its stack trace, and the previous title stays.
	 */
	private void holdTitle(final String urls) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Document documented;
				try {
					documented = Jsoup.connect(urls).get();
					title = "" + documented.title();
					// 界面只能在主线程更新
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_text_center.setText(title);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}
