/*
 * Draws a vertical wheel of strings centred on mSelected and shifted by mOffset while a finger
 * drags. onSizeChanged derives row spacing and text sizes from the height, and onDraw needs them,
 * so nothing is drawn before the first layout. A drag steps mSelected each time it passes half a
 * row. Release snaps back and reports the chosen string.
 */
package com.cyrovel.travel.datas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：选中项居中且字最大，上下各项按离中心的距离变小变淡。
 * 上下拖动转动滚轮，松手对齐到最近的一项并回调 onSelectListener.onSelect。
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private static final int TEXT_COLOR = 0xff333333;

	/**
	 * Starts empty, so onDraw and the release handler can test isEmpty before indexing.
	 */
	private List<String> mData = new ArrayList<String>();
	private int mSelected;
	/** 拖动造成的偏移，正数表示向下 */
	private float mOffset;
	private float mLastY;
	private float mMaxTextSize;
	private float mMinTextSize;
	/** 相邻两项的间距 */
	private float mSpacing;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(TEXT_COLOR);
	}

	public void setData(List<String> data) {
		// Keeps the caller's list rather than a copy. The clamp keeps mSelected valid: with five
		// items and mSelected 7 it becomes 4, and an empty list gives 0.
		mData = data;
		if (mSelected >= mData.size()) {
			mSelected = Math.max(0, mData.size() - 1);
		}
		mOffset = 0;
		invalidate();
	}

	/** 选中与 text 相同的那一项；没有相同的则保持原选中项。 */
	public void setmCurrentTime(String text) {
		// indexOf uses equals, so the first match wins if text appears twice. No listener call is
		// made.
		int index = mData.indexOf(text);
		if (index >= 0) {
			mSelected = index;
			mOffset = 0;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 一屏约显示五项
		mSpacing = h / 5f;
		// For a 500 px view, spacing is 100 px and text shrinks from 62.5 px at the centre to
		// 31.25 px at the edges.
		mMaxTextSize = h / 8f;
		mMinTextSize = mMaxTextSize / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData.isEmpty() || mSpacing == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Enough rows to pass each edge. With height 500 and spacing 100, cy is 250 and rows is 3,
		// so indices mSelected-3 to mSelected+3 are tried.
		int rows = (int) (cy / mSpacing) + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			float y = cy + i * mSpacing + mOffset;
			// 离中心越远越小越淡
			float scale = Math.max(0f, 1f - Math.abs(y - cy) / cy);
			mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent puts the text's vertical middle on y instead
			// of its baseline.
			canvas.drawText(mData.get(index), cx, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the drag once it starts here.
			getParent().requestDisallowInterceptTouchEvent(true);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 拖过半个间距就换到相邻一项
			while (mOffset > mSpacing / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= mSpacing;
			}
			while (mOffset < -mSpacing / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mOffset += mSpacing;
			}
			// 两端不再转动
			mOffset = Math.max(-mSpacing / 2, Math.min(mSpacing / 2, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Stepping already happened during the move, so dropping the leftover offset lands on
			// the nearest item.
			mOffset = 0;
			invalidate();
			// Fires on cancel as well as on up, even when the selection did not change.
			if (mSelectListener != null && !mData.isEmpty()) {
				mSelectListener.onSelect(mData.get(mSelected));
			}
			break;
		}
		// Always consumes the event, so later moves and the release keep reaching this view.
		return true;
	}
}
