/*
 * Shows a dialog inflated from dialog_updata_app with a version name, a version code and two
 * buttons. Unlike DialogNotice, the buttons do not dismiss the dialog: clicks go straight to
 * oncLeft or oncRight, and the subclass must call close when it wants the dialog gone. Calling
 * dontdismiss hides the left button; with the back key and outside touches disabled, oncRight is
 * then the only way on. The expected order is setParams, then show.
 */
package com.cyrovel.travel.widget.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selraro.travel.R;

/**
 * 
 * 提示操作的弹出框
 * 	使用setParams方法设置内容后调用show即可
 *
 */
public abstract class DialogUpdataApp {

	/** 对话框窗口. */
	private Dialog dg;

	TextView tbt_left;
	TextView tbt_right;
	TextView tv_vername;
	TextView tv_vercode;

	public DialogUpdataApp(Context mContext) {
		initView(mContext);
	}

	/**
	 * 初始化组件.
	 * 
	 */
	private void initView(Context mContext) {
		dg = new Dialog(mContext,R.style.Dialog_theme);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_updata_app,null);
		dg.setContentView(view);
		// Both the back key and outside touches are disabled, so the dialog stays up until close
		// is called.
		dg.setCancelable(false);
		dg.setCanceledOnTouchOutside(false);
		
		tv_vername = (TextView) view.findViewById(R.id.tv_vername);
		tv_vercode = (TextView) view.findViewById(R.id.tv_vercode);

		// In this layout tbt_left is the tv_delet view and tbt_right is the load view.
		tbt_left = (TextView) view.findViewById(R.id.tv_delet);
		tbt_right = (TextView) view.findViewById(R.id.load);
		tbt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss here, so the dialog stays visible while the handler runs.
				oncLeft();
			}
		});

		tbt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oncRight();
			}
		});
		setParams(null, null,null,null);
	}

	/**
	 * 设置版本名、版本号和按钮文字，传null时保留原有文字.
	 * 
	 * @param title
	 */
	public void setParams(String title, String content,String positiveContent,String negative) {
		// title fills tv_vername and content fills tv_vercode; a null keeps that view's current
		// text.
		if (title == null) {
			tv_vername.setText(tv_vername.getText().toString());
		} else {
			tv_vername.setText(title);
		}
		
		if (content == null) {
			tv_vercode.setText(tv_vercode.getText().toString());
		} else {
			tv_vercode.setText(content);
		}
		if (positiveContent == null) {
			tbt_left.setText(tbt_left.getText().toString());
		} else {
			tbt_left.setText(positiveContent);
		}
		if (negative == null) {
			tbt_right.setText(tbt_right.getText().toString());
		} else {
			tbt_right.setText(negative);
		}
	}
	/** 关闭对话框. */
	public void close() {
		// dg is set in the constructor and never reassigned, so this check always passes;
		// dismissing a dialog that is not showing does nothing.
		if(dg!=null) {
			dg.dismiss();
		}
	}
	/**
	 * 显示对话框.
	 */
	public void show() {
		if (dg != null) {
			dg.show();
		}
	}

	/** 点击左侧按钮时的事件. */
	public abstract void oncLeft();

	/** 点击右侧按钮时的事件. */
	public abstract void oncRight();
	
	/**
	 * Leaves only the right button, so oncLeft can no longer be reached.
	 */
	public void dontdismiss() {
		tbt_left.setVisibility(View.GONE);
	}
}
