/*
 * Shows one row per past order, with bill title, date in parentheses, amount and item count. Rows
 * are inflated from list_order_item_group and their views are cached in a holder on the row. The
 * list read in getView is the one given to the base adapter, so getCount and getView agree.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.OrderDetails;

import java.util.List;

public class OrderHistoryAdapter extends ArrayAdapter<OrderDetails>{
	private Context context;
	private List<OrderDetails> groups;
	
	DBHelper db;
	
	int categoryListItem;
	int login_id = 0;
	
	public OrderHistoryAdapter(Context context, int resource, List<OrderDetails> groups) {
		super(context, resource, groups);
		this.context = context;
		this.groups = groups;
		this.categoryListItem = resource;
		
		db= new DBHelper(context, null, null, 1);
		
	}
	 
	@Override 
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MyViewHolder holder = null;
		LayoutInflater inflater;
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (row == null) {

			
			row = inflater.inflate(R.layout.list_order_item_group, parent, false);

			holder = new MyViewHolder();
			holder.bill_id = (TextView) row.findViewById(R.id.bill_id);
			holder.Date = (TextView) row.findViewById(R.id.Date);
			holder.order_amount = (TextView) row.findViewById(R.id.order_amount);
			holder.product_count = (TextView) row.findViewById(R.id.product_count);
			row.setTag(holder);
		} else {
			holder = (MyViewHolder) row.getTag();
		}
		
		// Reads from groups, the same list handed to the base adapter, so each position matches
		// getCount.
		final OrderDetails category = groups.get(position);
		holder.bill_id.setText(category.getBillTitle());
		holder.Date.setText("("+category.getDate()+")");
		holder.order_amount.setText(category.getAmount());
		// The count is concatenated with ")", so 3 items show as "3)".
		holder.product_count.setText(category.getItemCount()+")");
		
		return row;
	}
	
	/**
	 * Views of one order row, looked up once at inflation and reused when the row is recycled.
	 */
	class MyViewHolder {
		TextView Date;
		TextView bill_id;
		TextView order_amount;
		TextView product_count;
	}
}
