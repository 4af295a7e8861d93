/*
 * Plain mutable bean for one login-table row; each getter returns exactly what its setter stored,
 * with no checks, so unset strings are null and the id and status are 0.
 */
package com.dorrabex.equitypandit.getter_setter;

/**
 * One row of the login table: the user's id, name, email, password, photo, phone, login type
 * ("other", "facebook" or "Google+") and status (1 = the logged-in user, 0 = logged out).
 */
public class LoginDetails {

	/**
	 * The user's other local rows are looked up by this id, as getShareDetails(me.getLoginId())
	 * does in the account tests.
	 */
	private int loginId;
	private String loginName;
	private String loginEmail;
	/**
	 * Holds whatever string it is given; the bean does not hash or otherwise change it.
	 */
	private String loginPassword;
	private String loginPhoto;
	private String loginPhone;
	private String loginType;
	/**
	 * A new object reads as status 0, the logged-out value, until it is set.
	 */
	private int loginStatus;

	public int getLoginId() {
		return loginId;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginEmail() {
		return loginEmail;
	}

	public void setLoginEmail(String loginEmail) {
		this.loginEmail = loginEmail;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getLoginPhoto() {
		return loginPhoto;
	}

	public void setLoginPhoto(String loginPhoto) {
		this.loginPhoto = loginPhoto;
	}

	public String getLoginPhone() {
		return loginPhone;
	}

	public void setLoginPhone(String loginPhone) {
		this.loginPhone = loginPhone;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}
}
