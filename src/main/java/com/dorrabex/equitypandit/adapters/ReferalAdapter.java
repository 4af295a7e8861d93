/*
 * Shows referral rows with name, email, date and cash amount, each trimmed of surrounding
 * whitespace. Rows are inflated from the layout id given to the constructor. The list read in
 * getView is the same one passed to the base adapter, so getCount and positions agree.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.ReferalDetails;

import java.util.ArrayList;
import java.util.List;

public class ReferalAdapter extends ArrayAdapter<ReferalDetails>{
	Context context; 
	int categoryListItem;
	List<ReferalDetails> categoryArry = new ArrayList<ReferalDetails>();
	 
	public ReferalAdapter(Context context, int resource,List<ReferalDetails> referals){
   super(context, resource, referals);
   this.categoryListItem = resource;
   this.categoryArry = referals;
   this.context = context;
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

			// The row layout comes from the constructor's resource, so the caller's layout must
			// contain tvReferal, tvReferalEmail, tvDate and AcceptAmount.
			row = inflater.inflate(categoryListItem, parent, false);

			holder = new MyViewHolder();
			holder.ReferalName = (TextView) row.findViewById(R.id.tvReferal);
			holder.ReferalEmail= (TextView) row.findViewById(R.id.tvReferalEmail);
			holder.tvDate= (TextView) row.findViewById(R.id.tvDate);
			holder.AcceptAmount= (TextView) row.findViewById(R.id.AcceptAmount);
			row.setTag(holder);
		} else {
			holder = (MyViewHolder) row.getTag();
		}
		
		final ReferalDetails category = categoryArry.get(position);
		// Each field is trimmed, so " 500 " shows as "500"; calling toString on a null field
		// throws NullPointerException here.
		holder.ReferalName.setText(category.getName().toString().trim());
		holder.ReferalEmail.setText(category.getEmail().toString().trim());
		holder.AcceptAmount.setText(category.getCash().toString().trim());
		holder.tvDate.setText(category.getDate().toString().trim());
		
		return row;
	}
	
	class MyViewHolder {
		TextView ReferalName;
		TextView ReferalEmail;
		TextView AcceptAmount;
		TextView tvDate;
	}
	
	@Override
	public void notifyDataSetChanged() {
	super.notifyDataSetChanged();
	}
}
