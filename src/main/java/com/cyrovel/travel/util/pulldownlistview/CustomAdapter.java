/*
 * Adds alphabetical section headers to CommonAdapter for ListCity rows. needTitle marks the first
 * row of each sortLetters group, and configurePinnedHeader writes the letter for a position into
 * the floating header. onScroll passes the first visible position to PinnedHeaderListView so the
 * header can update. The adapter must be set as the list's scroll listener for the header to
 * follow scrolling.
 */
package com.cyrovel.travel.util.pulldownlistview;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.common.CommonAdapter;
import com.selraro.travel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 sortLetters 分组的城市列表适配器，配合 PinnedHeaderListView 显示吸顶的分组标题。
 * 作为列表的 OnScrollListener，滚动时让列表重新摆放标题。
 */
public abstract class CustomAdapter<T extends AllCityBean.ListCity> extends CommonAdapter<T>
		implements AbsListView.OnScrollListener {

	/** 每行“加入行程”按钮的选中状态，按位置记录 */
	protected Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public CustomAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/** 该行是否开始一个新的分组（与上一行的 sortLetters 不同）。 */
	protected boolean needTitle(int position) {
		// Row 0 always starts a group, and a row with null letters on either side never does.
		// Letters A, A, B give titles at rows 0 and 2.
		if (position == 0) {
			return true;
		}
		if (position < 0 || position >= getCount()) {
			return false;
		}
		String current = getItem(position).getSortLetters();
		String previous = getItem(position - 1).getSortLetters();
		if (current == null || previous == null) {
			return false;
		}
		return !current.equals(previous);
	}

	/** 把吸顶标题设为 position 所在分组的字母。 */
	public void configurePinnedHeader(View header, int position, int alpha) {
		// A null letter leaves the header text unchanged from the previous group.
		String letters = getItem(position).getSortLetters();
		if (letters != null) {
			((TextView) header.findViewById(R.id.header)).setText(letters);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 标题只随位置变化，滚动状态无需处理
	}
}
