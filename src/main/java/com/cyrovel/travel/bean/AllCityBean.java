/*
 * Parses a city's map data into two flat lists under result: areas and scenic points. The lists
 * are not nested in the reply, so an area gets its points only through setArlist. ListCity has
 * setters for its display and state fields but only getters for number, descriptions, coordinates
 * and urbanId, so those keep their parsed values. ListCity is Serializable, while ListId and
 * relatbean are not.
 */
package com.cyrovel.travel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市的区域和景点 (map/showPoints1_1_2/)
 */
public class AllCityBean extends BaseBean {
	private CityResult result;
	public CityResult getResult() {
		return result;
	}
	public static class CityResult {
		private List<ListId> areas;
		private List<ListCity> points;
		public List<ListId> getAreas() {
			return areas;
		}
		public List<ListCity> getPoints() {
			return points;
		}
	}
	/** 景点; sortLetters 和 sel 由客户端填写 */
	public static class ListCity implements Serializable {
		/**
		 * Coordinates and zoom level are strings like every other field, so they must be parsed
		 * before any numeric use.
		 */
		private String id;
		private String cname;
		private String number;
		private String nativeName;
		private String fdesc;
		private String logo;
		private String commonAttr;
		private String status;
		private String linkKey;
		private String zoomLevel;
		private String longitude;
		private String latitude;
		private String urbanId;
		/**
		 * Stays null until set. CustomAdapter.needTitle treats null as never starting a new group,
		 * so every listed point needs it filled.
		 */
		private String sortLetters;
		/**
		 * A primitive boolean, so it reads false until setSel is called.
		 */
		private boolean sel;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCname() {
			return cname;
		}
		public void setCname(String cname) {
			this.cname = cname;
		}
		public String getNumber() {
			return number;
		}
		public String getNativeName() {
			return nativeName;
		}
		public String getFdesc() {
			return fdesc;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getCommonAttr() {
			return commonAttr;
		}
		public void setCommonAttr(String commonAttr) {
			this.commonAttr = commonAttr;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getLinkKey() {
			return linkKey;
		}
		public void setLinkKey(String linkKey) {
			this.linkKey = linkKey;
		}
		public String getZoomLevel() {
			return zoomLevel;
		}
		public void setZoomLevel(String zoomLevel) {
			this.zoomLevel = zoomLevel;
		}
		public String getLongitude() {
			return longitude;
		}
		public String getLatitude() {
			return latitude;
		}
		public String getUrbanId() {
			return urbanId;
		}
		public String getSortLetters() {
			return sortLetters;
		}
		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
		/**
		 * Named getSel rather than isSel, so code that expects the usual boolean accessor name
		 * will not find it.
		 */
		public boolean getSel() {
			return sel;
		}
		public void setSel(boolean sel) {
			this.sel = sel;
		}
	}
	/** 区域; arlist 由客户端填写 */
	public static class ListId {
		private String name;
		private String letterCode;
		/**
		 * Null until setArlist is called. The getter returns the stored list itself, so a caller's
		 * edits show up in the area.
		 */
		private List<ListCity> arlist;
		public String getName() {
			return name;
		}
		public String getLetterCode() {
			return letterCode;
		}
		public List<ListCity> getArlist() {
			return arlist;
		}
		public void setArlist(List<ListCity> arlist) {
			this.arlist = arlist;
		}
	}
	/** relationPoints 中的关联项 */
	public static class relatbean {
		/**
		 * Read-only like the other parsed types: it has no setters, and ids and linkKey are kept
		 * as strings.
		 */
		private String id;
		private String pointId;
		private String content;
		private String covers;
		private String linkKey;
		public String getId() {
			return id;
		}
		public String getPointId() {
			return pointId;
		}
		public String getContent() {
			return content;
		}
		public String getCovers() {
			return covers;
		}
		public String getLinkKey() {
			return linkKey;
		}
	}
}
