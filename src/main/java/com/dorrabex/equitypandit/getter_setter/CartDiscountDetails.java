/*
 * Holds one cart discount record as plain mutable fields: two integer amounts, a code string and a
 * message. Each field is read and written only through its getter and setter, with no checks and
 * no defaults beyond Java's zero and null.
 */
package com.dorrabex.equitypandit.getter_setter;

public class CartDiscountDetails {

	private int epCash;
	private String epCode;
	private int epCodeDiscount;
	private String message;

	public int getEpCash(){
		return this.epCash;
	}

	public void setEpCash(int epCash){
		this.epCash = epCash;
	}

	public String getEpCode(){
		return this.epCode;
	}

	public void setEpCode(String epCode){
		this.epCode = epCode;
	}

	public String getMessage(){
		return this.message;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public int getEpCodeDiscount() {
		return epCodeDiscount;
	}

	public void setEpCodeDiscount(int epCodeDiscount) {
		this.epCodeDiscount = epCodeDiscount;
	}
}
