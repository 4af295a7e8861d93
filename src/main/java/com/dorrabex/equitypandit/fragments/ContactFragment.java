/*
 * Shows the contact screen with three buttons that open outside web pages, after sending a screen
 * view and a view event to the analytics tracker. onCreateView does all the work: it logs the
 * visit, inflates the layout, looks up the three buttons and attaches one listener to each. The
 * listeners share no state, and each tap works only on its own button view and its own page
 * address.
 */
package com.dorrabex.equitypandit.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.R;

/**
 * 
 *         Fragment class for contact us
 * 
 */
public class ContactFragment extends Fragment {					
	private static final String TAG = "Contact Us";
	/**
	 * Looked up by id in onCreateView and used only to attach the click listeners.
	 */
	Button facebook, tweter, googlePlus;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AnalyticsApplication application = new AnalyticsApplication();
		mTracker = application.getDefaultTracker();
		Log.i(TAG, TAG);
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// The event category ends in a tab character, while the screen name set above does not.
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Contact Us\t")
				.setAction("View post list page: Contact Us").build());
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_contact, container,
				false);
		facebook = (Button) view.findViewById(R.id.facebook);
		tweter = (Button) view.findViewById(R.id.tweeter);
		googlePlus = (Button) view.findViewById(R.id.googleplus);
		// Each button shows its hover image for 100 ms, restores the normal image, then opens url
		// in whatever app handles ACTION_VIEW. Each delayed runnable keeps its own tap's button and
		// page, so a second tap within 100 ms does not change what the first one does.
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String url = "https://www.facebook.com/examplepage";

				v.setBackgroundResource(R.drawable.facebookhover);
				new Handler().postDelayed((new Runnable() {

					@Override
					public void run() {
						// The normal image is restored whether or not the page is opened, so the
						// button does not stay in its hover state.
						v.setBackgroundResource(R.drawable.facebook);
						// The runnable fires 100 ms after the tap, when the fragment may already
						// be detached. Calling startActivity on a fragment that is not attached
						// throws, so the page is opened only while isAdded() is true.
						if (isAdded())
							startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(url)));
					}
				}), 100);

			}
		});
		// Same pattern as the first button, with its own pair of images and its own page.
		tweter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String url = "https://twitter.com/";

				v.setBackgroundResource(R.drawable.tweeterhover);
				new Handler().postDelayed((new Runnable() {

					@Override
					public void run() {
						v.setBackgroundResource(R.drawable.tweeter);
						if (isAdded())
							startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(url)));
					}
				}), 100);

			}
		});
		// Same pattern again, with its own images and page.
		googlePlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// This address is a sign-in page that carries the target page in its continue
				// parameter.
				final String url = "https://accounts.google.com/ServiceLogin?service=oz&passive=1209600&continue=https://plus.google.com/?gpsrc%3Dgplp0";

				v.setBackgroundResource(R.drawable.googleplushover);
				new Handler().postDelayed((new Runnable() {

					@Override
					public void run() {
						v.setBackgroundResource(R.drawable.googleplus);
						if (isAdded())
							startActivity(new Intent(Intent.ACTION_VIEW)
									.setData(Uri.parse(url)));
					}
				}), 100);

			}
		});
		return view;
	}
}
