package com.youzan.sdk;

// Plain stand-in of the Youzan shop SDK (com.youzan.sdk) for running the app here.
/** The mall user signed in to the shop pages. */
public class YouzanUser {
	private String userId, avatar, nickName, telephone, userName;
	private int gender;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
