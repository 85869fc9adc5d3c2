/*
 * Single-method callback: implementers receive one string through switchsel.
 */
package com.cyrovel.travel.observers;

/**
 * 我的窝里换城市后执行的接口
 */

public interface ObMineData {
    public void switchsel(String buttom);
}
