/*
 * Shows the signed-in user's own trips for the current city in a list where each row can be swiped
 * to delete it. init sends message 1 to the handler, which calls getAdapter to fetch the list with
 * a GET request. On a 200 reply with rows, getAdapter builds a CommonAdapter, and onSuccess
 * attaches it and installs the swipe menu. Pull-to-refresh sends message 1 again unless a load is
 * still running. Deleting a row removes it from the local list and sends message 2 with the route
 * id, which makes deleteTrip send the request. Item taps and deletes both use the list position as
 * an index into bean's result list.
 */
package com.cyrovel.travel.allactivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.cyrovel.travel.bean.MyTripBean;
import com.cyrovel.travel.bean.MyTripBean.mytripbean;
import com.cyrovel.travel.bean.resultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.datas.Timedp;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.DensityUtils;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.util.pulldownlistview.PullDownRefreshView;
import com.cyrovel.travel.util.pulldownlistview.PullDownRefreshView.pullToRefreshListener;
import com.cyrovel.travel.widget.utils.CricleImageViews;
import com.cyrovel.travel.widget.utils.DialogNotice;
import com.selraro.travel.R;

import java.util.concurrent.ExecutorService;

public class MyTrip extends BaseActivity {
	private SwipeMenuListView listview;
	private String userid;
	CommonAdapter<mytripbean> adapter;
	/**
	 * Holds the last parsed response; the adapter, the click listener and the delete menu all
	 * share its result list.
	 */
	private MyTripBean bean;
	PullDownRefreshView refreshView;// 下拉刷新控件
	/**
	 * Set true when a fetch starts and false in its callback and in onSuccess; the refresh
	 * listener starts no new fetch while it is true.
	 */
	boolean isLoading = false;
	/**
	 * Passed to progress.createDialog and replaced by what it returns; reLoad sets it back to
	 * true.
	 */
	boolean isRefreshed = true;

	@Override
	protected Object getChildView() {
		return R.layout.listview_qq;
	}

	@Override
	protected void init() {
		userid = HelpTools.getXml("userId");
		tv_text_center.setText("自制行程");
			
		refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		listview = (SwipeMenuListView) findViewById(R.id.pulldown_listview);
		// Replaces the lookup above: the list is taken as child 1 of the refresh view, and child
		// 0, the header, is hidden below.
		listview = (SwipeMenuListView) refreshView.getChildAt(1);
		listview.setFocusable(false);
		listview.setOnItemClickListener(listener);
		// The refresh key is the city id text with "1" appended and then parsed, so city id 12
		// gives 121; parseInt throws if that text is not a valid int.
		refreshView.setOnRefreshListener(pullrefreshListener,
				Integer.parseInt(MainActivityAll.cityId + "1"));
		refreshView.setOnLoadState(false, false);
		refreshView.getChildAt(0).setVisibility(View.GONE);// 隐藏头部
		refreshView.removeListFootView();
		// The first load goes through the handler, the same path a refresh takes.
		handler.sendEmptyMessage(1);
	}
	
	private void getAdapter() {
		isLoading = true;
		String urla = HelpTools.getUrl("route/routeList/");
		// The first element is the URL and each later element is a "key,value" pair for the
		// request task.
		String[] Pas = { urla, "userId," + userid,
				"urbanId," + MainActivityAll.cityId };
		isRefreshed=progress.createDialog(R.string.loading_show_start, isRefreshed);
		new GetDataByGetTask(new Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> t) {
				try {
					if (progress != null) {
						progress.close();
					}
					isLoading = false;
					bean = ParmsJson.stringToGson(t.second,
							MyTripBean.class);
					// A null parse result is treated as a network failure.
					if (bean == null) {
						notNetWork();
						refreshView.setVisibility(View.VISIBLE);
						refreshView.removeListFootView();
					} else {
						if (bean.getCode() == 200) {
							// A null or empty result list shows the no-trip message, and no
							// adapter is built.
							if (bean.getResult() == null||bean.getResult().size()==0) {
							notHaveData(R.string.notrip);
							} else {
								loadingHelper.setVisibility(View.GONE);
								// The adapter is only created here; onSuccess attaches it to the
								// list.
								adapter = new CommonAdapter<mytripbean>(
										context, bean.getResult(),
										R.layout.item_my_trip) {
									@SuppressWarnings("static-access")
									@Override
									public void convert(ViewHolder helper,
											mytripbean item, int position,
											ExecutorService mExecutorService) {
									LinearLayout view = helper
												.getView(R.id.ll_back);
										TextView title = helper
												.getView(R.id.tv_id);
										TextView start_time = helper
												.getView(R.id.content);
										TextView number= helper
												.getView(R.id.tv_engli);
										CricleImageViews img = helper
												.getView(R.id.content_icon);
										TextView day = helper.getView(R.id.tv_info);
										title.setText(item
												.getCname());
										start_time.setText("开始时间 "+
												Timedp.unDPdata(item.getStartTime()));
										number.setText(item.getDays() +"天/"+item.getPoints()+"个兴趣点");
										day.setText("修改时间 "+
												Timedp.unDPdata(item.getUpdateTime()));
										img.setTag(position);
										// The image URL is the stored PIC_LOGO_PATH prefix joined
										// to the route image name, and the load runs on the
										// adapter's executor with a default drawable.
										String path = HelpTools
												.getXml("PIC_LOGO_PATH");
										mExecutorService
												.submit(new SyncLoadImgHandler(
														context,img,
														path + item
																.getRouteImg(),
														R.drawable.img_default_list_3x, FileHelper.cache_logo,
														false, position));
									}
								};
								onSuccess();
							}
						} else {
							// For any code other than 200, the server's message is shown as-is.
							HelpTools.ShowByStr(context, bean.getMsg());
						}
					}
				} catch (Exception e) {

				}
			}
		}, context).execute(Pas);
	}
	
	public void onSuccess() {
		isLoading = false;
		refreshView.getRefreshState();
		// The refresh animation is finished only when a refresh is in progress and an adapter
		// exists.
		if (refreshView.getRefreshState()) {
			if (adapter != null)
				refreshView.finishRefreshing();
		}

		refreshView.setOnLoadState(false, false);
		// Each successful load replaces the adapter and reinstalls the swipe menu.
		listview.setAdapter(adapter);
		initMenuListView();
		refreshView.removeListFootView();
		
	}
	
	private final pullToRefreshListener pullrefreshListener = new pullToRefreshListener() {
		public void onRefresh() {
			// Posting to the view runs the state change and the load request on the view's UI
			// queue.
			refreshView.post(new Runnable() {
				public void run() {
					refreshView.setOnLoadState(false, true);
					if (!isLoading) {
						handler.sendEmptyMessage(1);
					}
				}
			});
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 reloads the list; message 2 deletes the trip whose id is in obj as a
			// String.
			switch (msg.what) {
			case 1:
				getAdapter();
				break;
			case 2:
				String tripid=(String)msg.obj;
				deleteTrip(tripid);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void reLoad() {
		super.reLoad();
		// Resetting the flag makes the next getAdapter call create the progress dialog again.
		isRefreshed=true;
		handler.sendEmptyMessage(1);
	}
	/**
	 * By the time this runs, the row has already been removed locally; the parsed reply changes
	 * nothing, and exceptions are only logged.
	 */
	private void deleteTrip(String tripid){
		String urla = HelpTools.getUrl("route/delRoute/");
		String Pas[] = { urla, "userId," + HelpTools.getXml("userId"),
				"routeId," + tripid };
		new GetDataByPostTask(new Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> stringStringPair) {
				try {
					resultBean bean = ParmsJson
							.stringToGson(stringStringPair.second,
									resultBean.class);
					bean.getCode();
				} catch (Exception e) {
					Log.i(tag, String.valueOf(e.getMessage()));
				}
			}
		}, context).execute(Pas);
	}
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			Intent intent = new Intent(context, TripProLook.class);
			intent.putExtra("activity", "MyTrip");
			// The position indexes straight into bean's result list, the same list the adapter
			// shows.
			String routeId= bean.getResult().get(position).getId();
			intent.putExtra("routeId", routeId);
			startActivity(intent);
		}
	};
	
	private void initMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The creator adds just this one item, so it has index 0, which the switch below
				// handles.
				SwipeMenuItem delItem = new SwipeMenuItem(context);
				delItem.setBackground(new ColorDrawable(
						Color.rgb(0xF9, 0x3F, 0x25)));
				// 70 dp is converted to pixels for the current screen density.
				delItem.setWidth(DensityUtils.dp2px(70));// 设置宽度
				delItem.setTitle("删除");
				delItem.setTitleSize(18);
				delItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(delItem);
			}
		};
		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// With an empty result list, the no-data view is shown instead of the confirm
					// dialog.
					if (bean.getResult().size() <= 0) {
						notHaveData(R.string.notrip);	
					} else {
						new DialogNotice(context) {
							@Override
							public void setParams(String title,
									String content, String positiveContent,
									String negative) {
								// Overrides any arguments passed in with fixed confirm text and
								// button labels.
								super.setParams(title, "确认删除该行程？", "不删了",
										"删除");
							}

							// oncLeft does nothing, so the trip is kept.
							@Override
							public void oncLeft() {
							}

							@Override
							public void oncRight() {
								// The id is read before removal; removing from bean's list also
								// changes the adapter's data, so notifyDataSetChanged refreshes
								// the rows before the delete message goes out.
								mytripbean be = bean.getResult().get(position);
								String tripid = be.getId();
								bean.getResult().remove(position);
								adapter.notifyDataSetChanged();
								Message message = handler.obtainMessage();
								message.obj = tripid;
								message.what = 2;
								handler.sendMessage(message);
							}
						}.show();
					}
					break;
				}
				return false;
			}
		});
	}	
}
