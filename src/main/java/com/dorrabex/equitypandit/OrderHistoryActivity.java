/*
 * Shows the logged-in user's order history as a list and opens the detail screen for a tapped
 * order. onCreate reads the login record from DBHelper, logs an analytics screen view and event,
 * and, when a connection is present, calls LoadData. LoadData hands this activity and the user's
 * email to an OrderHistoryData task aimed at the server's order-history endpoint. DataLoaded is
 * the public entry that takes the resulting list, stores it in orderDetails and binds it to the
 * list view, so item clicks index into whichever list was delivered last. Without a connection the
 * no-internet panel is shown, and the retry button repeats the check.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.adapters.OrderHistoryAdapter;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.OrderDetails;
import com.dorrabex.equitypandit.updates.OrderHistoryData;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryActivity extends ActionBarActivity {
 
    private Tracker mTracker;
    DBHelper db;
    ConnectionDetector connectionDetector;
    /**
     * Connection state captured in onCreate and refreshed by each retry tap; it decides whether a
     * load starts.
     */
    Boolean internet;
    OrderHistoryAdapter orderHistoryAdapter;
    LoginDetails ld;
    
    /*button*/
    Button navigation_drawer,bt_try;
    Button goBack;
    /*linear layout*/
    LinearLayout ll_no_inter,ll_load,ll_no_data;
    /*text view*/
    TextView tvTitle;
    
    /*list view*/
    ListView exp_list;
    /*array list*/
    private List<OrderDetails> orderDetails=new ArrayList<OrderDetails>();
    

	private static final String TAG = "Order History Activity";

	/*****************************
	* On Create
	******************************/
    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
    	AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        /****************************
		 * Logging Activity Start
		 ***************************/
        Log.i(TAG, TAG);
        mTracker.setScreenName("Order History");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Order History").setAction("View : Order History").build());

        db=new DBHelper(this, null, null, 1);
        // LoadData reads the email from ld, so this lookup has to happen before any load starts.
        ld=db.getLoginUser();
    	/*exp list*/
        exp_list = (ListView) findViewById(R.id.exp_list);
        /*linear layout*/
        ll_no_inter=(LinearLayout) findViewById(R.id.ll_no_inter);
        ll_no_data=(LinearLayout) findViewById(R.id.ll_no_data);
        ll_load=(LinearLayout) findViewById(R.id.ll_load);
        
        /*button*/
        bt_try=(Button) findViewById(R.id.bt_try);
        
        connectionDetector= new ConnectionDetector(getApplicationContext());
        internet=connectionDetector.isConnectingToInternet();
       
        getActionBar().setTitle("");
        
        ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_inner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        
        tvTitle=(TextView) findViewById(R.id.inner_title);
        tvTitle.setText("Order History");
        
        navigation_drawer = (Button) findViewById(R.id.navigation_drawer);
		navigation_drawer.setVisibility(View.INVISIBLE);
		
		goBack = (Button) findViewById(R.id.back_button);
		// The hover image stays for 100 ms before the icon is restored and the activity finishes,
		// which gives visible press feedback.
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
        
            
        exp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position,
					long id) {
				// The row is tinted, then after 100 ms reset and the detail screen opened;
				// position and view are final so the delayed runnable can read them.
				view.setBackgroundColor(Color.parseColor("#d0ffffff"));
		        Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				public void run() {
					view.setBackgroundColor(Color.parseColor("#ffffff"));
					// Order id, bill title and bill id are each parsed to int and turned back into
					// strings, so each must be a plain integer string or parseInt throws; for
					// example "0042" is sent as "42". OrderHistoryDetailActivity parses these same
					// three extras again.
					int order_id = Integer.parseInt(orderDetails.get(position).getOrderid());
					System.out.println("order id"+orderDetails.get(position).getOrderid());
					Intent to_post_list = new Intent(OrderHistoryActivity.this,OrderHistoryDetailActivity.class);
					to_post_list.putExtra("orderid", ""+order_id);
					System.out.println("order id 1"+order_id);
					to_post_list.putExtra("woo_id", ""+Integer.parseInt(orderDetails.get(position).getBillTitle()));
					to_post_list.putExtra("billid", ""+Integer.parseInt(orderDetails.get(position).getBillid()));
					startActivity(to_post_list);
	                 
	                 }
	          }, 100);
			}
		});
        
      //load the data
		if(internet){
			ll_no_inter.setVisibility(View.GONE);
			// Only this first path shows the loading panel; DataLoaded hides it once results
			// arrive.
			ll_load.setVisibility(View.VISIBLE);
			LoadData();
		
		}else{
			ll_no_inter.setVisibility(View.VISIBLE);
			exp_list.setVisibility(View.GONE);
			}
		//try again button 
		bt_try.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is re-read at tap time rather than reusing the value from onCreate.
				internet=connectionDetector.isConnectingToInternet();
				if(internet){
					ll_no_inter.setVisibility(View.GONE);
					LoadData();
					}
				else{
					ll_no_inter.setVisibility(View.VISIBLE);
					exp_list.setVisibility(View.GONE);
					}
				}
			});
    }

    
  //GET ORDER DETAILS FROM SERVER
  	private void LoadData() {
  		 // The email is trimmed before sending; the URL is the home_url resource with the
  		 // controller path appended directly, so home_url needs its trailing slash.
  		 OrderHistoryData pd = new OrderHistoryData(this,ld.getLoginEmail().trim() );
		 pd.execute(getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/get_order_history.php");
  	}
  	
  	/*****************************
  	* post order list
  	* @param : List
  	******************************/
  	public void DataLoaded(List<OrderDetails> testarry){
  		 
  		// An empty list shows the no-data panel, but the empty adapter is still bound and the
  		// loader still hidden below.
  		if (testarry.size() == 0) {
			ll_no_data.setVisibility(View.VISIBLE);
		} else {
			ll_no_data.setVisibility(View.GONE);
		}
  		  // Reassigning the field keeps the click handler's lookups aligned with the new adapter.
  		  orderDetails = testarry;
  		 orderHistoryAdapter = new OrderHistoryAdapter(this, R.layout.list_order_item_group, orderDetails);  
  		         exp_list.setAdapter(orderHistoryAdapter); 
  		         exp_list.setVisibility(View.VISIBLE);
  				
  				ll_load.setVisibility(View.GONE);
  		
  		}
  	
  	
  	@Override
       public void onBackPressed() {
           
           super.onBackPressed();
       }

}
