/*
 * getView reuses or inflates a row through ViewHolder, then hands the holder, the item and a
 * shared thread pool to the subclass's convert. The pool is created once per adapter and shared by
 * every row it binds.
 */
package com.cyrovel.travel.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通用适配器：每行用 itemLayoutId 布局，由子类在 convert 中绑定数据。
 * 自带一个线程池，交给 convert 加载图片。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected ExecutorService mExecutorService;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		// Fixed at four threads, so extra tasks from convert wait in a queue instead of starting
		// new threads.
		mExecutorService = Executors.newFixedThreadPool(4);
		mItemLayoutId = itemLayoutId;
	}

	/**
	 * Passing null is allowed, because getCount then reports 0 rows.
	 */
	public void setmDatas(List<T> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this does not guard against null. The list only asks for positions
		// below getCount.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow items when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position, mExecutorService);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position, ExecutorService pool);
}
