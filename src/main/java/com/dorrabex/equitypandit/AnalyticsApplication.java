package com.dorrabex.equitypandit;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application class (named in the manifest). It holds the one analytics tracker of the app.
 * The tracker is kept in a static field, because some fragments make their own instance with
 * new AnalyticsApplication(); such an instance has no base context, yet it returns the same tracker.
 */
public class AnalyticsApplication extends Application {

	/** Google Analytics property the hits go to. */
	private static final String TRACKING_ID = "UA-00000000-1";
	private static Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Creates the tracker while this instance has its context, so instances made with new
		// AnalyticsApplication() only return the stored one.
		getDefaultTracker();
	}

	/**
	 * Gets the default Tracker for this Application; never null.
	 */
	public Tracker getDefaultTracker() {
		// Locks on the class because the field is static and shared by every instance.
		synchronized (AnalyticsApplication.class) {
			if (mTracker == null) {
				mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
			}
			return mTracker;
		}
	}
}
