package com.dorrabex.equitypandit.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.adapters.PagerAdapter;

import java.util.List;

/**
 * Tabs kept in step with a ViewPager of child fragments, styled like PrimiumServiceFragment's;
 * tab index i always matches page index i. Base of PostListFragment and MagicOfCompundingFragment.
 */
public abstract class TabPagerFragment extends Fragment implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    private TabHost mTabHost;
    private ViewPager mViewPager;

    /** Inflates fragment_post_list with one tab per label and the pages in the same order. */
    protected View createTabs(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                              String[] labels, List<Fragment> pages) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() must be called before tabs are added when the TabHost is found with findViewById
        // rather than hosted by a TabActivity.
        mTabHost.setup();
        for (String label : labels) {
            addTab(label);
        }
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Uses the child fragment manager because the pages live inside this fragment, not in the
        // activity.
        mViewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), pages));
        mViewPager.setOnPageChangeListener(this);
        // Each listener moves the other view. The round trip ends because selecting the tab or
        // page that is already current reports no change.
        mTabHost.setOnTabChangedListener(this);

        mTabHost.getTabWidget().setStripEnabled(false);
        if (savedInstanceState != null) {
            // Runs after the listener is set, so restoring the tab also moves the pager through
            // onTabChanged. The saved tag is the tab's label.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        // Styles the tabs even when no tab change fires, as on first display with tab 0.
        SetBackgroundColor(mTabHost.getCurrentTab());
        return view;
    }

    /** Adds a tab with an empty content view; the pages themselves are shown by the ViewPager. */
    private void addTab(String label) {
        mTabHost.addTab(mTabHost.newTabSpec(label).setIndicator(label)
                .setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        // An empty, zero-size view, because the TabHost needs content for each
                        // tab.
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
            // android.R.id.title is the label view of the default tab indicator.
            TextView tv = (TextView) tw.getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor(i == pos ? "#f29d58" : "#ffffff"));
            // The size is given in pixels because getDimension has already converted the
            // dimension.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size_primium));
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
