/*
 * Shows a single web page inside the fragment. Each time the view is created, it reports a screen
 * view and an event to the analytics tracker, inflates the layout, enables JavaScript on its
 * WebView and loads a fixed URL.
 */
package com.dorrabex.equitypandit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.R;

public class TechnicalAnalysisFragment extends Fragment {

	WebView web;
	private Tracker mTracker;
	private static final String TAG = "Technical Analysis";

	public TechnicalAnalysisFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AnalyticsApplication application = new AnalyticsApplication();
		mTracker = application.getDefaultTracker();

		Log.i(TAG, TAG);

		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Technical Analysis")
				.setAction("View post list page: " + TAG).build());

		View view = inflater.inflate(R.layout.fragment_technical_analysis,
				container, false);

		web = (WebView) view.findViewById(R.id.technical_analysis);
		String url = "http://www.stocksite.example/technical-analysis/?mobile_app_stock=yes";
		web.getSettings().setJavaScriptEnabled(true);
		// Setting a client keeps link navigation inside this WebView. The client makes the WebView
		// visible whenever any page finishes loading, including later pages reached by navigation.
		// Until the first load completes, the WebView keeps the visibility the layout gave it.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				web.setVisibility(View.VISIBLE);
			}
		});
		web.loadUrl(url);

		return view;
	}
}
