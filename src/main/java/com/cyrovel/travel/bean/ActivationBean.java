package com.cyrovel.travel.bean;

/**
 * 激活码校验的响应 (只有 code/msg)
 */
public class ActivationBean extends BaseBean {
}
