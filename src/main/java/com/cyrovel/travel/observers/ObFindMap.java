package com.cyrovel.travel.observers;

/**
 * 点击精灵找地图
 */
public interface ObFindMap {
	/**
	 * Implementers receive the point's number together with its zoom level.
	 */
	public void finMap(String number, String zoomLevel);
}
