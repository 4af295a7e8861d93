/*
 * Holds one cart line as mutable fields with matching getters and setters and no validation; unset
 * ints read as zero and unset strings as null.
 */
package com.dorrabex.equitypandit.getter_setter;

public class CartItemDetails {

	private int post_id;
	private String post_name;
	private String post_duration;
	/**
	 * price and p_discounted_price are ints, so they hold only whole amounts.
	 */
	private int price;
	private int p_count;
	/**
	 * c_date is kept as text, so ordering or comparing dates needs parsing by the caller.
	 */
	private String c_date;
	private int p_discounted_price;
	
	public int getPost_id() {
		return post_id;
	}
	
	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}
	
	public String getPost_name() {
		return post_name;
	}
	
	public void setPost_name(String post_name) {
		this.post_name = post_name;
	}
	
	public String getPost_duration() {
		return post_duration;
	}
	
	public void setPost_duration(String post_duration) {
		this.post_duration = post_duration;
	}
	
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public int getP_count() {
		return p_count;
	}
	
	public void setP_count(int p_count) {
		this.p_count = p_count;
	}
	
	public String getC_date() {
		return c_date;
	}
	
	public void setC_date(String c_date) {
		this.c_date = c_date;
	}
	
	public int getP_discounted_price() {
		return p_discounted_price;
	}
	
	public void setP_discounted_price(int p_discounted_price) {
		this.p_discounted_price = p_discounted_price;
	}
}
