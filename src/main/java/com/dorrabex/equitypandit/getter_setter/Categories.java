/*
 * Holds one category record plus two static comparators for sorting lists of them, one by position
 * and one by timestamp. The two-argument constructor fills only the id and timestamp. Every other
 * field stays at zero or null until its setter is called.
 */
package com.dorrabex.equitypandit.getter_setter;

import java.util.Comparator;

public class Categories {

	private int categoryId;
	private int categoryDbId;

	private String categoryName;
	private String categoryIcon;
	private String categoryType , categoryBackground;
	private int categoryPosition;

	/**
	 * categoryPostTimeStamp is separate from categoryTimeStamp, and neither comparator reads it.
	 */
	private int categoryTimeStamp , categoryPostTimeStamp;

	/**
	 * Sorts by categoryPosition ascending: for positions 3 and 1 it returns 3 - 1 = 2, so the
	 * category at position 1 comes first.
	 */
	public static Comparator<Categories> Position = new Comparator<Categories>() {

		public int compare(Categories s1, Categories s2) {

			int position1 = s1.getCategoryPosition();
			int position2 = s2.getCategoryPosition();

			return position1 - position2;
		}
	};

	/**
	 * Sorts by categoryTimeStamp descending, because it subtracts the first value from the second.
	 * For 100 and 200 it returns 200 - 100 = 100, which puts the 200 one first.
	 */
	public static Comparator<Categories> TimeStamp = new Comparator<Categories>() {

		public int compare(Categories s1, Categories s2) {

			int timeStamp1 = s1.getCategoryTimeStamp();
			int timeStamp2 = s2.getCategoryTimeStamp();

			return timeStamp2 - timeStamp1;
		}
	};

	public int getCategoryPostTimeStamp() {
		return categoryPostTimeStamp;
	}

	public void setCategoryPostTimeStamp(int categoryPostTimeStamp) {
		this.categoryPostTimeStamp = categoryPostTimeStamp;
	}

	public Categories() {

	}

	public Categories(int categoryId, int categoryTimeStamp) {
		this.categoryId = categoryId;
		this.categoryTimeStamp = categoryTimeStamp;
	}

	public int getCategoryDbId() {
		return categoryDbId;
	}

	public void setCategoryDbId(int categoryDbId) {
		this.categoryDbId = categoryDbId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getCategoryBackground() {
		return categoryBackground;
	}

	public void setCategoryBackground(String categoryBackground) {
		this.categoryBackground = categoryBackground;
	}

	public int getCategoryPosition() {
		return categoryPosition;
	}

	public void setCategoryPosition(int categoryPosition) {
		this.categoryPosition = categoryPosition;
	}

	public int getCategoryTimeStamp() {
		return categoryTimeStamp;
	}

	public void setCategoryTimeStamp(int categoryTimeStamp) {
		this.categoryTimeStamp = categoryTimeStamp;
	}

}
