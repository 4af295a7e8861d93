package com.dorrabex.equitypandit.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.adapters.PagerAdapter;
import com.dorrabex.equitypandit.adapters.PostListAdapter;
import com.dorrabex.equitypandit.child_fragments.EarlierFragment;
import com.dorrabex.equitypandit.child_fragments.RecentFragment;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Posts of one category in two tabs, Recent (the 10 newest) and Earlier (the rest), kept in step
 * with a two-page ViewPager; tab index i always matches page index i.
 */
public class PostListFragment extends Fragment implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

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
    private TabHost mTabHost;
    private ViewPager mViewPager;
    View view;
    int category_id;
    DBHelper db;
    Categories cat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        db = new DBHelper(getActivity(), null, null, 1);
        // Requires the "category_id" argument PageActivity gives every category fragment.
        category_id = getArguments().getInt("category_id");
        cat = db.getCategoryByCategoryId(category_id, db.getLoginUserId());

        mTracker = new AnalyticsApplication().getDefaultTracker();
        Log.i(TAG, TAG + ": " + cat.getCategoryName());
        mTracker.setScreenName(cat.getCategoryName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(TAG)
                .setAction("View post list page: " + cat.getCategoryName())
                .build());

        RecentPostsArry = db.getRecentPostByCategoryId(cat.getCategoryDbId());
        EarlierPostsArry = db.getEarlierPostByCategoryId(cat.getCategoryDbId());
        RecentPostDataAdapter = new PostListAdapter(getActivity(), R.layout.list_item_earlier, RecentPostsArry);
        EarlierPostDataAdapter = new PostListAdapter(getActivity(), R.layout.list_item_earlier, EarlierPostsArry);

        view = inflater.inflate(R.layout.fragment_post_list, container, false);
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        addTab("Recent");
        addTab("Earlier");

        // Page order must match the tab order above.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(new RecentFragment(this));
        fragments.add(new EarlierFragment(this));
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(this);
        mTabHost.setOnTabChangedListener(this);

        mTabHost.getTabWidget().setStripEnabled(false);
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        SetBackgroundColor(mTabHost.getCurrentTab());
        return view;
    }

    /** Adds a tab with an empty content view; the pages themselves are shown by the ViewPager. */
    private void addTab(String label) {
        mTabHost.addTab(mTabHost.newTabSpec(label).setIndicator(label)
                .setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        View v = new View(getActivity());
                        v.setMinimumWidth(0);
                        v.setMinimumHeight(0);
                        return v;
                    }
                }));
    }

    /** Styles every tab like PrimiumServiceFragment's and highlights the tab at pos. */
    private void SetBackgroundColor(int pos) {
        TabWidget tw = mTabHost.getTabWidget();
        for (int i = 0; i < tw.getChildCount(); i++) {
            tw.getChildAt(i).setBackgroundResource(R.drawable.actionbar_tab_indicator);
            TextView tv = (TextView) tw.getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor(i == pos ? "#f29d58" : "#ffffff"));
            tv.setTextSize(0, getResources().getDimension(R.dimen.tab_text_size_primium));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save the selected tab
        if (mTabHost != null) {
            outState.putString("tab", mTabHost.getCurrentTabTag());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabChanged(String tag) {
        int pos = mTabHost.getCurrentTab();
        mViewPager.setCurrentItem(pos);
        SetBackgroundColor(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTabHost.setCurrentTab(position);
    }
}
