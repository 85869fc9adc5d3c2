/*
 * Single-method result listener; the HTTP tasks here call it with a Pair of tag and body.
 */
package com.cyrovel.travel.util;

/**
 * 异步请求的回调, 在主线程调用
 */
public interface Callback<T> {
	void onFinish(T t);
}
