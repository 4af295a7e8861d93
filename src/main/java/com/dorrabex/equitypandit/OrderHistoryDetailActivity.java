/*
 * Shows one past order: its line items, date, discounts, subtotal and total. onCreate reads the
 * orderid, woo_id and billid extras as integer strings and titles the bar with woo_id. When a
 * connection is present, it hands orderid to an OrderHistoryItemData task aimed at the order-items
 * endpoint. DataLoaded is the public entry that takes the returned OrderDetails, binds its items
 * to a NonScrollListView, hides zero-valued discount rows and computes the totals on the device.
 * The retry button repeats the connectivity check and the load.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrabex.equitypandit.adapters.OrderHistoryChildAdapter;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.OrderDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.updates.OrderHistoryItemData;

public class OrderHistoryDetailActivity extends ActionBarActivity {
	
	
    DBHelper db;
	ConnectionDetector connectionDetector;
	Boolean internet;

	/*button*/
	Button navigation_drawer,bt_try_again;

	/*text view*/
	TextView inner_title;
	Button goBack;

	/*linear layout*/
	LinearLayout LayoutEpcash,LayoutEpcode,ll_load,ll_no_data;
	
	
	
	LoginDetails ld;

	/**
	 * orderid drives the item request and woo_id labels the title; all three come from string
	 * extras parsed in onCreate.
	 */
	int orderid,woo_id,billid;

	
	
	OrderHistoryChildAdapter orderHistoryChildAdapter;
	TextView tvDate,tvEpCash,tvEpCode,tvSubTotal,tvTotal,tvTitle;
	ScrollView sv_main;
	LinearLayout ll_main,ll_no_inter;
	NonScrollListView exp_list;
	
	String ioslink;
	String androidlink;
	
	ReferDetail shareDetail,shareDetail1;
	ProgressBar pb_on_load,pb_on_share;
	TextView tv_loading,tv_ep_code,tv_share_amount;
	String message;
	OrderDetails orderDetails = new OrderDetails();
	
	@Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equityprice_child);
        
        bt_try_again=(Button) findViewById(R.id.bt_try);
        ll_no_data=(LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_inter=(LinearLayout) findViewById(R.id.ll_no_inter);
        ll_load=(LinearLayout) findViewById(R.id.ll_load);
        ll_main=(LinearLayout) findViewById(R.id.ll_main);
        exp_list=(NonScrollListView) findViewById(R.id.exp_list);
        
        LayoutEpcash=(LinearLayout) findViewById(R.id.LayoutEpcash);
        LayoutEpcode=(LinearLayout) findViewById(R.id.LayoutEpcode);
        tvTotal=(TextView) findViewById(R.id.tvTotal);
        tvEpCash=(TextView) findViewById(R.id.tvEpCash);
        tvEpCode=(TextView) findViewById(R.id.tvEpCode);
        tvSubTotal=(TextView) findViewById(R.id.tvSubTotal);
        tvDate=(TextView) findViewById(R.id.tvDate);
        db=new DBHelper(getApplicationContext(), null, null, 1);
        connectionDetector= new ConnectionDetector(getApplicationContext());
        internet=connectionDetector.isConnectingToInternet();
        Intent intent = getIntent();
        // The extras must be present and hold plain integer strings, otherwise this throws before
        // the rest of the screen is set up.
        orderid = Integer.parseInt(intent.getExtras().getString("orderid"));
        System.out.println("oid "+orderid);
        woo_id = Integer.parseInt(intent.getExtras().getString("woo_id"));
        billid = Integer.parseInt(intent.getExtras().getString("billid"));
        getActionBar().setTitle("");
       
        
        ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_inner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		tvTitle=(TextView) findViewById(R.id.inner_title);
		// The title shows woo_id, for example "Order #42", not orderid.
		tvTitle.setText("Order #"+woo_id);
		
		navigation_drawer = (Button) findViewById(R.id.navigation_drawer);
		navigation_drawer.setVisibility(View.INVISIBLE);
		
		goBack = (Button) findViewById(R.id.back_button);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				view.setBackgroundResource(R.drawable.ic_backhover);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						view.setBackgroundResource(R.drawable.ic_back);
						finish();
					}
				}, 100);
			}
		});
        
      //load the data
    	if(internet){
    		// Only this branch shows the loader; DataLoaded later hides it and reveals ll_main.
    		ll_no_inter.setVisibility(View.GONE);
    		ll_load.setVisibility(View.VISIBLE);
    		loadData();
    	}else{
    		ll_no_inter.setVisibility(View.VISIBLE);
    				exp_list.setVisibility(View.GONE);
    			
    			}
              
        //try button 
    	bt_try_again.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Connectivity is re-read at tap time; on success the loader is shown again before
    			// reloading.
    			internet=connectionDetector.isConnectingToInternet();
    			if(internet){
    				ll_no_inter.setVisibility(View.GONE);
    				ll_load.setVisibility(View.VISIBLE);
    				
    				loadData();
    				}
    			else{
    				ll_no_inter.setVisibility(View.VISIBLE);
    				exp_list.setVisibility(View.GONE);
    				
    				}
    			}
    		});
	}
	
	

	

	
	

	/****************************
	* Load the order items
	*
 	****************************/
	private void loadData() {
		  // The task gets this activity and the int orderid; the URL is home_url with the
		  // controller path appended.
		  OrderHistoryItemData sd=new OrderHistoryItemData( OrderHistoryDetailActivity.this , orderid );
		  sd.execute(getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/get_order_history_items.php");
	}
	
	/*****************************
	* show order details and totals
	* @param : OrderDetails
	******************************/
	public void DataLoaded(OrderDetails cobject) {
		    orderDetails = cobject ;
		    // getItems feeds both the adapter rows and the subtotal loop below, so the two reflect
		    // the same list.
		    orderHistoryChildAdapter = new OrderHistoryChildAdapter(OrderHistoryDetailActivity.this, R.layout.list_order_item_child, orderDetails.getItems());
		    tvDate.setText(orderDetails.getDate().trim());
		    // EpCash and EpCodeDiscount must be integer strings; a value of 0 hides its row, but
		    // the value is still written to the text view and subtracted below.
		    if(Integer.parseInt(orderDetails.getEpCash())==0){
		    LayoutEpcash.setVisibility(View.GONE); 
		    }
		    if(Integer.parseInt(orderDetails.getEpCodeDiscount())==0){
		    LayoutEpcode.setVisibility(View.GONE); 
		    }
		    tvEpCash.setText(orderDetails.getEpCash().trim());
		    tvEpCode.setText(orderDetails.getEpCodeDiscount().trim());
		    // The subtotal sums discounted price times count for each item, then both discounts
		    // are taken off. Example: items 100×2 and 50×1 give 250; EpCash 30 and a code discount
		    // of 20 leave a total of 200. The arithmetic is plain int, so discounts larger than
		    // the subtotal give a negative total.
		    int cart_subtotal = 0,prod_price,total;  
		    for(int i=0; i < orderDetails.getItems().size(); i++){   
		    prod_price = Integer.parseInt(orderDetails.getItems().get(i).getDiscountedPrice()) * orderDetails.getItems().get(i).getCount();   
		    cart_subtotal = cart_subtotal+prod_price;  
		    }
		    tvSubTotal.setText(String.valueOf(cart_subtotal).trim());
		    total = cart_subtotal-Integer.parseInt(orderDetails.getEpCash())-Integer.parseInt(orderDetails.getEpCodeDiscount());
			tvTotal.setText(String.valueOf(total));
			// The adapter is attached only after the text fields are filled, and the main panel
			// becomes visible last.
			exp_list.setAdapter(orderHistoryChildAdapter);
			ll_load.setVisibility(View.GONE);	
			exp_list.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.VISIBLE);
		}

}
