/*
 * Plain holder for referral values: thirteen private fields, each read and written through a
 * matching getter and setter that does no validation or conversion.
 */
package com.dorrabex.equitypandit.getter_setter;

public class ReferDetail {
		
	/**
	 * Until their setters are called, the int fields read as 0 and the String fields read as null.
	 */
	private int referId;
	private String referBy;
	/**
	 * The registration date is kept as text; no parsing or format check happens here, so the
	 * setter's argument comes back unchanged.
	 */
	private String registrationDate;
	private int referCount;
	private int epCash;
	private String referCode;
	private int e_amount;
	private String androidLink;
	private String iosLink;
	private String message;
	private int shareAmount;
	private int acceptAmount;
	private int maxUse;
	public String getAndroidLink() {
		return androidLink;
	}
	public void setAndroidLink(String androidLink) {
		this.androidLink = androidLink;
	}
	public String getIosLink() {
		return iosLink;
	}
	public void setIosLink(String iosLink) {
		this.iosLink = iosLink;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getShareAmount() {
		return shareAmount;
	}
	public void setShareAmount(int shareAmount) {
		this.shareAmount = shareAmount;
	}
	public int getAcceptAmount() {
		return acceptAmount;
	}
	public void setAcceptAmount(int acceptAmount) {
		this.acceptAmount = acceptAmount;
	}
	public int getMaxUse() {
		return maxUse;
	}
	public void setMaxUse(int maxUse) {
		this.maxUse = maxUse;
	}
	public int getReferId() {
		return referId;
	}
	public void setReferId(int referId) {
		this.referId = referId;
	}
	public String getReferBy() {
		return referBy;
	}
	public void setReferBy(String referBy) {
		this.referBy = referBy;
	}
	public String getRegistrationDate() {
		return registrationDate;
	}
	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}
	public int getReferCount() {
		return referCount;
	}
	public void setReferCount(int referCount) {
		this.referCount = referCount;
	}
	public int getEpCash() {
		return epCash;
	}
	public void setEpCash(int epCash) {
		this.epCash = epCash;
	}
	public String getReferCode() {
		return referCode;
	}
	public void setReferCode(String referCode) {
		this.referCode = referCode;
	}
	/**
	 * The accessor names keep the underscored field name, so callers must spell them getE_amount
	 * and setE_amount exactly.
	 */
	public int getE_amount() {
		return e_amount;
	}
	public void setE_amount(int e_amount) {
		this.e_amount = e_amount;
	}
}
