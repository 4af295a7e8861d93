/*
 * Holds one post record, sorts posts by timestamp through a static comparator, and lets a post
 * travel inside an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order: three ints, nine strings, then postDbId. The Items list is neither
 * written nor read, so a post rebuilt from a parcel has null Items.
 */
package com.dorrabex.equitypandit.getter_setter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Comparator;
import java.util.List;

public class Posts implements Parcelable{
	private int postId;
	private int postDbId;
	private String postName;
	private String postImage;
	private String postContentWithoutHtml;
	private String postContent;
	private String postType;
	private String postDate;
	private int posTimeStamp;
	private int postCategoryId;
	private String postNewOrModified;
	private String postUpdateType;
	private String poststatus;
	private List<EquityPriceChild> Items;

	/**
	 * Sorts by posTimeStamp ascending, the reverse of the Categories timestamp order. For 200 and
	 * 100 it returns 100, so the post at 100 comes first.
	 */
	public static Comparator<Posts> TimeStamp = new Comparator<Posts>() {

		public int compare(Posts s1, Posts s2) {

			int posTimeStamp1 = s1.getPosTimeStamp();
			int posTimeStamp2 = s2.getPosTimeStamp();

			return posTimeStamp1 - posTimeStamp2;
		}
	};

	public Posts() {
	}

	/**
	 * Fills the timestamp, id, category id and three type strings. Name, content, image, date,
	 * status, postDbId and Items stay null or zero.
	 */
	public Posts(int posTimeStamp, int postId, int postCategoryId,
			String postNewOrModified , String postType , String postUpdateType) {
		super();
		this.posTimeStamp = posTimeStamp;
		this.postId = postId;
		this.postCategoryId = postCategoryId;
		this.postNewOrModified = postNewOrModified;
		this.postUpdateType = postUpdateType;
		this.postType = postType;
	}
	
	public int getPostDbId() {
		return postDbId;
	}

	public void setPostDbId(int postDbId) {
		this.postDbId = postDbId;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getPostImage() {
		return postImage;
	}

	public void setPostImage(String postImage) {
		this.postImage = postImage;
	}

	public String getPostContentWithoutHtml() {
		return postContentWithoutHtml;
	}

	public void setPostContentWithoutHtml(String postContentWithoutHtml) {
		this.postContentWithoutHtml = postContentWithoutHtml;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public int getPosTimeStamp() {
		return posTimeStamp;
	}

	public void setPosTimeStamp(int posTimeStamp) {
		this.posTimeStamp = posTimeStamp;
	}

	public int getPostCategoryId() {
		return postCategoryId;
	}

	public void setPostCategoryId(int postCategoryId) {
		this.postCategoryId = postCategoryId;
	}

	public String getPostNewOrModified() {
		return postNewOrModified;
	}

	public void setPostNewOrModified(String postNewOrModified) {
		this.postNewOrModified = postNewOrModified;
	}

	public String getPostUpdateType() {
		return postUpdateType;
	}

	public void setPostUpdateType(String postUpdateType) {
		this.postUpdateType = postUpdateType;
	}

	public String getPoststatus() {
		return poststatus;
	}

	public void setPoststatus(String poststatus) {
		this.poststatus = poststatus;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public List<EquityPriceChild> getItems() {
		return Items;
	}

	public void setItems(List<EquityPriceChild> items) {
		Items = items;
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Any field added here must be read at the same position in createFromParcel; otherwise
		// every later read gets the wrong value.
		dest.writeInt(posTimeStamp);
		dest.writeInt(postId);
		dest.writeInt(postCategoryId);
		dest.writeString(postNewOrModified);
		dest.writeString(postUpdateType);
		dest.writeString(postType);
		dest.writeString(postDate);
		dest.writeString(postName);
		dest.writeString(postImage);
		dest.writeString(postContent);
		dest.writeString(postContentWithoutHtml);
		dest.writeString(poststatus);
		dest.writeInt(postDbId);
		// Logs at error level with an empty tag on every write.
		Log.e("", "write to parceable data");
	}

	/**
	 * Android looks this field up by the name CREATOR to rebuild Posts objects, so it must stay
	 * public, static and final.
	 */
	public static final Parcelable.Creator<Posts> CREATOR = new Parcelable.Creator<Posts>() {
		public Posts createFromParcel(Parcel source) {

			// Starts from the empty constructor, so Items stays null because no list is read back.
			Posts mpost = new Posts();

			// read in the same order as writeToParcel
			mpost.posTimeStamp = source.readInt();

			mpost.postId = source.readInt();

			mpost.postCategoryId = source.readInt();

			mpost.postNewOrModified = source.readString();
			mpost.postUpdateType = source.readString();
			mpost.postType = source.readString();
			mpost.postDate = source.readString();
			mpost.postName = source.readString();
			mpost.postImage = source.readString();
			mpost.postContent = source.readString();
			mpost.postContentWithoutHtml = source.readString();
			mpost.poststatus = source.readString();
			mpost.postDbId = source.readInt();

			return mpost;
		}

		// Used by the framework to create arrays of Posts when unparceling arrays; the elements
		// start null.
		public Posts[] newArray(int size) {
			return new Posts[size];
		}

	};

}
