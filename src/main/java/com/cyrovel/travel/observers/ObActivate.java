/*
 * Single-method callback: implementers receive one string through MenuAc.
 */
package com.cyrovel.travel.observers;

/**
 * 激活成功回调修改景点信息接口
 */

public interface ObActivate {
    public void MenuAc(String botoom);
}
