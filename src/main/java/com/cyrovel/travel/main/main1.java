/*
 * Shows a city's points of interest in a sectioned list with a pinned header, lets the user filter
 * them by six categories, and lets the user pick points to build a trip. Goods entries are merged
 * into the same list as extra rows beneath their point. init binds the views and registers this
 * fragment as the menu listener. aldata then loads the lists from MainActivityAll, merges the
 * goods and posts RELOAD to the handler, which builds the full list. Category taps also go through
 * the handler: it records the filter in mcur, highlights the matching tile and rebuilds the
 * adapter over a sublist that holds the same row objects. Join buttons call addSelect and
 * delSelect, which flip each row's sel flag and keep the static selcity, its copy in
 * MainActivityAll, and the route button in step; MenuClose clears the picks or restores a trip
 * being edited.
 */
package com.cyrovel.travel.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovel.travel.allactivity.ActivateActivity;
import com.cyrovel.travel.allactivity.NewTrip;
import com.cyrovel.travel.allactivity.TripProLook;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.allactivity.YzWebViews;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.common.ViewHolder;
import com.cyrovel.travel.drawableopen.FragmentDraOne;
import com.cyrovel.travel.drawableopen.FragmentDraTwo;
import com.cyrovel.travel.observers.Drawable_right;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.pulldownlistview.CustomAdapter;
import com.cyrovel.travel.util.pulldownlistview.PinnedHeaderListView;
import com.cyrovel.travel.widget.utils.CricleImageViews;
import com.cyrovel.travel.widget.utils.DialogNotice;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Implements Drawable_right so that TripProLook and the two drawer fragments can push menu events
 * into MenuClose; init stores this instance in their static fields.
 */
public class main1 extends BaseFragment implements Drawable_right {
	// 分别是全部、景点、宿、食、购、乐
	private final int ALL = 0, LOOk = 1, LODJE = 2, FOOD = 3, SHOPPING = 4, PLAY = 5, RELOAD = 200;
	/**
	 * Current filter. It starts at ALL, which matches tv_all being pre-selected in init. Both
	 * onClick and the handler ignore a filter equal to mcur, so a plain ALL message cannot rebuild
	 * the list while ALL is already showing.
	 */
	private int mcur = ALL;
	private PinnedHeaderListView sortListView;

	private ImageView tv_all, tv_look, tv_sleep, tv_food, tv_shopping, tv_play;
	private LinearLayout ll_all, ll_look, ll_sleep, ll_food, ll_shopping, ll_play;
	private HorizontalScrollView scro_view;
	private TextView tv_acti;
	private	TextView tv_route;
	/**
	 * Count of picked rows. It is static, so it outlives one fragment instance, and it is copied
	 * into MainActivityAll.selcity after each change. The route button opens NewTrip only when the
	 * count is above 1.
	 */
	public static int selcity = 0;
	/**
	 * Set by editTrip and cleared by MenuClose. It travels to NewTrip in the bundle together with
	 * the picked rows.
	 */
	private boolean iseditTrip= false;
	@Override
	protected Object getChildView() {
		LayoutInflater.from(context).inflate(R.layout.activity_layout, null);
		return R.layout.activity_layout;
	}

	/**
	 * Working list behind every adapter: the points from MainActivityAll, with goods rows inserted
	 * by addShopping. The category sublists hold these same row objects, so a sel flag set through
	 * any view is the one mySelect later reads.
	 */
	private List<AllCityBean.ListCity> thisSourceDateList = new ArrayList<AllCityBean.ListCity>();
	private List<AllCityBean.ListId> SourceIdList = new ArrayList<AllCityBean.ListId>();
	protected List<AllCityBean.relatbean> goodsList = new ArrayList<AllCityBean.relatbean>();
	private List allId = new ArrayList();

	@Override
	public void init(View view) {
		// Registers this fragment as the menu listener of the three screens that call MenuClose.
		// Each assignment replaces the instance stored there before.
		TripProLook.dra=this;
		FragmentDraOne.dra_rig=this;
		FragmentDraTwo.dra_rig=this;
		// Base address for point detail pages; a point's id is appended to it on click. When it is
		// empty, tapping a row opens nothing.
		h5url = HelpTools.getXml("POINT_REQUEST_PATH");
		sortListView = (PinnedHeaderListView) view.findViewById(R.id.listview);
		scro_view=(HorizontalScrollView)view.findViewById(R.id.scro_view);
		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
		ll_all.setOnClickListener(this);
		ll_look = (LinearLayout) view.findViewById(R.id.ll_look);
		ll_look.setOnClickListener(this);
		ll_sleep = (LinearLayout) view.findViewById(R.id.ll_sleep);
		ll_sleep.setOnClickListener(this);
		ll_food = (LinearLayout) view.findViewById(R.id.ll_food);
		ll_food.setOnClickListener(this);
		ll_shopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
		ll_shopping.setOnClickListener(this);
		ll_play = (LinearLayout) view.findViewById(R.id.ll_play);
		ll_play.setOnClickListener(this);
		tv_route=(TextView)view.findViewById(R.id.tv_route);
		tv_route.setOnClickListener(this);
		tv_acti=(TextView)view.findViewById(R.id.tv_acti);
		tv_acti.setOnClickListener(this);
		tv_all = (ImageView) view.findViewById(R.id.tv_all);
		tv_sleep = (ImageView) view.findViewById(R.id.tv_sleep);
		tv_look = (ImageView) view.findViewById(R.id.tv_look);
		tv_shopping = (ImageView) view.findViewById(R.id.tv_shopping);
		tv_play = (ImageView) view.findViewById(R.id.tv_play);
		tv_food = (ImageView) view.findViewById(R.id.tv_food);
		// Highlights the ALL tile to match mcur's starting value.
		tv_all.setSelected(true);
		ImageView iv_call = (ImageView) view.findViewById(R.id.iv_call);
		iv_call.setVisibility(View.GONE);
		iv_call.setOnClickListener(this);
		// Must run after tv_acti, scro_view, tv_route and sortListView are bound, because aldata
		// and the list it builds use all of them.
		aldata();
	}

	String h5url = "";

	/**
	 * Fills the invitation banner with the current city name, pulls the point, id and goods lists
	 * from MainActivityAll, merges them, and asks the handler for a full rebuild.
	 */
	public void aldata() {
		tv_acti.setText("诚邀加入"+MainActivityAll.cityName+"城市会员俱乐部，点击查看");
		// Authorised users see the category scroller in place of the invitation. Otherwise both
		// views keep the visibility they were inflated with.
		if(MainActivityAll.Isauthor){
			tv_acti.setVisibility(View.GONE);
			scro_view.setVisibility(View.VISIBLE);
		}
		// Takes the list that MainActivityAll returns. Later insertions and the clear in onDestroy
		// act on that list object.
		thisSourceDateList = MainActivityAll.getSourceDateList();
		int c=thisSourceDateList.size();
		SourceIdList = MainActivityAll.getSourceIdList();
		// Must follow the assignment above, because addShopping inserts into thisSourceDateList.
		addShopping();
		// The first build goes through the RELOAD case, which calls allCity without the mcur
		// check. An ALL message would be ignored here, since mcur already starts at ALL.
		handler.sendEmptyMessage(RELOAD);
	}

	/**
	 * Worked example: points [A, B], with goods g1 and g2 whose point id is A. At i = 0 both
	 * match, so g1 goes to index 1 and g2 to index 2 (n = 2), giving [A, g1, g2, B]. Then i
	 * becomes 2, and the loop step moves it to 3, which is B. With no goods the list is left
	 * unchanged.
	 */
	private void addShopping() {
		// goodsList is replaced by MainActivityAll's list each time this runs.
		goodsList = MainActivityAll.getGoodsList();
		AllCityBean.ListCity al = new AllCityBean.ListCity();
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			int n = 0;
			for (int j = 0; j < goodsList.size(); j++) {
				if (thisSourceDateList.get(i).getId()
						.equals(goodsList.get(j).getPointId())) {
					al = new AllCityBean.ListCity();
					al.setId(goodsList.get(j).getId());
					al.setCname(goodsList.get(j).getContent());
					al.setCommonAttr(thisSourceDateList.get(i).getCommonAttr());
					al.setLogo(goodsList.get(j).getCovers());
					al.setSortLetters(thisSourceDateList.get(i)
							.getSortLetters());
					al.setLinkKey(goodsList.get(j).getLinkKey());
					al.setStatus(thisSourceDateList.get(i).getStatus());
					al.setZoomLevel(thisSourceDateList.get(i).getZoomLevel());
					// Each goods row is inserted after the point whose id matches its point id,
					// behind that point's earlier goods rows. It copies that point's sort letters,
					// attribute and status, so it falls in the same section and the same category
					// filter. The copied logo and link key mark it as a goods row.
					thisSourceDateList.add(i + 1 + n, al);
					// Counts the rows inserted for this point; i stays on the point until its goods
					// are done, then skips past them so the outer loop does not compare a goods row
					// as if it were a point.
					n++;
					int c=MainActivityAll.getSourceDateList().size();
					System.out.println(""+c);
				}
			}
			i = i + n;
		}
		int c=MainActivityAll.getSourceDateList().size();
		System.out.println(""+c);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_acti:
			Intent intent_acti=new Intent();
			// Without a stored userId, the user goes to WXResultActivity, with an extra naming the
			// sending screen. Otherwise the user goes to ActivateActivity with the userId and the
			// current city's name and id.
			if(HelpTools.isEmpty(HelpTools.getXml("userId"))){
				intent_acti = new Intent(context, WXResultActivity.class);
				intent_acti.putExtra("activity", "MainActivityAll");
				startActivityFromButton(intent_acti);
			}else{
				intent_acti = new Intent(context,
						ActivateActivity.class);
				intent_acti.putExtra("userId",
						HelpTools.getXml("userId"));
				intent_acti.putExtra("cityName", MainActivityAll.cityName);
				intent_acti.putExtra("cityId", MainActivityAll.cityId);
				startActivityFromButton(intent_acti);
			}
			break;
		case R.id.ll_all:
			// Example: with mcur at FOOD (3), tapping ll_all posts message 0. The handler then
			// sets mcur to 0, highlights tv_all and calls allCity.
			if (mcur != ALL) {
				handler.sendEmptyMessage(ALL);
			}
			break;
		case R.id.ll_look:
			if (mcur != LOOk) {
				handler.sendEmptyMessage(LOOk);
			}
			break;
		case R.id.ll_sleep:
			if (mcur != LODJE) {
				handler.sendEmptyMessage(LODJE);
			}
			break;
		case R.id.ll_food:
			if (mcur != FOOD) {
				handler.sendEmptyMessage(FOOD);
			}
			break;
		case R.id.ll_shopping:
			if (mcur != SHOPPING) {
				handler.sendEmptyMessage(SHOPPING);
			}
			break;
		case R.id.ll_play:
			if (mcur != PLAY) {
				handler.sendEmptyMessage(PLAY);
			}
			break;
		case R.id.tv_route:
			// Needs at least two picks. mySelect recounts from the sel flags, so the list sent
			// always matches the rows' state, and as a side effect it also restyles the route
			// button.
			if(selcity>1){
				List<AllCityBean.ListCity> list = mySelect();
				Intent intent=new Intent(context,NewTrip.class);
				Bundle bundle=new Bundle();
				// ArrayList, which mySelect returns, is Serializable. The bundle can only be
				// written if the rows inside it are serializable as well.
				bundle.putSerializable("list", (java.io.Serializable) list);
				bundle.putBoolean("iseditTrip", iseditTrip);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		case R.id.iv_call:
			// The anonymous DialogNotice overrides setParams to ignore the values passed in. It
			// always supplies its own content and button labels, so callers cannot change the
			// dialog's text.
			DialogNotice notice2 = new DialogNotice(context) {

				@Override
				public void setParams(String title, String content,
									  String positiveContent, String negative) {

					super.setParams(title, "000-55501234", "取消", "呼叫");
				}

				@Override
				public void oncRight() {
					// ACTION_DIAL only opens the dialer with the number filled in. The user still
					// has to place the call, so no call permission is involved.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + "000-55501234");
					intent.setData(data);
					main1.this.startActivity(intent);

				}

				@Override
				public void oncLeft() {
				}
			};
			notice2.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 全部城市数据
	 */
	private void allCity() {
		// The full list is built only while pendingFilter is null. When it holds a value, this
		// method leaves the adapter and listeners as they were.
		if (pendingFilter == null) {
			// Uses the working list itself rather than a copy, so the position given to convert
			// and to onItemClick indexes thisSourceDateList directly.
			final List<AllCityBean.ListCity> list = thisSourceDateList;
			CustomAdapter<AllCityBean.ListCity> adapter = new CustomAdapter<AllCityBean.ListCity>(
					context, list, R.layout.listview_item) {

				@Override
				public void convert(ViewHolder helper,
						final AllCityBean.ListCity item, final int position,
						ExecutorService mExecutorService) {
					TextView title = helper.getView(R.id.title);
					TextView contents = helper
							.getView(R.id.content);
					TextView join_route = helper
							.getView(R.id.join_route);
					CricleImageViews im_pt = helper
							.getView(R.id.content_icon);
					final TextView tv_id = helper.getView(R.id.tv_id);
					final TextView tv_engli = helper
							.getView(R.id.tv_engli);
					final TextView tv_info = helper
							.getView(R.id.tv_info);
					tv_id.setText(item.getNumber());
					tv_engli.setText(item.getNativeName());
					tv_info.setText(item.getFdesc());
					im_pt.setTag(position);

					// This adapter does not override needTitle, so CustomAdapter's own version
					// decides here. The title shows the row's sort letters, while the category
					// adapters show the attribute.
					if (needTitle(position)) {
						title.setText(item.getSortLetters());
						title.setVisibility(View.VISIBLE);
					} else {
						title.setVisibility(View.GONE);
					}
					contents.setText(item.getCname());
					// A non-empty link key marks a goods row inserted by addShopping. Its image
					// comes from the product path and product cache, and it cannot be added to a
					// route.
					if (!HelpTools.isEmpty(item.getLinkKey())) {
						String str = HelpTools.getXml("PIC_PRODUCT_PATH");
						mExecutorService.submit(new SyncLoadImgHandler(context,
								im_pt, str + item.getLogo(),
								R.drawable.img_default_list_3x, FileHelper.cache_produ, false,
								position));

						join_route.setVisibility(View.GONE);
						// Goods rows show 购 in the number slot and hide the native name and
						// description. addShopping sets none of those fields on them.
						tv_id.setText("购");
						tv_engli.setVisibility(View.GONE);
						tv_info.setVisibility(View.GONE);
					} else {
						String str = HelpTools.getXml("PIC_LOGO_PATH");
						mExecutorService.submit(new SyncLoadImgHandler(context,
								im_pt, str + item.getLogo(),
								R.drawable.img_default_list_3x, FileHelper.cache_logo, false,
								position));
						// In this view, points offer the join button only when a userId is stored.
						// The category adapters show it for every point.
						if(HelpTools.isEmpty(HelpTools.getXml("userId"))){
							join_route.setVisibility(View.GONE);
						}else{
							join_route.setVisibility(View.VISIBLE);
						}
						tv_engli.setVisibility(View.VISIBLE);
						tv_info.setVisibility(View.VISIBLE);
					}
					// Reseeds the adapter's per-position state from the row's own flag on each
					// bind. A recycled view therefore shows the row's current pick state, not a
					// leftover one.
					isSelected.put(position, item.getSel());
					join_route.setSelected(isSelected.get(position));
					join_route
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										// Toggle: an unpicked row calls addSelect, which sets its
										// flag and raises the count; a picked row calls delSelect.
										// The button's look changes first, before the count is
										// updated.
										boolean sel = list.get(position).getSel();
										sel = !sel ? true : false;
										isSelected.put(position, sel);
										join_route.setSelected(sel);
										if (sel) {
											addSelect(item.getId());
										} else {
											delSelect(item.getId());
										}
								}
							});
				}
			};
			sortListView.setAdapter(adapter);
			View HeaderView = LayoutInflater.from(context).inflate(R.layout.listview_item_header, sortListView, false);
			sortListView.setPinnedHeader(HeaderView);
			sortListView.setOnScrollListener(adapter);
			sortListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String ids = list.get(position).getId();
							// With h5url empty, a tap does nothing. A point opens WebViews at
							// h5url plus its id, so a base "X" and id "12" give "X12". A goods row
							// opens YzWebViews at its link key, because its id belongs to the
							// goods, not to a point.
							if (!HelpTools.isEmpty(h5url)) {
								if (HelpTools.isEmpty(list.get(position)
										.getLinkKey())) {
									Intent intent = new Intent(context,
											WebViews.class);
									intent.putExtra("url", h5url + ids);
									intent.putExtra("title", list.get(position).getCname());
									startActivity(intent);

								} else {
									Intent intent = new Intent(context,
											YzWebViews.class);
									intent.putExtra("url", list.get(position)
											.getLinkKey());
									intent.putExtra("title", list.get(position).getCname());
									startActivity(intent);
								}
							}
						}
					});
		}
	}

	/**
	 * 观类别
	 */
	private void allLock() {
		// Builds the 观 view. Goods rows copy their point's attribute, so they appear here under
		// their point.
		List<AllCityBean.ListCity> list = new ArrayList<AllCityBean.ListCity>();
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			// Each row's attribute must be non-null, because equals is called on it directly.
			if (thisSourceDateList.get(i).getCommonAttr().equals("观")) {
				AllCityBean.ListCity ci = new AllCityBean.ListCity();
				// The sublist receives the row object from thisSourceDateList itself, so selection
				// flags stay shared with the full list.
				ci = thisSourceDateList.get(i);
				list.add(ci);
			}
		}
		CustomAdapter<AllCityBean.ListCity> adapter = new CustomAdapter<AllCityBean.ListCity>(
				context, list, R.layout.listview_item) {

			@Override
			public void convert(ViewHolder helper, final AllCityBean.ListCity item,
					final int position, ExecutorService mExecutorService) {

				TextView title = helper.getView(R.id.title);
				TextView contents = helper.getView(R.id.content);
				TextView join_route = helper
						.getView(R.id.join_route);
				ImageView im_pt = helper.getView(R.id.content_icon);
				final TextView tv_id = helper.getView(R.id.tv_id);
				final TextView tv_engli = helper
						.getView(R.id.tv_engli);
				final TextView tv_info = helper
						.getView(R.id.tv_info);
				tv_id.setText(item.getNumber());
				tv_engli.setText(item.getNativeName());
				tv_info.setText(item.getFdesc());
				im_pt.setTag(position);

				// Every row in this sublist has the attribute 观. The needTitle override below
				// therefore returns true only at position 0, and the title appears once.
				if (needTitle(position)) {
					title.setText(item.getCommonAttr());
					title.setVisibility(View.VISIBLE);
				} else {
					title.setVisibility(View.GONE);
				}
				contents.setText(item.getCname());
				if (!HelpTools.isEmpty(item.getLinkKey())) {
					String str = HelpTools.getXml("PIC_PRODUCT_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_produ, false, position));
					join_route.setVisibility(View.GONE);
					tv_id.setText("购");
					tv_engli.setVisibility(View.GONE);
					tv_info.setVisibility(View.GONE);
				} else {
					String str = HelpTools.getXml("PIC_LOGO_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_logo, false, position));
					// Unlike allCity, this view shows the join button for points even when no
					// userId is stored.
					join_route.setVisibility(View.VISIBLE);
					tv_engli.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
				}
				isSelected.put(position, item.getSel());// 设置初始默认选项
				join_route.setSelected(isSelected.get(position));
				join_route.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							// Reads the flag from the bound row. That flag is the same one
							// thisSourceDateList holds, so a pick made in another view is honoured
							// here.
							boolean sel = item.getSel();
							sel = !sel ? true : false;
							isSelected.put(position, sel);
							join_route.setSelected(sel);
							if (sel) {
								addSelect(item.getId());
							} else {
								delSelect(item.getId());
							}
					}
				});

			}

			@Override
			public void configurePinnedHeader(View headerView, int position,
					int alpaha) {
				// Labels the pinned header with the attribute of the row at the given position. An
				// empty attribute leaves the header's previous text in place.
				AllCityBean.ListCity itemEntity = getItem(position);
				String headerValue = itemEntity.getCommonAttr();
				if (!TextUtils.isEmpty(headerValue)) {
					TextView headerTextView = (TextView) headerView
							.findViewById(R.id.header);
					headerTextView.setText(headerValue);
				}
			}

			@Override
			protected boolean needTitle(int position) {
				// A header goes above position 0 and above any row whose attribute differs from
				// the row before it. A missing row or a null attribute gives no header.
				if (position == 0) {
					return true;
				}
				if (position < 0) {
					return false;
				}
				AllCityBean.ListCity currentEntity = getItem(position);
				AllCityBean.ListCity previousEntity = getItem(position - 1);
				if (null == currentEntity || null == previousEntity) {
					return false;
				}
				String currentTitle = currentEntity.getCommonAttr();
				String previousTitle = previousEntity.getCommonAttr();
				if (null == previousTitle || null == currentTitle) {
					return false;
				}
				return !currentTitle.equals(previousTitle);
			}
		};
		// The setup order differs from allCity: the pinned header and scroll listener are set
		// before the adapter, and the list is invalidated afterwards to redraw it.
		View HeaderView = LayoutInflater.from(context).inflate(
				R.layout.listview_item_header, sortListView, false);
		sortListView.setPinnedHeader(HeaderView);
		sortListView.setOnScrollListener(adapter);
		sortListView.setAdapter(adapter);
		sortListView.invalidate();
		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// list is this method's sublist, so position indexes the filtered rows,
						// not thisSourceDateList.
						String ids = list.get(position).getId();
						if (!HelpTools.isEmpty(h5url)) {
							if (HelpTools.isEmpty(list.get(position)
									.getLinkKey())) {
								Intent intent = new Intent(context,
										WebViews.class);
								intent.putExtra("url", h5url + ids);
								intent.putExtra("title", list.get(position).getCname());
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										YzWebViews.class);
								intent.putExtra("url", list.get(position)
										.getLinkKey());
								intent.putExtra("title", list.get(position).getCname());
								startActivity(intent);
							}
						}
					}
				});
	}

	/**
	 * 宿类别
	 */
	private void allSleep() {
		// Same construction as allLock, keeping rows whose attribute is 宿. The rows are the same
		// shared objects, and the section title appears once.
		List<AllCityBean.ListCity> list = new ArrayList<AllCityBean.ListCity>();
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (thisSourceDateList.get(i).getCommonAttr().equals("宿")) {
				AllCityBean.ListCity ci = new AllCityBean.ListCity();
				ci = thisSourceDateList.get(i);
				list.add(ci);
			}
		}
		CustomAdapter<AllCityBean.ListCity> adapter = new CustomAdapter<AllCityBean.ListCity>(
				context, list, R.layout.listview_item) {

			@Override
			public void convert(ViewHolder helper, final AllCityBean.ListCity item,
								final int position, ExecutorService mExecutorService) {

				TextView title = helper.getView(R.id.title);
				TextView contents = helper.getView(R.id.content);
				TextView join_route = helper
						.getView(R.id.join_route);
				ImageView im_pt = helper.getView(R.id.content_icon);
				final TextView tv_id = helper.getView(R.id.tv_id);
				final TextView tv_engli = helper.getView(R.id.tv_engli);
				final TextView tv_info = helper.getView(R.id.tv_info);
				tv_id.setText(item.getNumber());
				tv_engli.setText(item.getNativeName());
				tv_info.setText(item.getFdesc());
				im_pt.setTag(position);

				if (needTitle(position)) {
					title.setText(item.getCommonAttr());
					title.setVisibility(View.VISIBLE);
				} else {
					title.setVisibility(View.GONE);
				}
				contents.setText(item.getCname());
				if (!HelpTools.isEmpty(item.getLinkKey())) {
					String str = HelpTools.getXml("PIC_PRODUCT_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_produ, false, position));
					join_route.setVisibility(View.GONE);
					tv_id.setText("购");
					tv_engli.setVisibility(View.GONE);
					tv_info.setVisibility(View.GONE);
				} else {
					String str = HelpTools.getXml("PIC_LOGO_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_logo, false, position));
					join_route.setVisibility(View.VISIBLE);
					tv_engli.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
				}
				isSelected.put(position, item.getSel());// 设置初始默认选项
				join_route.setSelected(isSelected.get(position));
				join_route.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							boolean sel = item.getSel();
							sel = !sel ? true : false;
							isSelected.put(position, sel);
							join_route.setSelected(sel);
							if (sel) {
								addSelect(item.getId());
							} else {
								delSelect(item.getId());
							}
					}
				});

			}

			@Override
			public void configurePinnedHeader(View headerView, int position, int alpaha) {
				AllCityBean.ListCity itemEntity = getItem(position);
				String headerValue = itemEntity.getCommonAttr();
				if (!TextUtils.isEmpty(headerValue)) {
					TextView headerTextView = (TextView) headerView
							.findViewById(R.id.header);
					headerTextView.setText(headerValue);
				}
			}

			@Override
			protected boolean needTitle(int position) {
				if (position == 0) {
					return true;
				}
				if (position < 0) {
					return false;
				}
				AllCityBean.ListCity currentEntity = getItem(position);
				AllCityBean.ListCity previousEntity = getItem(position - 1);
				if (null == currentEntity || null == previousEntity) {
					return false;
				}
				String currentTitle = currentEntity.getCommonAttr();
				String previousTitle = previousEntity.getCommonAttr();
				if (null == previousTitle || null == currentTitle) {
					return false;
				}
				return !currentTitle.equals(previousTitle);
			}
		};
		View HeaderView = LayoutInflater.from(context).inflate(
				R.layout.listview_item_header, sortListView, false);
		sortListView.setPinnedHeader(HeaderView);
		sortListView.setOnScrollListener(adapter);
		sortListView.setAdapter(adapter);
		sortListView.invalidate();
		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String ids = list.get(position).getId();
						if (!HelpTools.isEmpty(h5url)) {
							if (HelpTools.isEmpty(list.get(position)
									.getLinkKey())) {
								Intent intent = new Intent(context,
										WebViews.class);
								intent.putExtra("url", h5url + ids);
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										YzWebViews.class);
								intent.putExtra("url", list.get(position)
										.getLinkKey());
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							}

						}

					}

				});

	}

	/**
	 * 食
	 */
	private void allFood() {
		// Same construction as allLock, for rows whose attribute is 食.
		List<AllCityBean.ListCity> list = new ArrayList<AllCityBean.ListCity>();
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (thisSourceDateList.get(i).getCommonAttr().equals("食")) {
				AllCityBean.ListCity ci = new AllCityBean.ListCity();
				ci = thisSourceDateList.get(i);
				list.add(ci);
			}
		}
		CustomAdapter<AllCityBean.ListCity> adapter = new CustomAdapter<AllCityBean.ListCity>(
				context, list, R.layout.listview_item) {

			@Override
			public void convert(ViewHolder helper, final AllCityBean.ListCity item,
								final int position, ExecutorService mExecutorService) {

				TextView title = helper.getView(R.id.title);
				TextView contents = helper.getView(R.id.content);
				TextView join_route = helper
						.getView(R.id.join_route);
				ImageView im_pt = helper.getView(R.id.content_icon);
				final  TextView tv_id = helper.getView(R.id.tv_id);
				final TextView tv_engli = helper.getView(R.id.tv_engli);
				final TextView tv_info = helper.getView(R.id.tv_info);
				tv_id.setText(item.getNumber());
				tv_engli.setText(item.getNativeName());
				tv_info.setText(item.getFdesc());
				im_pt.setTag(position);

				if (needTitle(position)) {
					title.setText(item.getCommonAttr());
					title.setVisibility(View.VISIBLE);
				} else {
					title.setVisibility(View.GONE);
				}
				contents.setText(item.getCname());
				if (!HelpTools.isEmpty(item.getLinkKey())) {
					String str = HelpTools.getXml("PIC_PRODUCT_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_produ, false, position));
					join_route.setVisibility(View.GONE);
					tv_id.setText("购");
					tv_engli.setVisibility(View.GONE);
					tv_info.setVisibility(View.GONE);
				} else {
					String str = HelpTools.getXml("PIC_LOGO_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_logo, false, position));
					join_route.setVisibility(View.VISIBLE);
					tv_engli.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
				}
				isSelected.put(position, item.getSel());// 设置初始默认选项
				join_route.setSelected(isSelected.get(position));
				join_route.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							boolean sel = item.getSel();
							sel = !sel ? true : false;
							isSelected.put(position, sel);
							join_route.setSelected(sel);
							if (sel) {
								addSelect(item.getId());
							} else {
								delSelect(item.getId());
							}
					}
				});


			}

			@Override
			public void configurePinnedHeader(View headerView, int position,
					int alpaha) {
				AllCityBean.ListCity itemEntity = getItem(position);
				String headerValue = itemEntity.getCommonAttr();
				if (!TextUtils.isEmpty(headerValue)) {
					TextView headerTextView = (TextView) headerView
							.findViewById(R.id.header);
					headerTextView.setText(headerValue);
				}
			}

			@Override
			protected boolean needTitle(int position) {
				if (position == 0) {
					return true;
				}
				if (position < 0) {
					return false;
				}
				AllCityBean.ListCity currentEntity = getItem(position);
				AllCityBean.ListCity previousEntity = getItem(position - 1);
				if (null == currentEntity || null == previousEntity) {
					return false;
				}
				String currentTitle = currentEntity.getCommonAttr();
				String previousTitle = previousEntity.getCommonAttr();
				if (null == previousTitle || null == currentTitle) {
					return false;
				}
				return !currentTitle.equals(previousTitle);
			}
		};
		View HeaderView = LayoutInflater.from(context).inflate(
				R.layout.listview_item_header, sortListView, false);
		sortListView.setPinnedHeader(HeaderView);
		sortListView.setOnScrollListener(adapter);
		sortListView.setAdapter(adapter);
		sortListView.invalidate();
		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String ids = list.get(position).getId();
						if (!HelpTools.isEmpty(h5url)) {
							if (HelpTools.isEmpty(list.get(position)
									.getLinkKey())) {
								Intent intent = new Intent(context,
										WebViews.class);
								intent.putExtra("url", h5url + ids);
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										YzWebViews.class);
								intent.putExtra("url", list.get(position)
										.getLinkKey());
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							}

						}
					}
				});
	}

	/**
	 * 购物类别
	 */
	private void allShopping() {
		// Same construction as allLock, for rows whose attribute is 购. Goods rows appear here only
		// under points that are themselves 购, since each goods row copies its point's attribute.
		List<AllCityBean.ListCity> list = new ArrayList<AllCityBean.ListCity>();
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (thisSourceDateList.get(i).getCommonAttr().equals("购")) {
				AllCityBean.ListCity ci = new AllCityBean.ListCity();
				ci = thisSourceDateList.get(i);
				list.add(ci);
			}
		}
		CustomAdapter<AllCityBean.ListCity> adapter = new CustomAdapter<AllCityBean.ListCity>(
				context, list, R.layout.listview_item) {

			@Override
			public void convert(ViewHolder helper, final AllCityBean.ListCity item,
								final int position, ExecutorService mExecutorService) {

				TextView title = helper.getView(R.id.title);
				TextView contents = helper.getView(R.id.content);
				TextView join_route = helper
						.getView(R.id.join_route);
				ImageView im_pt = helper.getView(R.id.content_icon);
				final TextView tv_id = helper.getView(R.id.tv_id);
				final TextView tv_engli = helper.getView(R.id.tv_engli);
				final TextView tv_info = helper.getView(R.id.tv_info);
				tv_id.setText(item.getNumber());
				tv_engli.setText(item.getNativeName());
				tv_info.setText(item.getFdesc());
				im_pt.setTag(position);

				if (needTitle(position)) {
					title.setText(item.getCommonAttr());
					title.setVisibility(View.VISIBLE);
				} else {
					title.setVisibility(View.GONE);
				}
				contents.setText(item.getCname());
				if (!HelpTools.isEmpty(item.getLinkKey())) {
					String str = HelpTools.getXml("PIC_PRODUCT_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_produ, false, position));
					join_route.setVisibility(View.GONE);
					tv_id.setText("购");
					tv_engli.setVisibility(View.GONE);
					tv_info.setVisibility(View.GONE);
				} else {
					String str = HelpTools.getXml("PIC_LOGO_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_logo, false, position));
					join_route.setVisibility(View.VISIBLE);
					tv_engli.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
				}
				isSelected.put(position, item.getSel());// 设置初始默认选项
				join_route.setSelected(isSelected.get(position));
				join_route.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							boolean sel = item.getSel();
							sel = !sel ? true : false;
							isSelected.put(position, sel);
							join_route.setSelected(sel);
							if (sel) {
								addSelect(item.getId());
							} else {
								delSelect(item.getId());
							}
					}
				});
			}

			@Override
			public void configurePinnedHeader(View headerView, int position,
					int alpaha) {
				AllCityBean.ListCity itemEntity = getItem(position);
				String headerValue = itemEntity.getCommonAttr();
				if (!TextUtils.isEmpty(headerValue)) {
					TextView headerTextView = (TextView) headerView
							.findViewById(R.id.header);
					headerTextView.setText(headerValue);
				}
			}

			@Override
			protected boolean needTitle(int position) {
				if (position == 0) {
					return true;
				}
				if (position < 0) {
					return false;
				}
				AllCityBean.ListCity currentEntity = getItem(position);
				AllCityBean.ListCity previousEntity = getItem(position - 1);
				if (null == currentEntity || null == previousEntity) {
					return false;
				}
				String currentTitle = currentEntity.getCommonAttr();
				String previousTitle = previousEntity.getCommonAttr();
				if (null == previousTitle || null == currentTitle) {
					return false;
				}
				return !currentTitle.equals(previousTitle);
			}
		};
		View HeaderView = LayoutInflater.from(context).inflate(
				R.layout.listview_item_header, sortListView, false);
		sortListView.setPinnedHeader(HeaderView);
		sortListView.setOnScrollListener(adapter);
		sortListView.setAdapter(adapter);
		sortListView.invalidate();
		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String ids = list.get(position).getId();
						if (!HelpTools.isEmpty(h5url)) {
							if (HelpTools.isEmpty(list.get(position)
									.getLinkKey())) {
								Intent intent = new Intent(context,
										WebViews.class);
								intent.putExtra("url", h5url + ids);
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										YzWebViews.class);
								intent.putExtra("url", list.get(position)
										.getLinkKey());
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							}

						}
					}
				});
	}

	/**
	 * 乐
	 */
	private void allPlay() {
		// Same construction as allLock, for rows whose attribute is 乐.
		List<AllCityBean.ListCity> list = new ArrayList<AllCityBean.ListCity>();
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (thisSourceDateList.get(i).getCommonAttr().equals("乐")) {
				AllCityBean.ListCity ci = new AllCityBean.ListCity();
				ci = thisSourceDateList.get(i);
				list.add(ci);
			}
		}
		CustomAdapter<AllCityBean.ListCity> adapter = new CustomAdapter<AllCityBean.ListCity>(
				context, list, R.layout.listview_item) {

			@Override
			public void convert(ViewHolder helper, final AllCityBean.ListCity item,
								final int position, ExecutorService mExecutorService) {

				TextView title = helper.getView(R.id.title);
				TextView contents = helper.getView(R.id.content);
				TextView join_route = helper
						.getView(R.id.join_route);
				ImageView im_pt = helper.getView(R.id.content_icon);
				final TextView tv_id = helper.getView(R.id.tv_id);
				final TextView tv_engli = helper.getView(R.id.tv_engli);
				final TextView tv_info = helper.getView(R.id.tv_info);
				tv_id.setText(item.getNumber());
				tv_engli.setText(item.getNativeName());
				tv_info.setText(item.getFdesc());
				im_pt.setTag(position);

				if (needTitle(position)) {
					title.setText(item.getCommonAttr());
					title.setVisibility(View.VISIBLE);
				} else {
					title.setVisibility(View.GONE);
				}
				contents.setText(item.getCname());
				if (!HelpTools.isEmpty(item.getLinkKey())) {
					String str = HelpTools.getXml("PIC_PRODUCT_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_produ, false, position));
					join_route.setVisibility(View.GONE);
					tv_id.setText("购");
					tv_engli.setVisibility(View.GONE);
					tv_info.setVisibility(View.GONE);
				} else {
					String str = HelpTools.getXml("PIC_LOGO_PATH");
					mExecutorService.submit(new SyncLoadImgHandler(context,
							im_pt, str + item.getLogo(),
							R.drawable.img_default_list_3x, FileHelper.cache_logo, false, position));
					join_route.setVisibility(View.VISIBLE);
					tv_engli.setVisibility(View.VISIBLE);
					tv_info.setVisibility(View.VISIBLE);
				}
				isSelected.put(position, item.getSel());// 设置初始默认选项
				join_route.setSelected(isSelected.get(position));
				join_route.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							boolean sel = item.getSel();
							sel = !sel ? true : false;
							isSelected.put(position, sel);
							join_route.setSelected(sel);
							if (sel) {
								addSelect(item.getId());
							} else {
								delSelect(item.getId());
							}
					}
				});
			}

			@Override
			public void configurePinnedHeader(View headerView, int position,
					int alpaha) {
				AllCityBean.ListCity itemEntity = getItem(position);
				String headerValue = itemEntity.getCommonAttr();
				if (!TextUtils.isEmpty(headerValue)) {
					TextView headerTextView = (TextView) headerView
							.findViewById(R.id.header);
					headerTextView.setText(headerValue);
				}
			}

			@Override
			protected boolean needTitle(int position) {
				if (position == 0) {
					return true;
				}
				if (position < 0) {
					return false;
				}
				AllCityBean.ListCity currentEntity = getItem(position);
				AllCityBean.ListCity previousEntity = getItem(position - 1);
				if (null == currentEntity || null == previousEntity) {
					return false;
				}
				String currentTitle = currentEntity.getCommonAttr();
				String previousTitle = previousEntity.getCommonAttr();
				if (null == previousTitle || null == currentTitle) {
					return false;
				}
				return !currentTitle.equals(previousTitle);
			}
		};
		View HeaderView = LayoutInflater.from(context).inflate(
				R.layout.listview_item_header, sortListView, false);
		sortListView.setPinnedHeader(HeaderView);
		sortListView.setOnScrollListener(adapter);
		sortListView.setAdapter(adapter);
		sortListView.invalidate();
		sortListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String ids = list.get(position).getId();
						if (!HelpTools.isEmpty(h5url)) {
							if (HelpTools.isEmpty(list.get(position)
									.getLinkKey())) {
								Intent intent = new Intent(context,
										WebViews.class);
								intent.putExtra("url", h5url + ids);
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										YzWebViews.class);
								intent.putExtra("url", list.get(position)
										.getLinkKey());
								intent.putExtra("title", list.get(position)
										.getCname());
								startActivity(intent);
							}

						}
					}
				});
	}

	/**
	 * Gate checked by allCity. Nothing in this class assigns it, so within this class allCity
	 * rebuilds on every call.
	 */
	String pendingFilter = null;

	/**
	 * Highlights one tile. mcount indexes the array below, so ALL (0) selects tv_all and FOOD (3)
	 * selects tv_food. All tiles are first passed to HelpTools.setSelected with false, then the
	 * loop selects only the matching one.
	 */
	private void switchBack(int mcount) {
		ImageView[] imgs = { tv_all, tv_look, tv_sleep, tv_food, tv_shopping,
				tv_play };
		HelpTools.setSelected(imgs, false);
		for (int i = 0; i < imgs.length; i++) {
			if (i == mcount) {
				imgs[i].setSelected(true);
			}
		}
	}

	/**
	 * Every filter rebuild passes through here. Each filter case sets mcur, moves the highlight
	 * and rebuilds the adapter for that category; a message equal to mcur is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALL:
				if (mcur != ALL) {
					mcur = ALL;
					switchBack(mcur);
					allCity();
				}
				break;
			case LOOk:
				if (mcur != LOOk) {
					mcur = LOOk;
					switchBack(mcur);
					allLock();
				}
				break;
			case LODJE:
				if (mcur != LODJE) {
					mcur = LODJE;
					switchBack(mcur);
					allSleep();
				}
				break;
			case FOOD:
				if (mcur != FOOD) {
					mcur = FOOD;
					switchBack(mcur);
					allFood();
				}
				break;
			case SHOPPING:
				if (mcur != SHOPPING) {
					mcur = SHOPPING;
					switchBack(mcur);
					allShopping();
				}
				break;
			case PLAY:
				if (mcur != PLAY) {
					mcur = PLAY;
					switchBack(mcur);
					allPlay();
				}
				break;
			// Rebuilds the full list without changing mcur or the tiles. aldata uses it for the
			// first build.
			case RELOAD:
				allCity();
				break;
			case R.id.tv_acti:
				new Intent();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Marks the first unselected row with this id as selected and raises the shared count; a row
	 * already selected is not counted again. The route button
	 * becomes active (selected, white text) once two or more are chosen.
	 */
	private void addSelect(String id) {
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (thisSourceDateList.get(i).getId().equals(id) && !thisSourceDateList.get(i).getSel()) {
				thisSourceDateList.get(i).setSel(true);
				// Example: the first pick makes the count 1, leaves the button unselected and
				// shows 生成行程（1）. The second pick makes it 2, selects the button, shows 生成行程（2）,
				// and returns at once without visiting later rows.
				selcity = selcity + 1;
				if (selcity > 1) {
					tv_route.setSelected(true);
					tv_route.setText("生成行程（" + selcity + "）");
					// The active text color is read from the white color resource in the mapbox
					// library's R class.
					tv_route.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
					MainActivityAll.selcity=selcity;
					return;
				} else {
					tv_route.setSelected(false);
					tv_route.setText("生成行程（" + selcity + "）");
					MainActivityAll.selcity=selcity;
				}
			}
		}
	}

	/**
	 * Clears the first row whose id matches and lowers the shared count by one, then restyles the
	 * route button. Example: from 2 down to 1, the label shows 生成行程（1） with the inactive color on
	 * an unselected button. At 0 or below, the count is clamped to 0 and the label loses its
	 * count.
	 */
	private void delSelect(String id) {
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			// Each row's id must be non-null, because equals is called on it directly.
			if (thisSourceDateList.get(i).getId().equals(id)) {
				thisSourceDateList.get(i).setSel(false);
				selcity = selcity - 1;
				if (selcity > 0) {
					tv_route.setText("生成行程（" + selcity + "）");
					MainActivityAll.selcity=selcity;
					if (selcity < 2) {
						tv_route.setTextColor(Color.parseColor("#919696"));
						tv_route.setSelected(false);
					}else{
						tv_route.setSelected(true);
						tv_route.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
					}

				} else {
					if(selcity<=0){
						selcity=0;
					}
					tv_route.setSelected(false);
					tv_route.setText("生成行程");
					tv_route.setTextColor(Color.parseColor("#919696"));
					MainActivityAll.selcity=selcity;
				}
				// Stops at the first match, so each call changes only one row and one unit of the
				// count.
				break;
			}
		}
	}

	/**
	 * Clears every row's flag and resets the count, label and button. These reset steps sit inside
	 * the loop, so they run only when the list has at least one row.
	 */
	public void delAllselect() {
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			thisSourceDateList.get(i).setSel(false);
			selcity = 0;
			tv_route.setSelected(false);
			tv_route.setText("生成行程");
			tv_route.setTextColor(Color.parseColor("#919696"));
			MainActivityAll.selcity=selcity;
		}
	}

	// 点击生成行程，获取用户选择的城市
	private List<AllCityBean.ListCity> mySelect() {
		// Recounts from the flags rather than trusting selcity. The count, the route button and
		// MainActivityAll.selcity are set to match the rows actually picked before the list is
		// returned.
		selcity = 0;
		List<AllCityBean.ListCity> mySelectList = new ArrayList<AllCityBean.ListCity>();
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (thisSourceDateList.get(i).getSel()) {
				mySelectList.add(thisSourceDateList.get(i));
				selcity = selcity + 1;
				MainActivityAll.selcity=selcity;
			}
		}
		// With no flagged rows, the button returns to its plain label without a count.
		if (selcity <= 0) {
			selcity=0;
			tv_route.setSelected(false);
			tv_route.setText("生成行程");
			tv_route.setTextColor(Color.parseColor("#919696"));
			MainActivityAll.selcity=selcity;
		}else if(selcity>1){
			tv_route.setSelected(true);
			tv_route.setText("生成行程（" + selcity + "）");
			tv_route.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
			MainActivityAll.selcity=selcity;
		}else{
			tv_route.setSelected(false);
			tv_route.setText("生成行程（" + selcity + "）");
			tv_route.setTextColor(context.getResources().getColor(com.mapbox.mapboxsdk.R.color.white));
			MainActivityAll.selcity=selcity;
		}
		return mySelectList;
	}

	/**
	 * Restores a trip being edited. Each id from MainActivityAll.getAs() is picked through
	 * addSelect, then the full list is shown with iseditTrip set, so NewTrip receives that flag.
	 * With a null array nothing changes.
	 */
	private void editTrip(){
		String[] as= MainActivityAll.getAs();
		if(as !=null){
			for (int i=0;i<MainActivityAll.getAs().length;i++) {
				addSelect(as[i]);
			}
			iseditTrip=true;
			mcur=ALL;
			switchBack(mcur);
			// Called directly rather than through the handler, which would skip an ALL message
			// while mcur is already ALL.
			allCity();
		}

	}
	/**
	 * Resets the static count and its copy in MainActivityAll, because selcity outlives this
	 * fragment instance, then empties both working lists.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		selcity = 0;
		MainActivityAll.selcity=selcity;
		thisSourceDateList.clear();
		SourceIdList.clear();
	}


	/**
	 * Handles menu events from the registered screens. delectall and close both clear every pick,
	 * leave edit mode and show the full list, while editTrip reloads the trip's picks. Other
	 * strings are ignored, and s must be non-null, because equals is called on it.
	 */
	@Override
	public void MenuClose(String s) {
		if(s.equals("delectall")){
			iseditTrip=false;
			delAllselect();
			// mcur is set before switchBack, so a later ALL tap counts as a repeat. allCity is
			// called directly for the same reason as in editTrip.
			mcur=ALL;
			switchBack(mcur);
			allCity();
		}
		if(s.equals("editTrip")){
			editTrip();
		}
		if(s.equals("close")){
			iseditTrip=false;
			delAllselect();
			mcur=ALL;
			switchBack(mcur);
			allCity();
		}
	}
}
