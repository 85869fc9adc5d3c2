/*
 * Wraps one indeterminate ProgressDialog per instance, built on the Context given at construction.
 * Each createDialog overload builds and shows a new dialog only when none is showing, so repeated
 * calls while one is up keep the first message. close dismisses the dialog and drops it, so the
 * next createDialog starts fresh. The back key cancels the dialog; outside touches do not.
 */
package com.cyrovel.travel.widget.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 自定义等待框
 *
 */
public class MyProgress {
	Context context;

	public MyProgress(Context context){
		this.context = context;
	}
	private ProgressDialog dialog;

	public void createDialog(String text) {
		// A dialog the user cancelled with back counts as not showing, so it is replaced by a new
		// one.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ProgressDialog(context);// 创建ProgressDialog对象
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(text);// 设置ProgressDialog 提示信息
			dialog.setIndeterminate(true);// 设置ProgressDialog 的进度条是否不明确
			dialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
			dialog.show();
		}

	}

	public void createDialog(int textId) {
		if (dialog == null || !dialog.isShowing()) { 
			// textId must name a string resource; otherwise getString throws and no dialog is
			// shown.
			String temp = context.getResources().getString(textId);
			dialog = new ProgressDialog(context);// 创建ProgressDialog对象
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(temp);// 设置ProgressDialog 提示信息
			dialog.setIndeterminate(true);// 设置ProgressDialog 的进度条是否不明确
			dialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
			dialog.show();
		}
	}

	/**
	 * Shows the dialog only when isfinish is true, and always returns false. Callers that store
	 * the result make their next call with it do nothing, e.g. true in gives a dialog and false
	 * out.
	 */
	public boolean createDialog(int textId, boolean isfinish) {
		if (isfinish) {
			if (dialog == null || !dialog.isShowing()) {
				String temp = context.getResources().getString(textId);
				dialog = new ProgressDialog(context);// 创建ProgressDialog对象
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(temp);// 设置ProgressDialog 提示信息
				dialog.setIndeterminate(true);// 设置ProgressDialog 的进度条是否不明确
				dialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
				dialog.show();
			}
			// This assigns only the parameter; the caller's variable is unchanged unless it stores
			// the return value.
			isfinish=false;
		}

		return isfinish;
	}

	public void close() {
		// After a back-key cancel, isShowing is false, so the reference is kept; createDialog
		// still replaces it later.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
