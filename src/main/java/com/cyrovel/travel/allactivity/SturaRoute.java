/*
 * Lists classic routes for the current city in a pull-down list, fetched from the route list
 * endpoint with the city id sent as urbanId. Every load, from init, a pull or reLoad, sends
 * message 1 to the handler, which calls loaddata. The loaddata callback parses the reply into the
 * bean field. On a non-empty result it builds a new adapter and passes control to onSuccess, which
 * attaches it and resets the pull control. Tapping a row opens TourismDays with the route's name
 * and a detail URL built from its id. isLoading is set by loaddata and cleared by the callback, so
 * a pull cannot queue a second request while one is running.
 */
package com.cyrovel.travel.allactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.travel.bean.AllStruaRouteBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.util.pulldownlistview.PullDownRefreshView;
import com.selraro.travel.R;

import java.util.concurrent.ExecutorService;

public class SturaRoute extends BaseActivity {
	/**
	 * listView的适配器
	 */
	private CommonAdapter adapter;
	/**
	 * 是否正在加载数据
	 */
	boolean isLoading = false;
	boolean isRefreshed = true;
	/**
	 * 下拉刷新控件
	 */
	PullDownRefreshView refreshView;
	/**
	 * listView列表
	 * */
	private ListView listview;
	/**
	 * Holds the last parsed reply; each load overwrites it, even with null when parsing fails.
	 */
	private AllStruaRouteBean bean;

	/**
	 * 刷新监听
	 * */
	private final PullDownRefreshView.pullToRefreshListener pullrefreshListener = new PullDownRefreshView.pullToRefreshListener() {
		@Override
		public void onRefresh() {
			// Runs on the pull view's UI queue; the load state is updated every time, but loaddata
			// is only requested when no request is in flight.
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					refreshView.setOnLoadState(false, true);
					if (!isLoading) {
						handler.sendEmptyMessage(1);
					}
				}
			});

		}
	};
	/**
	 * Passed to progress.createDialog on each load and replaced by the value it returns.
	 */
	private boolean fristload = true;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loaddata();
				break;
			}
		}
	};

	@Override
	protected Object getChildView() {
		return R.layout.list_view;
	}

	@Override
	protected void init() {
		tv_text_center.setText("经典行程");
		// The layout's second list is hidden; only the list inside the pull control is used.
		View viewById2 = findViewById(R.id.pulldown_listview1);
		viewById2.setVisibility(View.GONE);
		refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		listview = (ListView) findViewById(R.id.pulldown_listview);
		listview.setDivider(null);
		refreshView.setOnRefreshListener(pullrefreshListener,
				Integer.parseInt(MainActivityAll.cityId + "2"));
		// The list is re-read as the pull control's second child; the divider was set on the
		// instance found by id, and this one gets the adapter and the click handler.
		listview = (ListView) refreshView.getChildAt(1);
		listview.setFocusable(false);

		refreshView.setOnLoadState(false, false);
		handler.sendEmptyMessage(1);
		// The handler message sent above is processed only after init returns on the main loop, so
		// this listener is in place before any rows exist.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, TourismDays.class);
				// The row is read from the adapter shown, since a later load replaces bean even
				// when it fails.
				AllStruaRouteBean.allRoutebean route = (AllStruaRouteBean.allRoutebean) adapter.getItem(position);
				String id2 = route.getId();
				intent.putExtra("title", route.getCname());
				// The route id goes into a query string, e.g. id 7 gives
				// classicRoute/routeDetail/?routeId=7 after the base that getUrl adds.
				intent.putExtra("url", HelpTools
						.getUrl("classicRoute/routeDetail/" + "?routeId=" + id2));

				startActivity(intent);
			}
		});
	}

	/**
	 * 获取数据，异步执行
	 * */
	public void loaddata() {
		String urlage = HelpTools.getUrl("classicRoute/routeList/");
		String paramsStr = "urbanId," + MainActivityAll.cityId;
		// Blocks a pull from starting another request until this one finishes.
		isLoading = true;
		fristload = progress.createDialog(R.string.loading_show_start,
				fristload);
		new GetDataByGetTask(new com.cyrovel.travel.util.Callback<Pair<String, String>>() {

			@Override
			public void onFinish(Pair<String, String> result) {
				try {
					if (progress != null) {
						progress.close();
					}
					isLoading = false;
					bean = ParmsJson.stringToGson(
							result.second, AllStruaRouteBean.class);
					if (bean == null) {
						notNetWork();
					} else {
						switch (bean.getCode()) {
						case 200:
							// A null result and an empty result both show the empty view with a
							// blank message and leave the list's previous adapter in place.
							if (bean.getResult() == null) {
								notHaveData("");
							} else if (bean.getResult().size() <= 0) {

								notHaveData("");
							} else {
								loadingHelper.setVisibility(View.GONE);
								adapter = new CommonAdapter<AllStruaRouteBean.allRoutebean>(
										context, bean.getResult(),
										R.layout.item_stura_route) {

									@Override
									public void convert(ViewHolder helper,
											AllStruaRouteBean.allRoutebean item, int position,
											ExecutorService mExecutorService) {
										ImageView iv_img = helper
												.getView(R.id.iv_img);
										TextView tv_name = helper
												.getView(R.id.tv_name);
										TextView tv_day = helper
												.getView(R.id.tv_day);
										TextView tv_title = helper
												.getView(R.id.tv_title);
										// The image URL is the PIC_ROUTEC_PATH prefix followed by
										// the route's image path.
										String url = item.getRouteImg();
										url = HelpTools
												.getXml("PIC_ROUTEC_PATH")
												+ url;
										String name = item.getCname();
										String day = item.getDays();
										String[] title = item.getLables();
										tv_name.setText(name);
										tv_day.setText(day + "天");
										StringBuffer sb = new StringBuffer();
										// Labels are joined with slashes and the trailing slash is
										// removed, so {"sea","food"} becomes sea/food; null or
										// empty labels leave the text blank.
										if (title == null || title.length == 0) {

										} else {
											for (int i = 0; i < title.length; i++) {
												sb.append(title[i] + "/");
											}
											sb = sb.delete(sb.length() - 1,
													sb.length());
										}
										tv_title.setText(sb);
										// The view is tagged with its position, and the same
										// position goes to the loader, which runs on the adapter's
										// executor with a default drawable.
										iv_img.setTag(position);
										mExecutorService
												.submit(new SyncLoadImgHandler(
														context, iv_img, url,
														R.drawable.img_default_list_3x, FileHelper.cache_routhe, true, position));
									}
								};
								onSuccess();
							}
							break;
						default:
							HelpTools
									.ShowByStr(context, "" + bean.getMsg());
							break;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, context).execute(urlage, paramsStr);

	}

	/**
	 * listView列表加载完成后的方法
	 * */
	public void onSuccess() {
		// Reached only after a non-empty successful load; the pull control is finished only when
		// it is refreshing and an adapter exists.
		isLoading = false;
		refreshView.getRefreshState();
		if (refreshView.getRefreshState() && adapter != null) {
			refreshView.finishRefreshing();
		}
		refreshView.setOnLoadState(false, false);
		// The new adapter replaces the list contents entirely, with no merging of earlier rows.
		listview.setAdapter(adapter);
		refreshView.removeListFootView();

	}

	@Override
	public void reLoad() {
		// The flag is set before the base reLoad runs, and message 1 then queues a fresh loaddata.
		isRefreshed = true;
		super.reLoad();
		handler.sendEmptyMessage(1);
	}
}
