/*
 * Base fragment. onAttach takes the host activity as activity and context, copies its launch
 * extras into rootBundle (an empty Bundle when there are none) and creates progress. onCreateView
 * builds the content from getChildView, sizes it to match its parent and hands it to the subclass
 * init before returning it. The navigation methods act on the host activity with the same
 * animations as BaseActivity, and both finish paths remove the host from MyApp.
 */
package com.cyrovel.travel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrovel.travel.util.Callback;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.util.MyApp;
import com.cyrovel.travel.widget.utils.MyProgress;
import com.selraro.travel.R;

/**
 * fragment的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		Callback<Pair<String, String>> {

	public Bundle rootBundle;// intet对象
	protected Activity activity;// 绑定上下文
	private Object object;
	protected Context context;// 上下文
	private ViewGroup rootView;
	public MyProgress progress;// 进度条
	private String log = "ZYB";
	View contentView = null;
	public LinearLayout layout_noNet = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		context = getActivity();
		rootBundle = this.activity.getIntent().getExtras();
		Intent intent = activity.getIntent();
		if (intent.getExtras() == null) {
			rootBundle = new Bundle();
		} else {
			rootBundle = intent.getExtras();
		}
		progress = new MyProgress(context);
	}

	/**
	 * 加载布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getChildView returns either a View or a layout id as an Integer. In the layout case the
		// inflated root must be a ViewGroup or the cast fails. Inflating with a null parent gives
		// no layout params, so match-parent params are set explicitly.
		object = getChildView();
		if (object instanceof View) {
			contentView = (View) object;
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(lp);
		} else {
			contentView = (ViewGroup) LayoutInflater.from(activity).inflate(
					(Integer) object, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(lp);
		}
		// init runs before onCreateView returns, while getView is still null, so subclasses must
		// find views through the view passed in.
		init(contentView);
		return contentView;
	}

	/**
	 * 子类继承初始化布局,返回值为指定的布局
	 */
	protected abstract Object getChildView();

	/**
	 * 子类继承初始化布局
	 * 
	 * @param view
	 *            子类的contentview
	 */
	public abstract void init(View view);

	@Override
	public void onFinish(Pair<String, String> t) {
	}

	public void onStart() {
		super.onStart();

	}

	@Override
	public void onDestroy() {
		// Drops the view and extras references; both stay null until onAttach and onCreateView run
		// again.
		contentView = null;
		rootBundle = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Unlike the BaseActivity version, this only reports connectivity and shows no prompt.
	 */
	public Boolean checkNet() {
		if (HelpTools.checkIsNet()) {
			return true;
		}
		return false;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * Finishes the whole host activity, not just this fragment, after unregistering it from MyApp.
	 */
	public void finish() {
		MyApp.getMyApp().removeActivity(activity);
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

	public void startActivityFromButton(Intent intent) {
		super.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_button,
				R.anim.out_to_top);
	}

	public void finishToTop() {
		MyApp.getMyApp().removeActivity(activity);
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_top,
				R.anim.out_to_button);
	}

}
