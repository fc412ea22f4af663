/*
 * Holds the outcome of a login: the user's id and names, and a flag that tells whether the login
 * succeeded.
 */
package com.torbenex.numb.model;

/*
 * 登录结果信息
 */
public class LoginResultInfo {

	/**
	 * A fresh instance is a failed login: isLogin stays false until a successful reply sets it.
	 */
	private String userId;

	/**
	 * userName and realName stay null until they are set; nothing here ties them to isLogin.
	 */
	private String userName;

	private String realName;

	private boolean isLogin = false;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

}
