package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

// Plain stand-in of the SwipeMenuListView library (com.baoyz.swipemenulistview) for running the app here.
/** One button of a row's menu: a title on a background, width in px, title size in sp. */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	int getWidth() {
		return width;
	}

	TextView newView() {
		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setText(title);
		if (titleSize > 0) {
			v.setTextSize(titleSize);
		}
		v.setTextColor(titleColor);
		v.setBackground(background);
		return v;
	}
}
