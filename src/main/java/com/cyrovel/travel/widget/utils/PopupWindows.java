/*
 * Base class for a popup that shows the given view at full width and its wrapped height, with a
 * transparent background and the mystyle2 animation. The constructor sets up the window and
 * installs a touch listener that dismisses on taps above the view's top edge or outside the
 * window. Every dismissal is routed to the subclass's isShow. init is called last so the subclass
 * can bind its views, and winHei can later override the size.
 */
package com.cyrovel.travel.widget.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.selraro.travel.R;

/**
 * 自定义从下往上出现的窗体
 * 抽象方法（初始化组件方法）
 * 抽象方法（窗体关闭时调用）
 *
 */
public abstract class PopupWindows extends PopupWindow implements
		View.OnClickListener {

	private View mMenuView;
	@SuppressWarnings("unused")
	private Activity mActivity;

	
	public PopupWindows(Activity activity, View view) {
		super(activity);
		this.mMenuView = view;
		this.mActivity = activity;

		@SuppressWarnings("deprecation")
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		@SuppressWarnings("deprecation")
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(view);
		// 设置弹出窗口尺寸
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle2);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Zero means keep, so this leaves width at MATCH_PARENT and height at WRAP_CONTENT.
		winHei(0, 0);
		// 单击空白处窗口消失
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The tap's y is compared with the view's top, e.g. top 200 and a release at y 150
				// dismisses, while y 250 does not.
				int height = view.getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
				}
				// Every touch on the view is consumed, whatever the action.
				return true;

			}
		});

		// Any dismissal, whether by touch, back key or a dismiss() call, reaches isShow.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShow();
			}
		});
		// Runs inside the superclass constructor, so the subclass's own field initializers have
		// not run yet when init sees the view.
		init(view);
		
	}

	/** 初始化组件. */
	public abstract void init(View view);
	public abstract void isShow();


	@Override
	public void onClick(View v) {
	}

	/**
	 * A zero argument leaves that dimension unchanged, e.g. winHei(0, 600) sets only the height to
	 * 600 pixels.
	 */
	public void winHei(int Wid, int Hei) {
		if (Wid != 0) {
			this.setWidth(Wid);
		}
		if (Hei != 0) {
			this.setHeight(Hei);
		}
	}

}
