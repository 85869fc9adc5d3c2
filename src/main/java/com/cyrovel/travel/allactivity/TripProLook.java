/*
 * Shows a multi-day trip one day at a time: a horizontal list of that day's stops, a Mapbox map
 * with a marker per stop and a path line, and a strip of unused places. The trip comes from the
 * launching bundle for a locally built trip. When the screen is opened from MyTrip, it comes from
 * a GET to the route detail endpoint, whose embedded trip JSON is parsed into the same
 * NewTripBean. allAdapter turns the day plans into per-day adapters and marker lists, then posts
 * message 1 so the handler refreshes the labels, arrows, list and map for mcourday. Delete and
 * save results return through onFinish, which closes this screen and a related one via the static
 * dra callback and MyApp's activity list.
 */
package com.cyrovel.travel.allactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.cyrovel.travel.bean.ListBean;
import com.cyrovel.travel.bean.ListBean.listMarkerbean;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.bean.MyTripBeanProLookBean;
import com.cyrovel.travel.bean.NewTripBean;
import com.cyrovel.travel.bean.NewTripBean.DayPlansbean;
import com.cyrovel.travel.bean.NewTripBean.nojointours;
import com.cyrovel.travel.bean.resultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.LookTripAdapter;
import com.cyrovel.travel.common.NoSelectHotelAdapter;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.observers.Drawable_right;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.util.pulldownlistview.HorizontialListView;
import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 浏览我的行程
 *
 */
@SuppressLint("HandlerLeak")
public class TripProLook extends BaseActivity {

	private TextView tv_delet,tv_ok,tv_free,tv_time;
	private HorizontialListView lv_list;// 展示整个行程列表
	private HorizontialListView srcoll_horizontal;// 展示未选住的酒店
	private MapView mMapView;
	private ITileLayer source;
	private BoundingBox box;
	private String street = "mapbox.outdoors";
	private LatLng center = new LatLng(39.963175, 116.400244);
	private TextView yes_day, to_day, tommer_day, tv_data;
	/**
	 * One entry per day: "1" when any stop of that day has id "0", and "0" otherwise. The handler
	 * reads it to show or hide tv_free.
	 */
	private String[] buff;// 每天是否为空闲日
	private String routeId = "", userId = "";
	private String from = "";
	private boolean iseditTrip = false;// 本地行程是否是编辑行程之后返回的

	/**
	 * Shared static callback. reEditTrip and onFinish call MenuClose on it without a null check,
	 * so it must be set through setDra before those paths run.
	 */
	public static Drawable_right dra;

	public static Drawable_right getDra() {
		return dra;
	}

	public static void setDra(Drawable_right dra) {
		TripProLook.dra = dra;
	}

	public TripProLook() {
		super();
	}

	@Override
	protected Object getChildView() {
		return R.layout.listview_trrip_prolook;
	}

	/**
	 * Index i holds the adapter for day i+1, because mcourday is 1-based. It is built once while
	 * null, in step with listmarker.
	 */
	List<BaseAdapter> adapers = null;// 每天行程的adapter
	String h5url = "";// 地点详情的h5链接地址
	/**
	 * 1-based. The yes_day and tommer_day clicks keep it within 1..alldays.
	 */
	private int mcourday = 1;// 选取第几天
	/**
	 * Placeholder until allAdapter replaces it with the real number of day plans.
	 */
	private int alldays = 3;// 共几天
	private NewTripBean bean = new NewTripBean();// 最新行程
	private MyTripBeanProLookBean be = null;//网络获取的行程
	String url = HelpTools.getXml("POINT_REQUEST_PATH");
	List<DayPlansbean> listDayPlan;// 每天的行程
	/**
	 * Per-day marker data with the same indexing as adapers; playMarker reads entry mcourday-1.
	 */
	ArrayList<ListBean> listmarker;

	@Override
	protected void init() {// 配置初始化数据
		// Map set-up: the tile layer's bounding box limits scrolling, zoom stays between 1 and 19,
		// and the view starts at zoom 14 on the fixed center.
		mMapView = (MapView) findViewById(R.id.altMapView);
		source = new MapboxTileLayer(street);
		mMapView.setTileSource(source);
		box = source.getBoundingBox();
		mMapView.setScrollableAreaLimit(box);
		mMapView.setMinZoomLevel(1);
		mMapView.setMaxZoomLevel(19);
		mMapView.setZoom(14);
		mMapView.setCenter(center);
		tv_text_center.setText("行程概览");
		tv_delet = (TextView) findViewById(R.id.tv_delet);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		lv_list = (HorizontialListView) findViewById(R.id.pulldown_listview);
		srcoll_horizontal=(HorizontialListView) findViewById(R.id.srcoll_horizontal);
		yes_day = (TextView) findViewById(R.id.yes_day);
		to_day = (TextView) findViewById(R.id.to_day);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tommer_day = (TextView) findViewById(R.id.tommer_day);
		tv_time = (TextView) findViewById(R.id.tv_data);
		tv_free=(TextView)findViewById(R.id.tv_free);
		tv_delet.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tommer_day.setOnClickListener(this);
		yes_day.setOnClickListener(this);
		h5url = HelpTools.getXml("POINT_REQUEST_PATH");
		try {
			// userId comes from the stored login JSON. If reading or parsing fails, the exception
			// is only printed and userId stays "", which is then sent in the delete and save
			// requests.
			MyData data = new MyData(context);
			String datas = data.getMyData().toString();
			// 将String类型的json转成gson，然后在转成bean
			LoginResultBean bean = ParmsJson.stringToGson(datas,LoginResultBean.class);
			userId = bean.getResult().getUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bundle supplies the local trip under "key", the caller under "activity" and the edit
		// flag. A missing "activity" defaults to "" and so takes the local branch.
		bean = (NewTripBean) rootBundle.getSerializable("key");
		from = rootBundle.getString("activity", "");
		iseditTrip = rootBundle.getBoolean("iseditTrip", false);
		// 这里通过是否是历史了行程的跳转判断此行程是历史行程还是本地行程，然后进行相应的跳转
		if (from.equals("MyTrip")) {// 历史行程
			routeId = rootBundle.getString("routeId", "");
			// Stretching tv_delet to fill its parent and relabelling it turns the delete button
			// into an edit button.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tv_delet.setText("编辑行程");
			tv_delet.setLayoutParams(params);
			acquireBean(routeId);
		} else {// 本地行程
			if (iseditTrip) { // 编辑行程返回的
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				tv_delet.setText("编辑行程");
				tv_delet.setLayoutParams(params);
			}
			// Local trips skip the network: the bundle's bean is rendered directly, so it must be
			// non-null here.
			routeId = bean.getResult().getRouteId();
			allAdapter();
			noHotelAdapter();
		}
	}

	/**
	 * Fills the strip of unused places, and hides it when there is no trip or the list is null or
	 * empty. A click at position 0 does nothing. Other positions open WebViews on url plus the
	 * place id, but only when the configured url is non-empty.
	 */
	private void noHotelAdapter() {
		if (bean == null) {
			srcoll_horizontal.setVisibility(View.GONE);
		} else {
			final List<nojointours> mDatas = bean.getResult().getUnUsedDepots();
			if(mDatas!=null && mDatas.size()>0){
				NoSelectHotelAdapter ada = new NoSelectHotelAdapter(context,mDatas);
				srcoll_horizontal.setAdapter(ada);
				srcoll_horizontal.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position != 0) {
							if (!HelpTools.isEmpty(url)) {
								Intent intent = new Intent(context, WebViews.class);
								intent.putExtra("url", url+ mDatas.get(position).getId());
								intent.putExtra("id",mDatas.get(position).getId());
								intent.putExtra("title", mDatas.get(position)
										.getCname());
								startActivity(intent);
							}
						}
					}
				});
			}else{
				srcoll_horizontal.setVisibility(View.GONE);
			}
		}

	}

	// 请求数据
	private void acquireBean(String routeId) {
		// After the URL in params[0], each parameter is a "name,value" string. The userId here is
		// read from HelpTools.getXml, not from the field set in init.
		String url = HelpTools.getUrl("/route/routeDetail/");
		String userId = "userId," + HelpTools.getXml("userId");
		String parameter = "routeId," + routeId;
		String params[] = new String[4];
		params[0] = url;
		params[1] = userId;
		params[2] = parameter;
		progress.createDialog(R.string.loading_show_start);
		com.cyrovel.travel.util.Callback<Pair<String, String>> callback = new com.cyrovel.travel.util.Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> t) {
				if (progress != null) {
					progress.close();
				}
				// The response is parsed twice: the outer MyTripBeanProLookBean gives code and
				// message, and on code 200 its tripStr is itself JSON, parsed into NewTripBean. A
				// null outer parse shows the no-network view; other codes show the server message.
				// be stays in the field because reEditTrip reads its point ids, city name and id.
				be = ParmsJson.stringToGson(t.second, MyTripBeanProLookBean.class);
				if (be == null) {
					notNetWork();
				} else {
					if (be.getCode() == 200) {
						String results = be.getResult().getTripStr();
						bean = ParmsJson.stringToGson(results, NewTripBean.class);
						allAdapter();
						noHotelAdapter();
					} else {
						HelpTools.ShowByStr(context, be.getMsg());
					}
				}
			}
		};
		new GetDataByGetTask(callback, context).execute(params);
	}
	/**
	 * Clears the map first so that switching days never leaves the previous day's markers or path
	 * behind. A null trip shows the no-network view instead.
	 */
	private void allAdapter() {
		if (mMapView != null) {
			mMapView.removeOverlayAll();
			mMapView.clear();
			mMapView.invalidate();
		}
		if (bean == null) {
			notNetWork();
		} else {
			loadingHelper.setVisibility(View.GONE);
			// Day plans, the free-day flags and alldays are taken only on the first call, while
			// listDayPlan is null. Later calls from day navigation reuse them and only repost
			// message 1.
			if (listDayPlan == null) {
				listmarker = new ArrayList<ListBean>();
				listDayPlan = new ArrayList<DayPlansbean>();
				String tamsg = bean.getMsg();
				String routeId = bean.getResult().getRouteId();
				String date = bean.getResult().getDayPlans().get(0).getDate();
				String dayCount = bean.getResult().getDayPlans().size() + "";
				// 取出所有的每日行程
				for (int i = 0; i < bean.getResult().getDayPlans().size(); i++) {
					DayPlansbean tbean = bean.getResult().getDayPlans().get(i);
					listDayPlan.add(tbean);
				}
				alldays = listDayPlan.size();
				buff = new String[listDayPlan.size()];
			}
			if (adapers == null) {		
				adapers = new ArrayList<BaseAdapter>();
				for (int i = 0; i < listDayPlan.size(); i++) {
					buff[i] = "0";
					final int idx = i;// 通过final修饰来获取序号
					for (int j = 0; j < listDayPlan.get(i).getUsedPoints().size(); j++) {
						// A day is flagged free as soon as any one of its stops has id "0". For
						// example, stops with ids 12, 0 and 35 give "1".
						if (listDayPlan.get(i).getUsedPoints().get(j).getId().equals("0")) {
							buff[i] = "1";
						}
					}
					// The first stop's id, parsed as an int, is passed to LookTripAdapter as the
					// start type. A non-numeric id throws NumberFormatException, and a day with no
					// stops throws IndexOutOfBoundsException.
					int types = Integer.parseInt(listDayPlan.get(idx)
							.getUsedPoints().get(0).getId());// 开始类型
					LookTripAdapter adapter = new LookTripAdapter(context,
							listDayPlan.get(idx).getUsedPoints(), types);
					ListBean lb = new ListBean();// 每个地点的marker数据
					ArrayList<listMarkerbean> listb = new ArrayList<ListBean.listMarkerbean>();
					for (int l = 0; l < listDayPlan.get(idx).getUsedPoints()
							.size(); l++) {
						listMarkerbean libean = new listMarkerbean();
						String polyline = listDayPlan.get(idx).getUsedPoints()
								.get(l).getPolyLine();
						String number = listDayPlan.get(idx).getUsedPoints()
								.get(l).getNumber();
						String attr = listDayPlan.get(idx).getUsedPoints()
								.get(l).getCommonAttr();
						String id = listDayPlan.get(idx).getUsedPoints()
								.get(l).getId();
						// Coordinates arrive as strings and are parsed here. The polyline string
						// is decoded into the points that playMarker draws after this stop's
						// marker.
						double lat = Double.parseDouble(listDayPlan.get(idx)
								.getUsedPoints().get(l).getLatitude());
						double lng = Double.parseDouble(listDayPlan.get(idx)
								.getUsedPoints().get(l).getLongitude());
						LatLng latLng = new LatLng(lat, lng);

						libean.setAttr(attr);
						libean.setNumber(number);
						libean.setId(id);
						libean.setList(decodePoly(polyline));
						libean.setLatLng(latLng);
						listb.add(l, libean);
					}
					lb.setListMark(listb);
					// Adding at idx in loop order keeps listmarker and adapers aligned with
					// listDayPlan.
					listmarker.add(idx, lb);
					adapers.add(idx, adapter);
				}
			}
			// Posting message 1 hands the day refresh to the handler, which was created together
			// with the activity.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void reLoad() {
		super.reLoad();
		acquireBean(routeId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_delet:
			if (from.equals("MyTrip")) {// 历史行程
				reEditTrip();
			} else {
				if (iseditTrip) {// false需要删除，true不需要删除
					finish();
				} else {
					deletTrip();
				}
			}
			break;
		case R.id.yes_day:
			if (mcourday != 1) {
				mcourday--;
				allAdapter();
			}
			break;
		case R.id.tommer_day:
			if (mcourday != alldays) {
				mcourday++;
				allAdapter();
			}
			break;
		case R.id.tv_ok:
			saveTrip();
			break;
		}
	}

	/**
	 * Maps day numbers 1 to 10 to Chinese numerals for the "第…天" label. Any other value, such as
	 * 11, falls to the default and shows "一".
	 */
	private String switchbtnText(int mc) {
		String dayText;// 通过这个来改变textview的值
		switch (mc) {
		case 1:
			dayText = "一";
			break;
		case 2:
			dayText = "二";
			break;
		case 3:
			dayText = "三";
			break;
		case 4:
			dayText = "四";
			break;
		case 5:
			dayText = "五";
			break;
		case 6:
			dayText = "六";
			break;
		case 7:
			dayText = "七";
			break;
		case 8:
			dayText = "八";
			break;
		case 9:
			dayText = "九";
			break;
		case 10:
			dayText = "十";
			break;
		default:
			dayText = "一";
			break;
		}
		return dayText;
	}

	/**
	 * 时间格式化，分钟不足两位时补零
	 */
	private String tiemdp(String time) {
		String timetwo;
		if (HelpTools.isEmpty(time)) {
			timetwo = "";
		} else {
			// Pads a single-digit minute: "9:5" becomes "9:05", while "9:30" is left as is. The
			// input needs a colon and numeric minutes, otherwise substring or parseInt throws. A
			// time that HelpTools.isEmpty reports as empty returns "".
			int j = time.indexOf(":");
			StringBuffer buffer = new StringBuffer(time.toString());
			String one = buffer.substring(0, j);
			String two = buffer.substring(j + 1, buffer.length());
			if (Integer.parseInt(two) < 10) {
				two = "0" + two;
			}
			timetwo = one + ":" + two;
		}
		return timetwo;
	}
	/**
	 * 编辑行程
	 */
	private void reEditTrip() {
		// Works only for trips fetched from the server, since be is set only in acquireBean. It
		// hands the comma-separated point ids, city name and route id to MainActivityAll's static
		// setters and tells the menu to switch to "editTrip". It then closes this screen and the
		// first MyTrip screen it finds.
		if(be!=null){
			String[] areas=be.getResult().getPointIds().split(",");
			MainActivityAll.setAs(areas);
			MainActivityAll.setRecityName(be.getResult().getCname());
			MainActivityAll.setRouteId(be.getResult().getId());
			dra.MenuClose("editTrip");
			TripProLook.this.finish();
			List<Activity> activitys = MyApp.getMyApp().getActivities();
			Iterator<Activity> iterator = activitys.iterator();
			while (iterator.hasNext()) {
				Activity next = iterator.next();
				if (next instanceof MyTrip) {
					next.finish();
					// The removal is followed straight by break, so the iterator is never advanced
					// after the list changes.
					MyApp.getMyApp().getActivities().remove(next);
					break;
				}
			}
		}else {
			HelpTools.ShowByStr(context, "编辑失败");
		}
	}
	
	/**
	 * 删除行程
	 */
	private void deletTrip() {
		// Sends userId and routeId as "name,value" pairs. The "delet" tag returns as t.first in
		// onFinish, which tells this reply apart from a save reply.
		String path2 = HelpTools.getUrl("route/delRoute/");
		String userId2 = "userId," + userId;
		String routeId2 = "routeId," + routeId;
		String[] params = { path2, userId2, routeId2 };
		progress.createDialog(R.string.loading_show_start);
		new GetDataByPostTask(TripProLook.this,context, "delet").execute(params);
	}
	/**
	 * 保存行程
	 */
	private void saveTrip() {
		// Same request shape as deletTrip but tagged "save". On success, onFinish closes the
		// screens exactly as it does after a delete.
		String path2 = HelpTools.getUrl("route/saveRoute/");
		String userId2 = "userId," + userId;
		String routeId2 = "routeId," + routeId;
		String[] params = { path2, userId2, routeId2 };
		progress.createDialog(R.string.loading_show_start);
		new GetDataByPostTask(TripProLook.this,context, "save").execute(params);
	}

	/**
	 * 删除和保存行程返回
	 */
	@Override
	public void onFinish(Pair<String, String> t) {
		// Dispatches on the tag given to GetDataByPostTask. For both tags it closes the dialog,
		// and a null parse shows the network message. Code 200 notifies dra with "delectall" and
		// closes this screen and the first NewTrip screen; other codes show the server message.
		// Any exception in here is caught and dropped silently.
		super.onFinish(t);
		try {
			if (t.first.equals("delet")) {
				if (progress != null) {
					progress.close();
				}
				resultBean bean = ParmsJson.stringToGson(t.second,resultBean.class);
				if (bean == null) {
					HelpTools.ShowById(context, R.string.network);
					return;
				}
				if (bean.getCode() == 200) {
					dra.MenuClose("delectall");
					TripProLook.this.finish();
					List<Activity> activitys = MyApp.getMyApp().getActivities();
					Iterator<Activity> iterator = activitys.iterator();
					while (iterator.hasNext()) {
						Activity next = iterator.next();
						if (next instanceof NewTrip) {
							next.finish();
							MyApp.getMyApp().getActivities().remove(next);
							break;
						}
					}
				} else {
					HelpTools.ShowByStr(context, bean.getMsg());
				}
			}
			if (t.first.equals("save")) {
				if (progress != null) {
					progress.close();
				}
				resultBean bean = ParmsJson.stringToGson(t.second,resultBean.class);
				if (bean == null) {
					HelpTools.ShowById(context, R.string.network);
					return;
				}
				if (bean.getCode() == 200) {
					dra.MenuClose("delectall");
					TripProLook.this.finish();
					List<Activity> activitys = MyApp.getMyApp().getActivities();
					Iterator<Activity> iterator = activitys.iterator();
					while (iterator.hasNext()) {
						Activity next = iterator.next();
						if (next instanceof NewTrip) {
							next.finish();
							MyApp.getMyApp().getActivities().remove(next);
							break;
						}
					}
				} else {
					HelpTools.ShowByStr(context, bean.getMsg());
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * decode前后台交互的路线，以得到在画多段线中需要的po集合
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		// An empty string returns null, which playMarker treats as a stop with no path.
		if (HelpTools.isEmpty(encoded)) {
			return null;
		}
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		// Decodes the encoded polyline format. Each value is a run of 5-bit chunks offset by 63,
		// and a chunk of 0x20 or more means another one follows. The lowest bit marks a negative
		// value, and each lat/lng pair is a delta added to the running totals in units of 1e-5
		// degrees.
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// For example, a running lat of 3985000 becomes 39.85 degrees.
			LatLng p = new LatLng((double) lat / 1E5, (double) lng / 1E5);
			poly.add(p);
		}
		return poly;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 refreshes everything for mcourday: the day label and date, the arrow
			// colours, the free-day notice, the list adapter and the map. Arrows are grey where
			// there is no day to move to and green otherwise. With alldays 3 and mcourday 2,
			// lastday is 1 and both arrows are green; with mcourday 3, lastday is 0 and only
			// yes_day is green.
			switch (msg.what) {
			case 1:
				if (alldays == 1) {
					yes_day.setTextColor(context.getResources().getColor(R.color.grey_ae));
					tommer_day.setTextColor(context.getResources().getColor(R.color.grey_ae));
					to_day.setText("第" + switchbtnText(mcourday) + "天");
					tv_data.setText(bean.getResult().getDayPlans().get(mcourday - 1).getDate());
				} else if (alldays == 2) {
					if (mcourday == 1) {
						tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						yes_day.setTextColor(context.getResources().getColor(R.color.grey_ae));
						to_day.setText("第" + switchbtnText(mcourday) + "天");
						tv_data.setText(bean.getResult().getDayPlans().get(mcourday - 1).getDate());
					} else {
						tommer_day.setTextColor(context.getResources().getColor(R.color.grey_ae));
						yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						to_day.setText("第" + switchbtnText(mcourday) + "天");
						tv_data.setText(bean.getResult().getDayPlans().get(mcourday - 1).getDate());
					}
				} else if (alldays > 2) {
					int lastday = alldays - mcourday;
					if (lastday == 0) {// 最后一天
						tommer_day.setTextColor(context.getResources().getColor(R.color.grey_ae));
						yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						to_day.setText("第" + switchbtnText(mcourday) + "天");
						tv_data.setText(bean.getResult().getDayPlans().get(mcourday - 1).getDate());
					} else if (lastday == 1) {// 倒数第二天
						tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						to_day.setText("第" + switchbtnText(mcourday) + "天");
						tv_data.setText(bean.getResult().getDayPlans().get(mcourday - 1).getDate());
					} else {
						if (mcourday == 1) {// 开始第一天
							tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
							yes_day.setTextColor(context.getResources().getColor(R.color.grey_ae));
							to_day.setText("第" + switchbtnText(mcourday) + "天");
							tv_data.setText(bean.getResult().getDayPlans().get(mcourday - 1).getDate());
						} else {// 中间各天
							tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
							yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
							to_day.setText("第" + switchbtnText(mcourday) + "天");
							tv_data.setText(bean.getResult().getDayPlans().get(mcourday - 1).getDate());
						}
					}
				}
				// buff and adapers are read at mcourday-1, so both must already hold every day.
				// That holds once allAdapter has built them.
				if (buff[mcourday - 1].equals("1")) {// 是空闲的一天
					tv_free.setVisibility(View.VISIBLE);
				} else {
					tv_free.setVisibility(View.GONE);
				}
				if (adapers.size() != 0) {
					ListAdapter ad = adapers.get(mcourday - 1);
					playMarker(mcourday - 1);

					lv_list.setAdapter(ad);
					// The listener looks up the stop in bean using mcourday at click time. Only
					// ids above 0 open a detail page at h5url plus the id; 0 or below is ignored,
					// and a non-numeric id throws.
					lv_list.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							String ids = bean.getResult().getDayPlans().get(mcourday - 1).getUsedPoints().get(position).getId();
							String conn = bean.getResult().getDayPlans().get(mcourday - 1).getUsedPoints().get(position).getCname();
							if (Integer.parseInt(ids) > 0) {
								Intent intent = new Intent(context,WebViews.class);
								intent.putExtra("url", h5url + ids);
								intent.putExtra("title", conn);
								startActivity(intent);
							}
						}
					});

					lv_list.invalidate();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The parameter shadows the field and is 0-based. The method removes old overlays and animates
	 * to the day's first stop, so the day needs at least one stop. It adds one marker per stop,
	 * with number and attribute on two lines in the bitmap, and one PathOverlay for the whole day.
	 */
	private void playMarker(int mcourday) {// 显示每一个地点对应的marker
		mMapView.removeOverlayAll();
		ListBean be = listmarker.get(mcourday);
		PathOverlay pathOverlay = new PathOverlay();
		mMapView.getController().animateTo(be.getListMark().get(0).getLatLng());
		for (int i = 0; i < be.getListMark().size(); i++) {
			listMarkerbean bean = be.getListMark().get(i);
			String attr = bean.getAttr();
			String number = bean.getNumber();
			LatLng latLng = bean.getLatLng();
			Marker marker = new Marker("", "", latLng);
			Bitmap bt = HelpTools.getNewBitmap(context, number + "\n" + attr,
					R.drawable.map_anno_selected_3x);
			marker.setMarker(new BitmapDrawable(bt));
			mMapView.addMarker(marker);// 添加marker
			ArrayList<LatLng> listlat = bean.getList();
			if (listlat != null && listlat.size() >= 0) {
				// For each stop with a decoded route, the stop itself is added before the route
				// points, so the line passes through every stop in order.
				pathOverlay.addPoint(latLng);
				for (int j = 0; j < listlat.size(); j++) {
					LatLng latLng1 = listlat.get(j);
					if (latLng1 != null) {
						pathOverlay.addPoint(latLng1);
					}
				}
			}
		}
		// Both gradient colours are the same, so the stroke comes out as one solid colour.
		pathOverlay.getPaint().setStyle(Paint.Style.STROKE);
		pathOverlay.getPaint()
				.setShader(
						new LinearGradient(0, 0, 0, 10, getResources().getColor(
								R.color.quee_gree), getResources().getColor(
								R.color.quee_gree), Shader.TileMode.CLAMP));
		Log.i(tag, pathOverlay.toString());
		mMapView.addOverlay(pathOverlay);// 添加marker之间连线
	}
}
