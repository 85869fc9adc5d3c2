/*
 * Pins a section header over the top of a ListView without making it a list child. onMeasure and
 * onLayout size and place the header, and dispatchDraw draws it after the rows.
 * configureHeaderView takes the text, vertical offset and alpha from CustomAdapter for the first
 * visible position. Here it runs after every layout, and it is public so it can also be called
 * while the list scrolls.
 */
package com.cyrovel.travel.util.pulldownlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView：顶部固定画一个标题视图，文字由 CustomAdapter.configurePinnedHeader 给出；
 * 下一个分组的标题到达顶部时把它往上推走。
 */
public class PinnedHeaderListView extends ListView {

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeader(View view) {
		mHeaderView = view;
		// 标题盖在列表顶部，渐隐边缘会让它发灰
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs, so a MATCH_PARENT header spans the list's width.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按第一可见行摆放标题：填上它的分组文字，下一行开新分组时随第一行底边上移。 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || !(getAdapter() instanceof CustomAdapter)) {
			return;
		}
		CustomAdapter<?> adapter = (CustomAdapter<?>) getAdapter();
		// Positions out of range hide the header; an empty list gives position 0 against count 0.
		if (position < 0 || position >= adapter.getCount()) {
			mHeaderVisible = false;
			return;
		}
		int y = 0;
		int alpha = 255;
		View first = getChildAt(0);
		// The header is pushed up only when the next row starts a new section.
		if (first != null && position + 1 < adapter.getCount() && adapter.needTitle(position + 1)) {
			int bottom = first.getBottom();
			if (bottom < mHeaderHeight) {
				// The header slides up by the overlap and fades linearly. With height 40 and a
				// first-row bottom of 30, y is -10 and alpha is 255*30/40 = 191.
				y = bottom - mHeaderHeight;
				alpha = 255 * (mHeaderHeight + y) / mHeaderHeight;
			}
		}
		adapter.configurePinnedHeader(mHeaderView, position, alpha);
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
