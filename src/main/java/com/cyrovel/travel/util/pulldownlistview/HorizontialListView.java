/*
 * Lays adapter items out left to right and creates child views only for the items that overlap the
 * visible width. Scroll gestures add up in mPendingDx and request a layout. onLayout then shifts
 * mFirstLeft by that amount, and fill() drops children that have left the view and adds items at
 * either edge. mFirstPos and mFirstLeft are the only scroll state. A data change, a new adapter,
 * setSelection or a height change removes every child, and the next layout rebuilds from that
 * state. A tap goes to performItemClick for the child under the finger.
 */
package com.cyrovel.travel.util.pulldownlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把 adapter 的各项从左到右排开，只摆放可见的几项；手指拖动左右滚动，点一下某项执行条目点击。
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 第一个子视图对应的条目位置，以及它左边缘的横坐标（<= 0） */
	private int mFirstPos;
	private int mFirstLeft;
	/** 尚未摆放的滚动距离，正数表示内容左移 */
	private int mPendingDx;
	/**
	 * Set by any data, adapter or selection change, so that onLayout removes all children, which
	 * may show stale items, before refilling.
	 */
	private boolean mDataChanged;
	/** 子视图按这个高度量过，高度变了要重建 */
	private int mLaidHeight;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data also resets the scroll position, then takes the same rebuild path
			// as onChanged.
			mFirstPos = 0;
			mFirstLeft = 0;
			onChanged();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true marks the down as handled in dispatchTouchEvent, so this view
				// keeps receiving the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the last scroll event and is positive when the finger
				// moves left. Each value is truncated, so three events of 4.7 px add 12.
				mPendingDx += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are in position order from mFirstPos, so the child's index plus
				// mFirstPos is its adapter position. A tap past the last child hits nothing and
				// returns false.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPos + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mFirstPos = 0;
		mFirstLeft = 0;
		mPendingDx = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// 没有选中项的概念
		return null;
	}

	/** 滚到让 position 成为最左一项。 */
	@Override
	public void setSelection(int position) {
		// There is no range check here: a position at or past the count is reset to 0 by the
		// rebuild in onLayout.
		mFirstPos = position;
		mFirstLeft = 0;
		mPendingDx = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不定时取各项中最高的
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			int height = 0;
			// Before the first layout there are no children, so item 0 is inflated and measured
			// without limits only to estimate the height; that view is never added.
			if (getChildCount() == 0) {
				View v = mAdapter.getView(0, null, this);
				v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				height = v.getMeasuredHeight();
			}
			for (int i = 0; i < getChildCount(); i++) {
				height = Math.max(height, getChildAt(i).getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		// A height change also forces a rebuild, because addItem measured the children against the
		// old height.
		if (mDataChanged || mLaidHeight != getHeight()) {
			removeAllViewsInLayout();
			mDataChanged = false;
			mLaidHeight = getHeight();
			if (mFirstPos >= count) {
				mFirstPos = 0;
				mFirstLeft = 0;
			}
		}
		// Example: mFirstLeft -30 with a pending 50 gives -80, and fill then drops a first child
		// narrower than 80 px.
		mFirstLeft -= mPendingDx;
		mPendingDx = 0;
		fill(count);
		// 不许滚过两端：最后一项右边缘不离开右边，第一项左边缘不离开左边
		int end = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			end += getChildAt(i).getMeasuredWidth();
		}
		// When the adapter's last item is on screen but ends short of the right edge, the row
		// shifts right. For example, end 700 in a 720 px view adds 20; the refill may then bring
		// in earlier items on the left.
		if (mFirstPos + getChildCount() >= count && end < getWidth()) {
			mFirstLeft += getWidth() - end;
			fill(count);
		}
		// This check runs after the right-edge clamp, so a row narrower than the view ends up
		// left-aligned.
		if (mFirstPos == 0 && mFirstLeft > 0) {
			mFirstLeft = 0;
			fill(count);
		}
		int x = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w;
		}
	}

	/** 去掉移出视野的子视图，在两边补上进入视野的条目。 */
	private void fill(int count) {
		// Drops children whose right edge is at or left of 0, moving mFirstPos and mFirstLeft
		// forward so the remaining first child stays in place.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			removeViewsInLayout(0, 1);
			mFirstPos++;
		}
		// While there is a gap at the left, earlier items are prepended at index 0.
		while (mFirstLeft > 0 && mFirstPos > 0) {
			mFirstPos--;
			mFirstLeft -= addItem(mFirstPos, 0).getMeasuredWidth();
		}
		// Finds the first child that starts at or past the right edge; that child and all after it
		// are removed.
		int x = mFirstLeft;
		int i = 0;
		for (; i < getChildCount() && x < getWidth(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		if (i < getChildCount()) {
			removeViewsInLayout(i, getChildCount() - i);
		}
		// Appends items until the right edge is reached or the adapter runs out.
		for (int pos = mFirstPos + getChildCount(); x < getWidth() && pos < count; pos++) {
			x += addItem(pos, -1).getMeasuredWidth();
		}
	}

	/**
	 * Each view comes fresh from the adapter with a null convertView. It is added at index, where
	 * -1 means the end. A fixed lp size is measured exactly, a WRAP_CONTENT width is unbounded,
	 * and a MATCH_PARENT height fills the space inside the padding.
	 */
	private View addItem(int position, int index) {
		View v = mAdapter.getView(position, null, this);
		LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(v, index, lp, true);
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(h, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		v.measure(widthSpec, heightSpec);
		return v;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child handled it, so touchable children do not
		// block scrolling.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
