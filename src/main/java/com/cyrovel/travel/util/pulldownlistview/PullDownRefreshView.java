/*
 * Adds load-more on top of the shared pull-to-refresh layout for the ListView in child slot 1.
 * initListFootView attaches a loading footer once, registers a scroll listener that calls
 * onLoadMore when the list first reaches its end, and sets the adapter. The base class's
 * removeListFootView switches the footer to its complete state, and canLoadMore treats that state
 * as the signal to stop loading.
 */
package com.cyrovel.travel.util.pulldownlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selraro.travel.R;

/**
 * 下拉刷新的列表：子视图 1 是 XML 里的 ListView。
 * initListFootView 之后列表底部显示“加载中”，滚到底时调用 onLoadMoreListener.onLoadMore()。
 */
public class PullDownRefreshView extends PullRefreshLayout {

	/** 即基类的刷新监听；在此重新声明，调用方才能 import PullDownRefreshView.pullToRefreshListener */
	public interface pullToRefreshListener extends PullRefreshLayout.pullToRefreshListener {
	}

	public interface onLoadMoreListener {
		void onLoadMore();
	}

	private onLoadMoreListener mLoadMoreListener;
	/**
	 * onLoadMore fires only when this changes from false to true, so staying at the bottom does
	 * not repeat the call.
	 */
	private boolean mWasAtEnd;

	public PullDownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** 给列表加上加载更多的底部视图（只加一次），并让列表显示 adapter。 */
	public void initListFootView(BaseAdapter adapter) {
		ListView list = (ListView) getChildAt(1);
		if (mFootView == null) {
			mFootView = LayoutInflater.from(getContext()).inflate(R.layout.loading_foot_view, list, false);
			// The footer is added before the setAdapter below, so the list wraps the adapter in a
			// HeaderViewListAdapter; the unwrap further down accounts for that.
			list.addFooterView(mFootView, null, false);
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 只看位置：滚到底由 onScroll 判断
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					// Example: first 12, visible 8 and total 20 (footer included) give 20 >= 20,
					// so the list is at its end. A total of 0 never counts.
					boolean atEnd = total > 0 && first + visible >= total;
					// 刚滚到底部的那一次才加载
					if (atEnd && !mWasAtEnd && canLoadMore()) {
						mLoadMoreListener.onLoadMore();
					}
					mWasAtEnd = atEnd;
				}
			});
		}
		// Every call resets the footer to its loading state, which undoes an earlier
		// removeListFootView.
		mFootView.findViewById(R.id.llbottom_addview).setVisibility(View.VISIBLE);
		mFootView.findViewById(R.id.lblBottomComplete).setVisibility(View.GONE);
		ListAdapter current = list.getAdapter();
		if (current instanceof HeaderViewListAdapter) {
			current = ((HeaderViewListAdapter) current).getWrappedAdapter();
		}
		// Comparing against the unwrapped adapter avoids rebinding the list to the adapter it
		// already shows.
		if (current != adapter) {
			list.setAdapter(adapter);
		}
	}

	private boolean canLoadMore() {
		// Loading is blocked by any of these: no listener, a load or refresh flagged by the
		// caller, or a footer showing its complete state.
		return mLoadMoreListener != null && !isLoading && !isRefreshing
				&& mFootView.findViewById(R.id.llbottom_addview).getVisibility() == View.VISIBLE;
	}
}
