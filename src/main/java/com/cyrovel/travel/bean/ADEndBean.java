/*
 * Models one day of a classic route as an ordered list of stops, each with a name, number, logo,
 * play time and distance, all read-only strings.
 */
package com.cyrovel.travel.bean;

import java.util.List;

/**
 * 经典路线的一天
 */
public class ADEndBean {
	/**
	 * Nothing in the class assigns it, so it stays null unless filled from outside.
	 */
	private List<citys> usedPoints;
	public List<citys> getUsedPoints() {
		return usedPoints;
	}
	public static class citys {
		private String cname;
		private String number;
		private String logo;
		private String rplayTime;
		private String distance;
		public String getCname() {
			return cname;
		}
		public String getNumber() {
			return number;
		}
		public String getLogo() {
			return logo;
		}
		public String getRplayTime() {
			return rplayTime;
		}
		public String getDistance() {
			return distance;
		}
	}
}
