package com.dorrabex.equitypandit.getter_setter;

/**
 * One price option of a premium-service post: price, duration, the discount in percent, the
 * discounted price and the product id the cart uses.
 * The percent is set with setDiscountPercent and read with getDiscountPercnt; both names are in use
 * and share the one field. discount is the discounted price, not the percent.
 */
public class EquityPriceChild {

	/**
	 * Prices are whole numbers; fractions cannot be held.
	 */
	private int price;
	private String duration;
	/**
	 * A whole percent, for example 10 for ten percent, not a fraction.
	 */
	private int discountPercent;
	private int discount;
	private int productId;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getDiscountPercnt() {
		return discountPercent;
	}

	public void setDiscountPercent(int discountPercent) {
		this.discountPercent = discountPercent;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}
}
