/*
 * Shows the dashboard: a grid of categories and the EP cash balance of the stored login user, all
 * read from DBHelper. On first use (category timestamp 0) it hides the grid, downloads categories,
 * and hideLoader then shows them. If no posts are stored yet, hideLoader starts a post download
 * that walks categories one request at a time through postLoadNext, and postDataLoaded finally
 * hides the loaders and starts ServiceTest. On later launches the grid comes straight from the
 * database. Each onResume requests fresh EP cash details, which DataLoaded shows.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.adapters.CategoryAdapter;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.updates.GetUpdateCategory;
import com.dorrabex.equitypandit.updates.GetUpdatePostFristTime;
import com.dorrabex.equitypandit.updates.ReferalData;

import java.util.ArrayList;
import java.util.List;

public class LandingActivity extends ActionBarActivity {
	GridView gridView;
	CategoryAdapter categoryAdapter;
	/**
	 * Shared by the adapter and the click listener; hideLoader and UpdateGrid refill it in place,
	 * so clicks always index the list being shown.
	 */
	List<Categories> categoryArry = new ArrayList<Categories>();
	DBHelper db;
	ProgressBar pb,pb1;
	TextView tv,EpCash,btnEarn;
	LinearLayout EpLayout,ll_load,ll_load1;
	int i = 0,looper=0;
	int login_id = 0;
	LoginDetails ld;
	ReferDetail shareDetail;
	private Tracker mTracker;
	private static final String TAG = "landingActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		Log.i(TAG, "landing Activity ");
		mTracker.setScreenName("DashBoard");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
	    .setCategory("DashBoard")
	    .setAction("View-Dashboard")
	    .build());
		getActionBar().setTitle("");
		// inflate ActionBar from Custom Layout xml
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_landing);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		db = new DBHelper(getApplicationContext(), null, null, 1);
		// onCreate needs a stored login user and share details for it, as both are used straight
		// away.
		ld = db.getLoginUser();
		shareDetail = db.getShareDetails(ld.getLoginId());
		login_id = db.getLoginUserId();
		gridView = (GridView) findViewById(R.id.gridLayoutCategory);
		EpCash = (TextView)findViewById(R.id.EpCash);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		EpLayout = (LinearLayout)findViewById(R.id.EpLayout);
		ll_load = (LinearLayout)findViewById(R.id.ll_load);
		btnEarn = (TextView)findViewById(R.id.btnEarn);
		ll_load1 = (LinearLayout)findViewById(R.id.ll_load1);
		pb1= (ProgressBar) findViewById(R.id.progressBar2);
		pb1.getIndeterminateDrawable().setColorFilter(0xffffbb33, PorterDuff.Mode.MULTIPLY);
		EpCash.setText(String.valueOf(shareDetail.getEpCash()));
		// A zero timestamp means no categories are stored for this user: loaders show and the grid
		// and cash row stay hidden until hideLoader runs.
		if (db.getCategoyTimeStamp(login_id) == 0) {
			pb.setVisibility(View.VISIBLE);
			ll_load.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			EpLayout.setVisibility(View.GONE);
			GetUpdateCategory gup = new GetUpdateCategory(this.getApplicationContext(),this);
			gup.execute("http://www.marketfeed.example/?json=get_category_index");
		}
		else
		{
			// With categories already stored there is no first-time post download, so the service
			// is started here instead.
			categoryArry = db.getAllCategories(login_id);
			categoryAdapter = new CategoryAdapter(getApplicationContext(),
					R.layout.list_item_category, categoryArry);
			gridView.setAdapter(categoryAdapter);
			ll_load.setVisibility(View.GONE);
			if (!isMyServiceRunning()) {
				ServiceTest();
			}
		}
				
		btnEarn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ShareActivity.class);
				startActivity(i);   
			}			
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The pressed tile is lightened by adding alpha 0x99 to its colour, e.g. "#336699"
				// becomes "#99336699"; the original colour is restored before PageActivity opens.
				final String color = categoryArry.get(position).getCategoryBackground();
				String tempcolor = color.replace("#", "#99");
				view.setBackgroundColor(Color.parseColor(tempcolor));
				// The delayed runnable uses its own tap's view, colour and position, so a second tap
				// within 100 ms does not change what the first one restores and opens.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						view.setBackgroundColor(Color.parseColor(color));
						Intent i = new Intent(getApplicationContext(), PageActivity.class);
						i.putExtra("category_id", "" + categoryArry.get(position).getCategoryId());
						startActivity(i);
					}
				}, 100);

			}
		});
	}

	/**
	 * Looks for ServiceTest among running services by class name, so a second instance is not
	 * started.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (ServiceTest.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here return true; any other id is passed to the superclass and its answer
		// is returned.
		boolean flag = true;
		int id = item.getItemId();
		if (id == R.id.action_user_detail) {
			Intent i = new Intent(getApplicationContext(),
					UserDetailActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_billing_detail) {
			Intent i = new Intent(getApplicationContext(),
					BillingDetailActivity.class);
			i.putExtra("Setting", "Yes");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_log_out) {
			Intent i = new Intent(getApplicationContext(), LogoutActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_share) {
			Intent i = new Intent(getApplicationContext(), ShareActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_accept) {
			Intent i = new Intent(getApplicationContext(), AcceptActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_cart) {
			Intent i = new Intent(getApplicationContext(), CartActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_ep_cash) {
			Intent i = new Intent(getApplicationContext(), EpCashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else if (id == R.id.action_order_history) {
			Intent i = new Intent(getApplicationContext(), OrderHistoryActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		Log.e("", "onResume");
		// Resets the static category in PageActivity each time the dashboard returns to the front.
		PageActivity.category_id  = 0;
		// The EP cash request, tagged "landing", runs on every resume; DataLoaded then reloads the
		// balance from the database.
		ReferalData pd = new ReferalData(LandingActivity.this,ld.getLoginEmail().trim(),"landing");
		pd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/get_epcash_details.php");
		// With posts already stored, the second loader stays hidden; hideLoader shows it during a
		// first-time load.
		if(db.getPostTimeStamp(login_id) != 0)
		{
			ll_load1.setVisibility(View.GONE);
		}
		super.onResume();
	}

	public void DataLoaded() {
		shareDetail = db.getShareDetails(ld.getLoginId());
		EpCash.setText(String.valueOf(shareDetail.getEpCash()));
	}

	private void ServiceTest() {
		startService(new Intent(getApplicationContext(), ServiceTest.class));
	}

	/**
	 * Called after categories are loaded: refills the list, swaps the loaders for the grid and
	 * rebuilds the adapter. The post download starts only when no posts are stored, so ll_load1
	 * stays visible until postDataLoaded hides it.
	 */
	public void hideLoader() {
		categoryArry.clear();
		categoryArry.addAll(db.getAllCategories(login_id));
		pb.setVisibility(View.GONE);
		ll_load.setVisibility(View.GONE);
		ll_load1.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		EpLayout.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.gridLayoutCategory);
		categoryAdapter = new CategoryAdapter(getApplicationContext(),
				R.layout.list_item_category, categoryArry);
		gridView.setAdapter(categoryAdapter);
		if(db.getPostTimeStamp(login_id) == 0)
		{
			GetAllPost();
		}
	}

	/**
	 * The post chain always starts at "Cat01"; postLoadNext moves it on.
	 */
	private void GetAllPost() {
		GetPostOfCAtegoriesFirstTime("Cat01");
	}

	private void GetPostOfCAtegoriesFirstTime(String CategoryType) {
		// The category is looked up for the current login user and used directly, so the type must
		// exist in the database.
		Categories cat = db.getCategoryDbIdByCategotyType(CategoryType, db.getLoginUserId());
		Log.e("", "getpostofcategoryfirst time -->"+CategoryType);
		String prefix = "http://www.marketfeed.example/?json=";
		String filter="&include=date,title,type,content,date,custom_fields,thumbnail";
		GetUpdatePostFristTime gup = new GetUpdatePostFristTime(
				this.getApplicationContext(), cat.getCategoryDbId(),
				CategoryType, this);
		// "Cat07" and "Cat08" query their own post types with no count; every other type asks for
		// the 20 most recent posts. The category id is wrapped in %27, the URL encoding of a
		// single quote.
		if(CategoryType.equals("Cat07"))
		{
			gup.execute(prefix + "get_posts&post_type=equity_service,commodity_service,currency_service&cat=%27"
					+ cat.getCategoryId() + "%27"+ filter);
		}
		else if(CategoryType.equals("Cat08"))
		{
			gup.execute(prefix + "get_posts&post_type=media-image&cat=%27"
					+ cat.getCategoryId() + "%27"+ filter);
		}
		else
		{
			gup.execute(prefix
					+ "get_recent_posts&post_type=media_news,post,recommendation,news_and_events&cat=%27"
					+ cat.getCategoryId() + "%27"+ filter + "&count=20");
		}
	}
	
	/**
	 * Reloads categories from the database into the shared list and rebuilds the adapter.
	 */
	public void UpdateGrid()
	{
		categoryArry.clear();
		categoryArry.addAll(db.getAllCategories(login_id));
		gridView = (GridView) findViewById(R.id.gridLayoutCategory);
		categoryAdapter = new CategoryAdapter(getApplicationContext(),
				R.layout.list_item_category, categoryArry);
		gridView.setAdapter(categoryAdapter);
	}
	
	/**
	 * End of the first-time post download: hides every loader and starts ServiceTest unless it is
	 * already running.
	 */
	public void postDataLoaded() {
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);
		ll_load.setVisibility(View.GONE);
		ll_load1.setVisibility(View.GONE);
		if (!isMyServiceRunning()) {
			ServiceTest();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	/**
	 * Maps each finished category to the next one: Cat01 to Cat02, Cat02 to Cat03, Cat03 to Cat04,
	 * Cat04 to Cat07 and Cat07 to Cat08. Each test checks the same argument, so only one request
	 * starts per call; Cat08 or any other type starts nothing.
	 */
	public void postLoadNext(String category_type) {
		if(category_type.equals("Cat01"))
		{
			GetPostOfCAtegoriesFirstTime("Cat02");
		}
		if(category_type.equals("Cat02"))
		{
			GetPostOfCAtegoriesFirstTime("Cat03");
		}
		if(category_type.equals("Cat03"))
		{
			GetPostOfCAtegoriesFirstTime("Cat04");
		}
		if(category_type.equals("Cat04"))
		{
			GetPostOfCAtegoriesFirstTime("Cat07");
		}
		if(category_type.equals("Cat07"))
		{
			GetPostOfCAtegoriesFirstTime("Cat08");
		}
	}
}
