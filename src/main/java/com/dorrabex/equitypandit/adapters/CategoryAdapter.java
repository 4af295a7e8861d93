/*
 * Shows a list of categories, each row with a name, a background color and an icon loaded by
 * Picasso. The adapter keeps its own copy of the list; getCount and getView read that copy, and
 * updateAdapter refills it and redraws the rows. Rows are recycled through a view holder stored as
 * the view's tag.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.Categories;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Categories> {
	List<Categories> categoryArry = new ArrayList<Categories>();
	int categoryListItem;
	Context context;
	public CategoryAdapter(Context context, int categoryListItem, List<Categories> groups) {
		super(context, categoryListItem, groups);
		this.categoryListItem = categoryListItem;
		this.context = context;
		this.categoryArry.clear();
		// The list is copied here, and getCount and getView both read this copy.
		this.categoryArry.addAll(groups);
		
	}

	@Override
	public int getCount() {
		return categoryArry.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		MyViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated only when no recycled view is passed in; its child views are
		// looked up once and kept in the tag holder.
		if(row==null){
			row = inflater.inflate(R.layout.list_item_category, parent,false);
			holder=new MyViewHolder();

			holder.categoryName=(TextView)row.findViewById(R.id.CategoryName);
			holder.categoryItem=(LinearLayout)row.findViewById(R.id.CategotyItem);
			holder.categoryIcon=(ImageView)row.findViewById(R.id.CategoryIcon);
			row.setTag(holder);
		}
		else
		{
			holder=(MyViewHolder)row.getTag();
		}

		Categories category = categoryArry.get(position);

		holder.categoryName.setText(category.getCategoryName().toString());
		// getCategoryBackground must return a color string that Color.parseColor accepts, such as
		// "#1E88E5"; any other text throws IllegalArgumentException out of getView.
		holder.categoryItem.setBackgroundColor(Color.parseColor(category.getCategoryBackground()));

		// The icon loads asynchronously from the address in getCategoryIcon into this row's
		// ImageView.
		Picasso.with(context).load(category.getCategoryIcon()).into(holder.categoryIcon);

		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * This replaces the local copy, which the count and the rows follow.
	 */
	public void updateAdapter(List<Categories> categories) {
        this.categoryArry.clear();
        this.categoryArry.addAll(categories);
        notifyDataSetChanged();
    }

	class MyViewHolder{
		TextView categoryName;
		LinearLayout categoryItem;
		ImageView categoryIcon;
	}
}
