/*
 * Holds a list of comments, each with the author's nickname, the text, the creation time and an
 * avatar, all read-only strings.
 */
package com.cyrovel.travel.bean;

import java.util.List;

/**
 * 评论列表 (comment/list/)
 */
public class CommentBean extends BaseBean {
	private List<commentbean> result;
	public List<commentbean> getResult() {
		return result;
	}
	public static class commentbean {
		private String nickName;
		private String content;
		/**
		 * Kept as the raw string; no date parsing happens here.
		 */
		private String createTime;
		private String headPhoto;
		public String getNickName() {
			return nickName;
		}
		public String getContent() {
			return content;
		}
		public String getCreateTime() {
			return createTime;
		}
		public String getHeadPhoto() {
			return headPhoto;
		}
	}
}
