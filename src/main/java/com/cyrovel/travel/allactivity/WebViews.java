/*
 * Shows a web page from the bundle url in a WebView with JavaScript, zoom and a wide viewport,
 * under a header title. When no title is passed, a background Jsoup fetch reads the page's title
 * and sets it on the UI thread. The loading dialog closes when the page reports full progress.
 * Back steps through page history before it closes the screen.
 */
package com.cyrovel.travel.allactivity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.util.HelpTools;
import com.selraro.travel.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

//文章界面

public class WebViews extends BaseActivity {

	private Intent intent;
	private WebView webView;

	private String url;
	private String title;
	private String id;

	private boolean booLoad = true;
	private boolean booLoadSucceed = true;

	/**
	 * Back first walks the WebView history. With no history left the activity finishes, and the
	 * key still reaches the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		title = rootBundle.getString("title");
		id = rootBundle.getString("id");
		tv_text_center.setText(title);
		Log.i(tag, url + "");
		// HtmlTitle can run before webView is looked up because it reads only url and title.
		HtmlTitle();
		webView = (WebView) findViewById(R.id.webv);
		webView.getSettings().setBlockNetworkImage(false);
		WebSettings setting = webView.getSettings();
		// 支持js
		setting.setJavaScriptEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		// 支持缩放/缩放按钮显示
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setSavePassword(true);
		setting.setSaveFormData(true);
		setting.setJavaScriptEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		setting.setDefaultTextEncodingName("utf-8");
		booLoad = progress.createDialog(
				R.string.loading_show_start, booLoad);
		// 从网络上加载
		webView.loadUrl(url);
		// Without a WebViewClient the WebView hands each link to the browser, so back (onKeyDown) had no page to return to.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only completion closes the dialog; a page that never reports 100 leaves it
				// showing.
				if (newProgress == 100) {
					// 网页加载完毕，取消进入页面动画
					if (progress != null) {
						progress.close();
					}
				}
				super.onProgressChanged(view, newProgress);
			}

		});

	}

	/**
	 * With a non-empty url, id becomes url's last character, e.g. ".../15" gives "5". The page
	 * title is fetched only when no title was passed; a failed fetch only prints its stack trace,
	 * and the header keeps what it had.
	 */
	private void HtmlTitle() {
		if (!HelpTools.isEmpty(url)) {
			StringBuffer buffer = new StringBuffer(url);
			id = buffer.substring(url.length() - 1, url.length());
			if (HelpTools.isEmpty(title)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Document documented;
						try {
							documented = Jsoup.connect(url).get();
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
	}
}
