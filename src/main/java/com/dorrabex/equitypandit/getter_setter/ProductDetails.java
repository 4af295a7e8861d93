package com.dorrabex.equitypandit.getter_setter;

/**
 * A price option looked up by its product id, with the name of the post it belongs to.
 * discount is the discounted price; discountPercent is the percentage.
 */
public class ProductDetails {

	/**
	 * This is the name of the post the option belongs to, not of the option itself.
	 */
	private String productName;
	private int price;
	private String duration;
	/**
	 * A whole percent, like 10, not a fraction.
	 */
	private int discountPercent;
	private int discount;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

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

	public int getDiscountPercent() {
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
}
