/*
 * Collects a trip plan: a name, a start date and time, a day count and a base hotel, for a list of
 * points read from the launch bundle. It sends them as one GET-style URL through
 * GetDataByPostTask, either to create a route or to edit one, and on code 200 opens TripProLook
 * with the parsed NewTripBean. The three PickerViews year_pv, month_pv and day_pv are shared by
 * the date picker and the time picker, and number_pv is shared by the day-count and hotel pickers.
 * Each selector method rebinds the data and listeners of its pickers, so the picker opened last
 * owns them. The string fields year, month, day, aft, hour, min, days, hotel and selectHotelId
 * hold the current choices that the request URL is built from.
 */
package com.cyrovel.travel.allactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.bean.NewTripBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.datas.PickerView;
import com.cyrovel.travel.datas.Timedp;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.GetDataByPostTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.ParmsJson;
import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 制定出行
 * 
 */
public class NewTrip extends BaseActivity {
	private EditText ed_name, ed_data, ed_time, ed_days, ed_hotel;
	/**
	 * Current picker choices kept as text. month, day and min are zero-padded; hour is padded by
	 * intAdd0 but shown unpadded in month_pv.
	 */
	private String year, month, day, hour, min, aft, hotel, days;
	private List<String> year_list, month_list, day_list, hour_list, min_list,
	        aft_list;
	/**
	 * Exclusive upper bound of the year list, which runs from 2000 to 2079.
	 */
	private int endYear = 2080;
	/**
	 * Exclusive bound, so the month list is 01 to 12.
	 */
	private int monthCount = 13;
	private int dayCount = 32;
	private PickerView year_pv, month_pv, day_pv;
	private PickerView number_pv;
	private TextView second_tv, minute_tv, ma_tv;
    /**
     * Whether the selected year is a leap year; monthRefresh reads it to size February.
     */
    private boolean isLeapYear;
	private TextView back_gray;
	/**
	 * Points taken from the bundle key "list". Their ids become pointIds, and the urbanId of the
	 * first point is sent as urbanId.
	 */
	private List<AllCityBean.ListCity> list;
    private LinearLayout ll_back;
	/**
	 * Index turned into the default 上午/下午 label by rooafter.
	 */
	private int periodIndex = 0;
	/**
	 * Labels for number_pv: hotel_list in hotel mode, d_list (1 to 8) in day-count mode.
	 */
	private List<String> hotel_list,d_list;
	/**
	 * Id of the point whose name or nearby-hotel entry was picked, sent as depotId.
	 */
	private String selectHotelId;
	/**
	 * Set from the bundle. When true, the confirm button edits an existing route instead of
	 * creating one.
	 */
	private boolean iseditTrip = false;
	@Override
	protected Object getChildView() {
		return R.layout.new_trip;
	}

	@Override
	protected void init() {
		tv_text_right_text.setText("确定");
		tv_text_center.setText("出行计划");
		list = (List<AllCityBean.ListCity>) rootBundle.getSerializable("list");
		iseditTrip = rootBundle.getBoolean("iseditTrip", false);
		year_pv = (PickerView) findViewById(R.id.minute_pv);
		month_pv = (PickerView) findViewById(R.id.second_pv);
		day_pv = (PickerView) findViewById(R.id.ma_pv);
		number_pv = (PickerView) findViewById(R.id.number_pv);
		back_gray = (TextView) findViewById(R.id.back_gray);
		minute_tv = (TextView) findViewById(R.id.minute_tv);
		ma_tv = (TextView) findViewById(R.id.ma_tv);
		second_tv = (TextView) findViewById(R.id.second_tv);

		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_data = (EditText) findViewById(R.id.ed_data);
		ed_time = (EditText) findViewById(R.id.ed_time);
		ed_days = (EditText) findViewById(R.id.ed_days);
		ed_hotel = (EditText) findViewById(R.id.ed_hotel);
		ed_name.setOnClickListener(this);
		ed_data.setOnClickListener(this);
		ed_time.setOnClickListener(this);
		ed_days.setOnClickListener(this);
		ed_hotel.setOnClickListener(this);
		tv_text_right_text.setOnClickListener(this);

		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		// In edit mode the name comes from MainActivityAll. Otherwise it is the city name, "行程"
		// and the date from getCurrentTime, which is one day ahead.
		if (iseditTrip) {
			String tripName = MainActivityAll.getRecityName();
			ed_name.setText(tripName);
		} else {
			ed_name.setText(MainActivityAll.cityName + "行程" + getCurrentTime());
		}

		// Each selector is run once so that every choice field gets its default before any request
		// is built; hideAllPicter then hides the pickers those calls made visible.
		dataSelct();
		timeSelct();
		daySelct();
		hotelSelcter();
		hideAllPicter();
	}

	/**
	 * Builds the create-route URL from the current choices. An empty or blank name only shows a
	 * prompt and sends nothing.
	 */
	private void makeTrip() {
		if (HelpTools.isEmpty(ed_name.getText().toString().trim())) {
			HelpTools.ShowByStr(context, "请填写旅游名称");
		} else {
			// Joins the point ids with commas and then removes the trailing comma, so ids 5 and 8
			// give "5,8".
			StringBuffer poid = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				poid.append(list.get(i).getId() + ",");
			}
			String substring = poid.substring(poid.length() - 1, poid.length());
			if (substring.equals(",")) {
				poid.delete(poid.length() - 1, poid.length());
			}
			String[] params = new String[2];
			// start is year, month, day, hour and min joined with no separators. The hour is in
			// 24-hour form, as ed_time shows it.
			params[0] = HelpTools
					.getUrl("route/makeRoute1_1_5/?name="
							+ Uri.encode(ed_name.getText().toString()) + "&pointIds="
							+ poid + "&start=" + year + month + day + hour24()
							+ min + "&days=" + days + "&depotId="
							+ selectHotelId + "&urbanId="
							+ list.get(0).getUrbanId());
			// The loading dialog is closed in onFinish before the reply is parsed.
			progress.createDialog(R.string.loading_show_start);
			new GetDataByPostTask(new Callback<Pair<String, String>>() {
				public void onFinish(Pair<String, String> t) {
					if (progress != null) {
						progress.close();
					}
					try {
						NewTripBean bean = ParmsJson
								.stringToGson(t.second, NewTripBean.class);
						// A null bean gives the network message. Code 200 opens TripProLook with
						// the bean under "key", and any other code shows the server's msg. This
						// activity stays open.
						if (bean == null) {
							HelpTools.ShowById(context, R.string.network);
						} else if (bean.getCode() == 200) {
							Intent intent = new Intent(context,
									TripProLook.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("key", bean);
							startActivity(intent.putExtras(bundle));
						} else {
							HelpTools.ShowByStr(context, bean.getMsg());
						}
					} catch (Exception e) {
					}
				}
			}, context).execute(params);
		}

	}

	/**
	 * Same request as makeTrip but sent to the edit endpoint, adding the route id from
	 * MainActivityAll and the userId read through HelpTools.getXml.
	 */
	private void editTrip() {
		if (HelpTools.isEmpty(ed_name.getText().toString().trim())) {
			HelpTools.ShowByStr(context, "请填写旅游名称");
		} else {
			StringBuffer poid = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				poid.append(list.get(i).getId() + ",");
			}
			String substring = poid.substring(poid.length() - 1, poid.length());
			if (substring.equals(",")) {
				poid.delete(poid.length() - 1, poid.length());
			}
			String[] params = new String[2];
			params[0] = HelpTools
					.getUrl("route/editRoute1_1_5/?name="
							+ Uri.encode(ed_name.getText().toString()) + "&pointIds="
							+ poid + "&start=" + year + month + day + hour24()
							+ min + "&days=" + days + "&depotId="
							+ selectHotelId + "&urbanId="
							+ list.get(0).getUrbanId() + "&routeId="
							+ MainActivityAll.getRouteId() + "&userId="
							+ HelpTools.getXml("userId"));
			progress.createDialog(R.string.loading_show_start);
			new GetDataByPostTask(new Callback<Pair<String, String>>() {
				public void onFinish(Pair<String, String> t) {
					try {
						if (progress != null) {
							progress.close();
						}
						NewTripBean bean = ParmsJson
								.stringToGson(t.second, NewTripBean.class);
						if (bean == null) {
							HelpTools.ShowById(context, R.string.network);
						} else if (bean.getCode() == 200) {
							Intent intent = new Intent(context,
									TripProLook.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("key", bean);
							// TripProLook receives the edit flag, and this activity finishes, so
							// going back does not return to the form.
							bundle.putBoolean("iseditTrip", iseditTrip);
							startActivity(intent.putExtras(bundle));
							finish();
						} else {
							HelpTools.ShowByStr(context, bean.getMsg());
						}
					} catch (Exception e) {
					}
				}
			}, context).execute(params);
		}
	}

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click; the cases below only manage the
        // pickers and the confirm action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                hideAllPicter();
                break;
            // Confirm sends the request, then hides any open picker. The reply is handled later in
            // the callback.
            case R.id.tv_text_right_text:
                if (iseditTrip) {
                    editTrip();
                } else {
                    makeTrip();
                }
                hideAllPicter();
                break;
            case R.id.ed_name:
                ed_name.setText(ed_name.getText().toString());
                hideAllPicter();
                break;
            // Each field click hides every picker and then reopens only its own, rebinding the
            // shared pickers to that field's lists and listeners.
            case R.id.ed_data:
                hideAllPicter();
                dataSelct();
                break;
            case R.id.ed_time:
                hideAllPicter();
                timeSelct();
                break;
            case R.id.ed_days:
                hideAllPicter();
                daySelct();
                break;
            case R.id.ed_hotel:
                hideAllPicter();
                hotelSelcter();
                break;
            default:
        }
    }

	// 选择宾馆
	private void hotelSelcter() {
		// With an empty point list no hotel picker is shown, and hotel and selectHotelId keep
		// their earlier values.
		if (list.size() != 0) {
			back_gray.setVisibility(View.VISIBLE);
			number_pv.setVisibility(View.VISIBLE);
			if (hotel_list == null) {// 初始化
				hotel_list = new ArrayList<String>();

				// A point whose commonAttr is "宿" adds its bare name, and every point adds
				// "name（附近的酒店）". So one lodging point and one other give three entries.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getCommonAttr().equals("宿")) {
						hotel_list.add(list.get(i).getCname());
					}
					hotel_list.add(list.get(i).getCname() + "（附近的酒店）");
				}

				// The default is the first entry and the first point's id; it is shown only as a
				// hint, not as text.
				hotel = hotel_list.get(0);
				selectHotelId = list.get(0).getId();
				ed_hotel.setHint(hotel);
			}
			number_pv.setData(hotel_list);
			number_pv.setmCurrentTime(hotel);
			number_pv.setOnSelectListener(new PickerView.onSelectListener() {
				public void onSelect(String text) {
					hotel = text;
					ed_hotel.setText(hotel);
					// A city's plain name and its nearby-hotel entry both select that city's id.
					for (int i = 0; i < list.size(); i++) {
						if (text.equals(list.get(i).getCname())
								|| text.equals(list.get(i).getCname() + "（附近的酒店）")) {
							selectHotelId = list.get(i).getId();
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Day-count picker with choices 1 to 8 and a default of 3. The first call fills the list, and
	 * later calls only rebind it and restore the current value.
	 */
	private void daySelct() {
		back_gray.setVisibility(View.VISIBLE);
		number_pv.setVisibility(View.VISIBLE);
		if (d_list == null) {
			d_list = new ArrayList<>();
			for (int i = 1; i < 9; i++) {
				d_list.add(i + "");
			}
			days = "3";
			ed_days.setHint(days);
		}
		number_pv.setData(d_list);
		number_pv.setmCurrentTime(days);
		number_pv.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				days = text;
				ed_days.setText(days);
			}
		});
	}

	// 选择时间
	private void timeSelct() {
		back_gray.setVisibility(View.VISIBLE);
		year_pv.setVisibility(View.VISIBLE);
		month_pv.setVisibility(View.VISIBLE);
		day_pv.setVisibility(View.VISIBLE);
		if (aft_list == null) {
			aft_list = new ArrayList<String>();
			hour_list = new ArrayList<String>();
			min_list = new ArrayList<String>();
			for (int i = 0; i < 2; i++) {
				aft_list.add(rooafter(i));
			}
			for (int i = 1; i < 13; i++) {
				hour_list.add(i + "");
			}
			for (int i = 0; i < 60; i++) {
				min_list.add(timeFormat(i));
			}
			periodIndex = 0;
			aft = rooafter(periodIndex);
			hour = "09";
			min = "00";
			ed_time.setHint(hour + ":" + min);
		}
		year_pv.setData(aft_list);
		month_pv.setData(hour_list);
		day_pv.setData(min_list);
		year_pv.setmCurrentTime(aft);
		// hour_list holds unpadded hours, so the stored "09" is shown as "9" to match an entry.
		month_pv.setmCurrentTime(Integer.parseInt(hour) + "");
		day_pv.setmCurrentTime(min);

		year_pv.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				aft = text;
				if (aft.equals("上午")) {
					ed_time.setText(hour + ":" + min);
				} else {
					// 下午 adds 12 to the hour except for 12, which stays 12: 下午 3 shows "15:mm" and
					// 下午 12 shows "12:mm". The same rule is repeated in all three listeners.
					if ((Integer.parseInt(hour) + 12) == 24) {
						ed_time.setText("12" + ":" + min);
					} else {
						ed_time.setText((Integer.parseInt(hour) + 12) + ":" + min);
					}
				}

			}
		});
		month_pv.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				// The picked hour is padded, so "9" is stored as "09" and start keeps two hour
				// digits.
				hour = intAdd0(text);
				if (aft.equals("上午")) {
					ed_time.setText(hour + ":" + min);
				} else {
					if ((Integer.parseInt(hour) + 12) == 24) {
						ed_time.setText("12" + ":" + min);
					} else {
						ed_time.setText((Integer.parseInt(hour) + 12) + ":" + min);
					}
				}
			}
		});
		day_pv.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				min = text;
				if (aft.equals("上午")) {
					ed_time.setText(hour + ":" + min);
				} else {
					if ((Integer.parseInt(hour) + 12) == 24) {
						ed_time.setText("12" + ":" + min);
					} else {
						ed_time.setText((Integer.parseInt(hour) + 12) + ":" + min);
					}
				}
			}
		});
	}

	/**
	 * Date picker. On the first call it takes tomorrow's date from getCurrentTime, split on "-"
	 * into year, month and day, and builds the year and month lists. Every call then sizes the day
	 * list for the current month and rebinds the three shared pickers.
	 */
	private void dataSelct() {
		back_gray.setVisibility(View.VISIBLE);
		second_tv.setVisibility(View.VISIBLE);
		minute_tv.setVisibility(View.VISIBLE);
		ma_tv.setVisibility(View.VISIBLE);
		year_pv.setVisibility(View.VISIBLE);
		month_pv.setVisibility(View.VISIBLE);
		day_pv.setVisibility(View.VISIBLE);
		if (year_list == null) {
			// 初始化
			year_list = new ArrayList<String>();
			month_list = new ArrayList<String>();
			day_list = new ArrayList<String>();
			String currentTime = getCurrentTime();
			String[] times = currentTime.split("-");
			year = times[0];
			month = times[1];
			day = times[2];
			int currentYear = Integer.parseInt(year);
			// Leap-year test on the current year, so the first monthRefresh gives February the
			// right length.
			isLeapYear = (currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0;
			for (int i = 2000; i < endYear; i++) {
				year_list.add(i + "");
			}
			for (int i = 1; i < monthCount; i++) {
				month_list.add(timeFormat(i));
			}
			ed_data.setHint(year + "/" + month + "/" + day);
		}
		monthRefresh();
		year_pv.setData(year_list);
		month_pv.setData(month_list);
		day_pv.setData(day_list);
		year_pv.setmCurrentTime(year);
		month_pv.setmCurrentTime(month);
		day_pv.setmCurrentTime(day);

		year_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Gregorian rule: 2000 is a leap year and 1900 is not. isLeapYear is first set
				// from the current year and again here when a year is picked.
				int currentYear = Integer.parseInt(text);
				if ((currentYear % 4 == 0 && currentYear % 100 != 0)
						|| currentYear % 400 == 0) {
					isLeapYear = true;
				} else {
					isLeapYear = false;
				}
				// Only February's length depends on the year, so the day list is refreshed only
				// when the month is "02".
				if ("02".equals(month)) {
					monthRefresh();
				}
				year = text;
				ed_data.setText(year + "/" + month + "/" + day);
			}
		});
		month_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				month = text;
				// Resizes the day list for the new month before the date text is updated, since
				// dayRefresh may reset day to "01".
				monthRefresh();
				ed_data.setText(year + "/" + month + "/" + day);
			}
		});
		day_pv.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) {
				day = text;
				ed_data.setText(year + "/" + month + "/" + day);
			}
		});

	}

	// 根据月份刷新天数
	private void monthRefresh() {
		// Picks 31, 30, 28 or 29 days from month and isLeapYear and passes the count to
		// dayRefresh.
		int currentMonth = Integer.parseInt(month);
		if (currentMonth == 1 || currentMonth == 3 || currentMonth == 5
				|| currentMonth == 7 || currentMonth == 8 || currentMonth == 10
				|| currentMonth == 12) {
			dayRefresh(31);
		} else if (currentMonth == 2) {
			if (isLeapYear) {
				dayRefresh(29);
			} else {
				dayRefresh(28);
			}
		} else {
			dayRefresh(30);
		}
	}

	/**
	 * Grows or trims day_list to exactly number entries. When trimming, a day past the new end is
	 * reset to "01": going from 31 days to 30 with day 31 gives day 01.
	 */
	private void dayRefresh(int number) {
		while (day_list.size() != number) {
			if (day_list.size() < number) {
				day_list.add(timeFormat(day_list.size() + 1));
			} else {
				day_list.remove(day_list.size() - 1);
				if (Integer.parseInt(day) > number) {
					day = timeFormat(1);
				}
			}
			if (day_list.size() == number) {
				break;
			}
		}
		// Rebinds day_pv to the resized list and reselects day, which dayRefresh may have just
		// reset.
		day_pv.setData(day_list);
		day_pv.setmCurrentTime(day);
		day_pv.invalidate();
	}

	private String getCurrentTime() {
		// Adds 24 hours to now, so the default date is one day ahead. Timedp.unDPdata turns the
		// millisecond value, passed as a string, into the text that dataSelct splits on "-".
		long lTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
		String times = Timedp.unDPdata(lTime + "");
		return times;
	}

	// 格式化时间数的格式
	private String timeFormat(int number) {
		// Pads one-digit values to two digits: 7 gives "07" and 12 gives "12".
		if (number < 10) {
			return "0" + number;
		} else {
			return number + "";
		}
	}

	private String rooafter(int number) {
		// 0 and any value below it give 上午; everything else gives 下午.
		if (number < 1) {
			return "上午";
		} else {
			return "下午";
		}
	}

	// 下午 adds 12 to the picked hour (12 stays 12), as the text in ed_time does
	private String hour24() {
		// Converts the picked hour to 24-hour form for the request, so start has twelve digits: 下午
		// with "03" gives "15", 下午 "12" stays "12", and 上午 "09" stays "09".
		int h = Integer.parseInt(hour);
		return aft.equals("下午") && h < 12 ? (h + 12) + "" : hour;
	}

	/**
	 * Maps 1 to 下午; 0 and any other value give 上午.
	 */
	private String rooafterChager(int number) {
		if (number == 0) {
			return "上午";
		} else if (number == 1) {
			return "下午";
		} else {
			return "上午";
		}
	}

	/**
	 * Strips the leading zero from values under 10, so "09" gives "9" and "12" stays "12".
	 */
	private String intRemove0(String text) {
		if (Integer.parseInt(text) < 10) {
			return Integer.parseInt(text) + "";
		} else {
			return text;
		}
	}

	/**
	 * Pads values under 10 to two digits, so "9" gives "09"; larger values are returned as passed.
	 */
	private String intAdd0(String text) {
		if (Integer.parseInt(text) < 10) {
			return "0" + Integer.parseInt(text);
		} else {
			return text;
		}
	}

	private void hideAllPicter() {
		// 设置控件隐藏状态
		back_gray.setVisibility(View.INVISIBLE);
		second_tv.setVisibility(View.INVISIBLE);
		minute_tv.setVisibility(View.INVISIBLE);
		ma_tv.setVisibility(View.INVISIBLE);
		year_pv.setVisibility(View.INVISIBLE);
		month_pv.setVisibility(View.INVISIBLE);
		day_pv.setVisibility(View.INVISIBLE);
		number_pv.setVisibility(View.INVISIBLE);
	}

}
