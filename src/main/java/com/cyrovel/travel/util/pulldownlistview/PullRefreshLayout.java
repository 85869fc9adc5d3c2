/*
 * Builds pull-to-refresh for a vertical LinearLayout that holds an inflated header above the
 * AbsListView in child slot 1. A negative top margin equal to the header's height hides it. A drag
 * is intercepted only when the list is at its top. onTouchEvent then moves that margin and
 * switches between the pull and release states as the margin crosses 0. Releasing in the release
 * state pins the header at 0, sets isRefreshing and calls the listener. The caller ends the
 * refresh with finishRefreshing, which stores the time under UPDATED_AT plus the id and hides the
 * header again.
 */
package com.cyrovel.travel.util.pulldownlistview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrovel.travel.util.HelpTools;
import com.selraro.travel.R;

/**
 * 下拉刷新的公共部分（PullDownRefreshView 与 PullToRefreshGridView 共用）。
 * 竖直排列：子视图 0 是自己加入的刷新头（pulldown_headview，平时藏在上方），子视图 1 是 XML 里的列表或网格。
 * 列表在顶部时下拉露出刷新头，拉过刷新头高度后松手即刷新，调用 pullToRefreshListener.onRefresh()。
 * 上次刷新的时间按 setOnRefreshListener 给出的 id 存在应用配置里 (HelpTools)。
 */
public abstract class PullRefreshLayout extends LinearLayout {

	public interface pullToRefreshListener {
		void onRefresh();
	}

	/**
	 * STATUS_REFRESHING makes both touch handlers return false until finishRefreshing.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;
	private static final String UPDATED_AT = "pulldown_updated_at";
	/**
	 * For the last-updated text a month counts as 30 days and a year as 12 such months, which is
	 * 360 days.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_MONTH = 30 * ONE_DAY;
	private static final long ONE_YEAR = 12 * ONE_MONTH;

	private final View header;
	private final ImageView arrow;
	private final ProgressBar progressBar;
	private final TextView description;
	private final TextView updateAt;
	private final MarginLayoutParams headerParams;
	/**
	 * The negative header height, used both as the hiding margin and as the floor while dragging.
	 */
	private final int hideHeaderHeight;
	private final int touchSlop;

	private pullToRefreshListener mListener;
	private int mId;
	private int status = STATUS_DONE;
	/**
	 * Reset when interception starts, so the pull distance counts from the point where the drag
	 * was taken over.
	 */
	private float yDown;
	/** 调用方设置的标志：正在加载更多 / 正在刷新 */
	protected boolean isLoading;
	protected boolean isRefreshing;
	/** 加载更多的底部视图（只有列表有） */
	protected View mFootView;

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pulldown_headview, this, false);
		arrow = (ImageView) header.findViewById(R.id.pulldown_arrow);
		progressBar = (ProgressBar) header.findViewById(R.id.pulldown_progress_bar);
		description = (TextView) header.findViewById(R.id.pulldown_description);
		updateAt = (TextView) header.findViewById(R.id.pulldown_updated_at);
		// measure(0, 0) passes UNSPECIFIED in both directions, which gives the header's natural
		// height before any layout.
		header.measure(0, 0);
		hideHeaderHeight = -header.getMeasuredHeight();
		// Inflating with this as parent but attachToRoot false gives LinearLayout params, which
		// are MarginLayoutParams.
		headerParams = (MarginLayoutParams) header.getLayoutParams();
		headerParams.topMargin = hideHeaderHeight;
		// Index 0 places the header before the XML child, which is why the list is always read as
		// child 1.
		addView(header, 0, headerParams);
	}

	/** id 区分各页面的“上次更新”时间。 */
	public void setOnRefreshListener(pullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
		refreshUpdatedAtValue();
	}

	public void setOnLoadState(boolean loading, boolean refreshing) {
		isLoading = loading;
		isRefreshing = refreshing;
	}

	public boolean getRefreshState() {
		return isRefreshing;
	}

	/** 刷新结束：记下时间并收起刷新头。 */
	public void finishRefreshing() {
		status = STATUS_DONE;
		isRefreshing = false;
		// Stored as epoch milliseconds in text form; refreshUpdatedAtValue parses it back.
		HelpTools.insertXml(UPDATED_AT + mId, String.valueOf(System.currentTimeMillis()));
		setHeaderTop(hideHeaderHeight);
	}

	/** 没有更多数据：底部视图改为“已全部加载”，不再触发加载更多。网格没有底部视图。 */
	public void removeListFootView() {
		if (mFootView != null) {
			mFootView.findViewById(R.id.llbottom_addview).setVisibility(View.GONE);
			mFootView.findViewById(R.id.lblBottomComplete).setVisibility(View.VISIBLE);
		}
	}

	/** 列表（子视图 1）是否已滚到最顶。 */
	private boolean isAtTop() {
		AbsListView list = (AbsListView) getChildAt(1);
		View first = list.getChildAt(0);
		// An empty list counts as at top. Otherwise item 0 must be visible with its top not above
		// the list's top padding.
		return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mListener == null || status == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			yDown = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move larger than touchSlop while the list is at its top takes over.
			// Upward moves, or pulls in the middle of the list, stay with the list.
			if (ev.getRawY() - yDown > touchSlop && isAtTop()) {
				yDown = ev.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mListener == null || status == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// 拉动距离减半作为阻尼
			int top = Math.max(hideHeaderHeight, (int) (ev.getRawY() - yDown) / 2 + hideHeaderHeight);
			status = top > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			updateHeaderView();
			setHeaderTop(top);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The decision uses the state from the last move. The header then stays at 0 until
			// finishRefreshing.
			if (status == STATUS_RELEASE_TO_REFRESH) {
				status = STATUS_REFRESHING;
				isRefreshing = true;
				updateHeaderView();
				setHeaderTop(0);
				mListener.onRefresh();
			} else {
				status = STATUS_DONE;
				setHeaderTop(hideHeaderHeight);
			}
			break;
		}
		return true;
	}

	private void setHeaderTop(int top) {
		// Setting the params again requests a layout, which moves the header and pushes the list
		// down by the same amount.
		headerParams.topMargin = top;
		header.setLayoutParams(headerParams);
	}

	private void updateHeaderView() {
		if (status == STATUS_REFRESHING) {
			description.setText(R.string.pulldown_refreshing);
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			boolean release = status == STATUS_RELEASE_TO_REFRESH;
			description.setText(release ? R.string.pulldown_release_to_refresh : R.string.pulldown_to_refresh);
			arrow.setRotation(release ? 180 : 0);
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		refreshUpdatedAtValue();
	}

	/** 把“上次更新于…前”写进刷新头。 */
	private void refreshUpdatedAtValue() {
		Resources res = getResources();
		String saved = HelpTools.getXml(UPDATED_AT + mId);
		// A stored time later than now makes passed negative and shows the time-error text.
		long last = saved == null ? -1 : Long.parseLong(saved);
		long passed = System.currentTimeMillis() - last;
		String text;
		if (last == -1) {
			text = res.getString(R.string.pulldown_not_updated_yet);
		} else if (passed < 0) {
			text = res.getString(R.string.pulldown_time_error);
		} else if (passed < ONE_MINUTE) {
			text = res.getString(R.string.pulldown_updated_just_now);
		} else {
			String value;
			if (passed < ONE_HOUR) {
				// Units are truncated: 150 minutes shows 2 hours, and 40 days shows 1 month.
				value = passed / ONE_MINUTE + "分钟";
			} else if (passed < ONE_DAY) {
				value = passed / ONE_HOUR + "小时";
			} else if (passed < ONE_MONTH) {
				value = passed / ONE_DAY + "天";
			} else if (passed < ONE_YEAR) {
				value = passed / ONE_MONTH + "个月";
			} else {
				value = passed / ONE_YEAR + "年";
			}
			text = res.getString(R.string.pulldown_updated_at, value);
		}
		updateAt.setText(text);
	}
}
