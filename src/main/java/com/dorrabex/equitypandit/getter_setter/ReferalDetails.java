package com.dorrabex.equitypandit.getter_setter;

/**
 * One row of the EP cash screen: a referral (who joined) or a used amount (an order).
 * Every field starts as "" and a null set is stored as "", as the list rows call toString() on them.
 */
public class ReferalDetails {

	/**
	 * A row is either a referral or a used amount, so any field that kind of row lacks stays "".
	 */
	private String name = "";
	private String email = "";
	private String cash = "";
	private String date = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash == null ? "" : cash;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date == null ? "" : date;
	}
}
