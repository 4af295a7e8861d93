/*
 * Holds one notification's post and category fields with getters and setters and no other logic.
 */
package com.dorrabex.equitypandit.getter_setter;

public class NotificationDetails {

	/**
	 * Field names start with a capital letter while setter parameters start lower-case, so each
	 * setter assigns its field without needing this.
	 */
	private String Post_type;
	private int Post_db_id;
	private int Post_id;
	/**
	 * Cat_Count starts at zero and changes only through its setter.
	 */
	private int Cat_Count;
	private int Cat_id;
	private String Cat_title;
	private String Post_title;

	public String getPost_type() {
		return Post_type;
	}

	public int getPost_db_id() {
		return Post_db_id;
	}

	public void setPost_db_id(int post_db_id) {
		Post_db_id = post_db_id;
	}

	public void setPost_type(String post_type) {
		Post_type = post_type;
	}

	public int getCat_Count() {
		return Cat_Count;
	}

	public void setCat_Count(int cat_Count) {
		Cat_Count = cat_Count;
	}

	public int getPost_id() {
		return Post_id;
	}

	public void setPost_id(int post_id) {
		Post_id = post_id;
	}

	public int getCat_id() {
		return Cat_id;
	}

	public void setCat_id(int cat_id) {
		Cat_id = cat_id;
	}

	public String getCat_title() {
		return Cat_title;
	}

	public void setCat_title(String cat_title) {
		Cat_title = cat_title;
	}

	public String getPost_title() {
		return Post_title;
	}

	public void setPost_title(String post_title) {
		Post_title = post_title;
	}

}
