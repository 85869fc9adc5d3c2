/*
 * Lists alternative hotels under a header row. The constructor inserts the list's first element
 * again at index 0 as a placeholder, and getView draws that row as the green 13sp "备选酒店" title
 * instead of its data. Every other row shows the hotel's number followed by its name.
 */
package com.cyrovel.travel.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovel.travel.bean.NewTripBean;
import com.cyrovel.travel.util.HelpTools;
import com.selraro.travel.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoSelectHotelAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<NewTripBean.nojointours> mDatas;
	protected ExecutorService mExecutorService;
	/**
	 * Inserts the headerItem captured in the constructor, not the first element of the new list,
	 * into the caller's list. Passing the same list twice adds a second placeholder.
	 */
	public void setmDatas(List mDatas) {
		this.mDatas = mDatas;
		// 新列表同样在头部插入“备选酒店”标题占位
		this.mDatas.add(0, headerItem);
		notifyDataSetChanged();
	}
	public List getmDatas() {
		return mDatas;
	}
	String url="";
	 /**
	  * The constructor replaces this object with the list's first element, so the placeholder is
	  * that same element, not a new one.
	  */
	 NewTripBean.nojointours headerItem=new NewTripBean.nojointours();
	public NoSelectHotelAdapter(Context context,
			List<NewTripBean.nojointours> mDatas) {
		url=HelpTools.getXml("POINT_REQUEST_PATH");
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		mExecutorService = Executors.newFixedThreadPool(2);
		// 在列表头部插入一项作为“备选酒店”标题占位
		 headerItem=mDatas.get(0);
	      this.mDatas.add(0, headerItem);

	}
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, final android.view.ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_textview, null);
		TextView tv_frre =(TextView) v.findViewById(R.id.tv_text);
		// Row 0 is always the placeholder, so its data is never shown.
		if(position==0){
			tv_frre.setTextColor(mContext.getResources().getColor(R.color.quee_gree));
			tv_frre.setText("备选酒店");
			tv_frre.setTextSize(13f);
		}else{
			tv_frre.setText(mDatas.get(position).getNumber()+mDatas.get(position).getCname());	
		}

		return v;
	}


	private String tiemdp(String time) {
		String str;
		if ( HelpTools.isEmpty(time)) {
			str = "";
		} else {
			int j = time.indexOf(":");// 查询索引:
			StringBuffer a = new StringBuffer(time.toString());// 先转换StringBuffer类型
			String b = a.substring(0, j);// 获取第一个:之前字符
			String c = a.substring(j + 1, a.length());// 获取第一个:之后字符
			// Pads single-digit minutes, so "9:3" becomes "9:03". Input without ':' or with
			// non-numeric minutes throws.
			if (Integer.parseInt(c) < 10) {
				c = "0" + c;
			}
			str = b + ":" + c;
		}
		return str;
	}
}
