/*
 * Holds one order as text fields plus a list of its child item records, all exposed through
 * getters and setters with no parsing or checks.
 */
package com.dorrabex.equitypandit.getter_setter;

import java.util.List;

public class OrderDetails {

	/**
	 * Amounts, counts and the date are all Strings, so callers must parse them before doing
	 * arithmetic or sorting.
	 */
	private String Orderid, Amount, EpCash,onlinePayment;
	private String Date, ItemCount, billid, billTitle, EpCodeDiscount;
	/**
	 * Null until setItems is called.
	 */
	private List<OrderDetailsChild> Items;

	public List<OrderDetailsChild> getItems() {
		return Items;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * through getItems.
	 */
	public void setItems(List<OrderDetailsChild> items) {
		Items = items;
	}

	public String getOrderid() {
		return Orderid;
	}

	public void setOrderid(String orderid) {
		Orderid = orderid;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getEpCash() {
		return EpCash;
	}

	public void setEpCash(String epCash) {
		EpCash = epCash;
	}

	public String getOnlinePayment() {
		return onlinePayment;
	}

	public void setOnlinePayment(String onlinePayment) {
		this.onlinePayment = onlinePayment;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getItemCount() {
		return ItemCount;
	}

	public void setItemCount(String itemCount) {
		ItemCount = itemCount;
	}

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getBillTitle() {
		return billTitle;
	}

	public void setBillTitle(String billTitle) {
		this.billTitle = billTitle;
	}

	public String getEpCodeDiscount() {
		return EpCodeDiscount;
	}

	public void setEpCodeDiscount(String epCodeDiscount) {
		EpCodeDiscount = epCodeDiscount;
	}

}
