/*
 * Shows a dialog with three PickerViews for year, month and day, starting on today's date. Each
 * listener writes its picked label into the year, month or day field. month_pv, and year_pv when
 * February is shown, rebuild the day list through monthRefresh and dayRefresh so it matches the
 * month's length, leap years included. The confirm button dismisses the dialog and passes
 * "yyyy-MM-dd" to reTurnData, which returns it unchanged. Callers build the object, then call
 * show().
 */
package com.cyrovel.travel.datas;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogData {
	List<String> year_list;// 年
	List<String> month_list;// 月
	List<String> day_list;// 日
	private Context mcContext;
	private PickerView year_pv;// 年
	private PickerView month_pv;// 月
	private PickerView day_pv;// 日
	private String year;
	private String month;
	private String day;
	/**
	 * Exclusive bound, so the year list runs from 2000 to 2079.
	 */
	private int maxYear = 2080;//最大年限
	/**
	 * Exclusive bound, giving months 1 to 12.
	 */
	int monthLimit = 13;// 限制月份
	TextView bu_reque;
	private boolean isLeapYear;// 判断是否闰年
	private int dayLimit = 32;// 日期最大值
	private Dialog dialog;
	public DialogData(Context mContext) {
		this.mcContext = mContext;
		initView(mContext);

	}

	/**
	 * 初始化
	 */
	private void initView(Context mContext) {
		dialog = new Dialog(mContext,R.style.Dialog_theme);
		View view = LayoutInflater.from(mContext).inflate(R.layout.data_xml,
				null);// 实例化
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		bu_reque = (TextView) view.findViewById(R.id.bu_reque);
		bu_reque.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null)
					dialog.dismiss();
				String data = year + "-" + month + "-" + day;
				reTurnData(data);
			}
		});
		year_pv = (PickerView) view.findViewById(R.id.minute_pv);
		month_pv = (PickerView) view.findViewById(R.id.second_pv);
		day_pv = (PickerView) view.findViewById(R.id.ma_pv);

		year_list = new ArrayList<String>();
		month_list = new ArrayList<String>();
		day_list = new ArrayList<String>();
		// getCurrentTime yields e.g. "2024-03-07", which splits into "2024", "03" and "07",
		// matching the padded picker labels.
		String[] options = getCurrentTime().split("-");
		year = options[0];
		month = options[1];
		day = options[2];
		int currentYear = Integer.parseInt(year);
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400; 2000 and 2024 are
		// leap, 1900 is not.
		isLeapYear = currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0;

		for (int i = 2000; i < maxYear; i++) {
			year_list.add(i + "");
		}
		for (int i = 1; i < monthLimit; i++) {
			month_list.add(timeFormat(i));
		}
		// day_list stays empty until this fills it, so it must run before day_pv.setData below.
		monthRefresh();
		year_pv.setData(year_list);
		month_pv.setData(month_list);
		day_pv.setData(day_list);
		year_pv.setmCurrentTime(year);
		month_pv.setmCurrentTime(month);
		day_pv.setmCurrentTime(day);

		/**
		 * 监听前两个pickview 刷新第三个
		 */

		year_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				int i = Integer.parseInt(text);
				// Same leap-year rule as at construction, applied to the picked year.
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
					isLeapYear = true;
				} else {
					isLeapYear = false;
				}
				// Only February's length depends on the year, so other months need no rebuild;
				// monthRefresh reads isLeapYear, not year, so setting year afterwards is harmless.
				if ("02".equals(month)) {
					monthRefresh();
				}
				year = text;
			}
		});

		month_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				month = text;
				// Switching e.g. from "01" to "04" shrinks the list from 31 to 30 days.
				monthRefresh();
			}
		});
		day_pv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				day = text;
			}
		});

	}

	/**
	 * 刷新日期
	 */
	private void monthRefresh() {
		// The padded label "02" parses to 2.
		int month = Integer.parseInt(this.month);
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			dayRefresh(31);
			break;
		case 2:
			if (isLeapYear) {
				dayRefresh(29);
			} else {
				dayRefresh(28);
			}
			break;

		// Reached for months 4, 6, 9 and 11, which have 30 days.
		default:
			dayRefresh(30);
			break;
		}
	}

	private void dayRefresh(int i_day) {
		// Grows or shrinks day_list in place to exactly i_day padded labels "01".."i_day", as the
		// current day is padded. If the selected day falls past the new end, it resets to "01".
		// For example, "31" in a 31-day month becomes "01" when switching to a 28-day February.
		while (day_list.size() != i_day) {
			if (day_list.size() < i_day) {
				day_list.add(timeFormat(day_list.size() + 1));
			} else {
				day_list.remove(day_list.size() - 1);
				if (Integer.parseInt(day) > i_day) {
					day = timeFormat(1);
				}
			}

			day_list.size();
		}
		// After the list is resized, the picker gets the new labels and the possibly reset day,
		// then redraws.
		day_pv.setData(day_list);
		day_pv.setmCurrentTime(day);
		day_pv.invalidate();
	}

	/**
	 * 当前时间
	 */
	private String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);// 获取年份
		// Calendar.MONTH counts from 0, so January becomes 1 and is padded to "01".
		int currentMonth = cal.get(Calendar.MONTH) + 1;// 获取月份
		int currentDay = cal.get(Calendar.DATE);// 获取日
		return currentYear + "-" + timeFormat(currentMonth) + "-" + timeFormat(currentDay);
	}

	public String reTurnData(String tiem) {
		return tiem;

	}

	/**
	 * 时间格式化成两位数
	 */
	private String timeFormat(int time) {
		// Pads 1 to 9 with a leading zero (7 becomes "07", 12 stays "12"), so labels compare equal
		// to strings like "02" and to the stored selection.
		String str = time < 10 ? ("0" + time) : (time + "");
		return str;
	}

	/**
	 * 弹出
	 */
	public void show() {
		// dialog is assigned in the constructor, so it is only null if construction failed.
		if (dialog != null)
			dialog.show();
	}

}
