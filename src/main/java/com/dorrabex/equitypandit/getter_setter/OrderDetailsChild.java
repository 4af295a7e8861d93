/*
 * Holds one order line as a mutable bean; the post id, price and discount can only be set here,
 * while name, duration, discounted price and count can be both set and read.
 */
package com.dorrabex.equitypandit.getter_setter;

/**
 * One line of an order as the server sends it; the prices are kept as the strings received.
 */
public class OrderDetailsChild {

	private int post_id;
	private String p_name;
	private String p_duration;
	/**
	 * Strings are stored as they were received, so turning them into numbers is left to whoever
	 * reads them.
	 */
	private String price;
	private String discount;
	private String discountedPrice;
	private int count;

	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_duration() {
		return p_duration;
	}

	public void setP_duration(String p_duration) {
		this.p_duration = p_duration;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(String discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
