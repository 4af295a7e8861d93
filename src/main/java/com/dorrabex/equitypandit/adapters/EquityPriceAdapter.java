/*
 * Shows a list of posts as rows of the list_item_price_group layout, each showing only the post
 * name.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.ArrayList;
import java.util.List;

public class EquityPriceAdapter extends ArrayAdapter<Posts> {

	List<Posts> categoryArry = new ArrayList<Posts>();
	int categoryListItem;
	Context context;
	DBHelper db;
	LoginDetails ld;

	public int height;

	public EquityPriceAdapter(Context context, int categoryListItem, List<Posts> groups) {
		super(context, categoryListItem, groups);
		this.categoryListItem = categoryListItem;
		// The field holds the same list object passed to the superclass, so getCount, which asks
		// ArrayAdapter, and getView read one list, and a change to that list shows in both.
		this.categoryArry =	groups;
		this.context = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		MyViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated only when no recycled view is passed in, and its TextView is kept
		// in the tag holder.
		if(row==null){
			row = inflater.inflate(R.layout.list_item_price_group, parent,false);
			holder=new MyViewHolder();

			holder.tv=(TextView)row.findViewById(R.id.group_name);
			row.setTag(holder);
		}
		else
		{
			holder=(MyViewHolder)row.getTag();
		}

		final Posts category = categoryArry.get(position);

		// The name is set on every call, so a recycled row always shows the post at its new
		// position.
		holder.tv.setText(category.getPostName());

		
		return row;
	}


	class MyViewHolder{
		TextView tv;
		ImageView im;
	}
}
