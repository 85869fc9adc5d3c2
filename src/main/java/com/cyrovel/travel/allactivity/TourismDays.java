/*
 * Shows a multi-day route. The url passed in the bundle is fetched, and the response fills the
 * header, the description, the best time and the route picture. Its trip string is parsed into one
 * entry per day. switchDay builds one list adapter per day on first use and posts NEXTDAY to the
 * handler, which colours the previous and next buttons and shows the current day's stops. The
 * shared day index mcourday, which onClick moves within 1..alldays, selects the adapter shown, and
 * reLoad repeats the fetch.
 */
package com.cyrovel.travel.allactivity;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.travel.bean.ADBean;
import com.cyrovel.travel.bean.ADEndBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.widget.utils.CricleImageViews;
import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

//行程推荐   这个界面
public class TourismDays extends BaseActivity {
	private TextView tv_name,item_tv_time,tv_text,tv_time,tv_id,tv_retime,tv_distance;
	private ListView lv_list;
	private TextView to_day,yes_day,tommer_day;
	private ImageView ig_lo;
	private String url="";
	private CricleImageViews im_pt;
	ArrayList<ADEndBean>list= null;
	List<Adapter>adapers=null;

	/**
	 * Current day, 1-based. onClick keeps it between 1 and alldays, and the handler shows adapter
	 * mcourday-1.
	 */
	private int mcourday=1;
	/**
	 * Total number of days, parsed from the response's days field; e.g. "3" gives 3. It stays 1
	 * until a response arrives.
	 */
	private int alldays=1;
	/**
	 * Message code that switchDay posts so the handler redraws the day switcher and list.
	 */
	private final int NEXTDAY=3;
	private String title;
	
	@Override
	protected Object getChildView() {
		return R.layout.tourism_days;
	}

	@Override
	protected void init() {
		
		// The header starts with the bundle title; a successful response replaces it.
		title = rootBundle.getString("title", "").trim();
		url = rootBundle.getString("url", "")
				.trim();
		tv_text_center.setText(title);

		lv_list=(ListView)findViewById(R.id.lv_list);
		yes_day=(TextView)findViewById(R.id.yes_day);
		to_day=(TextView)findViewById(R.id.to_day);
		tommer_day=(TextView)findViewById(R.id.tommer_day);
		ig_lo=(ImageView)findViewById(R.id.ig_lo);
		tv_text=(TextView)findViewById(R.id.tv_text);
		tv_time=(TextView)findViewById(R.id.tv_time);

		// Only the previous and next buttons take clicks; to_day is just the label for the current
		// day.
		tommer_day.setOnClickListener(this);
		yes_day.setOnClickListener(this);
		acquireBean();
	}



	/**
	 * Sends a GET for url behind a loading dialog. The callback first closes the dialog, then
	 * shows the no-network state when parsing yields null or the code is not 200. Any exception in
	 * the callback is swallowed.
	 */
	private void acquireBean(){

		//请求推荐目的地数据
		String[] params = { url, null, null };
		progress.createDialog(R.string.loading_show_start);
		new GetDataByGetTask(new Callback<Pair<String, String>>() {
			@Override
			public void onFinish(Pair<String, String> result) {
				try {

					if (progress != null) {
						progress.close();
					}
					ADBean bean = ParmsJson.stringToGson(result.second,
							ADBean.class);
					if (bean == null) {
						notNetWork();

					} else if (bean.getCode() == 200) {
						loadingHelper.setVisibility(View.GONE);

						String title=bean.getResult().getCname();
						String days = bean.getResult().getDays();
						String img = bean.getResult().getRouteImg();
						String tripStr = bean.getResult().getTripStr();
						// A days value that is not an integer throws here, and the outer catch
						// drops the rest of the update.
						alldays=Integer.parseInt(days);

						// A route name X with days "3" shows "X(3天)".
						tv_text_center.setText(title+"("+days+"天)");
						tv_text.setText(bean.getResult().getRouteDesc());
						tv_time.setText("最佳时间："+bean.getResult().getBestTime());
						String path = HelpTools.getXml("PIC_ROUTEC_PATH");
						// SyncLoadImgHandler downloads the picture on its own thread and sets it on
						// the UI thread; a failed load shows the layout's own picture.
						new Thread(new SyncLoadImgHandler(context, ig_lo, path + img,
								R.drawable.img_default_line_3x, FileHelper.cache_routhe, false, 0)).start();

						// tripStr is a JSON array; each element becomes one ADEndBean, and
						// switchDay treats element i as day i+1.
						list=new ArrayList<ADEndBean>();
						try {
							JSONArray ja=new JSONArray(tripStr);
							for (int i = 0; i < ja.length(); i++) {
								ADEndBean be=ParmsJson.stringToGson(ja.getJSONObject(i).toString(), ADEndBean.class);
								list.add(be);
							}
							// Reached only when every element parsed; an exception skips the day
							// view entirely.
							switchDay();
						} catch (Exception e) {
						e.printStackTrace();
						}

					} else {
						notNetWork();
					}
				} catch (Exception e) {

				}
			}


		}, context ).execute(params);
	}

	@Override
	public void reLoad() {

		super.reLoad();
		acquireBean();
	}
	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.yes_day://上一天

			// Previous does nothing on day 1 and next does nothing on the last day, so mcourday
			// stays within 1..alldays.
			if(mcourday!=1){
				mcourday-=1;
				switchDay();	
			}	
			break;
		case R.id.tommer_day://下一天

			if(mcourday!=alldays){
				mcourday+=1;
				switchDay();	
			}
			break;
		}

	}

	/**
	 * Builds the per-day adapters only while adapers is null. Every call then posts NEXTDAY so the
	 * handler shows day mcourday.
	 */
	private void switchDay() {

		if(list.size()!=0&&list!=null){
			if(adapers==null){
				adapers=new ArrayList<Adapter>();
				// One CommonAdapter per day, backed by that day's getUsedPoints() stops.
				for (int i = 0; i < list.size(); i++) {
					final ADEndBean be=list.get(i);
					CommonAdapter<ADEndBean.citys> adapter =
							new CommonAdapter<ADEndBean.citys>(context,be.getUsedPoints(), R.layout.item_touridays) {
						@Override
						public void convert(ViewHolder helper, ADEndBean.citys item,int position,ExecutorService mExecutorService) {

							// Row views come from the ViewHolder on every bind, so these fields
							// always refer to the row being bound.
							tv_retime=helper.getView(R.id.tv_retime);
							item_tv_time=helper.getView(R.id.tv_time);
							tv_name=helper.getView(R.id.tv_name);
							tv_distance=helper.getView(R.id.tv_distance);
							tv_id=helper.getView(R.id.tv_id);
							im_pt=helper.getView(R.id.im_pt);
							String time=item.getRplayTime();
							String distance=item.getDistance();
							// Play time and distance keep at most one decimal, e.g.
							// "12.75" becomes "12.7" and "1.25" becomes "1.2".
							time=time.replaceFirst("(\\.\\d)\\d+$","$1");
							distance=distance.replaceFirst("(\\.\\d)\\d+$","$1");
							// The return-time label appears only above the first stop.
							if(position==0){
								tv_retime.setVisibility(View.VISIBLE);
							}else{
								tv_retime.setVisibility(View.GONE);
							}
							// The last stop has no following leg, so its distance cell shows the
							// end marker instead of a km value.
							if(position==be.getUsedPoints().size()-1){
								tv_distance.setText("结束");
							}else{
								tv_distance.setText(distance+"km");
							}
							im_pt.setTag(position);

							//.由于是异步请求图片一旦请求图片返回
							//如果我们view改变了的话会继续被使用改变后的view。所以这里设置了一个tag标志
							String path = HelpTools.getXml("PIC_LOGO_PATH");
							// The logo loads on the adapter's executor and carries the row
							// position, which pairs it with the tag set above.
							mExecutorService.submit(new SyncLoadImgHandler(
									context, im_pt,
									path+ item.getLogo(),
									R.drawable.img_default_list_3x, FileHelper.cache_logo, true,
									position));

							item_tv_time.setText(time+"h");
							tv_name.setText(item.getCname());
							tv_id.setText(item.getNumber());

						}
					};

					adapers.add(adapter);
				}

			}
			handler.sendEmptyMessage(NEXTDAY);
		}
	}

	/**
	 * Created along with the activity on the main thread, so NEXTDAY's view changes run on that
	 * thread's looper.
	 */
	Handler handler= new Handler() {  
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case NEXTDAY:
				// A single-day route leaves both buttons white, since onClick ignores both.
				if(alldays==1){
					yes_day.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
					tommer_day.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
					to_day.setText("第"+mcourday+"天");
				}else if(alldays==2){
					// With two days, day 1 highlights only next and day 2 only previous, matching
					// which button onClick would act on.
					if(mcourday==1){
						tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						yes_day.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
						to_day.setText("第"+mcourday+"天");
					}else{
						tommer_day.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
						yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						to_day.setText("第"+mcourday+"天");
					}
				}else if(alldays>2){
					// Days left after the current one. E.g. with alldays=4, mcourday=4 gives j=0
					// and only previous is green; mcourday=3 gives j=1 and both are green.
					int j= alldays-mcourday;
					if(j==0){
						tommer_day.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
						yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						to_day.setText("第"+mcourday+"天");
					}else if(j==1){
						tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
						to_day.setText("第"+mcourday+"天" );
					}else{
						if(mcourday==1){
							tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
							yes_day.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
							to_day.setText("第"+mcourday+"天" );
						}else{
							tommer_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
							yes_day.setTextColor(context.getResources().getColor(R.color.quee_gree));
							to_day.setText("第"+mcourday+"天" );
						}
					}
				}
				// Shows the current day's adapter; the index is mcourday-1 because days count from
				// 1.
				lv_list.setAdapter((ListAdapter) adapers.get(mcourday-1));
				break;
			}
		}
	};

	/**
	 * Maps 1 to 10 to the Chinese numerals one to ten; any other value, e.g. 11, falls back to the
	 * numeral for one.
	 */
	private String switchbtnText(int mc) {

		String da="";
		switch (mc) {
		case 1:
			da="一";
			break;
		case 2:
			da="二";
			break;
		case 3:
			da="三";
			break;
		case 4:
			da="四";
			break;
		case 5:
			da="五";
			break;
		case 6:
			da="六";
			break;
		case 7:
			da="七";
			break;
		case 8:
			da="八";
			break;
		case 9:
			da="九";
			break;
		case 10:
			da="十";
			break;
		default:
			da="一";
			break;
		}
		return da;
	}

}
