package com.cyrovel.travel.observers;

/**
 * 点击精灵找地图
 */
public interface ObFindMap {
	/**
	 * Implementers receive the map url together with its city name.
	 */
	public void finMap(String url, String cityName);
}
