/*
 * Fills the rows of a list of city stops for one trip day. Each row is inflated fresh, and its
 * views are hidden or filled depending on the sign of mStartType and on whether the row is first,
 * last or in between. Logo images load in the background: a SyncLoadImgHandler task is submitted
 * to the adapter's pool with the URL made from the PIC_LOGO_PATH setting plus the stop's logo.
 */
package com.cyrovel.travel.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrovel.travel.bean.NewTripBean;
import com.cyrovel.travel.util.HelpTools;
import com.selraro.travel.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rows always use item_trip_look. mStartType, the day's start type, only selects a mode: below 0,
 * equal to 0, or above 0.
 */
public class LookTripAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<NewTripBean.citysbean> mDatas;
	/**
	 * One pool of 4 threads per adapter, shared by the image tasks of all its rows.
	 */
	protected ExecutorService mExecutorService;
	protected final int mStartType;

	/**
	 * The list is a raw type, but getView calls citysbean getters on its elements, so any other
	 * element type fails with a ClassCastException when its row is drawn.
	 */
	public void setmDatas(List mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
	public List getmDatas() {
		return mDatas;
	}

	/**
	 * mDatas may be null; getCount then reports 0 rows, so getView is not called.
	 */
	public LookTripAdapter(Context context, List<NewTripBean.citysbean> mDatas,
			int startType) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		mExecutorService = Executors.newFixedThreadPool(4);
		mStartType = startType;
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
		// convertView is ignored, so every row starts from the layout's defaults and only the
		// branch below changes them.
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_trip_look, null);
		LinearLayout tv_header =(LinearLayout) v.findViewById(R.id.layout_header);
		TextView tv_frre =(TextView) v.findViewById(R.id.tv_frre);
		TextView tv_line =(TextView) v.findViewById(R.id.tv_line);
		RelativeLayout rl_rr =(RelativeLayout) v.findViewById(R.id.rr_rr);
		RelativeLayout rl_image =(RelativeLayout) v.findViewById(R.id.rl_image);
		RelativeLayout rl_bel =(RelativeLayout) v.findViewById(R.id.rr_bel);
		final ImageView iv_photo =(ImageView) v.findViewById(R.id.content_icon);
		TextView tv_disance =(TextView) v.findViewById(R.id.tv_distance);
		TextView tv_number =(TextView) v.findViewById(R.id.tv_number);
		TextView tv_header1 =(TextView) v.findViewById(R.id.header);
		TextView tv_time =(TextView) v.findViewById(R.id.tv_time);
		TextView tv_yutime =(TextView) v.findViewById(R.id.tv_yutime);
		final TextView tv_by =(TextView) v.findViewById(R.id.tv_foot_by);
		iv_photo.setTag(position); 
		
	   // The logo is appended as is; a null logo gives base followed by "null".
	   String base=HelpTools.getXml("PIC_LOGO_PATH");
		String str=mDatas.get(position).getCname();
	 
		// Negative mode: the first and last rows show the bundled hotel icon at 60×65 dp and load
		// no network image. With a single stop, position 0 takes the first-row branch.
		if (mStartType < 0) {
			if(position == 0){
			      //---》第一项
			    RelativeLayout.LayoutParams para=new RelativeLayout.LayoutParams(HelpTools.Dp2Px(mContext, 60),
				HelpTools.Dp2Px(mContext, 65));
				para.addRule(RelativeLayout.CENTER_VERTICAL);
			    iv_photo.setLayoutParams(para);
			    rl_bel.setVisibility(View.GONE);
				rl_rr.setVisibility(View.VISIBLE);
				iv_photo.setImageResource(R.drawable.ico_traveloverview_hotel_large_3x);
			}
			else if(position == mDatas.size()-1){
				//---》最后一项
				rl_rr.setVisibility(View.GONE);
				rl_bel.setVisibility(View.GONE);
				RelativeLayout.LayoutParams para=new RelativeLayout.LayoutParams(HelpTools.Dp2Px(mContext, 60),
						HelpTools.Dp2Px(mContext, 65));
				   para.addRule(RelativeLayout.CENTER_VERTICAL);
				   iv_photo.setLayoutParams(para);
				iv_photo.setImageResource(R.drawable.ico_traveloverview_hotel_large_3x);
			}else{
				// A vehicle of "0" shows the walking icon, and any other non-null value shows the
				// car icon. A null vehicle leaves the background unchanged.
				if(mDatas.get(position).getVehicle()!=null){
					if(mDatas.get(position).getVehicle().equals("0")){	
					tv_by.setBackgroundResource(R.drawable.icon_traveloverview_walk_3x);
					}else{
					tv_by.setBackgroundResource(R.drawable.icon_traveloverview_car_3x);
					}
				}
			mExecutorService.submit(new SyncLoadImgHandler(mContext, iv_photo,
						base + mDatas.get(position).getLogo(),
						R.drawable.img_default_list_3x, FileHelper.cache_logo, true, position));
			    tv_disance.setText(mDatas.get(position).getDistance());
			    tv_number.setText(mDatas.get(position).getDuration());
			    tv_header1.setText(mDatas.get(position).getNumber()+ "  "
			    +mDatas.get(position).getCname());
			    tv_time.setText(tiemdp(mDatas.get(position).getArriveTime()));
				tv_yutime.setText(mDatas.get(position).getRplayTime());
			}
			} else {
				// Zero mode: the first row is a filled stop without arrival or play times, and the
				// last row shows only the header text with its logo. With a single stop, position
				// 0 takes the first-row branch.
				if (mStartType == 0) {
					if(position == 0){
					      //---》第一项
					    rl_bel.setVisibility(View.GONE);
						tv_disance.setText(mDatas.get(position).getDistance());
					    tv_number.setText(mDatas.get(position).getDuration());
					    tv_header1.setText(mDatas.get(position).getNumber()+ "  "
					    +mDatas.get(position).getCname());
						if(mDatas.get(position).getVehicle()!=null){
							if(mDatas.get(position).getVehicle().equals("0")){	
							tv_by.setBackgroundResource(R.drawable.icon_traveloverview_walk_3x);
							}else{
							tv_by.setBackgroundResource(R.drawable.icon_traveloverview_car_3x);
							}
						}
						mExecutorService.submit(new SyncLoadImgHandler(mContext, iv_photo,
								base + mDatas.get(position).getLogo(),
								R.drawable.img_default_list_3x, FileHelper.cache_logo, true, position));

				}
				else if(position == mDatas.size()-1){
					//---》最后一项
					rl_rr.setVisibility(View.GONE);
					rl_bel.setVisibility(View.GONE);

						tv_header1.setText(mDatas.get(position).getNumber()+ "  "
								+mDatas.get(position).getCname());

					mExecutorService.submit(new SyncLoadImgHandler(mContext, iv_photo,
							base + mDatas.get(position).getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_logo, true, position));

				}else{
					if(mDatas.get(position).getVehicle()!=null){
						if(mDatas.get(position).getVehicle().equals("0")){	
						tv_by.setBackgroundResource(R.drawable.icon_traveloverview_walk_3x);
						}else{
						tv_by.setBackgroundResource(R.drawable.icon_traveloverview_car_3x);
						}
					}
					mExecutorService.submit(new SyncLoadImgHandler(mContext, iv_photo,
							base + mDatas.get(position).getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_logo, true, position));
				    tv_disance.setText(mDatas.get(position).getDistance());
				    tv_number.setText(mDatas.get(position).getDuration());
				    tv_header1.setText(mDatas.get(position).getNumber()+ "  "
				    +mDatas.get(position).getCname());
				    tv_time.setText(tiemdp(mDatas.get(position).getArriveTime()));
					tv_yutime.setText(mDatas.get(position).getRplayTime());
				} 
				}else{
					// Positive mode has no special first row: position 0 is drawn like a middle
					// row unless it is also the last row, as when the list has one stop.
					if(position == mDatas.size()-1){
						//---》最后一项
						rl_rr.setVisibility(View.GONE);
						rl_bel.setVisibility(View.GONE);

							tv_header1.setText(mDatas.get(position).getNumber()+ "  "
									+mDatas.get(position).getCname());

						mExecutorService.submit(new SyncLoadImgHandler(mContext, iv_photo,
								base + mDatas.get(position).getLogo(),
								R.drawable.img_default_list_3x, FileHelper.cache_logo, true, position));

					}else{
						if(mDatas.get(position).getVehicle()!=null){
							if(mDatas.get(position).getVehicle().equals("0")){	
							tv_by.setBackgroundResource(R.drawable.icon_traveloverview_walk_3x);
							}else{
							tv_by.setBackgroundResource(R.drawable.icon_traveloverview_car_3x);
							}
						}
						mExecutorService.submit(new SyncLoadImgHandler(mContext, iv_photo,
								base + mDatas.get(position).getLogo(),
								R.drawable.img_default_list_3x, FileHelper.cache_logo, true, position));
					    tv_disance.setText(mDatas.get(position).getDistance());
					    tv_number.setText(mDatas.get(position).getDuration());
					    tv_header1.setText(mDatas.get(position).getNumber()+ "  "
					    +mDatas.get(position).getCname());
					    tv_time.setText(tiemdp(mDatas.get(position).getArriveTime()));
						tv_yutime.setText(mDatas.get(position).getRplayTime());
						}
				}
		}
	  	
		return v;
	}

	/**
	 * Leaves the part before the first ':' unchanged and pads the part after it to two digits when
	 * its value is below 10, so "8:5" becomes "8:05". Non-empty input must contain ':' followed by
	 * an integer; otherwise substring or parseInt throws, and the exception leaves getView.
	 */
	private String tiemdp(String time) {
		String str;
		if( HelpTools.isEmpty(time)){
			str = "";
		}else{
		int j = time.indexOf(":");// 查询索引:
		StringBuffer a = new StringBuffer(time.toString());// 先转换StringBuffer类型
		String b =a.substring(0, j);// 获取第一个:之前字符
		String c = a.substring(j + 1, a.length());// 获取第一个:之后字符
		if (Integer.parseInt(c) < 10) {
			c = "0" + c;
		}
		str = b + ":" + c;
		}
		return str;
	}
}
