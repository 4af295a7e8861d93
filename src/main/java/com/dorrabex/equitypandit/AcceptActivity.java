/*
 * Screen where the logged-in user types another user's six-character alphanumeric reference code
 * to accept an invitation. On creation and on each retry, PerformAction checks connectivity,
 * starts a background share-data request, and reads the user's share details from the local
 * database. Those details decide whether the entry form or the recorded referrer and amount is
 * shown. Pressing accept validates the code and sends it through AcceptInvitation. DataLoaded
 * handles the result, updates the local record and shows a dialog whose OK button runs
 * PerformAction again.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.updates.AcceptInvitation;
import com.dorrabex.equitypandit.updates.UpdateShareData;

public class AcceptActivity extends ActionBarActivity   {
	
	EditText RefCode;
	Button bt_accept,navigation_drawer,bt_try;
	LoginDetails ld;
	DBHelper db;
	/**
	 * Result of the most recent connectivity check, taken again before each network action rather
	 * than trusted from earlier.
	 */
	Boolean internet;
	ConnectionDetector connectionDetector;
	LinearLayout ll_no_inter,ll_load,layout1,layout2,layout3,layout4;
	ScrollView sv_main;
	TextView ErrorText,tvTitle,tv_share_amount,tv_share_amount1,tv_ep_code;
	/**
	 * flag_btn becomes 1 when an accept request is sent and is reset to 0 whenever the accept
	 * handler stops before sending.
	 */
	int flag=0,flag_btn=0;
	/**
	 * The user's local share record, holding their own reference code, their referrer and the
	 * amounts. It is set only in PerformAction and DataLoaded, and the accept handler reads it.
	 */
	ReferDetail shareDetail;
	ProgressBar pb_on_accept;
	private Tracker mTracker;
	private static final String TAG = "Accept invitation Activity";
	Button goBack; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accept);
		// Record a screen view with the application's analytics tracker before the views are set
		// up.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		Log.i(TAG, "Accept invitation Activity");
		mTracker.setScreenName("Accept invitation Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		
		RefCode = (EditText)findViewById(R.id.ed_ref_code);
		bt_accept = (Button)findViewById(R.id.bt_accept);
		ErrorText = (TextView)findViewById(R.id.ErrorText);
		db = new DBHelper(getApplicationContext(), null,null,1);
		ld = db.getLoginUser();
		connectionDetector = new ConnectionDetector(getApplicationContext());
	    internet = connectionDetector.isConnectingToInternet();
	    ll_no_inter = (LinearLayout)findViewById(R.id.ll_no_inter);
	    ll_load = (LinearLayout)findViewById(R.id.ll_load);
	    sv_main = (ScrollView)findViewById(R.id.sv_main);
		bt_try = (Button)findViewById(R.id.bt_try);
	    pb_on_accept = (ProgressBar)findViewById(R.id.pb_on_accept);
	    tv_share_amount = (TextView)findViewById(R.id.tv_share_amount);
	    layout1 = (LinearLayout)findViewById(R.id.layout1);
	    layout2 = (LinearLayout)findViewById(R.id.layout2);
	    layout3 = (LinearLayout)findViewById(R.id.layout3);
	    layout4 = (LinearLayout)findViewById(R.id.layout4);
	    tv_share_amount1 = (TextView)findViewById(R.id.tv_share_amount1);
	    tv_ep_code = (TextView)findViewById(R.id.tv_ep_code);
	   
	    // Keep the loading panel up and the content hidden until PerformAction picks a layout.
	    ll_load.setVisibility(View.VISIBLE);
	    sv_main.setVisibility(View.GONE);
	    getActionBar().setTitle("");
	    ActionBar actionBar = getActionBar();
	    actionBar.setCustomView(R.layout.action_bar_inner);
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    tvTitle = (TextView)findViewById(R.id.inner_title);
		tvTitle.setText("Accept Invitation");
		navigation_drawer = (Button)findViewById(R.id.navigation_drawer);
		navigation_drawer.setVisibility(View.INVISIBLE);
		goBack = (Button)findViewById(R.id.back_button);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				// The hover image stays on for 100 ms before the screen closes, so the press is
				// visible.
				v.setBackgroundResource(R.drawable.ic_backhover);		
				
				new Handler().postDelayed(new Runnable(){						
					@Override
					public void run() {
						
						v.setBackgroundResource(R.drawable.ic_back);
						AcceptActivity.this.finish();														
					}					
				}, 100);
				
			}
		});
		// Must run after ld, db and connectionDetector are assigned above, because PerformAction
		// uses all three.
		PerformAction();
	    bt_try.setOnClickListener( new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				 PerformAction();
			}
		});
	    bt_accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
								
				// Tint the button and hide any earlier error, then validate after 100 ms so the
				// tint shows first.
				v.setBackgroundColor(Color.parseColor("#805fc4bc"));
				ErrorText.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable(){
					
					@Override
					public void run() {
						v.setBackgroundColor(Color.parseColor("#5fc4bc"));
						internet = connectionDetector.isConnectingToInternet();
						String ref_cod = RefCode.getText().toString().trim();
						// The * would also match an empty string, so the length test below is what
						// requires exactly six characters. For example, "AB12CD" passes, while
						// "AB12C" and "AB-12C" are rejected.
						String pattern = "^[a-zA-Z0-9]*$";
						if(internet) {
							ll_no_inter.setVisibility(View.GONE);
						    sv_main.setVisibility(View.VISIBLE);
							if(ref_cod.matches(pattern)&&ref_cod.length()==6) {
								
								// The comparison ignores case, so the user's own code is refused
								// however it is typed.
								if(!shareDetail.getReferCode().toString().trim().equalsIgnoreCase(ref_cod)) {
									// The progress bar stays visible until DataLoaded hides it.
									pb_on_accept.setVisibility(View.VISIBLE);
									flag_btn=1;
									AcceptInvitation sd = new AcceptInvitation(AcceptActivity.this, ld.getLoginEmail(),ref_cod.trim());    
									// Make asynchronous call
									sd.execute(getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/invitation_accept.php");
								}
								else {
									flag_btn=0;
									ErrorText.setText("You cannot enter your reference code.");
									ErrorText.setVisibility(View.VISIBLE);
								}
								
							}
							else {
								flag_btn=0;
								ErrorText.setText("Invalid Reference code");
								ErrorText.setVisibility(View.VISIBLE);
							}
						}
						else {
							flag_btn=0;
							// With no connection, the offline panel replaces the content, and
							// bt_try runs PerformAction again.
							ll_no_inter.setVisibility(View.VISIBLE);
							sv_main.setVisibility(View.GONE);
						}
					}
				},100);
			}
		});
	}

	private void PerformAction() {
		
		// Each call takes a fresh connectivity reading, so the retry button works once the network
		// returns.
		internet = connectionDetector.isConnectingToInternet();
		if (internet) {
			LoadForeGroundData();
			ll_no_inter.setVisibility(View.GONE);
			ll_load.setVisibility(View.VISIBLE);
			sv_main.setVisibility(View.GONE);
			// The database is read right after the refresh request is started, without waiting for
			// it, so the values shown are whatever is stored at this moment.
			shareDetail = db.getShareDetails(ld.getLoginId());
			tv_share_amount.setText(String.valueOf(shareDetail.getAcceptAmount()));
			// When a referrer is recorded, layouts 3 and 4 show that referrer's code and amount.
			// When referBy is blank, layouts 1 and 2 show the code entry form.
			if(!(shareDetail.getReferBy().toString().trim().equals(""))) {
				tv_ep_code.setText(String.valueOf(shareDetail.getReferBy()));
				tv_share_amount1.setText(String.valueOf(shareDetail.getE_amount()));
				ll_load.setVisibility(View.GONE);
				sv_main.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.VISIBLE);
				layout4.setVisibility(View.VISIBLE);
			}
			else {
				ll_load.setVisibility(View.GONE);
				sv_main.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
			}
		} else {
			// Offline, both the loading panel and the content are hidden, leaving only the retry
			// panel.
			ll_no_inter.setVisibility(View.VISIBLE);
			ll_load.setVisibility(View.GONE);
			sv_main.setVisibility(View.GONE);
		}
	}

	private void LoadForeGroundData() {
		UpdateShareData sd = new UpdateShareData(this, ld.getLoginId());    
		// Make asynchronous call
		sd.execute(getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/get_share_details.php");
		
	}
	
	/**
	 * Callback for the accept request. Only the exact string "success" stores the typed code
	 * locally and rereads the record to report the accept amount and EP Cash. Any other string
	 * becomes the dialog message.
	 */
	public void DataLoaded(String message){
		pb_on_accept.setVisibility(View.GONE);
		if(message.equals("success")) {
			db.updateAcceptAmount(ld.getLoginId(), RefCode.getText().toString().trim());
			shareDetail = db.getShareDetails(ld.getLoginId());
			showAlertDialog(this, "Success","Congratulations!!! You have earned Rs "+shareDetail.getAcceptAmount()+". Your current EP Cash is Rs "+shareDetail.getEpCash(), true);
		}
		else {
			showAlertDialog(AcceptActivity.this, "Oops", message, true);
		}
	}
	
	public void showAlertDialog(Context context, String title,
			String message, Boolean status) {

		// The dialog cannot be cancelled by touching outside it or by pressing back, so OK is the
		// only way out. OK reruns PerformAction, which redraws the layout from the updated record.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);		
		if(status) {
			
		}
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			 public void onClick(DialogInterface dialog, int which) {
			alertDialog.dismiss();
			PerformAction();
			}
		 });
		alertDialog.show();
	}
	
	/**
	 * Replaces the loading panel with the main content without reading any data.
	 */
	public void redirect() {
		
		ll_load.setVisibility(View.GONE);
		sv_main.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		
		// finish() is called before the default back handling, which closes this screen as well.
		finish();
		super.onBackPressed();
	}	
	
}
