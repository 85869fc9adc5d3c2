/*
 * Adds a clear button to an EditText. The right compound drawable appears only while the field is
 * focused and not empty, and a tap-up inside its area empties the text. updateClearIcon runs after
 * every text and focus change and touches only the right drawable.
 */
package com.cyrovel.travel.widget.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selraro.travel.R;

/**
 * 带清除按钮的输入框：有文字且有焦点时右侧显示清除图标，点图标清空文字。
 * 左侧等其他位置的图标保持调用方设置的样子。
 */
public class ClearEditText extends EditText {

	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		// A right drawable set in XML becomes the icon; otherwise a default resource is used.
		mClear = getCompoundDrawables()[2];
		if (mClear == null) {
			mClear = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		// setCompoundDrawables uses the bounds as given, so they must be set here.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		// 父类构造时 onTextChanged 已被调用，那时图标还没准备好
		if (mClear == null) {
			return;
		}
		boolean show = hasFocus() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// Drawables are replaced only when visibility changes, which avoids a relayout on every
		// keystroke.
		if ((d[2] != null) != show) {
			setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs from the icon's left edge (width minus total right padding) to the
		// inside edge of the right padding. The event still reaches the superclass, so focus and
		// cursor handling continue.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
