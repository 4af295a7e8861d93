/*
 * Shows the child entries of one post, read from the local database into a non-scrolling list, and
 * lets the user open the cart or go back. The post ids, type, title and origin come from Intent
 * extras read in onCreate. A connectivity check decides whether loadData runs or the no-internet
 * panel appears, and the retry button repeats that check. Both the back button and the system back
 * key go through NotificationBackTrack, which reopens the post's category page when the screen was
 * opened from a notification.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrabex.equitypandit.adapters.EquityPriceChildAdapter;
import com.dorrabex.equitypandit.getter_setter.EquityPriceChild;

import java.util.ArrayList;
import java.util.List;

public class PostFragmentDetailActivity extends ActionBarActivity {

	NonScrollListView exp_list;
	DBHelper db;
	LinearLayout ll_no_inter, ll_load,DetailLayout, ll_no_data;
	int Post_id, Post_db_id;
	String post_name, Post_type;
	EquityPriceChildAdapter ExpAdapter;
	TextView tvTitle;
	Button goBack, navigation_drawer, viewcart, bt_try;
	/**
	 * Origin marker from the "from" extra; only the value "yes" makes back navigation reopen
	 * PageActivity, and any other value just finishes.
	 */
	String noti = "no";
	ConnectionDetector connectionDetector;
	Boolean internet;

	/**
	 * Starts empty and is replaced as a whole by the list that loadData reads from the database.
	 */
	private List<EquityPriceChild> ListItems = new ArrayList<EquityPriceChild>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equityprice_child);
		db = new DBHelper(this, null, null, 1);
		exp_list = (NonScrollListView) findViewById(R.id.exp_list);
		ll_no_inter = (LinearLayout) findViewById(R.id.ll_no_inter);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);
		DetailLayout = (LinearLayout)findViewById(R.id.DetailLayout);
		bt_try = (Button)findViewById(R.id.bt_try);
		connectionDetector = new ConnectionDetector(getApplicationContext());
		internet = connectionDetector.isConnectingToInternet();
		DetailLayout.setVisibility(View.GONE);
		Intent i = getIntent();
		if (i.hasExtra("Post_id")) {
			// The ids arrive as String extras and are parsed here, so a non-numeric value throws
			// NumberFormatException; a missing extra leaves the id at 0.
			Post_id = Integer.parseInt(i.getExtras().getString("Post_id"));
		}
		if (i.hasExtra("Post_db_id")) {
			Post_db_id = Integer.parseInt(i.getExtras().getString("Post_db_id"));
		}
		Log.e("Post_id.................", Post_id + "?????" + Post_db_id);
		if (i.hasExtra("Post_type")) {
			Post_type = i.getExtras().getString("Post_type");
			// Runs after Post_id is parsed so that notifications for the right post are removed;
			// this happens only when a Post_type extra is present.
			db.deletenotificationByPost(Post_id);
		}
		if (i.hasExtra("Post_name")) {
			post_name = i.getExtras().getString("Post_name");
		}
		if (i.hasExtra("from")) {
			noti = i.getExtras().getString("from");
		}

		getActionBar().setTitle("");
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_package);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		tvTitle = (TextView) findViewById(R.id.inner_title);
		tvTitle.setText(post_name);
		viewcart = (Button) findViewById(R.id.viewcart);
		goBack = (Button) findViewById(R.id.back_button);

		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				view.setBackgroundResource(R.drawable.ic_backhover);
				// The 100 ms delay keeps the hover drawable visible briefly before the icon is
				// restored and navigation happens.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						view.setBackgroundResource(R.drawable.ic_back);
						NotificationBackTrack();
					}
				}, 100);
			}
		});

		viewcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setBackgroundColor(Color.parseColor("#70971b00"));
				new Handler().postDelayed(new Runnable() {
					public void run() {
						v.setBackgroundColor(Color.parseColor("#971b00"));

						Intent i = new Intent(getApplicationContext(), CartActivity.class);
						// Passes home_button "yes" to CartActivity.
						i.putExtra("home_button", "yes");
						startActivity(i);
					}
				}, 100);
			}
		});
		
		// Connectivity is checked only once at creation; afterwards only the retry button checks
		// it again.
		if(internet){
			ll_no_inter.setVisibility(View.GONE);
			ll_load.setVisibility(View.VISIBLE);
			loadData();
		}else{
			ll_no_inter.setVisibility(View.VISIBLE);
			exp_list.setVisibility(View.GONE);
		}
		
		bt_try.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				internet = connectionDetector.isConnectingToInternet();
			if(internet){
				ll_no_inter.setVisibility(View.GONE);
				ll_load.setVisibility(View.VISIBLE);
				loadData();
			}else{
				ll_no_inter.setVisibility(View.VISIBLE);
				exp_list.setVisibility(View.GONE);
			}
			}
		});
	}
	
	private void loadData(){
		// A synchronous local-database read keyed by Post_db_id; the loading panel is hidden only
		// after the adapter has its list.
		ListItems = db.getpostChildList(Post_db_id);
		ll_load.setVisibility(View.GONE);
		exp_list.setVisibility(View.VISIBLE);
		ExpAdapter = new EquityPriceChildAdapter(this,R.layout.list_item_price_child,ListItems);
		exp_list.setAdapter(ExpAdapter);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then the same notification-aware navigation as the
		// on-screen back button.
		super.onBackPressed();
		NotificationBackTrack();
	}

	private void NotificationBackTrack() {
		if (noti.equals("yes")) {
			Intent i = new Intent(getApplicationContext(), PageActivity.class);
			// The category is looked up from both post ids and turned into a String by
			// concatenating it with an empty string, because PageActivity reads category_id as
			// text.
			i.putExtra("category_id", "" + db.getCategoryByPostid(Post_id, Post_db_id).getCategoryId());
			i.putExtra("Post_type", Post_type);
			i.putExtra("from", "yes");
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing PageActivity in the back stack is brought
			// forward and the activities above it are closed.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			finish();
		}

	}
}
