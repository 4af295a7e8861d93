package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrabex.equitypandit.CartActivity;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.CartItemDetails;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.updates.DeleteCartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cart rows and deletes items both locally and on the server. It holds the caller's list
 * itself, so removing a row changes the activity's data too.
 */
public class CartItemAdapter extends ArrayAdapter<CartItemDetails> {

	List<CartItemDetails> categoryArry = new ArrayList<CartItemDetails>();
	int categoryListItem;
	CartActivity cartActivity;

	LoginDetails ld;

	DBHelper db;
	public CartItemAdapter(CartActivity cartActivity, int categoryListItem, List<CartItemDetails> groups) {
		super(cartActivity, categoryListItem, groups);
		this.categoryListItem = categoryListItem;
		this.categoryArry =	groups;
		this.cartActivity=cartActivity;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		MyViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) cartActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The DBHelper and the login user are only loaded when a new row is inflated; recycled
		// rows reuse the values already stored in the fields.
		if(row==null){
			row = inflater.inflate(R.layout.list_item_cart, parent,false);
			db=new DBHelper(cartActivity,null, null, 1);
			ld = db.getLoginUser();
			holder=new MyViewHolder();
			holder.tvService=(TextView)row.findViewById(R.id.tvService);
			holder.tvDiscountPrice=(TextView)row.findViewById(R.id.tvDiscountPrice);
			holder.tvTotal=(TextView)row.findViewById(R.id.tvTotal);
			holder.Quantity=(EditText)row.findViewById(R.id.Quantity);
			holder.buttonRemoveCart = (Button) row.findViewById(R.id.buttonRemoveCart);
			row.setTag(holder);
		}
		else
		{
			holder=(MyViewHolder)row.getTag();
		}

		final CartItemDetails category = categoryArry.get(position);
		// A recycled EditText drops the watcher of the item it showed before, so typing and the
		// setText below write the count only into the item now at this position.
		holder.Quantity.removeTextChangedListener(holder.watcher);
		holder.watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				int count1;
				if(s.toString().trim().equals("")){
					category.setP_count(0);
				}else{
					// A value larger than the int range is not a count; the item keeps its last one.
					try {
						count1 = Integer.parseInt(s.toString());
						category.setP_count(count1); 
					} catch (NumberFormatException e) {
					}
				}
			}
			
		};
		holder.Quantity.addTextChangedListener(holder.watcher);
		holder.buttonRemoveCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cartActivity.progressDialog.setMessage("Removing Package...");
				cartActivity.progressDialog.show();
				// The item leaves the list and the local database only once the server confirms
				// it, in DataLoaded.
				DeleteCartItem pd = new DeleteCartItem(CartItemAdapter.this, category.getPost_id(), cartActivity, v);
				pd.execute(getContext().getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/remove_from_cart.php");
			}
		});
		holder.tvService.setText(category.getPost_name().toString().trim() +" ("+category.getPost_duration().toString().trim()+") ");
		holder.tvDiscountPrice.setText(String.valueOf(category.getP_discounted_price()));
		holder.Quantity.setText(String.valueOf(category.getP_count()));
		
		// Each row's total is the discounted price times the quantity, for example 499 * 3 = 1497.
		// Both are ints, so very large values can overflow.
		int total = category.getP_discounted_price() * category.getP_count();
		holder.tvTotal.setText(String.valueOf(total));
		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class MyViewHolder{
		TextView tvService, tvDiscountPrice, tvTotal;
		EditText Quantity;
		Button buttonRemoveCart;
		TextWatcher watcher;
	}
	/**
	 * This is the callback used by DeleteCartItem. Only "success" removes the item, refreshes the
	 * list and makes the activity recount totals and discounts; any other message is shown and
	 * leaves the item in the cart.
	 */
	public void DataLoaded(String message, int product_id,View v) {
		
		if(message.equals("success")){
			for (int i = 0; i < categoryArry.size(); i++) {
				if (categoryArry.get(i).getPost_id() == product_id) {
					categoryArry.remove(i);
					break;
				}
			}
			db.deleteCartItem(product_id, ld.getLoginId());
			Toast.makeText(cartActivity, "Removed from cart", Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
			cartActivity.CountTotals();
			cartActivity.countDiscountsOnRemoveItem();
			
		} else {
			cartActivity.progressDialog.dismiss();
			Toast.makeText(cartActivity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
