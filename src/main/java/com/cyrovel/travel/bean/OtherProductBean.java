/*
 * Lists nearby products, each a title, a cover image and a link key, all read-only strings. result
 * stays null unless filled.
 */
package com.cyrovel.travel.bean;

import java.util.List;

/**
 * 周边产品 (product/list/)
 */
public class OtherProductBean extends BaseBean {
	private List<otherproductbean> result;
	public List<otherproductbean> getResult() {
		return result;
	}
	public static class otherproductbean {
		private String title;
		private String covers;
		private String linkKey;
		public String getTitle() {
			return title;
		}
		public String getCovers() {
			return covers;
		}
		public String getLinkKey() {
			return linkKey;
		}
	}
}
