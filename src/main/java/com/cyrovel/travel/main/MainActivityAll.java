/*
 * Loads a city's points from the server and shows one of two content fragments plus a matching
 * drawer fragment, with two title buttons choosing which. init reads the city from the launch
 * bundle, works out author mode in dataResult, registers a "reList" refresh handler and starts
 * allCity. The allCity callback fills the static lists, labels and sorts points by pinyin,
 * collects relation points, then calls redata, which picks the exposed list and shows the current
 * fragment. The lists and flags are static, so they are shared with other classes through the
 * accessors. booLoad blocks fragment switching and the drawer until the first successful load.
 */
package com.cyrovel.travel.main;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovel.travel.allactivity.ActivateActivity;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.bean.AllOpenCityBean;
import com.cyrovel.travel.bean.LoginResultBean;
import com.cyrovel.travel.common.BaseActivity;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.drawableopen.FragmentDraOne;
import com.cyrovel.travel.drawableopen.FragmentDraTwo;
import com.cyrovel.travel.observers.Drawable_right;
import com.cyrovel.travel.observers.ObActivate;
import com.cyrovel.travel.shareds.MyData;
import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.DensityUtils;
import com.cyrovel.travel.util.GetDataByGetTask;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.ParmsJson;
import com.cyrovel.travel.widget.utils.CharacterParser;
import com.cyrovel.travel.widget.utils.DialogNotice;
import com.cyrovel.travel.widget.utils.PinyinComparator;
import com.selraro.travel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivityAll extends BaseActivity implements ObActivate {
	private LinearLayout inc;

	private TextView tv_text_center;
	private TextView tv_text_center_right;
	private TextView tv_text_right;

	private main1 main;

	private main2 maintw;

	private FragmentDraOne dra1;

	private FragmentDraTwo dra2;

	// 当前城市的ID
	public static String cityId="1";
	// 当前城市名称
	public static String cityName="巴黎";

	/**
	 * Taken from the bundle key "bean"; when present, its id and name replace the cityId and
	 * cityName strings read from the bundle.
	 */
	public static AllOpenCityBean.opencitybean opencity;

	/**
	 * Set by dataResult when cityId appears in the user's author list, and reset to false in
	 * onDestroy; redata uses it to choose between all points and only the status "0" points.
	 */
	public static boolean Isauthor = false;	// 编辑模式
	/**
	 * When nonzero, onBackPressed asks for confirmation instead of finishing at once.
	 */
	public static int selcity = 0;
	public static String RecityName = "";
	public static String routeId = "";
	/**
	 * Full point list for the city after filledData labelling and pinyin sorting; each successful
	 * load replaces the whole list.
	 */
	private static List<AllCityBean.ListCity> SourceDateListFinal = new ArrayList<AllCityBean.ListCity>();
	/**
	 * In author mode this is the same list object as SourceDateListFinal, so a change through
	 * either one shows in both.
	 */
	public static List<AllCityBean.ListCity> SourceDateList = new ArrayList<AllCityBean.ListCity>();
	/**
	 * Area entries whose letter codes map a pinyin initial to a section name; allCity sets this
	 * before filledData, which reads it.
	 */
	public static List<AllCityBean.ListId> SourceIdList = new ArrayList<AllCityBean.ListId>();
	/**
	 * Relation points flattened from every key under result.relationPoints, rebuilt from scratch
	 * on each load.
	 */
	public static List<AllCityBean.relatbean> goodsList = new ArrayList<AllCityBean.relatbean>();
	protected CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	/**
	 * Gets MenuClose("2") when the right title button opens the drawer; once the map fragment
	 * exists it is set to that fragment.
	 */
	private Drawable_right right;
	public Drawable_right getRight() {
		return right;
	}

	public void setRight(Drawable_right right) {
		this.right = right;
	}

	public static List<AllCityBean.ListCity> getSourceDateListFinal() {
		return SourceDateListFinal;
	}

	public static void setSourceDateListFinal(
			List<AllCityBean.ListCity> sourceDateListFinal) {
		SourceDateListFinal = sourceDateListFinal;
	}

	public static List<AllCityBean.ListId> getSourceIdList() {
		return SourceIdList;
	}

	public static void setSourceIdList(List<AllCityBean.ListId> sourceIdList) {
		SourceIdList = sourceIdList;
	}

	public static List<AllCityBean.relatbean> getGoodsList() {
		return goodsList;
	}

	public static void setGoodsList(List<AllCityBean.relatbean> goodsList) {
		MainActivityAll.goodsList = goodsList;
	}

	/**
	 * Static copy of drawer_layout so the static drawerClose can reach it; null until an instance
	 * has run init.
	 */
	public static DrawerLayout drawerlayout;

	public static String[] as;

	public MainActivityAll() {
		super();
	}

	@Override
	protected Object getChildView() {

		return R.layout.linear_layout_ver;
	}

	public static String[] getAs() {
		return as;
	}

	public static void setAs(String[] as) {
		MainActivityAll.as = as;
	}

	public static List<AllCityBean.ListCity> getSourceDateList() {
		return SourceDateList;
	}

	public static void setSourceDateList(List<AllCityBean.ListCity> sourceDateList) {
		SourceDateList = sourceDateList;
	}

	public static String getRecityName() {
		return RecityName;
	}

	public static void setRecityName(String recityName) {
		RecityName = recityName;
	}

	public static String getRouteId() {
		return routeId;
	}

	public static void setRouteId(String routeId) {
		MainActivityAll.routeId = routeId;
	}

	/**
	 * False until a response with code 200 arrives; until then the three title buttons only
	 * recolour the titles.
	 */
	private boolean booLoad=false;
	@Override
	protected void init() {
		// Default to "1" and 巴黎 when the keys are absent.
		cityId=rootBundle.getString("cityId","1");
		cityName = rootBundle.getString("cityName", "巴黎");
		opencity=(AllOpenCityBean.opencitybean)rootBundle.getSerializable("bean");
		if(opencity!=null){
			cityId=opencity.getId();
			cityName=opencity.getName();
		}
		this.IntHangdle();
		// Runs before allCity, so Isauthor is already known when the response reaches redata.
		dataResult();
		drawerlayout = drawer_layout;
		inc = (LinearLayout) findViewById(R.id.inc);
		inc.setVisibility(View.GONE);
		tv_text_right = (TextView) findViewById(R.id.tv_text_right);
		tv_text_right.setOnClickListener(this);
		tv_text_right.setBackgroundResource(R.drawable.icon_nav_list_3x);
		tv_text_center = (TextView) findViewById(R.id.tv_text_center);
		tv_text_center.setOnClickListener(this);
		tv_text_center_right = (TextView) findViewById(R.id.tv_text_center_right);
		tv_text_center_right.setOnClickListener(this);
		tv_text_center_right.setVisibility(View.VISIBLE);
		tv_text_center_right.setText(cityName+"地图");
		tv_text_center.setText("定制行程");
		tv_text_center.setTextColor(context.getResources().getColor(
				com.mapbox.mapboxsdk.R.color.black));
		tv_text_center_right.setTextColor(context.getResources().getColor(
				R.color.gray));
		// The cast requires tv_text_center to sit in a LinearLayout; the 20dp right margin
		// separates the two title buttons.
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)tv_text_center.getLayoutParams();
		params.setMargins(0, 0, DensityUtils.dp2px(20), 0);
		tv_text_center.setLayoutParams(params);

		allCity();

		drawer_layout.setDrawerListener(listene);

		// 观察者设置
		ActivateActivity.setObActivate(this);

		tv_text_center.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		tv_text_center_right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_text_left:
			onBackPressed();
			break;
		case R.id.tv_text_center:
			// The list tab locks the drawer closed and the map tab unlocks it, so the drawer can
			// only be dragged open on the map tab.
			mCur = MAINONE;
			switchButtonColor();
			if(booLoad) {
                swtichFragment();
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
			break;
		case R.id.tv_text_center_right:
			mCur=MAINTWO;
			switchButtonColor();
			if(booLoad){
				swtichFragment();
				drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
			break;
		case R.id.tv_text_right:
			if(booLoad) {
                // Drawer content is chosen by mCur before the drawer opens, so it matches the tab
                // currently shown.
                swtichFragmentDra();
                drawer_layout.openDrawer(content_frame);
                if (maintw!=null){
                   right= maintw;
                }
                if(right!=null){
                     right.MenuClose("2");
                   }
            }
			break;
		case R.id.re_loading:
			reLoad();
			break;
		}
	}

	/**
	 * 创建
	 */
	private final int MAINTWO = 2;
	private final int MAINONE = 1;
	/**
	 * Selects both the content fragment and the drawer fragment; the title buttons change it and
	 * the switch methods read it.
	 */
	private int mCur = MAINONE;
	/**
	 * Adds the fragment for mCur to layout_lin_ver only the first time it is needed and reuses it
	 * afterwards; commitAllowingStateLoss keeps the add from throwing after state has been saved.
	 */
	private void createFragment() {
		try {
			switch (mCur) {
			case MAINTWO:
				if (maintw == null) {
					maintw = new main2();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.layout_lin_ver, maintw)
							.commitAllowingStateLoss();

				}
				break;

			case MAINONE:
				if (main == null) {
					main = new main1();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.layout_lin_ver, main)
							.commitAllowingStateLoss();

				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换
	 */
	private void swtichFragment() {
		try {
			createFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			switch (mCur) {
			case MAINTWO:
				hide(transaction, new BaseFragment[] {   main });
				if (maintw != null) {
					transaction.show(maintw);
				}
				break;

			case MAINONE:
				hide(transaction, new BaseFragment[] {   maintw });
				if (main != null) {
					transaction.show(main);

				}
				break;
			}
			transaction.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Same lazy creation as createFragment, but for the drawer fragments in content_frame.
	 */
	private void createFragmentDra() {
		try {
			switch (mCur) {
			case MAINTWO:
				if (dra2 == null) {
					dra2 = new FragmentDraTwo();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.content_frame, dra2)
							.commitAllowingStateLoss();

				}
				break;
			case MAINONE:
				if (dra1 == null) {
					dra1 = new FragmentDraOne();
					getSupportFragmentManager().beginTransaction()
							.add(R.id.content_frame, dra1)
							.commitAllowingStateLoss();

				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 切换字体颜色
	 */
	private void switchButtonColor(){

			if (mCur == MAINONE) {
				tv_text_center.setTextColor(context.getResources().getColor(
						com.mapbox.mapboxsdk.R.color.black));
				tv_text_center_right.setTextColor(context.getResources().getColor(
						R.color.grey));
			} else {
				tv_text_center.setTextColor(context.getResources().getColor(
						R.color.grey));
				tv_text_center_right.setTextColor(context.getResources().getColor(
						com.mapbox.mapboxsdk.R.color.black));
			}

	}
	/**
	 * 切换抽屉
	 */
	private void swtichFragmentDra() {
		try {
			createFragmentDra();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			switch (mCur) {
			case MAINTWO:
				hide(transaction, new BaseFragment[] { dra1 });
				if (dra2 != null) {
					transaction.show(dra2);
				}
				break;

			case MAINONE:
				hide(transaction, new BaseFragment[] { dra2 });
				if (dra1 != null) {
					transaction.show(dra1);

				}
				break;
			}
			transaction.commit();
		} catch (Exception e) {

		}
	}

	@SuppressWarnings("deprecation")
	private void hide(FragmentTransaction transaction, BaseFragment[] fragment) {

		// Null entries are skipped, so callers can pass fragments that have not been created yet.
		if (transaction == null || fragment == null)
			return;
		try {
			int len = fragment.length;
			for (int i = 0; i < len; i++) {
				if (fragment[i] == null)
					continue;
				transaction.hide(fragment[i]);

			}
		} catch (Exception e) {

		}
	}

	@Override
	public void reLoad() {
		super.reLoad();
		allCity();
	}

	private void allCity(){

		// Request arguments: the endpoint URL, the urbanId parameter for the current city, and a
		// trailing null.
		String[] GetUrl = {
				HelpTools.getUrl("map/showPoints1_1_2/"),
				"urbanId,"+cityId, null };
		// The dialog is closed at the start of the callback, whatever the response.
		progress.createDialog(R.string.loading_show_start);

		   new GetDataByGetTask(new Callback<Pair<String, String>>(){
				@Override
				public void onFinish(Pair<String, String> t) {
					if(progress!=null) progress.close();
					try {
						AllCityBean bean = ParmsJson
								.stringToGson(t.second, AllCityBean.class);
						// A body that does not parse leaves the loading panel visible with its
						// reload button and shows a network message.
						if (bean == null) {
							loadingHelper.setVisibility(View.VISIBLE);
							HelpTools.ShowById(context, R.string.network);
						} else {
							if (bean.getCode() == 200) {
								booLoad=true;
								loadingHelper.setVisibility(View.GONE);
								// Must be assigned before filledData, which looks up section names
								// in it.
								SourceIdList = bean.getResult().getAreas();

								characterParser=CharacterParser.getInstance();
								pinyinComparator=new PinyinComparator();

								SourceDateListFinal = new ArrayList<AllCityBean.ListCity>();
								SourceDateListFinal = bean.getResult().getPoints();
								SourceDateListFinal = filledData(SourceDateListFinal);
								Collections.sort(SourceDateListFinal, pinyinComparator);


								JSONObject jsons = null;
								JSONObject object = null;
								AllCityBean.relatbean be = null;

								// The raw body is parsed again with JSONObject because
								// relationPoints is keyed by names that vary. For example
								// {"a":[x,y],"b":[z]} gives goodsList [x,y,z], in the order the
								// keys iterate.
								jsons = new JSONObject(t.second
										.toString());
								jsons = jsons.getJSONObject("result")
										.getJSONObject("relationPoints");

								Iterator<String> iter = jsons
										.keys();
								JSONArray ve = null;
								String name = null;
								goodsList = new ArrayList<AllCityBean.relatbean>();
								while (iter.hasNext()) {
									name = iter.next();
									ve = jsons.getJSONArray(name);

									for (int i = 0; i < ve.length(); i++) {
										object = ve.getJSONObject(i);

										be = ParmsJson
												.stringToGson(
														object.toString(),
														AllCityBean.relatbean.class);
										goodsList.add(be);
									}
								}

				        		redata();

							} else {
								// A non-200 code shows "暂无数据", hides the reload button and shows
								// the server's message.
								loadingHelper.setVisibility(View.VISIBLE);
								loading_text.setText("暂无数据");
								re_loading.setVisibility(View.GONE);
								HelpTools.ShowByStr(context,bean.getMsg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		},context).execute(GetUrl);

	}
	/**
	 * Labels each point with a section taken from the pinyin initial of getNumber(). For example,
	 * pinyin "bali" gives "B", and the point gets the name of the area whose letter code is "B"
	 * (if several match, the last one wins; if none matches, the label is left unchanged). An
	 * initial outside A-Z gives "#". The returned list is new, but it holds the same point
	 * objects, which are changed in place.
	 */
	private List<AllCityBean.ListCity> filledData(List<AllCityBean.ListCity> citys){
		List<AllCityBean.ListCity> mSortList=new ArrayList<AllCityBean.ListCity>();
		for(int i=0;i<citys.size();i++){
			AllCityBean.ListCity sortModel=new AllCityBean.ListCity();
			sortModel=citys.get(i);
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getNumber());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				   for(int j=0;j<SourceIdList.size();j++){
			    	if(sortString.equals(SourceIdList.get(j).getLetterCode())){
			    		 sortModel.setSortLetters(	SourceIdList.get(j).getName());
			    		}
			       }
			}else{
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
	 @Override
	 public void onBackPressed() {
		 if(selcity==0){
			  finish();
		  }else{
			  DialogNotice da=new DialogNotice(context) {
				@SuppressWarnings("deprecation")
				public void setParams(String title, String content, String positiveContent, String negative) {
					 super.setParams("操作提示","退出编辑状态？","取消","确定");
					}

					public void oncRight() {
						if(main!=null){main.delAllselect();}
					   MainActivityAll.this.finish();
				}

					public void oncLeft() {
					}
			  };
		  	da.show();

	     }
	 }
	 /**
	  * Only sliding reacts: each slide event re-runs the drawer switch so the content matches
	  * mCur, and the lazy creation keeps the fragment from being added more than once.
	  */
	 DrawerLayout.DrawerListener listene = new DrawerLayout.DrawerListener() {

			public void onDrawerStateChanged(int newState) {

			}

			public void onDrawerSlide(View drawerView, float slideOffset) {
				swtichFragmentDra();

			}

			public void onDrawerOpened(View drawerView) {

			}

			public void onDrawerClosed(View drawerView) {

			}
		};
		/**
		 * Fails if called before any instance has set drawerlayout.
		 */
		public static void drawerClose() {
			drawerlayout.closeDrawer(Gravity.END);
		}
		@Override
		public void MenuAc(String s) {

             if(s.equals("true")){
            	 try {
            		     dataResult();
            		     redata();
            		     reActavi();
				} catch (Exception e) {
					e.printStackTrace();
				}

             }
		}
		/**
		 * Authors get the full list itself, not a copy. Everyone else gets a new list of only the
		 * points whose status is "0".
		 */
		private void redata(){
		 if(Isauthor){
			 SourceDateList=SourceDateListFinal;
			 swtichFragment();
   		}else{
   			   SourceDateList=new ArrayList<AllCityBean.ListCity>();
   			   for(int i=0;i<SourceDateListFinal.size();i++){
   				  if(SourceDateListFinal.get(i).getStatus().equals("0")){
   					 AllCityBean.ListCity al=new AllCityBean.ListCity();
                     al= SourceDateListFinal.get(i);
                     SourceDateList.add(al);
   				  }
   			      }
   			       // Both branches end by showing the current fragment, so it is created on the
   			       // first successful load.
   			       swtichFragment();
   		       }

		}

		boolean isExit = false;

		/**
		 * 和Activity通信
		 */

		private void reActavi(){

		if (main != null) {
		 main.aldata();
		}
		if (maintw != null) {
			maintw.reData();
		}
		if (dra2 != null) {
			dra2.aldata();;
		}
		if (dra1 != null) {
		dra1.aldata();
		}
		}
		/**
		 * Reads the stored login JSON, removes the first and last characters of the author string,
		 * splits the rest on commas, and checks the parts against cityId with HelpTools.isHave.
		 * For example "[3,7]" becomes ["3","7"]. Any exception leaves Isauthor unchanged.
		 */
		public void dataResult() {
			try {
				MyData mD=new MyData(activity);
				LoginResultBean bean = ParmsJson
						.stringToGson(
								mD.getMyData().toString(),
								LoginResultBean.class);
			 String authors=bean.getResult().getAuthor();
		     StringBuffer sb=new StringBuffer(authors);
		     sb.delete(0, 1);
		     sb.delete(sb.length()-1, sb.length());
			String[] b= sb.toString().split(",");
			Isauthor=HelpTools.isHave(b, cityId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		/**
		 * Registers a handler under "reList" with the app object; a message whose what is 1 runs
		 * the same refresh as MenuAc.
		 */
		private void IntHangdle(){
			MyApp.getMyApp().addHandler("reList", new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						 try {
						 dataResult();
          		         redata();
          		         reActavi();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			});

		}
		@Override
		protected void onDestroy(){
			super.onDestroy();
			// Clears the static author flag so the next instance starts in non-author mode until
			// dataResult runs; the static lists are kept.
			Isauthor=false;



		}



	

}
