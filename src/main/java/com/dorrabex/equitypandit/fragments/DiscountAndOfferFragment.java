/*
 * Lists the locally stored posts of one category, chosen by the category_id argument, and reports
 * a screen view and a view event to the analytics tracker. onCreateView reads the argument and
 * looks up that category for the logged-in user. It then loads the category's posts, hands them to
 * the list adapter, and shows a text view only when there are none.
 */
package com.dorrabex.equitypandit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.adapters.DiscountListAdapter;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.List;

/**
 * 
 *         Fragment class for Discount and offer
 * 
 */
public class DiscountAndOfferFragment extends Fragment {

	private static final String TAG = "Discount & Offers";
	private ListView listDiscount;
	private DiscountListAdapter adapter;
	public List<Posts> imageList;
	int category_id;
	DBHelper db;
	Categories cat;
	private TextView tv;
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AnalyticsApplication application = new AnalyticsApplication();
		mTracker = application.getDefaultTracker();
		Log.i(TAG, TAG);
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Discount & Offers")
				.setAction("View post list page: Discount & Offers").build());
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_discount, container,
				false);
		db = new DBHelper(getActivity(), null,null,1);

		// The fragment must be given an arguments bundle, or getArguments() returns null and this
		// line throws. A missing key gives category id 0.
		category_id = getArguments().getInt("category_id");
		// The posts are fetched by the db id taken from this category row, not by the argument
		// itself.
		cat = db.getCategoryByCategoryId(category_id, db.getLoginUserId());
		imageList = db.getPostByCategoryId(cat.getCategoryDbId());
	
		listDiscount = (ListView) view.findViewById(R.id.DiscountlistView);
		tv = (TextView) view.findViewById(R.id.textView1);
		adapter = new DiscountListAdapter(getActivity(), imageList);
		listDiscount.setAdapter(adapter);
		// textView1 shows only when the list is empty, for example for a category with no stored
		// posts. A single post is enough to hide it.
		if (imageList.size() == 0) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
		return view;
		

	}

}
