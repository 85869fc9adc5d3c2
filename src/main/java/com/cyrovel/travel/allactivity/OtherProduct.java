/*
 * Shows a pull-to-refresh grid of products for the current city, fetched from the product list
 * endpoint with the city id sent as urbanId. init wires up the pull control and sends message 1 to
 * the handler. Every load, whether first, pulled or retried via reLoad, goes through that message
 * into getAdapter. getAdapter runs a GetDataByGetTask whose callback parses the reply, builds a
 * fresh adapter and hands it to onSuccess, which attaches it to the grid and resets the pull
 * control. isLoading is shared between the request and the pull listener, so a pull during a
 * request does not queue a second one.
 */
package com.cyrovel.travel.allactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.travel.bean.OtherProductBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.util.pulldownlistview.PullToRefreshGridView;
import com.cyrovel.travel.widget.utils.CricleImageViews;
import com.selraro.travel.R;

import java.util.concurrent.ExecutorService;

public class OtherProduct extends BaseActivity {
	/**
	 * listView的数据适配器
	 * */
	CommonAdapter<OtherProductBean.otherproductbean> adapter;
	/**
	 * 是否正在加载数据
	 * */
	boolean isLoading = false;
	/**
	 * Passed to progress.createDialog and replaced by the value it returns; reLoad sets it back to
	 * true before loading again.
	 */
	boolean isRefreshed = true;
	/**
	 * 下拉刷新控件
	 * */
	PullToRefreshGridView refreshView;
	/**
	 * 列表的点击事件
	 * */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}
	};
	GridView listview;
	private ListView listviewo;
	/**
	 * 下拉刷新的方法
	 * */
	private final PullToRefreshGridView.pullToRefreshListener pullrefreshListener = new PullToRefreshGridView.pullToRefreshListener() {
		@Override
		public void onRefresh() {
			// Posting runs the work on the view's UI queue; the load state is updated every time,
			// but a new request is only queued when isLoading shows none in flight.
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
  // 获取列表数据的Handler
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only message 1 is handled, and it calls getAdapter on the thread that owns this
				// handler.
				switch (msg.what) {
				case 1:
					getAdapter();
					break;
				}
			}
		};
		/** 获得填充内容view */
		@Override
		protected Object getChildView() {
			return R.layout.gridview_pulltorefresh;
		}
		
		@Override
		protected void init() {	
			tv_text_center.setText(MainActivityAll.cityName + "周边");
			refreshView = (PullToRefreshGridView) findViewById(R.id.pull);
			listview = (GridView) findViewById(R.id.grd);
			// The refresh id is the city id with the digit 3 appended and parsed as an int, so a
			// cityId of 12 gives 123.
			refreshView.setOnRefreshListener(pullrefreshListener, Integer.parseInt(MainActivityAll.cityId + "3"));
			// From here on the grid is the pull control's second child, replacing the one found by
			// id; this is the view that gets the click listener and the adapter.
			listview = (GridView) refreshView.getChildAt(1);
			listview.setFocusable(false);
			listview.setOnItemClickListener(listener);
			refreshView.setOnLoadState(false, false);
			// Starts the first load through the same handler path that pulls and reLoad use.
			handler.sendEmptyMessage(1);
		}
		
	/**
	 * 异步执行 获得列表数据
	 * */
	private void getAdapter() {
		// Set before the request so onRefresh skips queueing another load; the callback clears it.
		isLoading = true;
		HelpTools.getXml("userId");
		
		String urlage = HelpTools.getUrl("product/list/");
		// Parameters are passed as a name,value string, e.g. urbanId,12 for city 12.
		String paramsStr = "urbanId," + MainActivityAll.cityId;
		isRefreshed = progress.createDialog(R.string.loading_show_start,
				isRefreshed);
		new GetDataByGetTask(new com.cyrovel.travel.util.Callback<Pair<String, String>>() {

			@Override
			public void onFinish(Pair<String, String> result) {
				try {
					if (progress != null) {
						progress.close();
					}
					isLoading = false;
					OtherProductBean bean = ParmsJson
							.stringToGson(result.second,
									OtherProductBean.class);
					// A null bean means the reply could not be parsed into OtherProductBean; the
					// pull control is shown and stopped so it does not stay in its refreshing
					// state.
					if (bean == null) {
						HelpTools.ShowById(context, R.string.network);
						refreshView.setVisibility(View.VISIBLE);
						refreshView.removeListFootView();
						refreshView.finishRefreshing();
						notNetWork();
					} else {
						switch (bean.getCode()) {
						case 200:
							// Only a non-empty result builds a new adapter; a null or empty list
							// shows the no-data view, and the grid keeps whatever adapter it had.
							if (bean.getResult() != null
									&& bean.getResult().size() != 0) {
								loadingHelper.setVisibility(View.GONE);
								adapter = new CommonAdapter<OtherProductBean.otherproductbean>(
										context, bean.getResult(),
										R.layout.item_other_product) {

									@Override
									public void convert(
											com.cyrovel.travel.common.ViewHolder helper,
											final OtherProductBean.otherproductbean item,
											final int position,
											ExecutorService mExecutorService) {
										LinearLayout ll_back = helper
												.getView(R.id.ll_back);
										TextView cname = helper
												.getView(R.id.content);
										CricleImageViews img = helper
												.getView(R.id.content_icon);
										cname.setText(item.getTitle());
										img.setTag(position);
										// The image URL is the PIC_PRODUCT_PATH prefix plus the
										// item's cover, loaded on the adapter's executor with a
										// default drawable; the view is tagged with its position
										// before the task is submitted.
										String path = HelpTools
												.getXml("PIC_PRODUCT_PATH");
										mExecutorService.submit(new SyncLoadImgHandler(context,img,path+item.getCovers(), R.drawable.img_default_line_3x, FileHelper.cache_produ, false,position));																		
										// Each bind sets a fresh listener on the row container
										// that captures this item, so a tap opens YzWebViews with
										// the item's link key and title.
										ll_back.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent  intent = new Intent(context, YzWebViews.class);
												intent.putExtra("url", item.getLinkKey());
												intent.putExtra("title", item.getTitle());
												startActivity(intent);
												
											}
										});
										
									}
								};
								onSuccess();
							} else {
								notHaveData(R.string.notdata);
							}

							break;
						// For any code other than 200, the server message is shown, the pull control
						// stops and the current adapter stays in place.
						default:
							HelpTools.ShowByStr(context, bean.getMsg());
							refreshView.finishRefreshing();
							break;
						}

					}
				} catch (Exception e) {
				}
			}
		}, context).execute(urlage, paramsStr, null);

	}

	/**
	 * 加载数据结束后执行的方法
	 */
	public void onSuccess() {
		isLoading = false;
		// finishRefreshing is only called when the control reports a refresh in progress and an
		// adapter exists.
		if (refreshView.getRefreshState() && adapter != null) {
			refreshView.finishRefreshing();
		}
		refreshView.setOnLoadState(false, false);
		// Setting the adapter replaces the earlier list outright; there is no merging with
		// previous results.
		listview.setAdapter(adapter);
		refreshView.removeListFootView();

	}

	@Override
	public void reLoad() {
		super.reLoad();
		// Reset so that the getAdapter call queued by message 1 passes true to createDialog again.
		isRefreshed = true;
		handler.sendEmptyMessage(1);
	}
}
