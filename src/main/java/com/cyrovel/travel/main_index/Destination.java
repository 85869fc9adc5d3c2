/*
 * A fragment that shows six city tiles above a banner web view. On init it requests the open-city
 * list from "map/showUrban/", and on a 200 code it caches the raw JSON through OpenCityData;
 * allopencity then reads the cache back, collects the city ids and posts message 1 to handler.
 * Message 1 marks each id's tile views as selected and then falls through to message 2, which sets
 * the banner height. A tile click looks up its city id in the cached list and either opens
 * MainActivityAll with that entry or shows a "not open" notice. Links tapped in the banner are
 * routed to other activities by URL substrings and are never loaded in place.
 */
package com.cyrovel.travel.main_index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.views.MapView;
import com.cyrovel.travel.allactivity.TourismDays;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.bean.AllOpenCityBean;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.shareds.OpenCityData;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.selraro.travel.R;

import java.util.ArrayList;

public class Destination extends BaseFragment {

	private WebView webView;
	private TextView tv_line2,tv_line3,tv_line4,tv_line5,tv_line6;
	private TextView tv_name2,tv_name3,tv_name4,tv_name5,tv_name6;
	private boolean boo_opencity = false;
	private AllOpenCityBean bean;
	private OpenCityData opendata;
	private ArrayList list;
	private String userId;
	
	private LinearLayout ll_xiya,ll_mangu,ll_qinmai,ll_jinddu,ll_guig,ll_parli;
	private ImageView iv_xiya,iv_mangu,iv_qinmai,iv_jinddu,iv_guig,iv_parli;
	 private MapView mapView;

	/**
	 * Messages are queued on the thread that built the fragment, so even a message sent while init
	 * is still running is handled after init returns, when webView is assigned. Message 1
	 * highlights the cached ids and then, with no break, also runs message 2's resize; message 2
	 * on its own only resizes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				/**调用底色方法*/
				if (list!=null&&list.size()>0) {
					for (int i = 0; i < list.size(); i++) {
						// Each list entry is turned into text and parsed as an int; an id that is
						// not a decimal integer makes parseInt throw here.
						String  num = "" + list.get(i);
						int j = Integer.parseInt(num+"");
						// Ids outside 1 to 6 match no case in selecrCityColor and change nothing.
						selecrCityColor(j);
					}
				}
				// falls through to resize the web view
			}

			case 2: {
				int wid = HelpTools.phoneWidHei(context, 1);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				// Multiplying before dividing keeps the integer result accurate, e.g. a value of
				// 1080 gives 1080 * 121 / 414 = 315.
				int h = wid * 121 / 414;
				lp.height = h;
				// Replaces the web view's layout params with full-width params that have this
				// computed height.
				webView.setLayoutParams(lp);
				break;
			}

			}

		}

	};

	@Override
	protected Object getChildView() {
		return R.layout.index_country;
	}

	@Override
	public void init(View view) {
		ll_xiya = (LinearLayout) view.findViewById(R.id.ll_xiya);
		ll_mangu = (LinearLayout) view.findViewById(R.id.ll_mangu);
		ll_qinmai = (LinearLayout) view.findViewById(R.id.ll_qinmai);
		ll_jinddu = (LinearLayout) view.findViewById(R.id.ll_jinddu);
		ll_guig = (LinearLayout) view.findViewById(R.id.ll_guig);
		ll_parli = (LinearLayout) view.findViewById(R.id.ll_parli);
		// Every tile container reports its clicks to onClick below, which tells the tiles apart by
		// view id.
		ll_parli.setOnClickListener(this);
		ll_jinddu.setOnClickListener(this);
		ll_guig.setOnClickListener(this);
		ll_jinddu.setOnClickListener(this);
		ll_qinmai.setOnClickListener(this);
		ll_mangu.setOnClickListener(this);
		ll_xiya.setOnClickListener(this);
		
		iv_xiya = (ImageView) view.findViewById(R.id.iv_xiya);
		iv_mangu = (ImageView) view.findViewById(R.id.iv_mangu);
		iv_qinmai = (ImageView) view.findViewById(R.id.iv_qinmai);
		iv_jinddu = (ImageView) view.findViewById(R.id.iv_jinddu);
		iv_guig = (ImageView) view.findViewById(R.id.iv_guig);
		iv_parli = (ImageView) view.findViewById(R.id.iv_parli);
		
		///颜色 对象
		tv_name2=(TextView) view.findViewById(R.id.iv_name2);
		tv_name3=(TextView) view.findViewById(R.id.iv_name3);
		tv_name4=(TextView) view.findViewById(R.id.iv_name4);
		tv_name5=(TextView) view.findViewById(R.id.iv_name5);
		tv_name6=(TextView) view.findViewById(R.id.iv_name6);
		tv_line2=(TextView) view.findViewById(R.id.iv_line2);
		tv_line3=(TextView) view.findViewById(R.id.iv_line3);
		tv_line4=(TextView) view.findViewById(R.id.iv_line4);
		tv_line5=(TextView) view.findViewById(R.id.iv_line5);
		tv_line6=(TextView) view.findViewById(R.id.iv_line6);

		allOpenCity();//查询底色
		
		webView = (WebView) view.findViewById(R.id.webv);
		// Sizes the banner at once, without waiting for the city data to arrive.
		handler.sendEmptyMessage(2);
	
		webView.getSettings().setBlockNetworkImage(false);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);// 设置支持JS
		setting.setDefaultTextEncodingName("utf-8");
		
		// Loads the ad list page into the banner; the client set below then decides what happens
		// to any link tapped inside it.
		webView.loadUrl(HelpTools.getUrl("ad/list/"));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 不要跳到系统的浏览器
				/** 正在判断是三方的，列表页的还是   h5的    */
				int h5 = url.indexOf("h5/point");// 特色游玩
				int clas = url.indexOf("classicRoute");// 经典路线
				int yz = url.indexOf("koudaitong");
				// The checks run in order, so a URL that contains "classicRoute" goes to
				// TourismDays even if it also contains one of the other markers. URLs matching
				// none of the three markers are dropped, because the method returns true for every
				// URL.
				if (clas >= 0) {
					Intent intent = new Intent(context, TourismDays.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (yz >= 0) {
					Intent intent = new Intent(context, WebViews.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else if (h5 >= 0) {
					Intent intent = new Intent(context, WebViews.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				return true;// true浏览器不做反应
			}
		});

		userId=HelpTools.getLoginInfo("userId", context);
	}

	private Intent intent;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// opencity(n) picks the entry of the cached result list whose city id is n. A null result
		// means the cache has no such entry, and only a notice is shown.
		AllOpenCityBean.opencitybean opencity;
		// Each tile maps to a fixed city id: ll_parli 1, ll_guig 2, ll_jinddu 3, ll_mangu 4,
		// ll_qinmai 5, ll_xiya 6. The text views it selects are the same ones selecrCityColor uses
		// for that id, so id 4 uses tv_line5/tv_name5 and id 5 uses tv_line4/tv_name4.
		switch (v.getId()) {
		case R.id.ll_parli:{//巴黎
			opencity = opencity(1);
				if (opencity==null) {
					HelpTools.ShowById(context, R.string.noopen);
				}else{
					// The city id goes in as a string extra, and the matched list entry goes in as
					// a Serializable under "bean".
					intent = new Intent(context, MainActivityAll.class);//跳转主界面
					intent.putExtra("cityId", "1");
					intent.putExtra("cityName", "巴黎");
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", opencity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			break;
		}
		case R.id.ll_jinddu:{//京都
			opencity = opencity(3);
			if (opencity==null) {
				HelpTools.ShowById(context, R.string.noopen);
			}else{
				// The tile is highlighted before the launch, matching the highlight that
				// selecrCityColor gives id 3.
				tv_line3.setSelected(true);
				tv_name3.setSelected(true);
				intent = new Intent(context, MainActivityAll.class);//跳转主界面
				intent.putExtra("cityId", "3");
				intent.putExtra("cityName", "京都");
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", opencity);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
		case R.id.ll_guig:{//硅谷
			opencity = opencity(2);
				if (opencity==null) {
					HelpTools.ShowById(context, R.string.noopen);
				}else{
					tv_line2.setSelected(true);
					tv_name2.setSelected(true);
					intent = new Intent(context, MainActivityAll.class);//跳转主界面
					intent.putExtra("cityId", "2");
					intent.putExtra("cityName", "硅谷");
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", opencity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			break;
		}
		case R.id.ll_mangu:{//曼谷
			opencity = opencity(4);
				if (opencity==null) {
					HelpTools.ShowById(context, R.string.noopen);
				}else{
					tv_line5.setSelected(true);
					tv_name5.setSelected(true);
					intent = new Intent(context, MainActivityAll.class);//跳转主界面
					intent.putExtra("cityId", "4");
					intent.putExtra("cityName", "曼谷");
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", opencity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			break;
		}
		case R.id.ll_qinmai:{//清迈
			opencity = opencity(5);
				if (opencity==null) {
					HelpTools.ShowById(context, R.string.noopen);
				}else{
					tv_line4.setSelected(true);
					tv_name4.setSelected(true);
					intent = new Intent(context, MainActivityAll.class);//跳转主界面
					intent.putExtra("cityId", "5");
					intent.putExtra("cityName", "清迈");
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", opencity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			break;
		}
		case R.id.ll_xiya:{//西雅图
			opencity = opencity(6);
				if (opencity==null) {
					HelpTools.ShowById(context, R.string.noopen);
				}else{
					tv_line6.setSelected(true);
					tv_name6.setSelected(true);
					intent = new Intent(context, MainActivityAll.class);//跳转主界面
					intent.putExtra("cityId", "6");
					intent.putExtra("cityName", "西雅图");
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", opencity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			break;
		}
		}
	}

	@Override
	public void onResume() { 
		super.onResume();
	}

	/**
	 * boo_opencity becomes true only after a 200 response, so later calls skip the request. Until
	 * then, every call shows a loading dialog and requests the list again.
	 */
	private void allOpenCity() {
		//下载数据
		if (!boo_opencity) {
			String url = HelpTools.getUrl("map/showUrban/");
			String[] parameterUrl = new String[] { url};
			progress.createDialog(R.string.loading_show_start);
			new GetDataByGetTask(new Callback<Pair<String, String>>() {
				@Override
				public void onFinish(Pair<String, String> result) {
					try {
						// The dialog is closed before parsing, so a parse failure swallowed by the
						// catch still leaves no dialog open.
						if (progress != null) {
							progress.close();
						}
						bean = ParmsJson.stringToGson(result.second, AllOpenCityBean.class);
						if (bean == null) {
							// If the response can't be parsed, the tiles are coloured from
							// whatever an earlier call cached. A parsed response with any code
							// other than 200 changes nothing.
							allopencity();
						} else {
							if (bean.getCode() == 200) {
								boo_opencity = true;
								opendata = new OpenCityData(context);
								// The raw JSON must be saved before allopencity runs, because
								// allopencity reads the list back from this cache and not from the
								// bean.
								opendata.saveMyData(result.second);
								allopencity();
								
							}
						}
					} catch (Exception e) {
					}

				} 
			}, context).execute(parameterUrl);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes hidden, the list is requested again; after a 200 response
		// this does nothing.
		if (hidden) {//重新加载底色
			allOpenCity();
		}
	
	}

	/**
	 * Any exception while reading or parsing the cache stops the method before message 1 is sent,
	 * so no tile is highlighted. In that case list may be left empty or partly filled.
	 */
	private void allopencity() {
		try {
			opendata = new OpenCityData(context);
			AllOpenCityBean bean = ParmsJson.stringToGson(opendata.getMyData().toString(), AllOpenCityBean.class);
			list = new ArrayList<String>();
			for (int i = 0; i < bean.getResult().size(); i++) {
				AllOpenCityBean.opencitybean cibean = bean.getResult().get(i);
				String j = cibean.getId();
				if (!HelpTools.isEmpty(""+j)) {
					list.add(j);
				}
			}
			
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
		}
	}

	/*** 换颜色 * */
	private void selecrCityColor(int j) {
		// Selection flags are only ever set to true here and are never cleared. Id 1 selects only
		// its image; ids 2 to 6 also select a line view and a name view.
		switch (j) {
		case 1: // 巴黎
			iv_parli.setSelected(true);
			break;
		case 2:// 硅谷
			tv_line2.setSelected(true);
			tv_name2.setSelected(true);
			iv_guig.setSelected(true); 
			break;
		case 3:// 京都
			tv_line3.setSelected(true);
			tv_name3.setSelected(true);
			iv_jinddu.setSelected(true);
			break;
		case 4:// 曼谷
			tv_line5.setSelected(true);
			tv_name5.setSelected(true);
			iv_mangu.setSelected(true);
			break;
		case 5:// 清迈
			tv_line4.setSelected(true);
			tv_name4.setSelected(true);
			iv_qinmai.setSelected(true);
			break;
		case 6:// 西雅图
			tv_line6.setSelected(true);
			tv_name6.setSelected(true);
			iv_xiya.setSelected(true);
			break;
		}
	}

	/*** 取出城市的方法* */
	private AllOpenCityBean.opencitybean opencity(int i) {
		AllOpenCityBean.opencitybean opencity = null;
		try {
			opendata = new OpenCityData(context);
			// The list is re-read from the cache on every call, so a click always sees the last
			// saved 200 response.
			AllOpenCityBean bean = ParmsJson.stringToGson(opendata.getMyData().toString(), AllOpenCityBean.class);
			// The result may hold only some cities, in any order: j is the position of the entry
			// whose id is i, and i then becomes that position plus one for the lookup below.
			int j = -1;
			// The loop does not stop at the first hit, so if an id appears twice, the last
			// matching position wins.
			for (int k = 0; k < bean.getResult().size(); k++) {
				if (String.valueOf(i).equals(bean.getResult().get(k).getId())) {
					j = k;
				}
			}
			if (j < 0) {
				opencity= null;
			}else{
				// Worked example: id 4 found at position 2 gives j = 2 and i = 3, and case 3
				// returns get(2). A match at positions 0 to 8 returns that entry, while a match at
				// any later position falls to default and returns the first entry.
				i = j + 1;
				if (bean == null) {
					opencity= null;
				} else {
					switch (i) {
					case 1:
						opencity = bean.getResult().get(i - 1);
						break;
					case 2:
						opencity = bean.getResult().get(i - 1);
						break;
					case 3:
						opencity = bean.getResult().get(i - 1);
						break;
					case 4:
						opencity = bean.getResult().get(i - 1);
						break;
					case 5:
						opencity = bean.getResult().get(i - 1);
						break;
					case 6:
						opencity = bean.getResult().get(i - 1);
						break;
					case 7:
						opencity = bean.getResult().get(i - 1);
						break;
					case 8:
						opencity = bean.getResult().get(i - 1);
						break;
					case 9:
						opencity = bean.getResult().get(i - 1);
						break;
					default:
						opencity = bean.getResult().get(0);
						break;
					}
				}
			}
		
		} catch (Exception e) {
		}
		// Any exception while reading or parsing the cache leaves opencity null, which onClick
		// treats as a city that is not open.
		return opencity;
	}

}
