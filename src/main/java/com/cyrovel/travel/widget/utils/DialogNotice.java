/*
 * Builds a two-button notice dialog from the dialog_exit layout, with a title, a message and a
 * left and a right button. The constructor inflates the view and wires both buttons. Each click
 * dismisses the dialog before calling the subclass's oncLeft or oncRight, so handlers run with the
 * dialog already closed. Callers fill the texts with setParams and then call show.
 */
package com.cyrovel.travel.widget.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selraro.travel.R;

/**
 * 提示操作的弹出框
 * 
 * 使用setParams方法设置内容后调用show即可
 */
public abstract class DialogNotice {

	/** 对话框窗口. */
	private Dialog dg;

	/**
	 * Left and right buttons; their labels come from the layout unless setParams replaces them.
	 */
	TextView tbt_left;
	TextView tbt_right;
	TextView text_notice;
	TextView text_title;

	public DialogNotice(Context mContext) {
		initView(mContext);
	}

	/**
	 * 初始化组件.
	 * 
	 * @param mContext
	 */
	private void initView(Context mContext) {
		dg = new Dialog(mContext,R.style.Dialog_theme);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_exit, null);
		dg.setContentView(view);
		// Only outside touches are blocked; setCancelable is left untouched, so the back key can
		// still close the dialog without calling either handler.
		dg.setCanceledOnTouchOutside(false);
		
		text_title = (TextView) view.findViewById(R.id.text_title);
		text_notice = (TextView) view.findViewById(R.id.text_notice);

		tbt_left = (TextView) view.findViewById(R.id.tbt_left);
		tbt_right = (TextView) view.findViewById(R.id.tbt_right);

		tbt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
				oncLeft();
			}
		});

		tbt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.dismiss();
				oncRight();
			}
		});
		// Calling with all nulls keeps every text the layout defined, because each null re-sets a
		// view to its own current text.
		setParams(null, null,null,null);
	}

	/**
	 * 设置标题、内容和按钮文字，传null时保留原有文字.
	 * 
	 * @param title
	 */
	public void setParams(String title, String content,String positiveContent,String negative) {
		// Each argument is handled on its own, e.g. setParams("T", null, null, null) changes only
		// the title and leaves the message and both buttons as they were.
		if (title == null) {
			text_title.setText(text_title.getText().toString());
		} else {
			text_title.setText(title);
		}
	
		if (content == null) {
			text_notice.setText(text_notice.getText().toString());
		} else {
			text_notice.setText(content);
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
	
	/**
	 * 显示对话框.
	 */
	public void show() {
		if (dg != null) {
			dg.show();
		}
	}

	/** 点击确定时的事件. */
	public abstract void oncLeft();

	/** 点击取消时的事件. */
	public abstract void oncRight();
}
