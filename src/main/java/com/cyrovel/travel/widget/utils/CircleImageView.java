/*
 * Clips an ImageView's drawing to a circle, or to a rounded rectangle when type is round. The clip
 * path is rebuilt only when the size changes, and onDraw wraps the normal ImageView drawing in
 * that clip.
 */
package com.cyrovel.travel.widget.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.selraro.travel.R;

/**
 * 圆形图片：把图片裁成圆形；属性 type=round 时改为圆角矩形，圆角大小取 borderRadius（R.styleable.RoundImageView）。
 */
public class CircleImageView extends ImageView {

	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;

	private final int mType;
	private final float mBorderRadius;
	private final Path mClip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// borderRadius defaults to 10 dp converted to pixels for the current display.
		mBorderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClip.reset();
		if (mType == TYPE_ROUND) {
			mClip.addRoundRect(new RectF(0, 0, w, h), mBorderRadius, mBorderRadius, Path.Direction.CW);
		} else {
			// The circle is centred and its diameter is the shorter side; 200x100 gives radius 50
			// at (100, 50).
			mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restoreToCount keep the clip from affecting anything drawn after the image.
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
