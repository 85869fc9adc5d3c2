/*
 * Lists the cities open on the map, each with an id, a name, centre coordinates and three zoom
 * values, all strings with getters only.
 */
package com.cyrovel.travel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开放城市列表 (map/showUrban/)
 */
public class AllOpenCityBean extends BaseBean {
	/**
	 * Nothing here supplies a default, so it stays null unless filled; check it before iterating.
	 */
	private List<opencitybean> result;
	public List<opencitybean> getResult() {
		return result;
	}
	public static class opencitybean implements Serializable {
		private String id;
		private String name;
		private String longitude;
		private String latitude;
		private String zoomFirst;
		private String zoomSecond;
		private String zoomThird;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getLongitude() {
			return longitude;
		}
		public String getLatitude() {
			return latitude;
		}
		public String getZoomFirst() {
			return zoomFirst;
		}
		public String getZoomSecond() {
			return zoomSecond;
		}
		public String getZoomThird() {
			return zoomThird;
		}
	}
}
