/*
 * Holds one saved trip's id, name and point ids, plus its plan as a string that a caller must
 * parse into a trip.
 */
package com.cyrovel.travel.bean;

/**
 * 已保存行程详情 (route/routeDetail/); tripStr 是 NewTripBean 的 JSON
 */
public class MyTripBeanProLookBean extends BaseBean {
	private ProLookResult result;
	public ProLookResult getResult() {
		return result;
	}
	public static class ProLookResult {
		private String id;
		private String cname;
		/**
		 * All point ids come as one string; this class does not fix the separator.
		 */
		private String pointIds;
		private String tripStr;
		public String getId() {
			return id;
		}
		public String getCname() {
			return cname;
		}
		public String getPointIds() {
			return pointIds;
		}
		public String getTripStr() {
			return tripStr;
		}
	}
}
