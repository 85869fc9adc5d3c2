/*
 * get either inflates a fresh row or reads the holder back from a recycled row's tag. getView then
 * finds each child once per row and caches it in a SparseArray.
 */
package com.cyrovel.travel.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的持有者：行视图以 tag 保存它，getView 按 id 缓存查找结果。
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false, so the list adds the row itself while parent still supplies its
		// layout params.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** 复用 convertView 的持有者，没有时为 layoutId 新建一行。 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes every convertView was made here. A row tagged with anything else would throw
		// ClassCastException.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** 行内的子视图，第一次查找后缓存。 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id that is not found is stored as null, which get treats as absent, so it is
			// searched again on every call.
			mViews.put(viewId, view);
		}
		return (V) view;
	}
}
