/*
 * Lists the products in one order, showing the service name with its duration, the discounted
 * price, the quantity, and a line total of quantity times discounted price. Each row is bound from
 * the same list given to the base adapter, and its views are cached in a holder on the row.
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
import com.dorrabex.equitypandit.getter_setter.OrderDetailsChild;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryChildAdapter extends ArrayAdapter<OrderDetailsChild>{
	Context context; 

	int categoryListItem;
	List<OrderDetailsChild> categoryArry = new ArrayList<OrderDetailsChild>();
	DBHelper db;
	public OrderHistoryChildAdapter(Context context, int resource,List<OrderDetailsChild> categoryData){
   super(context, resource, categoryData);
   this.categoryListItem = resource;
   this.categoryArry = categoryData;
   this.context = context;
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

			
			row = inflater.inflate(R.layout.list_order_item_child, parent, false);

			holder = new MyViewHolder();
			holder.tvService = (TextView) row.findViewById(R.id.tvService);
			holder.tvDiscountPrice=(TextView) row.findViewById(R.id.tvDiscountPrice);
			holder.Quantity = (TextView) row.findViewById(R.id.Quantity);
			holder.tvTotal= (TextView) row.findViewById(R.id.tvTotal);
			
			row.setTag(holder);
		} else {
			holder = (MyViewHolder) row.getTag();
		}
		
		final OrderDetailsChild category = categoryArry.get(position);
		// Name and duration are joined as "name (duration)"; for example, name X with duration 30
		// shows "X (30)".
		holder.tvService.setText(String.valueOf(category.getP_name())+" ("+String.valueOf(category.getP_duration())+")");
		holder.tvDiscountPrice.setText(String.valueOf(category.getDiscountedPrice()));
		holder.Quantity.setText(String.valueOf(category.getCount()));
		
		// The discounted price arrives as a string and is parsed here, so a quantity of 2 at "450"
		// gives 900. A non-numeric or empty price makes parseInt throw NumberFormatException, and
		// a product beyond int range wraps around in the multiplication.
		int total=category.getCount()*Integer.parseInt(category.getDiscountedPrice());
		holder.tvTotal.setText(String.valueOf(total));
		
		return row;
	}
	class MyViewHolder {
		TextView tvService;
		TextView tvDiscountPrice;
		TextView Quantity;
		TextView tvTotal;
	}
}
