/*
 * One method, close, with no return value and no checked exceptions.
 */
package com.cyrovel.travel.util;

/**
 * 可关闭的计时器
 */
public interface MyCloseable {
	void close();
}
