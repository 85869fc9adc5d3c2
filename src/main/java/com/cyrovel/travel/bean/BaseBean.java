/*
 * Gives every reply type a read-only code and msg. code is an int, so a reply without one reads as
 * 0 rather than null.
 */
package com.cyrovel.travel.bean;

import java.io.Serializable;

/**
 * 服务器响应的公共部分 {"code", "msg"}; 子类各自声明 result
 */
public class BaseBean implements Serializable {
	private int code;
	private String msg;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
}
