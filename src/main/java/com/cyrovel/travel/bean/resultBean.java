/*
 * Adds a single string result to code and msg; its content is left to callers.
 */
package com.cyrovel.travel.bean;

/**
 * result 为字符串的响应
 */
public class resultBean extends BaseBean {
	private String result;
	public String getResult() {
		return result;
	}
}
