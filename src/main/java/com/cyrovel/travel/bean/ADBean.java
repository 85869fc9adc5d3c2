/*
 * Holds the reply for one classic route: its name, day count, picture, description and best time.
 * The day-by-day plan stays packed as a single string in tripStr.
 */
package com.cyrovel.travel.bean;

/**
 * 经典路线详情 (classicRoute/routeDetail/); tripStr 是每天 ADEndBean 的 JSON 数组
 */
public class ADBean extends BaseBean {
	private ADResult result;
	public ADResult getResult() {
		return result;
	}
	public static class ADResult {
		private String cname;
		private String days;
		private String routeImg;
		private String routeDesc;
		private String bestTime;
		/**
		 * Kept as raw text, so a caller must parse it to get the days, and nothing here checks
		 * that it is valid.
		 */
		private String tripStr;
		public String getCname() {
			return cname;
		}
		public String getDays() {
			return days;
		}
		public String getRouteImg() {
			return routeImg;
		}
		public String getRouteDesc() {
			return routeDesc;
		}
		public String getBestTime() {
			return bestTime;
		}
		public String getTripStr() {
			return tripStr;
		}
	}
}
