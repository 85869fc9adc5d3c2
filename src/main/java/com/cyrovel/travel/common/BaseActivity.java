/*
 * Base screen for the app. onCreate styles the status bar, installs StrictMode policies, registers
 * the activity with MyApp and sets base_layout. intRootView then binds the shared title bar and
 * loading-prompt views, mounts the subclass content from getChildView and finally calls init.
 * Subclasses supply getChildView and init, and can override reLoad, which the reload prompt
 * triggers through onClick. Each finish path unregisters the activity from MyApp, and each start
 * or finish plays a paired animation.
 */
package com.cyrovel.travel.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrovel.travel.util.DensityUtils;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.util.SystemBarTintManager;
import com.cyrovel.travel.widget.utils.MyProgress;
import com.selraro.travel.R;

/**
 *Activity基类 
 *
 */
@SuppressLint("ResourceAsColor")
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, com.cyrovel.travel.util.Callback<Pair<String, String>> {
	public String tag = "ZYB";
	protected View contentView;
	protected Bundle rootBundle;
	public MyProgress progress;
	protected Activity activity;
	protected Context context;

	/**
	 * 滑块布局的基类
	 */
	protected DrawerLayout drawer_layout;
	/**
	 * activity布局的根级容器(通过滑块布局加入当前布局)
	 */
	protected RelativeLayout content_frame;
	/**
	 * activity内容绑定到此容器中
	 */
	protected LinearLayout ll_layout_content;
	/**
	 * activity中标题
	 */
	protected LinearLayout ll_title;
	/**
	 * title左侧返回图标(可点击)
	 */
	protected TextView tv_text_left;
	/**
	 * 紧挨着左侧文字(可点击)
	 */
	protected TextView tv_text_center_left;
	/**
	 * activity标题的中间部分
	 */
	protected TextView tv_text_center;
	/**
	 * 紧挨着右侧文字(可点击)
	 */
	protected TextView tv_text_center_right;
	protected TextView tv_text_right_text;
	/**
	 * activity标题的右侧部分(可点击)
	 */
	protected TextView tv_text_right;

	// 内层布局，匹配标题栏距离等...
	protected LinearLayout fl_layout_title;

	protected static String Title = "title";

	private SystemBarTintManager tintManager;

	protected LinearLayout loadingHelper;
	protected ImageView loadingImg;
	protected TextView loading_text;
	protected TextView re_loading;

	private int width;

	private int white = R.color.tongzhi;

	/**
	 * Records the last style passed to switchColor; starts as BLUE.
	 */
	private TitleColor currentTitleColor = TitleColor.BLUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent and tinted through tintManager.
		// Older releases drop the window title instead, which must happen before setContentView
		// further down.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 状态栏透明
			setTranslucentStatus(true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(com.mapbox.mapboxsdk.R.color.white);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// 版本号可能不足三个字符(如"10")
		String release = android.os.Build.VERSION.RELEASE;
		// Parses at most the first three characters of the release string as a float. For example
		// "4.4.2" gives "4.4" = 4.4, and "10" gives 10.0. Anything above 2.3 gets the policies
		// below.
		float fv = Float.valueOf(release.substring(0,
				Math.min(3, release.length())).trim());
		if (fv > 2.3) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork()
							.penaltyLog().build());
			// The VM policy logs leaked SQLite objects and then, through penaltyDeath, kills the
			// process. A leaked database object therefore crashes the app instead of only logging.
			StrictMode
					.setVmPolicy(new StrictMode.VmPolicy.Builder()
							.detectLeakedSqlLiteObjects()
							.penaltyLog()
							.penaltyDeath()
							.build());
		}

		// activity, context and progress are set before setContentView and intRootView, because
		// intRootView ends by calling the subclass init, which may use them.
		activity = this;
		context = this;
		progress = new MyProgress(this);
		MyApp.getMyApp().addActivity(activity);
		setContentView(R.layout.base_layout);
		intRootView();
	}

	/**
	 * Must run after base_layout is set, since every lookup here reads from it. init is called
	 * last so subclasses see bound views and a filled rootBundle.
	 */
	public void intRootView() {
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// 动态标题栏添加的布局容器
		content_frame = (RelativeLayout) findViewById(R.id.content_frame);

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_text_left = (TextView) findViewById(R.id.tv_text_left);
		tv_text_center_left = (TextView) findViewById(R.id.tv_text_center_left);
		fl_layout_title = (LinearLayout) findViewById(R.id.fl_layout_title);
		tv_text_center = (TextView) findViewById(R.id.tv_text_center);
		tv_text_center_right = (TextView) findViewById(R.id.tv_text_center_right);
		tv_text_right_text = (TextView) findViewById(R.id.tv_text_right_text);
		tv_text_right = (TextView) findViewById(R.id.tv_text_right);
		ll_layout_content = (LinearLayout) findViewById(R.id.ll_layout_content);

			// Keeps the drawer closed, so it cannot be swiped open.
			drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		tv_text_left.setOnClickListener(this);
		tv_text_center_left.setOnClickListener(this);
		tv_text_center.setOnClickListener(this);
		tv_text_center_right.setOnClickListener(this);
		tv_text_right.setOnClickListener(this);
		tv_text_right_text.setOnClickListener(this);
		loadingHelper = (LinearLayout) findViewById(R.id.loading_empty_prompt_linear);
		loadingImg = (ImageView) findViewById(R.id.loading_empty_refresh);
		loading_text = (TextView) findViewById(R.id.loading_text);
		re_loading = (TextView) findViewById(R.id.re_loading);
		re_loading.setOnClickListener(this);
		// getChildView must return either a ready View or a layout resource id as an Integer; any
		// other type fails the cast below with a ClassCastException. Both branches add the content
		// to ll_layout_content at match-parent size.
		Object object = getChildView();
		if (object instanceof View) {
			contentView = (View) object;
			ll_layout_content.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			contentView = LayoutInflater.from(this).inflate((Integer) object,
					null);
			ll_layout_content.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// rootBundle is never null after this: a launch without extras gets an empty Bundle, so
		// reading Title on the next line cannot fail on a missing bundle.
		Intent intent = getIntent();
		if (intent.getExtras() == null) {
			rootBundle = new Bundle();
		} else {
			rootBundle = intent.getExtras();
		}
		
		tv_text_center.setText(rootBundle.getString(Title));
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides the loading prompt when HelpTools reports a network and shows it otherwise, returning
	 * the same answer.
	 */
	public Boolean checkNet() {
		if (HelpTools.checkIsNet()) {
			loadingHelper.setVisibility(View.GONE);
			return true;
		} else {
			loadingHelper.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void finish() {
		// Unregisters from MyApp before finishing. onBackPressed routes here too, so the back key
		// gets the same cleanup and exit animation.
		MyApp.getMyApp().removeActivity(this);
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Calls super.startActivity directly to skip the animation of the override above and play the
	 * button/top pair instead.
	 */
	public void startActivityFromButton(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_button, R.anim.out_to_top);
	}

	/**
	 * Counterpart of startActivityFromButton: it does the same MyApp removal as finish, but calls
	 * super.finish so that only the top/button animation pair plays.
	 */
	public void finishToTop() {
		MyApp.getMyApp().removeActivity(this);
		super.finish();
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_button);
	}

	protected abstract Object getChildView();

	protected abstract void init();

	@Override
	public void onFinish(Pair<String, String> t) {
	}

	// 返回拦截点击事件

	@Override
	public void onClick(View v) {
		// Only the left title text and the reload button are handled, and every other id falls to
		// default. Subclasses that handle more clicks override this and call super to keep these
		// two.
		switch (v.getId()) {
		case R.id.tv_text_left:
			onBackPressed();
			break;
		case R.id.re_loading:
			reLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * Empty hook; subclasses override it to retry loading after notNetWork has shown the reload
	 * button.
	 */
	public void reLoad() {
	}

	/**
	 * 网络不可用提醒
	 */
	protected void notNetWork() {
		// Switches the prompt to the connection-failed image, hides the text and shows the reload
		// button.
		loadingHelper.setVisibility(View.VISIBLE);
		loadingImg.setImageResource(R.drawable.img_connetion_failed);
		loading_text.setVisibility(View.GONE);
		re_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 数据为空时的提醒信息
	 */
	protected void notHaveData(String text) {
		loadingHelper.setVisibility(View.VISIBLE);
		loadingImg.setImageResource(R.drawable.icon_sid_mytrip_disabled);
		loading_text.setVisibility(View.VISIBLE);
		re_loading.setVisibility(View.GONE);
		// An empty text keeps whatever message the layout or an earlier call left in loading_text.
		if (!HelpTools.isEmpty(text)) {
			loading_text.setText(text);
		}
	}

	protected void notHaveData(int text) {
		loadingHelper.setVisibility(View.VISIBLE);
		loadingImg.setImageResource(R.drawable.icon_sid_mytrip_disabled);
		loading_text.setVisibility(View.VISIBLE);
		re_loading.setVisibility(View.GONE);
		// Resolves the string resource first, so the int must be a valid string id or getString
		// throws.
		String texts = context.getResources().getString(text);
		if (!HelpTools.isEmpty(texts)) {
			loading_text.setText(texts);
		}
	}

	public enum TitleColor {
		BLUE, GRAY;
	}

	// 切换UI风格
	public void switchColor(TitleColor color) {
		// Both styles set the same baby_black color on the title bar and the status bar. The
		// status-bar tint is applied only when sdksize reports KitKat or later.
		currentTitleColor = color;
		switch (color) {
		case BLUE:
			ll_title.setBackgroundColor(context.getResources().getColor(R.color.baby_black));
			if (sdksize()) {
				tintManager.setStatusBarTintResource(R.color.baby_black);
			}
			break;
		case GRAY:
			ll_title.setBackgroundColor(context.getResources().getColor(R.color.baby_black));
			if (sdksize()) {
				tintManager.setStatusBarTintResource(R.color.baby_black);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On KitKat and later it re-applies the translucent flag, replaces tintManager with a new
	 * enabled instance and returns true. Below KitKat it returns false and leaves tintManager
	 * untouched, so switchColor never uses it there.
	 */
	private boolean sdksize() {
		boolean flg = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			flg = true;
		}
		return flg;
	}

	protected void initIcon(Drawable drawable) {
		initIcon(drawable, null);
	}

	/**
	 * 默认25dp
	 * 
	 * @param drawable
	 * @param view
	 */
	protected void initIcon(Drawable drawable, TextView view) {
		initIcon(drawable, view, 25);
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are first set to a
	 * width-by-width square converted from dp. A null view places the icon on the right of
	 * tv_text_right.
	 */
	protected void initIcon(Drawable drawable, TextView view, int width) {
		float wid = DensityUtils.dp2px(this, width);
		drawable.setBounds(0, 0, (int) wid, (int) wid);
		if (view == null) {
			this.tv_text_right.setCompoundDrawables(null, null, drawable, null);
		} else {
			view.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * 初始化分享窗口
	 */
	@Deprecated
	protected void initSharePopWindow() {
	}

	/**
	 * 设置右侧文本控件离大item右边的距离...单位为dp
	 */
	public void setTvtextRightMargin(int marginRight) {
		// The cast assumes tv_text_right's parent uses MarginLayoutParams. Only the right margin
		// gets the dp-converted value and the other three are reset to 0; setLayoutParams then
		// reapplies them.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_text_right
				.getLayoutParams();
		layoutParams.setMargins(0, 0, DensityUtils.dp2px(marginRight), 0);
		tv_text_right.setLayoutParams(layoutParams);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// On each finger-down, a touch outside the focused EditText hides the soft keyboard. The
		// event is still passed on, so the touched view receives it.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isShouldHideInput(v, ev)){
				hideSoftInput(v.getWindowToken());
			}
		 }
		return super.dispatchTouchEvent(ev);
	}	
	
	/**
	 * Returns true only when v is an EditText and the touch lies outside its rectangle in the
	 * window. The bounds are strict, so a touch exactly on an edge counts as outside. For example,
	 * an EditText at (100, 200) sized 300x50 keeps the keyboard only for 100 < x < 400 and 200 < y
	 * < 250; a touch at (50, 220) hides it.
	 */
	private boolean isShouldHideInput(View v,MotionEvent event){
		if(v!=null&&(v instanceof EditText)){
			int[] l={0,0};
			v.getLocationInWindow(l);
			int left=l[0];
			int top=l[1];
			int bottom=top+v.getHeight();
			int right=left+v.getWidth();
			if(event.getX()>left&&event.getX()<right&&event.getY()>top&&event.getY()<bottom){
				return false;
			}
			else
				return true;
		}
		return false;
	}
	 
	private void hideSoftInput(IBinder token){
		// A null token skips the call, since there is no window to hide the keyboard from.
		if(token!=null){
			InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit, leaving other window flags as they were.
		// The attributes are then written back so the window applies the change.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
