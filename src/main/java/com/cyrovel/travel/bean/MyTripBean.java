/*
 * Lists the user's saved trips. Each entry has an id, name, start and update times, day count,
 * points and a cover image, all strings.
 */
package com.cyrovel.travel.bean;

import java.util.List;

/**
 * 我的行程列表 (route/routeList/)
 */
public class MyTripBean extends BaseBean {
	private List<mytripbean> result;
	public List<mytripbean> getResult() {
		return result;
	}
	/** startTime/updateTime 为毫秒时间戳 */
	public static class mytripbean {
		private String id;
		private String cname;
		/**
		 * Timestamps stay strings, so parse them to long before formatting or comparing. Comparing
		 * them as strings would misorder values of different length.
		 */
		private String startTime;
		private String updateTime;
		private String days;
		private String points;
		private String routeImg;
		public String getId() {
			return id;
		}
		public String getCname() {
			return cname;
		}
		public String getStartTime() {
			return startTime;
		}
		public String getUpdateTime() {
			return updateTime;
		}
		public String getDays() {
			return days;
		}
		public String getPoints() {
			return points;
		}
		public String getRouteImg() {
			return routeImg;
		}
	}
}
