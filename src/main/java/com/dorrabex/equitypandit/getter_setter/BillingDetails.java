/*
 * Carries one user's billing record between the billing table and the server as a plain mutable
 * bean: each getter returns what its setter stored, unchanged and unchecked, so the strings stay
 * null and the numbers stay 0 until set.
 */
package com.dorrabex.equitypandit.getter_setter;

/**
 * The billing details of a user, as stored in the billing table and sent to the server.
 */
public class BillingDetails {

	private int billingId;
	private String billingName;
	private String billinglname;
	private String billingAddress;
	private String billingCountry;
	private String billingState;
	private String billingCity;
	private String billingEmail;
	/**
	 * An int keeps only the numeric value, so a zip code with leading zeros loses them, and the
	 * text must already be parsed as a number before it can be set here.
	 */
	private int billingZip;
	/**
	 * Kept as text, unlike the zip code, so leading zeros and signs stay as entered.
	 */
	private String billingPhone;

	public int getBillingId() {
		return billingId;
	}

	public void setBillingId(int billingId) {
		this.billingId = billingId;
	}

	public String getBillingName() {
		return billingName;
	}

	public void setBillingName(String billingName) {
		this.billingName = billingName;
	}

	public String getBillinglname() {
		return billinglname;
	}

	public void setBillinglname(String billinglname) {
		this.billinglname = billinglname;
	}

	public String getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(String billingAddress) {
		this.billingAddress = billingAddress;
	}

	public String getBillingCountry() {
		return billingCountry;
	}

	public void setBillingCountry(String billingCountry) {
		this.billingCountry = billingCountry;
	}

	public String getBillingState() {
		return billingState;
	}

	public void setBillingState(String billingState) {
		this.billingState = billingState;
	}

	public String getBillingCity() {
		return billingCity;
	}

	public void setBillingCity(String billingCity) {
		this.billingCity = billingCity;
	}

	public String getBillingEmail() {
		return billingEmail;
	}

	public void setBillingEmail(String billingEmail) {
		this.billingEmail = billingEmail;
	}

	public int getBillingZip() {
		return billingZip;
	}

	public void setBillingZip(int billingZip) {
		this.billingZip = billingZip;
	}

	public String getBillingPhone() {
		return billingPhone;
	}

	public void setBillingPhone(String billingPhone) {
		this.billingPhone = billingPhone;
	}
}
