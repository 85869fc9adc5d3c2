/*
 * Reuses the parent task with post set to true, so the same arguments travel as a form body. The
 * two-argument constructor uses a null tag.
 */
package com.cyrovel.travel.util;

import android.content.Context;
import android.util.Pair;

/**
 * POST 请求: 与 GetDataByGetTask 相同, 但参数作为 application/x-www-form-urlencoded 表单体发送.
 * 带 tag 的构造回调时 Pair.first 为该 tag.
 */
public class GetDataByPostTask extends GetDataByGetTask {
	public GetDataByPostTask(Callback<Pair<String, String>> callback, Context context) {
		this(callback, context, null);
	}

	public GetDataByPostTask(Callback<Pair<String, String>> callback, Context context, String tag) {
		super(callback, tag, true);
	}
}
