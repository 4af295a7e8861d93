/*
 * Shows the user's EP cash: the accepted amount, the current balance, a list of referrals and a
 * list of used entries, all fetched from the server. onCreate reads the logged-in user from the
 * local database, builds the custom action bar and checks connectivity. When online, LoadData
 * hides the content, shows the loading panel and starts a ReferalData task with the user's email.
 * DataLoaded receives the two lists and the amounts as strings, fills the views, computes the
 * total and swaps the loading panel back for the content. The retry button repeats the
 * connectivity check and the load.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.adapters.ReferalAdapter;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.getter_setter.ReferalDetails;
import com.dorrabex.equitypandit.updates.ReferalData;

import java.util.ArrayList;

public class EpCashActivity extends ActionBarActivity {

	LinearLayout ll_no_inter,ll_main,AcceptLayout;
    ScrollView sv_main;
	LinearLayout ll_load;
	Button bt_try;
    LoginDetails ld;
	ConnectionDetector connectionDetector;
	Boolean internet;
	private Tracker mTracker;
	private static final String TAG = "Ep Cash Activity";
	Button navigation_drawer;
    Button goBack;
    TextView tvTitle;
    DBHelper db;
    TextView AcceptAmount,tv_epcash,totalEpCash;
    TextView ListTitle,ListTitle1;
    NonScrollListView lvReferal,lvUsed;
    ArrayList<ReferalDetails> refarry,usedarry;
    ReferalAdapter referalAdapter;
    ReferDetail shareDetail;
    TextView ReferalCount,ReferalList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ep_cash);
		
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		Log.i(TAG, "Ep Cash Activity");
		mTracker.setScreenName("Ep Cash");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
        	        .setCategory("EP Cash")
        	        .setAction("View : EP Cash")
        	        .build());
		
		db = new DBHelper(this, null, null, 1);
        ll_no_inter = (LinearLayout)findViewById(R.id.ll_no_inter);
        ll_main = (LinearLayout)findViewById(R.id.ll_main);
       
        connectionDetector = new ConnectionDetector(getApplicationContext());
        internet = connectionDetector.isConnectingToInternet();
        bt_try = (Button) findViewById(R.id.bt_try);
        sv_main = (ScrollView)findViewById(R.id.sv_main);
        
    	ll_load = (LinearLayout) findViewById(R.id.ll_load);
    	tv_epcash=(TextView)findViewById(R.id.EpCash);
    	AcceptAmount=(TextView)findViewById(R.id.AcceptAmount);
    	totalEpCash=(TextView)findViewById(R.id.totalEpCash);
    	ListTitle=(TextView)findViewById(R.id.ListTitle);
    	ListTitle1=(TextView)findViewById(R.id.ListTitle1);
    	
    	AcceptLayout=(LinearLayout)findViewById(R.id.AcceptLayout);
    	
    	lvReferal=(NonScrollListView)findViewById(R.id.lvReferal);
    	lvUsed=(NonScrollListView)findViewById(R.id.lvUsed);

    	// ld must be non-null, because its login id is read here and its email is read in
    	// LoadData.
    	ld = db.getLoginUser();
    	shareDetail = db.getShareDetails(ld.getLoginId());

        //change heading
        getActionBar().setTitle("");
        ActionBar actionBar=getActionBar();
        actionBar.setCustomView(R.layout.action_bar_inner);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        tvTitle = (TextView) findViewById(R.id.inner_title);
        tvTitle.setText("EP Cash");
        navigation_drawer = (Button) findViewById(R.id.navigation_drawer);
        navigation_drawer.setVisibility(View.INVISIBLE);

    	goBack = (Button) findViewById(R.id.back_button);
		 //show the pressed state briefly, then close this screen
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setBackgroundResource(R.drawable.ic_backhover);
				Handler handler = new Handler();
				// The Handler is created on the UI thread, so this runnable runs there 100 ms
				// after the tap, restoring the normal image just before the screen closes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setBackgroundResource(R.drawable.ic_back);
						finish();
					}
				}, 100);
			}
		});
    	
    	// When offline the content stays hidden and no request is made until the retry button
    	// finds a connection.
    	if (!internet) {
    		ll_no_inter.setVisibility(View.VISIBLE);
        	sv_main.setVisibility(View.GONE);
        }

    	else{
    		ll_no_inter.setVisibility(View.GONE);
    		LoadData(); 
    	}
    	
    	
    	// Code to reload the data if there is no internet connection
    		bt_try.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {

    				// Connectivity is checked again on each tap, since the value from onCreate may
    				// be stale.
    				internet = connectionDetector.isConnectingToInternet();
    				if (!internet) {
    	            		ll_no_inter.setVisibility(View.VISIBLE);
    	        			sv_main.setVisibility(View.GONE);
    	            }

    	        	else{
    	        		ll_no_inter.setVisibility(View.GONE);
    	        		sv_main.setVisibility(View.VISIBLE);
    	        		LoadData(); 
    	        	}
    			}
    		});
	}


	private void LoadData() 
	{
		// The content is hidden and the spinner panel shown before the request starts; DataLoaded
		// reverses both when results arrive.
		sv_main.setVisibility(View.GONE);
		ll_load.setVisibility(View.VISIBLE);
		// The email is trimmed before it is sent, so stray spaces in the stored value do not reach
		// the server.
		ReferalData pd = new ReferalData(EpCashActivity.this,ld.getLoginEmail().trim()); 
        String urls = getResources().getString(R.string.home_url)+
        			"wp-content/themes/equitypandit/controllers/get_epcash_details.php"; 
        pd.execute( urls );	       
	}
	
	public void DataLoaded(ArrayList<ReferalDetails> refarry2, String ep_cash,String ref_no,String ep_accept,ArrayList<ReferalDetails> usedarry2) 
	{
		refarry=refarry2;
		usedarry=usedarry2;
		
		// ep_accept must be a plain decimal integer string, because it is parsed here and again
		// for the total; a zero amount hides the accept section.
		if(Integer.parseInt(ep_accept)==0)
		{
			AcceptLayout.setVisibility(View.GONE);
		}
		
		AcceptAmount.setText(ep_accept);
    	tv_epcash.setText(ep_cash);

		
		if(refarry.size()>0)
		{
			ListTitle.setVisibility(View.VISIBLE);
			// The same adapter field is reused for both lists, so when both are non-empty it ends
			// up holding the used-list adapter.
			referalAdapter = new ReferalAdapter(this, R.layout.list_item_referals,refarry); 
	        lvReferal.setAdapter(referalAdapter);
		}
		else
		{
			ListTitle.setVisibility(View.GONE);
			lvReferal.setVisibility(View.GONE);
		}
		
		
		if(usedarry.size()>0)
		{
			ListTitle1.setVisibility(View.VISIBLE);
			referalAdapter = new ReferalAdapter(this, R.layout.list_item_used,usedarry); 
	        lvUsed.setAdapter(referalAdapter);
		}
		else
		{
			ListTitle1.setVisibility(View.GONE);
			lvUsed.setVisibility(View.GONE);
		}
		
		// The total is every referral's cash plus the accepted amount, e.g. referral cash "50" and
		// "30" with ep_accept "20" gives 100. Used entries are not counted, and each getCash value
		// must parse as an int.
		int total=0;
		
		for(int i=0; i<refarry.size(); i++)
		{
			total = total+Integer.parseInt(refarry.get(i).getCash());
		}
		
		total=total+Integer.parseInt(ep_accept);
		
		totalEpCash.setText(String.valueOf(total));
		ll_load.setVisibility(View.GONE);
		sv_main.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
