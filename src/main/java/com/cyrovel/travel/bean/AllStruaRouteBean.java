/*
 * Carries a list of route entries in result, each with an id, image, cname, days and a label
 * array. result is null until setResult is called.
 */
package com.cyrovel.travel.bean;

import java.util.ArrayList;

public class AllStruaRouteBean extends BaseBean {
	public ArrayList<allRoutebean> getResult() {
		return result;
	}
	public void setResult(ArrayList<allRoutebean> result) {
		this.result = result;
	}
	private ArrayList<allRoutebean> result;
	public static class allRoutebean{
		private String id;
		private String routeImg;
		private String cname;
		private String days;
		private String[] lables;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRouteImg() {
			return routeImg;
		}
		public void setRouteImg(String routeImg) {
			this.routeImg = routeImg;
		}
		public String getCname() {
			return cname;
		}
		public void setCname(String cname) {
			this.cname = cname;
		}
		public String getDays() {
			return days;
		}
		public void setDays(String days) {
			this.days = days;
		}
		public String[] getLables() {
			return lables;
		}
		/**
		 * The setter keeps the caller's array itself, so later changes to that array show through
		 * getLables.
		 */
		public void setLables(String[] lables) {
			this.lables = lables;
		}
	}
}
