/*
 * Adds nothing to the shared pull-to-refresh layout; mFootView stays null, so removeListFootView
 * has no effect.
 */
package com.cyrovel.travel.util.pulldownlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的网格：子视图 1 是 XML 里的 GridView，没有加载更多。
 */
public class PullToRefreshGridView extends PullRefreshLayout {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
