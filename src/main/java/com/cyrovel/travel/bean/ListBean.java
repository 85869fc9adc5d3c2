/*
 * Collects client-built map markers. Each marker keeps its own LatLng separately from the list of
 * LatLng for its route line, so the two are set independently.
 */
package com.cyrovel.travel.bean;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;

/**
 * 地图标注数据 (客户端使用, 不从服务器解析)
 */
public class ListBean {
	/**
	 * Null until setListMark is called. The getter returns the same ArrayList, so adding to it
	 * changes this bean.
	 */
	private ArrayList<listMarkerbean> listMark;
	public ArrayList<listMarkerbean> getListMark() {
		return listMark;
	}
	public void setListMark(ArrayList<listMarkerbean> listMark) {
		this.listMark = listMark;
	}
	/** 一个标注: 编号, 属性, 位置和到下一站的路线点 */
	public static class listMarkerbean {
		private String attr;
		private String number;
		private String id;
		/**
		 * Stores the caller's ArrayList by reference, so later edits by the caller show up here.
		 */
		private ArrayList<LatLng> list;
		private LatLng latLng;
		public String getAttr() {
			return attr;
		}
		public void setAttr(String attr) {
			this.attr = attr;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public void setId(String id) {
			this.id = id;
		}
		public ArrayList<LatLng> getList() {
			return list;
		}
		public void setList(ArrayList<LatLng> list) {
			this.list = list;
		}
		public LatLng getLatLng() {
			return latLng;
		}
		public void setLatLng(LatLng latLng) {
			this.latLng = latLng;
		}
	}
}
