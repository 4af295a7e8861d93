/*
 * Builds navigation drawer rows from Categories, showing each name and loading its icon through
 * Picasso. The constructor copies the given categories into its own list, and getCount and getView
 * both read that copy. Later changes to the caller's list therefore do not reach the rows or the
 * count.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.Categories;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerListAdapter extends ArrayAdapter<Categories>{
	Context context; 
	int categoryListItem;
	List<Categories> categoryArry = new ArrayList<Categories>();
	public NavDrawerListAdapter(Context context, int resource,List<Categories> categoryData){
   super(context, resource, categoryData);
   this.categoryListItem = resource;
   this.context = context;
   this.categoryArry.clear();
   // Because the items are copied rather than referenced, the count is fixed when the adapter is
   // built, and notifyDataSetChanged alone will not pick up new items.
   this.categoryArry.addAll(categoryData);
	}
	@Override
	public int getCount() {
		return categoryArry.size();
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they are not stable when the data changes.
		return position;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MyViewHolder holder = null;
		// inflate the layout for each list row
		if (row == null) {
			LayoutInflater inflater=LayoutInflater.from(context); 
 			row = inflater.inflate(R.layout.list_item_drawer, parent, false);

			holder = new MyViewHolder();
			holder.categoryName = (TextView) row.findViewById(R.id.title);
			holder.categoryIcon = (ImageView) row.findViewById(R.id.icon);
			
			row.setTag(holder);
		} else {
			holder = (MyViewHolder) row.getTag();
		}
		
		Categories category = categoryArry.get(position);
		holder.categoryName.setText(category.getCategoryName().toString() );
		 // Picasso loads into the recycled ImageView and replaces any image left from the row's
		 // previous category.
		 Picasso.with(context).load(category.getCategoryIcon()).into(holder.categoryIcon);
		return row;
	}
	class MyViewHolder {
		TextView categoryName;
		ImageView categoryIcon;
	}
	
	@Override
	public void notifyDataSetChanged() {
	super.notifyDataSetChanged();
	}
}
