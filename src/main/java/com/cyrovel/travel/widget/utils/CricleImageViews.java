/*
 * Behaves exactly like CircleImageView: it reads the same attributes and clips the same way.
 */
package com.cyrovel.travel.widget.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表里用的圆形图片，与 CircleImageView 相同（同样读 RoundImageView 属性）。
 */
public class CricleImageViews extends CircleImageView {

	public CricleImageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
