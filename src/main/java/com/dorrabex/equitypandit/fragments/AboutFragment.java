/*
 * Shows the about screen and opens the video screen when its video area is tapped. Each time the
 * view is built it sends a screen view and a view event to the analytics tracker.
 */
package com.dorrabex.equitypandit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.VideoActivity;

/**
 * 
 *         Fragment class for about us
 * 
 */
public class AboutFragment extends Fragment {

	private static final String TAG = "About EquityPandit";
	/**
	 * Video area looked up in onCreateView. It is kept as a field so the click listener and its
	 * delayed runnable can change its background.
	 */
	LinearLayout ll;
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
		// The screen name is set on the tracker before the hits are sent, so the screen view and
		// event below carry this name.
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("About EquityPandit")
				.setAction("View post list page: About EquityPandit").build());
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		ll = (LinearLayout) view.findViewById(R.id.video_click);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hover image shows for 100 ms. The runnable then restores the normal image
				// before starting the video screen, so the area is back in its normal state when
				// the user returns.
				ll.setBackgroundResource(R.drawable.videohover);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ll.setBackgroundResource(R.drawable.video);
						Intent i = new Intent(getActivity(),
								VideoActivity.class);
						startActivity(i);
					}
				}, 100);

			}
		});

		return view;

	}

}
