/*
 * Shows the comments for one point, given by pointId from the bundle, as pages in a pull-down
 * list. doLoadMore sends a GET with pageSize and pageindex as startIndex, and the reply goes as a
 * message to myHandler. There handDrvdata starts or extends mList and onSuccess builds or updates
 * the adapter and the load-more footer. isLoading keeps pull-to-refresh and scroll-to-bottom from
 * starting a second request. A refresh resets pageindex to 0 and sets isRefreshed so a new adapter
 * is built; load-more increments pageindex, which is sent unchanged (0, 1, 2 …).
 */
package com.cyrovel.travel.allactivity;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.travel.bean.CommentBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.util.pulldownlistview.PullDownRefreshView;
import com.cyrovel.travel.widget.utils.CircleImageView;
import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class CommentActivity extends BaseActivity implements
		PullDownRefreshView.onLoadMoreListener {
	private final String mTag = "ExceptionActivity";
	private ListView mlistView;
	private PullDownRefreshView refreshView;
	private boolean load;
	/**
	 * pageindex is a page counter, not an item offset.
	 */
	public int pageindex = 0;
	public int pageSize = 10;
	// 本次返回数据的条数
	private int localCount = 0;
	private static final int GET_RECOMEND_DATA = 1;
	private static final int GET_RECOMEND_MORE_DATA = 2;
	private ArrayList<CommentBean.commentbean> mList;
	// 下拉刷新控件正在加载
	boolean isLoading = false;
	// 用户是否点击加载更多
	boolean isLoadMore = false;
	// 用户是否进行下拉刷新
	boolean isRefreshed = false;
	private CommonAdapter<CommentBean.commentbean> adapter;
	/**
	 * This is read once, when the activity is created; doLoadMore replaces an empty value with
	 * "-1".
	 */
	private String userId = HelpTools.getXml("userId");
	private String pointId = "";

	@Override
	protected Object getChildView() {
		return R.layout.list_view;
	}

	// 构建刷新监听器
	private final PullDownRefreshView.pullToRefreshListener pullrefreshListener = new PullDownRefreshView.pullToRefreshListener() {

		@Override
		public void onRefresh() {
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					// 显示正在刷新
					refreshView.setOnLoadState(false, true);
					// 若没有正在加载
					if (!isLoading) {
						pageindex = 0;
						// 设置刷新标志为true
						isRefreshed = true;
						doLoadMore();
					}
				}
			});
		}

	};

	@Override
	public void init() {
		pointId = rootBundle.getString("pointId");
		mlistView = (ListView) findViewById(R.id.pulldown_listview);
		refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		// pointId must be a numeric string; a null or non-numeric value makes parseInt throw.
		refreshView.setOnRefreshListener(pullrefreshListener, Integer.parseInt(pointId));
		refreshView.setOnLoadMoreListener(this);
		// The list actually used is refreshView's child at index 1, which replaces the lookup
		// above.
		mlistView = (ListView) refreshView.getChildAt(1);
		mlistView.setFocusable(false);
		mlistView.setOnItemClickListener(listener);
		// A second list in the layout is hidden on this screen.
		ListView ll = (ListView) findViewById(R.id.pulldown_listview1);
		ll.setVisibility(View.GONE);
		// The first page loads once, when the screen opens.
		doLoadMore();
	}

	public void doLoadMore() {
		if (HelpTools.isEmpty(userId)) {
			userId="-1";
		}
		
		// Stops onRefresh and onLoadMore from starting another request. It is cleared in onSuccess,
		// also when the list stays empty.
		isLoading = true;
		String[] params = { HelpTools.getUrl("comment/list/"),
				"userId," + userId, "pointId," + pointId,
				"pageSize," + pageSize, "startIndex," + pageindex };
		load = progress.createDialog(R.string.loading_show_start, load);
		new GetDataByGetTask(new Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> stringStringPair) {
				try {
					if (progress != null) {
						progress.close();
					}
					// Parsing and view updates run in myHandler, not in this callback; if the
					// reply body is null, the exception here is swallowed and no message is sent.
					Message msg = Message.obtain();
					msg.what = GET_RECOMEND_DATA;
					msg.obj = stringStringPair.second.toString();
					myHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}, context).execute(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * This shows the loading helper view in place of the list.
	 */
	public void onFail() {
		loadingHelper.setVisibility(View.VISIBLE);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	protected void handDrvdata(String drvData) {
		CommentBean bean = ParmsJson.stringToGson(drvData,
				CommentBean.class);
		// If parsing fails, the failure view shows and mList is left as it was.
		if (bean == null || bean.equals("null")) {
			onFail();
		} else {
			// Page 0 or a first load starts a new list; later pages append, so 20 items plus a
			// 10-item page 2 gives 30 items with localCount 10.
			if (pageindex <= 0 || mList == null) {
				mList = new ArrayList<CommentBean.commentbean>();
			}
			localCount = 0;
			for (int i = 0; i < bean.getResult().size(); i++) {
				localCount++;
				CommentBean.commentbean data = bean.getResult().get(i);
				mList.add(data);
			}
		}
	}

	// 当ListView滑动底部时,加载更多数据
	@Override
	public void onLoadMore() {
		refreshView.setOnLoadState(false, false);
		// 设置加载更多标志为true
		isLoadMore = true;
		// 若没有加载
		if (!isLoading) {
			// pageindex only advances when no request is in flight, so a scroll during loading
			// requests no page.
			pageindex++;
			doLoadMore();
		}
	}

	// 处理成功
	public void onSuccess() {
		// 若正在刷新则隐藏
		if (refreshView.getRefreshState()) {
			if(adapter != null) {
				refreshView.finishRefreshing();
			}
		}
		refreshView.setOnLoadState(false, false);
		// 若返回为null
		if (mList == null || mList.size() == 0) {
			onFail();
			isLoading = false;
			loading_text.setText("暂时没有评论");
			re_loading.setVisibility(View.INVISIBLE);
			// 移除加载更多
			refreshView.removeListFootView();
		} else {
			// A new adapter is built on the first data or after a refresh; otherwise the same
			// adapter gets the list again and is notified.
			if (adapter == null || isRefreshed) {
				adapter = new  CommonAdapter<CommentBean.commentbean>(context, mList,
						R.layout.comment_layout) {

					@Override
					public void convert(ViewHolder helper, CommentBean.commentbean item,
							int position, ExecutorService mExecutorService) {
						CircleImageView img = helper.getView(R.id.iv_img);
						TextView tv_name = helper.getView(R.id.tv_name);
						TextView tv_content = helper.getView(R.id.tv_content);
						TextView tv_time = helper.getView(R.id.tv_time);
						tv_name.setText(item.getNickName());
						tv_content.setText(item.getContent());
						tv_time.setText(item.getCreateTime());
						// The tag holds the row position, the same value passed with the head
						// photo URL and the img_head default to SyncLoadImgHandler on the
						// adapter's executor.
						img.setTag(position);
						mExecutorService.submit(new SyncLoadImgHandler(context,
								img, item.getHeadPhoto(),
								R.drawable.img_head, FileHelper.cache_produ, false, position));
					}
				};
				mlistView.setAdapter(adapter);
				isRefreshed = false;
			} else {
				// 更新适配器数据
				adapter.setmDatas(mList);
				adapter.notifyDataSetChanged();
			}
			
			refreshView.initListFootView(adapter);
			// A reply of 7 with pageSize 10 removes the footer; a full page of 10 keeps it, and a
			// following empty page gives localCount 0 and removes it.
			if (localCount < pageSize) {
				// 移除加载更多
				refreshView.removeListFootView();
			}
			isLoading = false;
			loadingHelper.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		}
	}
	
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_RECOMEND_DATA:
				String drvData = String.valueOf(msg.obj);
				handDrvdata(drvData);
				onSuccess();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void reLoad() {
		super.reLoad();
		if(adapter != null) {
			// mList is cleared only once an adapter exists; with pageindex reset to 0, handDrvdata
			// starts a new list anyway.
			mList.clear();
		}
		refreshView.setOnLoadState(false, false);
		pageindex = 0;
		localCount = 0;
		doLoadMore();
	}
}
