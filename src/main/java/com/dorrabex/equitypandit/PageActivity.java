/*
 * Hosts one content screen chosen from the user's categories, with a right-side drawer listing
 * those categories for switching. onCreate works out which category to open from the static
 * category_id and the intent extras, loads the logged-in user's categories from DBHelper, and
 * wires up the nav button, back button and drawer. onStart and each drawer tap call OpenFragment,
 * which looks the category up again, sets the title, logs an analytics screen view and swaps in
 * the fragment matching the category's type code. A "from" extra marks a launch from a
 * notification, so going back then returns to LandingActivity instead of just closing.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.adapters.NavDrawerListAdapter;
import com.dorrabex.equitypandit.fragments.AboutFragment;
import com.dorrabex.equitypandit.fragments.ContactFragment;
import com.dorrabex.equitypandit.fragments.DiscountAndOfferFragment;
import com.dorrabex.equitypandit.fragments.MagicOfCompundingFragment;
import com.dorrabex.equitypandit.fragments.PostListFragment;
import com.dorrabex.equitypandit.fragments.PrimiumServiceFragment;
import com.dorrabex.equitypandit.fragments.TakeFreeTrialFragment;
import com.dorrabex.equitypandit.fragments.TaxCalculatorFragment;
import com.dorrabex.equitypandit.fragments.TechnicalAnalysisFragment;
import com.dorrabex.equitypandit.getter_setter.Categories;

import java.util.ArrayList;
import java.util.List;

public class PageActivity extends FragmentActivity {

	private Tracker mTracker;
	
	private static final String TAG = "landing Activity";
	DBHelper db;
	List<Categories> categoryArry = new ArrayList<Categories>();
	/**
	 * The drawer and its list of this instance; they are not static, so a destroyed activity's
	 * views are not kept alive.
	 */
	public DrawerLayout mDrawerLayout;
	public ListView mDrawerList;
	/**
	 * Static, so the last chosen category outlives this activity and is reused by the next
	 * PageActivity instance; onCreate takes the intent value only while this is still 0. Example:
	 * launched with "5", then the drawer picks 7; a later launch carrying "3" without "from" still
	 * opens 7.
	 */
	public static int category_id = 0;
	private NavDrawerListAdapter adapter;
	Button goBack, buttonNav;
	TextView title;
	/**
	 * Set from the "from" extra; only the value "yes" sends back navigation to LandingActivity.
	 */
	String noti="no";
	/**
	 * Passed unchanged to every fragment OpenFragment creates.
	 */
	String Post_type = "";
	FrameLayout fl;
	int login_id = 0;
	private android.support.v4.widget.DrawerLayout.DrawerListener myDrawerListener;
	private LinearLayout notificationDanda;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_page);
		db = new DBHelper(getApplicationContext(), null, null, 1);
		Intent i = getIntent();
		Log.e("","on create before " + category_id);
		if(category_id == 0){
			if (i.hasExtra("category_id")) {
			  category_id = Integer.parseInt(i.getExtras().getString("category_id"));
			}
		}
		Log.e("","on create "+category_id);
		// A "from" extra overrides the stored category with the intent's one when present, and
		// deletenotificationByCategory is then called for whichever id results.
		if (i.hasExtra("from")) {
			noti = i.getExtras().getString("from");
			if (i.hasExtra("category_id")) {
			  category_id = Integer.parseInt(i.getExtras().getString("category_id"));
			}
			  db.deletenotificationByCategory(category_id);
		}	
		if (i.hasExtra("Post_type")) {
			  Post_type = i.getExtras().getString("Post_type");
		}
		fl = (FrameLayout) findViewById(R.id.frame_container);
		login_id = db.getLoginUserId();
		// login_id is also needed by OpenFragment's category lookup; drawer positions index into
		// this list.
		categoryArry = db.getAllCategories(login_id);
		
		ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_inner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		buttonNav=(Button) findViewById(R.id.navigation_drawer);
		
		title=(TextView) findViewById(R.id.inner_title);
		buttonNav.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			view.setBackgroundResource(R.drawable.ic_navmenuhover);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					view.setBackgroundResource(R.drawable.ic_navmenu);
					
		    		// The drawer opens from and closes to the right edge, toggled after the 100 ms
		    		// press feedback.
		    		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
					
				}
			}, 100);
		}
	});
		
		goBack=(Button) findViewById(R.id.back_button);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				view.setBackgroundResource(R.drawable.ic_backhover);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						view.setBackgroundResource(R.drawable.ic_back);
						// After a notification launch, LandingActivity is started with CLEAR_TOP,
						// which brings an existing instance forward and drops the activities above
						// it, before this one finishes.
						if(noti.equals("yes")){
							Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            		startActivity(intent);
							finish();
						}else{
							finish();
						}
					}
				}, 100);
			}
		});
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerListener(myDrawerListener);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerList.setOnItemClickListener(new PageActivity.SlideMenuClickListener());
		adapter = new NavDrawerListAdapter(getApplicationContext(),R.layout.list_item_drawer, categoryArry);
		mDrawerList.setAdapter(adapter);
		myDrawerListener = new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		};
		
		notificationDanda = (LinearLayout) findViewById(R.id.notificationDanda);
		// The notificationDanda bar is shown only when the stored post timestamp for this user is
		// 0.
		if(db.getPostTimeStamp(login_id)==0){
			notificationDanda.setVisibility(View.VISIBLE);
		}
		
	}
	
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("","on click"+categoryArry.get(position).getCategoryId());
			// Writing the static field first means a later onStart reopens this category rather
			// than the one from the launch intent.
			category_id = categoryArry.get(position).getCategoryId();
			OpenFragment(categoryArry.get(position).getCategoryId());
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}
	
	/**
	 * The parameter shadows the static field; callers pass either that field or the tapped
	 * category's id.
	 */
	private void OpenFragment(int category_id) {
			Fragment fragment = null;
			System.out.println("category_id "+category_id);
			Categories cat  = db.getCategoryByCategoryId(category_id,login_id);
			title.setText(cat.getCategoryName());
			System.out.println("categoryType "+cat.getCategoryType());
			
			AnalyticsApplication application = (AnalyticsApplication) getApplication();
		    mTracker = application.getDefaultTracker();
		    
		    /****************************
			 * Logging Activity Start
			 ***************************/
		    Log.i(TAG, TAG + " ");
			// The screen name comes from the category name just set on the title, so each category
			// is logged as its own screen.
			mTracker.setScreenName(title.getText().toString());
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());	
			// The type code picks the fragment: Cat01 to Cat04 all open PostListFragment, told
			// apart only by the category_id argument, while Cat05 to Cat12 each open their own
			// fragment. Every branch sets the same background.
			if(cat.getCategoryType().equals("Cat01")){
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new PostListFragment();
			}else if (cat.getCategoryType().equals("Cat02")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new PostListFragment();
			} else if (cat.getCategoryType().equals("Cat03")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new PostListFragment();
			} else if (cat.getCategoryType().equals("Cat04")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new PostListFragment();
			} else if (cat.getCategoryType().equals("Cat05")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new MagicOfCompundingFragment();
			} else if (cat.getCategoryType().equals("Cat06")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new TaxCalculatorFragment();
			} else if (cat.getCategoryType().equals("Cat07")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new PrimiumServiceFragment();
			} else if (cat.getCategoryType().equals("Cat08")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new DiscountAndOfferFragment();
			} else if (cat.getCategoryType().equals("Cat09")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new AboutFragment();
			} else if (cat.getCategoryType().equals("Cat10")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new ContactFragment();
			} else if (cat.getCategoryType().equals("Cat11")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new TakeFreeTrialFragment();
			} else if (cat.getCategoryType().equals("Cat12")) {
				fl.setBackgroundResource(R.drawable.landingpage_bg);
				fragment = new TechnicalAnalysisFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("category_id", category_id);
			bundle.putString("Post_type", Post_type);
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// replace is committed without addToBackStack, so switching categories adds no
			// back-stack entries.
			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(R.id.frame_container, fragment).commit();
		
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("","on start"+category_id);
		// Runs on every start, including a return from another activity, so the fragment is
		// recreated and the screen view logged again each time.
		OpenFragment(category_id);

	}

	@Override
	public void onBackPressed() {
         // Checks the platform fragment manager's back stack; with no entries it takes the same
         // notification-aware exit as the back button.
         if(getFragmentManager().getBackStackEntryCount() == 0) {
        	 
        	 if(noti.equals("yes")){
        		Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(intent);
				finish();
        	}else{
        			finish();
        	}

         } else {
             getFragmentManager().popBackStack();

             
         }
	}

}
