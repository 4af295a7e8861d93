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
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.adapters.PostListAdapter;
import com.dorrabex.equitypandit.child_fragments.EarlierFragment;
import com.dorrabex.equitypandit.child_fragments.RecentFragment;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Posts of one category in two tabs, Recent (the 10 newest) and Earlier (the rest). */
public class PostListFragment extends TabPagerFragment {

    private static final String TAG = "Post List";
    /**
     * Lists and adapters are filled in onCreateView before the child fragments are built, as the
     * child fragments copy them in their constructors. Each adapter is built over its own list
     * object, because the children index these lists with a row's PostPosition.
     */
    public List<Posts> RecentPostsArry = new ArrayList<Posts>();
    public PostListAdapter RecentPostDataAdapter;
    public List<Posts> EarlierPostsArry = new ArrayList<Posts>();
    public PostListAdapter EarlierPostDataAdapter;
    private Tracker mTracker;
    int category_id;
    DBHelper db;
    Categories cat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        db = new DBHelper(getActivity(), null, null, 1);
        // Requires the "category_id" argument PageActivity gives every category fragment.
        category_id = getArguments().getInt("category_id");
        // The category must exist for the logged-in user, since cat is read below without a check.
        cat = db.getCategoryByCategoryId(category_id, db.getLoginUserId());

        mTracker = new AnalyticsApplication().getDefaultTracker();
        Log.i(TAG, TAG + ": " + cat.getCategoryName());
        // The screen name is the category's name, so each category counts as its own screen in
        // analytics.
        mTracker.setScreenName(cat.getCategoryName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(TAG)
                .setAction("View post list page: " + cat.getCategoryName())
                .build());

        // Replaces the initial empty lists with the database's lists. The adapters must be built
        // after this, over these same list objects.
        RecentPostsArry = db.getRecentPostByCategoryId(cat.getCategoryDbId());
        EarlierPostsArry = db.getEarlierPostByCategoryId(cat.getCategoryDbId());
        RecentPostDataAdapter = new PostListAdapter(getActivity(), R.layout.list_item_earlier, RecentPostsArry);
        EarlierPostDataAdapter = new PostListAdapter(getActivity(), R.layout.list_item_earlier, EarlierPostsArry);

        List<Fragment> fragments = new Vector<Fragment>();
        // The children copy the lists and adapters set above in their constructors, so they must
        // be built after them. Their order matches the labels: Recent, then Earlier.
        fragments.add(new RecentFragment(this));
        fragments.add(new EarlierFragment(this));
        return createTabs(inflater, container, savedInstanceState, new String[]{"Recent", "Earlier"}, fragments);
    }
}
