/*
 * Lists the price options for an equity product, one row per EquityPriceChild showing price,
 * discount, duration and discount percent, with a buy button on each row. Tapping the button while
 * it reads "Add to Cart" relabels and dims it, then starts an AddToCart task against the site's
 * add_to_cart.php. DataLoaded handles the returned message: on "success" it writes the cart entry
 * to the local DBHelper database, and in every case it restores the button. The button's label is
 * the only in-flight state, so a tap during a request just shows a wait message.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.EquityPriceChild;
import com.dorrabex.equitypandit.getter_setter.ProductDetails;
import com.dorrabex.equitypandit.updates.AddToCart;

import java.util.ArrayList;
import java.util.List;

public class EquityPriceChildAdapter extends ArrayAdapter<EquityPriceChild>{
	Context context; 
	int categoryListItem;
	List<EquityPriceChild> categoryArry = new ArrayList<EquityPriceChild>();
	DBHelper db;
	public EquityPriceChildAdapter(Context context, int resource,List<EquityPriceChild> categoryData){
   super(context, resource, categoryData);
   this.categoryListItem = resource;
   this.categoryArry = categoryData;
   this.context = context;
   // One database helper per adapter; DataLoaded uses it to read product details and the login
   // user id and to store the cart row.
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

			
			row = inflater.inflate(R.layout.list_item_price_child, parent, false);

			holder = new MyViewHolder();
			holder.price = (TextView) row.findViewById(R.id.textView3);
			holder.duration = (TextView) row.findViewById(R.id.textView31);
			holder.discountpercent = (TextView) row.findViewById(R.id.textView31111);
			holder.discount = (TextView) row.findViewById(R.id.textView3111);
			holder.buyNow = (Button) row.findViewById(R.id.buttonBuyNow);
			row.setTag(holder);
		} else {
			holder = (MyViewHolder) row.getTag();
		}
		
		// Reads the list given to the constructor, which is the same list the base adapter counts
		// in getCount, so positions line up.
		final EquityPriceChild category = categoryArry.get(position);
		holder.price.setText(String.valueOf(category.getPrice()));
		holder.discount.setText(String.valueOf(category.getDiscount()));
		holder.duration.setText(String.valueOf(category.getDuration())+"");
		holder.discountpercent.setText(String.valueOf(category.getDiscountPercnt())+"%");
		
		// A fresh listener is set on every bind, so a recycled row's button acts on the product
		// now shown in that row, not the one it showed before.
		holder.buyNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button b=(Button)v;
				if(b.getText().equals("Add to Cart")){
				    b.setBackgroundColor(Color.parseColor("#10ffffff"));
				    b.setText("Adding to Cart");
					//Adding first Cart Call
				    AddToCart sd=new AddToCart(EquityPriceChildAdapter.this,category.getProductId(),context,v);
	 				// The endpoint is the home_url string resource with the controller path
	 				// appended directly, so that resource needs a trailing slash.
	 				sd.execute(getContext().getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/add_to_cart.php");
			 		
				}else{
					Toast.makeText(context, "Please wait", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		return row;
	}

	
	/**
	 * Called with the request's result; only the exact message "success" writes the local cart
	 * entry. Any other message is shown, and the button is reset either way so it can be tapped
	 * again.
	 */
	public void DataLoaded(String message,int product_id,View v){
		if(message.equals("success")){
			//Add TO Local Storage Here
			ProductDetails pd = db.getProductDetails(product_id);
			int loginUserId = db.getLoginUserId();
			db.AddToCart(product_id, pd, loginUserId, 0, 0);
		 	Button b=(Button)v;
		 	//Setting parameters to Default after Loading Data
			Toast.makeText(context, "Added to Cart successfully", Toast.LENGTH_SHORT).show();
			b.setText("Add to Cart");
		 	 // "#40ffffff" is the idle background and replaces the fainter "#10ffffff" set when
		 	 // the request started.
		 	 b.setBackgroundColor(Color.parseColor("#40ffffff"));
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			((Button) v).setText("Add to Cart");
			v.setBackgroundColor(Color.parseColor("#40ffffff"));
		}
	}
	/**
	 * Caches one row's views, looked up once when the row is inflated.
	 */
	class MyViewHolder {
		TextView price;
		TextView duration;
		TextView discount;
		Button buyNow;
		TextView discountpercent;
	}
}
