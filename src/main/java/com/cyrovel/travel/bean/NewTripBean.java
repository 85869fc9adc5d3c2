/*
 * Models a planned trip: result gives the route id, one DayPlansbean per day with its ordered
 * stops, and the depots left out. Every nested type is Serializable, and so is BaseBean, so the
 * whole tree can be written as one object. A field of a non-serializable type added anywhere in
 * the tree would make that write fail.
 */
package com.cyrovel.travel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 规划出的行程 (route/makeRoute, editRoute); 放进 Bundle 传递
 */
public class NewTripBean extends BaseBean {
	private TripResult result;
	public TripResult getResult() {
		return result;
	}
	public static class TripResult implements Serializable {
		private String routeId;
		/**
		 * List order is kept as parsed, so index 0 is the first day.
		 */
		private List<DayPlansbean> dayPlans;
		private List<nojointours> unUsedDepots;
		public String getRouteId() {
			return routeId;
		}
		public List<DayPlansbean> getDayPlans() {
			return dayPlans;
		}
		public List<nojointours> getUnUsedDepots() {
			return unUsedDepots;
		}
	}
	/** 一天的安排 */
	public static class DayPlansbean implements Serializable {
		private String date;
		private List<citysbean> usedPoints;
		public String getDate() {
			return date;
		}
		public List<citysbean> getUsedPoints() {
			return usedPoints;
		}
	}
	/** 行程中的一站 */
	public static class citysbean implements Serializable {
		private String id;
		private String cname;
		private String number;
		private String commonAttr;
		private String logo;
		private String latitude;
		private String longitude;
		/**
		 * Route geometry kept as raw text; nothing here decodes it into coordinates.
		 */
		private String polyLine;
		private String vehicle;
		/**
		 * distance, duration, arriveTime and rplayTime are all strings, so any arithmetic on them
		 * needs parsing first.
		 */
		private String distance;
		private String duration;
		private String arriveTime;
		private String rplayTime;
		public String getId() {
			return id;
		}
		public String getCname() {
			return cname;
		}
		public String getNumber() {
			return number;
		}
		public String getCommonAttr() {
			return commonAttr;
		}
		public String getLogo() {
			return logo;
		}
		public String getLatitude() {
			return latitude;
		}
		public String getLongitude() {
			return longitude;
		}
		public String getPolyLine() {
			return polyLine;
		}
		public String getVehicle() {
			return vehicle;
		}
		public String getDistance() {
			return distance;
		}
		public String getDuration() {
			return duration;
		}
		public String getArriveTime() {
			return arriveTime;
		}
		public String getRplayTime() {
			return rplayTime;
		}
	}
	/** 未排入行程的酒店 */
	public static class nojointours implements Serializable {
		private String id;
		private String cname;
		private String number;
		public String getId() {
			return id;
		}
		public String getCname() {
			return cname;
		}
		public String getNumber() {
			return number;
		}
	}
}
