/*
 * Shows a fixed shop home page in a WebView with JavaScript enabled and UTF-8 as the default text
 * encoding. A loading dialog created in init closes as soon as a page starts loading. Every link
 * navigation inside the page goes to YzWebViews as its "url" extra, so this view stays on the home
 * page.
 */
package com.cyrovel.travel.main_index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrovel.travel.allactivity.YzWebViews;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.util.HelpTools;
import com.selraro.travel.R;

//商城
public class Mall extends BaseFragment {
    @Override
    protected Object getChildView() {
        return R.layout.webview_activity;
    }
    private String userId;//用户ID
    private String mallId;//商城ID
    private String url;//加载的url
    private WebView webView;


    @SuppressLint("JavascriptInterface")
    @Override
    public void init(View view) {
        mallId = HelpTools.getXml("unionId");
        userId = HelpTools.getLoginInfo("userId", context);
        //网址
        url = "https://wap.koudaitong.com/v2/showcase/homepage?kdt_id=YOUR_KDT_ID&reft=1455789682026&spm=f38521004";
        webView = (WebView) view.findViewById(R.id.webv);
        webView.getSettings().setBlockNetworkImage(false);
        webView.loadUrl(url);
        // This dialog is closed in onPageStarted below.
        progress.createDialog(R.string.loading_show_start);
        WebSettings setting=webView.getSettings();
        setting.setJavaScriptEnabled(true);//启用js
        setting.setDefaultTextEncodingName("utf-8");
        //所有跳转都在新的页面中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                Intent intent = new Intent(context, YzWebViews.class);
                intent.putExtra("url", url1);
                startActivity(intent);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progress != null) {
                    progress.close();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }


}
