/*
 * Serves a fixed list of ImageViews as pager pages. Each page's object is its own view, so
 * isViewFromObject is an identity check.
 */
package com.selraro.travel.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页: 每页一个 ImageView, 显示对应的图片资源
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final List<ImageView> views;

	public ViewPagerAdapter(List<ImageView> views, Context context, int[] imageRes, Activity activity) {
		this.views = views;
		// Images are set once here, with view i getting imageRes[i], so imageRes needs at least as
		// many entries as views.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setImageResource(imageRes[i]);
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView is added again each time its page is instantiated, after destroyItem
		// removed it.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
