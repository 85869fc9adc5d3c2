/*
 * A full-screen pager of three guide images. Tapping the last image stores "success" = "1" in the
 * private "guideactivity" preferences, opens MainActivity and finishes the guide. Page-change
 * callbacks are registered, but none of them does anything.
 */
package com.cyrovel.travel.main_index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selraro.travel.R;
import com.selraro.travel.adapters.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	/** 适配器 */
	private ViewPagerAdapter vpAdapter;
	private List<ImageView> views;
	private int[] imaresu = { R.drawable.guidepage0_736,
			R.drawable.guidepage1_736,R.drawable.guidepage2_736 };

	private ImageView[] dots;
	Context context;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		context = this;
		activity = this;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<ImageView>();
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int widthPixels = display.widthPixels;
		int heightPixels = display.heightPixels;
		// One FIT_XY ImageView is created per drawable in imaresu, so the pager gets three pages,
		// and the adapter receives both the views and the drawable ids.
		for (int i = 0; i < imaresu.length; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(img);
		} 
		 
		// 数据集合，传入适配器
		vpAdapter = new ViewPagerAdapter(views,context,imaresu,activity);
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		
		// Only the last page can be tapped: with three drawables this is views.get(2).
		View vv=views.get(views.size()-1);
		vv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(GuideActivity.this, MainActivity.class);
				SharedPreferences shareedPreferences=getSharedPreferences("guideactivity", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shareedPreferences.edit();
				editor.putString("success", "1");
				// commit writes the flag synchronously, so it is stored before MainActivity starts
				// and this activity finishes.
				editor.commit();
				startActivity(intent);
				GuideActivity.this.finish();
			}
		});
		
		// Registers this activity as the page listener; its three callbacks below are empty.
		vp.setOnPageChangeListener(this);

		 
	}

	private void initDots() {
	}

	/**
	 * 当滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 当当前页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 当新的页面被选中时调用
	 */
	@Override
	public void onPageSelected(int arg0) {

	}

}
