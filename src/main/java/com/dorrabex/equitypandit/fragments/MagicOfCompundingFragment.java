/*
 * Builds the compounding screen: each time its view is created it reports a screen view and an
 * event to analytics, then gives two new child fragments and their tab labels to
 * TabPagerFragment.createTabs, which pairs label i with page i.
 */
package com.dorrabex.equitypandit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.child_fragments.FixedCompundingFragment;
import com.dorrabex.equitypandit.child_fragments.RecurringCompundingFragment;

import java.util.List;
import java.util.Vector;

/** The compounding calculators in two tabs, Fixed (a lump sum) and Recurring (a monthly investment). */
public class MagicOfCompundingFragment extends TabPagerFragment {

    private static final String TAG = "Magic of Compounding";
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Gets the shared tracker from the static field; the throwaway application instance is
        // only a way to reach it.
        mTracker = new AnalyticsApplication().getDefaultTracker();
        Log.i(TAG, TAG);
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(TAG)
                .setAction("View post list page: " + TAG)
                .build());

        // New child fragments are made on every onCreateView, and their order must match the
        // labels array below: Fixed first, then Recurring.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(new FixedCompundingFragment());
        fragments.add(new RecurringCompundingFragment());
        return createTabs(inflater, container, savedInstanceState, new String[]{"Fixed", "Recurring"}, fragments);
    }
}
