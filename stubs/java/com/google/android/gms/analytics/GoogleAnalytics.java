// Stand-in for Google Play services analytics: hits are only logged, nothing is sent.
// Only what the app's AnalyticsApplication uses to make its Tracker.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    /** The context is not used, so an Application without a base context may ask too. */
    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
