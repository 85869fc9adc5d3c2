/*
 * Single-method callback: implementers receive one string through MenuAcPay.
 */
package com.cyrovel.travel.observers;

/**
 * 微信支付成功回调修改我的行程接口
 */

public interface ObWXPay {
    public void MenuAcPay(String botoom);
}
