/*
 * Holds a user's login record: ids, name, avatar, phone and author. Only author can be replaced,
 * so the unlocked-city list can change without touching the rest.
 */
package com.cyrovel.travel.bean;

/**
 * 登录记录 (登录, 绑定, getAccess); 会被 Gson 重新序列化保存, 字段需完整
 */
public class LoginResultBean extends BaseBean {
	private LoginResult result;
	public LoginResult getResult() {
		return result;
	}
	/** author 形如 "[1,3]": 已开通的城市id */
	public static class LoginResult {
		private String userId;
		private String mallId;
		private String unionId;
		private String userName;
		private String headPhoto;
		private String phoneNum;
		/**
		 * Kept as the raw bracketed text. Nothing here splits it into ids, so callers must parse
		 * it themselves.
		 */
		private String author;
		public String getUserId() {
			return userId;
		}
		public String getMallId() {
			return mallId;
		}
		public String getUnionId() {
			return unionId;
		}
		public String getUserName() {
			return userName;
		}
		public String getHeadPhoto() {
			return headPhoto;
		}
		public String getPhoneNum() {
			return phoneNum;
		}
		public String getAuthor() {
			return author;
		}
		public void setAuthor(String author) {
			this.author = author;
		}
	}
}
