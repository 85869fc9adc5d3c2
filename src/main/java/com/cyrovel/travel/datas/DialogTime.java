/*
 * Shows a dialog with three PickerViews for hour, minute and second, starting at the current time.
 * The fields named year, month and day hold the hour, minute and second labels, and each picker's
 * listener writes its pick into its own field. The pickers don't depend on one another, so no list
 * is rebuilt after setup. The confirm button dismisses the dialog and passes "HH:mm:ss" to
 * reTurnData, which returns it unchanged.
 */
package com.cyrovel.travel.datas;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.List;

public class DialogTime {
	List<String> year_list;// 时
	List<String> month_list;// 分
	List<String> day_list;// 秒
	private Context mcContext;
	private PickerView year_pv;// 时
	private PickerView month_pv;// 分
	private PickerView day_pv;// 秒
	private String year;
	private String month;
	private String day;
	TextView bu_reque;
	private boolean isLeapYear;// 判断是否闰年
	private Dialog dialog;
	public DialogTime(Context mContext) {
		this.mcContext = mContext;
		initView(mContext);
	}

	/**
	 * 初始化
	 */
	private void initView(Context mContext) {
		dialog = new Dialog(mContext, R.style.Dialog_theme);
		View view = LayoutInflater.from(mContext).inflate(R.layout.time_xml,
				null);// 实例化
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		bu_reque = (TextView) view.findViewById(R.id.bu_reque);
		bu_reque.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				String data = year + ":" + month + ":" + day;
				reTurnData(data);
			}
		});
		year_pv = (PickerView) view.findViewById(R.id.minute_pv);
		month_pv = (PickerView) view.findViewById(R.id.second_pv);
		day_pv = (PickerView) view.findViewById(R.id.ma_pv);

		year_list = new ArrayList<String>();
		month_list = new ArrayList<String>();
		day_list = new ArrayList<String>();
		// unDPTime gives e.g. "09:05:30", which splits into "09", "05" and "30", the same padded
		// form as the labels.
		String[] options = getCurrentTime().split(":");
		year = options[0];
		month = options[1];
		day = options[2];

		for (int i = 0; i < 24; i++) {
			// Every hour is padded, "00" to "23", as the current hour from unDPTime is.
			year_list.add(timeFormat(i));
		}
		// Minute labels "00" to "59".
		for (int i = 0; i < 60; i++) {
			month_list.add(timeFormat(i));
		}
		// Second labels "00" to "59".
		for (int i = 0; i < 60; i++) {
			day_list.add(timeFormat(i));
		}

		year_pv.setData(year_list);
		month_pv.setData(month_list);
		day_pv.setData(day_list);
		// Each initial selection is a padded string from getCurrentTime, so it matches one of the
		// labels above exactly.
		year_pv.setmCurrentTime(year);
		month_pv.setmCurrentTime(month);
		day_pv.setmCurrentTime(day);

		year_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				year = text;
			}
		});

		month_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				month = text;
			}
		});
		day_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				day = text;
			}
		});
	}

	public String reTurnData(String tiem) {
		return tiem;

	}


	/**
	 * 当前时间
	 */
	private String getCurrentTime() {
		// Epoch milliseconds, which unDPTime formats in the default time zone.
		long lc = System.currentTimeMillis();
		String time = Timedp.unDPTime(lc+"");
		return time;
	}


	/**
	 * 时间格式化成两位数
	 */
	private String timeFormat(int time) {
		String str = time < 10 ? ("0" + time) : (time + "");
		return str;
	}

	/**
	 * 弹出
	 */
	public void show() {
		if (dialog != null)
			dialog.show();
	}

}
