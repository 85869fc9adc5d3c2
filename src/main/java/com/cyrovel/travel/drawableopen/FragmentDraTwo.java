/*
 * Builds a side-drawer panel that lists cities grouped under index letters in an expandable list,
 * plus a full-screen search popup that filters the same cities. init wires the views and calls
 * aldata. aldata takes the city and group lists from MainActivityAll, gives each group the cities
 * whose sort letter equals its name, and posts message 1 so that epListView installs the adapter.
 * Tapping a city in either list closes the drawer and passes its number and zoom level to the
 * static findMap observer; search results that have a linkKey also open a web view. The menu rows
 * open the trip, route and product screens.
 */
package com.cyrovel.travel.drawableopen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrovel.travel.allactivity.MyTrip;
import com.cyrovel.travel.allactivity.OtherProduct;
import com.cyrovel.travel.allactivity.SturaRoute;
import com.cyrovel.travel.allactivity.YzWebViews;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.common.CommonAdapter;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.main.MainActivityAll;
import com.cyrovel.travel.observers.Drawable_right;
import com.cyrovel.travel.observers.ObFindMap;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.widget.utils.CharacterParser;
import com.cyrovel.travel.widget.utils.ClearEditText;
import com.cyrovel.travel.widget.utils.CricleImageViews;
import com.cyrovel.travel.widget.utils.DialogNotice;
import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentDraTwo extends BaseFragment  {
	private ListView listview;
	private RelativeLayout re_back, re_sou, re_expan;
	private ExpandableListView ep_listview;
	/**
	 * Both lists start empty until aldata replaces them with the lists MainActivityAll returns;
	 * every adapter below reads these two fields.
	 */
	private List<AllCityBean.ListCity> SourceDateList = new ArrayList<AllCityBean.ListCity>();
	private List<AllCityBean.ListId> SourceIdList = new ArrayList<AllCityBean.ListId>();
	private PopupWindow pop;
	private LinearLayout ll_self,ll_round,ll_sutra;
	private CharacterParser characterParser;
	/**
	 * epListView creates this as a two-thread pool for the logo loads of the expandable list's
	 * child rows. The search adapter uses the executor that CommonAdapter passes to convert
	 * instead.
	 */
	private ExecutorService mExecutorService;
	
	@Override
	protected Object getChildView() {
		return R.layout.drawaber_ce;
	}

	@Override
	public void init(View view) {
		ep_listview = (ExpandableListView) view.findViewById(R.id.ep_listview);
		re_back = (RelativeLayout) view.findViewById(R.id.re_back);
		ll_self = (LinearLayout) view.findViewById(R.id.ll_self);
		ll_round = (LinearLayout) view.findViewById(R.id.ll_round);
		ll_sutra = (LinearLayout) view.findViewById(R.id.ll_sutra);
		re_sou = (RelativeLayout) view.findViewById(R.id.re_sou);
		re_expan = (RelativeLayout) view.findViewById(R.id.re_expan);
		re_expan.setVisibility(View.VISIBLE);
		re_sou.setOnClickListener(this);
		ll_sutra.setOnClickListener(this);
		ll_round.setOnClickListener(this);
		ll_self.setOnClickListener(this);
		characterParser = new CharacterParser();
		aldata();
	}

	public void aldata() {
		SourceDateList = MainActivityAll.getSourceDateList();
		SourceIdList = MainActivityAll.getSourceIdList();
		// The ll_self entry is shown only when a userId is stored.
		if (HelpTools.isEmpty(HelpTools.getXml("userId"))) {
			ll_self.setVisibility(View.GONE);
		}else{
			ll_self.setVisibility(View.VISIBLE);
		}
		// Each group collects the cities whose sort letter equals its name. For example, groups
		// "A" and "B" with cities sorted "A", "B", "A" give A two cities and B one. A city whose
		// letter matches no group appears in no group. The loop calls setArlist on the objects
		// that MainActivityAll's getter returned.
		for (int i = 0; i < SourceIdList.size(); i++) {
			List<AllCityBean.ListCity> SourcList = new ArrayList<AllCityBean.ListCity>();
			for (int j = 0; j < SourceDateList.size(); j++) {
				if (SourceIdList.get(i).getName()
						.equals(SourceDateList.get(j).getSortLetters())) {
					SourcList.add(SourceDateList.get(j));
				}
			}
			SourceIdList.get(i).setArlist(SourcList);
		}
		// Building the adapter from a message means epListView runs in a later pass of the
		// handler's looper, after every group has its arlist.
		handler.sendEmptyMessage(1);
	}

	/**
	 * The handler is created with no Looper argument, so it posts to the looper of the thread that
	 * builds the fragment. Only what == 1 does anything.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				epListView();
				break;

			default:
				break;
			}
		}
	};
	private CommonAdapter<AllCityBean.ListCity> adapter;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.re_sou:
			PopupWindo();
			break;
		case R.id.ll_self:
			// When selcity is 0 the trip opens at once. Any other value first shows a
			// DialogNotice, and only its right-hand callback closes the menu through dra_rig and
			// then opens the trip.
			if (MainActivityAll.selcity == 0) {
				myNewTrip();
				MainActivityAll.drawerClose();
			}else{
			new DialogNotice(context) {
				public void setParams(String title, String content,
						String positiveContent, String negative) {
					// This override ignores the arguments passed in and always supplies the same
					// prompt and button texts.
					super.setParams(title, "退出编辑状态？", "取消", "确定");
				}

				public void oncRight() {
					// dra_rig is static and must be non-null before this button is pressed.
					dra_rig.MenuClose("close");
					myNewTrip();
					MainActivityAll.drawerClose();
				}

				public void oncLeft() {

				}
			}.show();
			}
			break;
		case R.id.ll_sutra:
			MainActivityAll.drawerClose();
			Intent intent = new Intent(context,SturaRoute.class);
			startActivity(intent);
			break;
		case R.id.ll_round:
			MainActivityAll.drawerClose();
			Intent intentss = new Intent(context,OtherProduct.class);
			startActivity(intentss);
			break;
		}
	}

	/**
	 * A new popup is built on each tap of re_sou. listview is reassigned to this popup's list, so
	 * filterData and getAdapters always work on the newest popup.
	 */
	private void PopupWindo() {
		pop = new PopupWindow(context);
		View view = LayoutInflater.from(context).inflate(R.layout.search, null);
		final ClearEditText editext = (ClearEditText) view
				.findViewById(R.id.editext);
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.search);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		editext.setCompoundDrawablePadding(15);
		editext.setCompoundDrawables(drawable, null, null, null);
		listview = (ListView) view.findViewById(R.id.listview);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		final LinearLayout parent = (LinearLayout) view
				.findViewById(R.id.back);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Older Android versions ignore outside touches on a PopupWindow that has no background
		// drawable, so an empty BitmapDrawable is set here.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.mystyle_sear);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// The transparent backdrop starts out dismissing the popup when tapped; afterTextChanged
		// switches this listener as the text changes.
		parent.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_transparent));
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		editext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the list, makes the backdrop white, turns backdrop taps
				// into no-ops and refilters. Clearing the text hides the list, restores the
				// transparent backdrop and makes tapping it dismiss the popup again.
				if (editext.getText().toString().length() > 0) {
					if (listview != null)
						listview.setVisibility(View.VISIBLE);
					parent.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.white));
					parent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					// filterData receives the whole current text on every edit, so each keystroke
					// rescans all of SourceDateList.
					filterData(editext.getText().toString());
				} else {
					if (listview != null)
						listview.setVisibility(View.GONE);
					parent.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_transparent));
					parent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pop.dismiss();
						}
					});
				}

			}

		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		View vv = LayoutInflater.from(context).inflate(
				R.layout.drawaber_ce, null);
		// 动态设置popupWindow在view下适配屏幕
		int[] locations = new int[2];
		re_back.getLocationOnScreen(locations);
		// The popup is placed at re_back's position on screen, in re_back's window: vv is never
		// attached, so it has no window to show the popup in.
		int x = locations[0]; // 控件在X轴上的坐标
		int y = locations[1]; // 控件在Y轴上的坐标
		pop.showAtLocation(re_back, Gravity.NO_GRAVITY, x, y);

	}

	/**
	 * 根据输入框中的值来过滤数据并更新listView
	 * 
	 * @param filterStr
	 */

	private void filterData(String filterStr) {

		// A fresh list is made on each call. The item click listener below captures this exact
		// list, so a tapped position indexes the rows currently shown.
		final List<AllCityBean.ListCity> filterDateList = new ArrayList<AllCityBean.ListCity>();

		if (TextUtils.isEmpty(filterStr)) {
			if (adapter != null) {
				((CommonAdapter<AllCityBean.ListCity>) listview.getAdapter())
						.setmDatas(filterDateList);
			}

		} else {
			filterDateList.clear();
			for (AllCityBean.ListCity member : SourceDateList) {

				String name = member.getCname();
				// A city matches when its cname contains the text anywhere, or when
				// characterParser.getSelling(cname) starts with it. Both checks are
				// case-sensitive: "ar" matches "Paris" by containment, but "par" does not.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(member);
				}
			}
		}
		// The if guards only the setmDatas call. getAdapters below runs every time and replaces
		// the adapter with a new one over filterDateList.
		if (listview.getAdapter() != null)
			((CommonAdapter<AllCityBean.ListCity>) listview.getAdapter())
					.setmDatas(filterDateList);
			getAdapters(filterDateList);
			// This path is read once per filter pass. Only whether it is empty is checked; the web
			// view receives the city's linkKey as its url.
			final String h5url = HelpTools.getXml("POINT_REQUEST_PATH");
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					/** 关闭抽屉 **/
					MainActivityAll.drawerClose();
					// findMap must be set before a row is tapped. The number and zoom level are
					// turned into strings by appending "".
					findMap.finMap(filterDateList.get(position).getNumber() + "", filterDateList.get(position).getZoomLevel() + "");
					pop.dismiss();
					filterDateList.get(position).getId();
					/** 产品 **/
					if(!HelpTools.isEmpty(h5url)&&!HelpTools.isEmpty(filterDateList.get(position).getLinkKey())){
					Intent intent = new Intent(context, YzWebViews.class);
					intent.putExtra("url", filterDateList.get(position).getLinkKey());
					intent.putExtra("title",filterDateList.get(position).getCname());
					startActivity(intent);
					}

				}
			});
	}

	/**
	 * Rows with a linkKey load their logo from PIC_PRODUCT_PATH with cache_produ and show "购". Other
	 * rows use PIC_LOGO_PATH with cache_logo and show their number.
	 */
	private void getAdapters(final List<AllCityBean.ListCity> filterDateList) {
		// The adapter is kept in the adapter field, which filterData checks for null.
		adapter = new CommonAdapter<AllCityBean.ListCity>(context,
				filterDateList, R.layout.item_searchcity) {
			// The mExecutorService used here is the parameter CommonAdapter passes in; it shadows
			// the fragment's field.
			@Override
			public void convert(ViewHolder helper, final AllCityBean.ListCity item, final int position,
								ExecutorService mExecutorService) {
				TextView header = helper.getView(R.id.content);
				TextView nativeName = helper.getView(R.id.tv_engli);
				final TextView tv_id = helper.getView(R.id.tv_id);
				final CricleImageViews img = helper.getView(R.id.content_icon);
				header.setText(item.getCname());
				nativeName.setText(item.getNativeName());
				// The image view is tagged with its row position, and the same position goes to
				// SyncLoadImgHandler along with the cache folder that the branch below chooses.
				img.setTag(position);
				if(!HelpTools.isEmpty(item.getLinkKey())){
					final String path = HelpTools.getXml("PIC_PRODUCT_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(FragmentDraTwo.this.context, img,
							path+item.getLogo(), R.drawable.img_default_list_3x,FileHelper.cache_produ,false,position));
					tv_id.setText("购");
				}else{
				final String path = HelpTools.getXml("PIC_LOGO_PATH");
				mExecutorService.submit(new SyncLoadImgHandler(FragmentDraTwo.this.context, img,
						path+item.getLogo(), R.drawable.img_default_list_3x,FileHelper.cache_logo,false,position));
				tv_id.setText(item.getNumber());
				}
			}
		};
		listview.setAdapter(adapter);
	}

	private void epListView() {

		// A new two-thread pool is made each time epListView runs. Child rows submit to it, so it
		// must exist before the list draws any child.
		mExecutorService = Executors.newFixedThreadPool(2);
		ep_listview.setAdapter(new BaseExpandableListAdapter() {

			@Override
			public boolean isChildSelectable(int groupPosition,
					int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// A view is inflated only when no recycled view is given. The name and arrow are
				// set on every call, so a reused row never keeps another group's content.
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.item_select_school, null);
				}
				TextView tv_babyname = (TextView) convertView
						.findViewById(R.id.tv_school_name);
				tv_babyname.setText(SourceIdList.get(groupPosition).getName()
						+ "");
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				if (isExpanded) {
					iv.setBackgroundResource(R.drawable.icon_sid_expansion);
				} else {
					iv.setBackgroundResource(R.drawable.icon_sid_collapse);
				}
				return convertView;
			}

			@Override
			public long getGroupId(int groupPosition) {
				// Group and child ids are simply positions.
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				return SourceIdList.size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return SourceIdList.get(groupPosition).getName();
			}

			@Override
			public int getChildrenCount(int groupPosition) {

				// aldata sets arlist for every group, so a group with no matching city reports 0
				// children.
				return SourceIdList.get(groupPosition).getArlist().size();
			}

			@Override
			public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_text,
							null);
				}
				RelativeLayout ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
				final CricleImageViews img = (CricleImageViews) convertView
						.findViewById(R.id.content_icon);
				final TextView tv_id = (TextView) convertView
						.findViewById(R.id.tv_id);
				final TextView tv = (TextView) convertView
						.findViewById(R.id.content);
				final TextView tv_engli = (TextView) convertView
						.findViewById(R.id.tv_engli);
///绑定数据
				tv.setText(SourceIdList.get(groupPosition)
						.getArlist().get(childPosition).getCname());
				// Unlike the search adapter, tv_id here always shows the number and never the "购"
				// label.
				tv_id.setText(SourceIdList.get(groupPosition)
						.getArlist().get(childPosition).getNumber());
				tv_engli.setText(SourceIdList.get(groupPosition)
						.getArlist().get(childPosition).getNativeName());
				// The tag is childPosition alone, which is also the position given to the loader;
				// the product or logo branch below chooses the URL base and cache folder as in
				// getAdapters.
				img.setTag(childPosition);
				if(!HelpTools.isEmpty(SourceIdList.get(groupPosition)
						.getArlist().get(childPosition).getLinkKey())){
					final String path = HelpTools.getXml("PIC_PRODUCT_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context, img,
							path+SourceIdList.get(groupPosition)
							.getArlist().get(childPosition).getLogo(), R.drawable.img_default_list_3x,FileHelper.cache_produ,false,childPosition));
				}else{
					final String path = HelpTools.getXml("PIC_LOGO_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context, img,
							path+SourceIdList.get(groupPosition)
							.getArlist().get(childPosition).getLogo(), R.drawable.img_default_list_3x,FileHelper.cache_logo,false,childPosition));
				}
				// A new listener is set on each bind, so a recycled row acts on the group and
				// child it currently shows.
				ll_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MainActivityAll.drawerClose();
						findMap.finMap(SourceIdList.get(groupPosition)
								.getArlist().get(childPosition).getNumber()+"", SourceIdList.get(groupPosition)
								.getArlist().get(childPosition).getZoomLevel()+"");
					}
				});
				return convertView;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return SourceIdList.get(groupPosition).getArlist()
						.get(childPosition);
			}
		});
	}

	private void myNewTrip() {
		Intent intent = new Intent(context, MyTrip.class);
		startActivity(intent);
	}
	
	/**
	 * This static observer is shared by every instance; setFindMap sets it, and both click
	 * handlers call it.
	 */
	public static  ObFindMap findMap;
	public static  void setFindMap(ObFindMap findMaps){
		findMap=findMaps;
	}
	
	public static  ObFindMap getFindMap(){
		return findMap;
	}
	/**
	 * dra_rig is static, and the only place it is read is the confirm dialog's right-hand callback
	 * in onClick.
	 */
	public static  Drawable_right dra_rig;
}
