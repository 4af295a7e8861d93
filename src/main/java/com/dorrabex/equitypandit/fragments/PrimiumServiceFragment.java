/*
 * Shows a premium-service screen where three tabs (Equity, Commodity, Currency) stay in step with
 * a swipeable ViewPager holding three child fragments. onCreateView first logs an analytics screen
 * view. It then reads the category_id and Post_type arguments and loads one post list per service
 * type from the local database for that category. After that it builds the tabs and the pager, and
 * Post_type picks the starting tab. Selecting a tab moves the pager and re-highlights the titles,
 * while swiping the pager selects the matching tab, which in turn runs onTabChanged.
 */
package com.dorrabex.equitypandit.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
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
import com.dorrabex.equitypandit.child_fragments.ServiceCommodity;
import com.dorrabex.equitypandit.child_fragments.ServiceCurrency;
import com.dorrabex.equitypandit.child_fragments.ServiceEquity;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class PrimiumServiceFragment extends Fragment implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = "Premium Services";
    private TabHost mTabHost;

    /**
     * Keyed by tab tag ("Tab1" to "Tab3") and filled once per initialiseTabHost call.
     */
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, PrimiumServiceFragment.TabInfo>();
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * One public list per service type; onCreateView replaces each field with a fresh result from
     * getPricePostdata rather than adding to it.
     */
    public List<Posts> EquityPostsArry = new ArrayList<Posts>();
    public List<Posts> CommodityPostsArry = new ArrayList<Posts>();
    public List<Posts> CuruncyPostsArry = new ArrayList<Posts>();
    private Tracker mTracker;
    View view;
    int category_id;
    DBHelper db;
    LoginDetails ld;
    Categories cat;
    String Post_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsApplication application = new AnalyticsApplication();
        mTracker = application.getDefaultTracker();
        Log.i(TAG, TAG);
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(TAG)
                .setAction("View post list page: "+TAG)
                .build());
        view = inflater.inflate(R.layout.fragment_primium_service, container, false);
        db = new DBHelper(getActivity(), null, null, 1);
        ld = db.getLoginUser();
        // getArguments() must be non-null and carry both keys; a missing Post_type leaves it null,
        // and the equals check below would then throw.
        category_id = getArguments().getInt("category_id");
        Post_type = getArguments().getString("Post_type");
        // The category's database id filters all three queries below, so a null cat throws at
        // getCategoryDbId.
        cat = db.getCategoryByCategoryId(category_id, db.getLoginUserId());
        EquityPostsArry.clear();
        CommodityPostsArry.clear();
        CuruncyPostsArry.clear();
        EquityPostsArry = db.getPricePostdata("equity_service",
                cat.getCategoryDbId());
        CommodityPostsArry = db.getPricePostdata("commodity_service",
                cat.getCategoryDbId());
        CuruncyPostsArry = db.getPricePostdata("currency_service",
                cat.getCategoryDbId());
        // Tabs and pager are built only after the three lists are loaded, so the child fragments
        // created there receive this fragment with its lists already filled.
        initialiseTabHost(savedInstanceState);
        // Restores the tag saved under the same "tab" key in onSaveInstanceState.
        if (savedInstanceState != null) {
            // set the tab as per the saved state
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        mTabHost.getTabWidget().setStripEnabled(false);
        // Gives every tab the base style and highlights the first one; the Post_type branch below
        // may move the highlight.
        SetBackgroundColor(0);

        // Post_type picks the starting page: "equity_service" gives 0, "commodity_service" gives 1
        // and "currency_service" gives 2; any other value keeps whatever tab is already selected,
        // with the first tab highlighted.
        if (Post_type.equals("equity_service")) {
            mTabHost.getTabWidget().setCurrentTab(0);
            SetBackgroundColor(0);
            // The widget and the pager are both set here so the indicator, the highlight and the
            // visible page agree.
            mViewPager.setCurrentItem(0);
        } else if (Post_type.equals("commodity_service")) {
            mTabHost.getTabWidget().setCurrentTab(1);
            SetBackgroundColor(1);
            mViewPager.setCurrentItem(1);
        } else if (Post_type.equals("currency_service")) {
            mTabHost.getTabWidget().setCurrentTab(2);
            SetBackgroundColor(2);
            mViewPager.setCurrentItem(2);

        }
        return view;
    }

    /**
     * Resets every indicator to the same background, white text and size, then colours only the
     * title at pos orange; pos must lie between 0 and the tab count minus one (0 to 2 here).
     */
    private void SetBackgroundColor(int pos) {
        TabWidget tw = mTabHost.getTabWidget();
        for (int i = 0; i < tw.getChildCount(); i++) {
            TextView tv = (TextView) tw.getChildAt(i).findViewById(
                    android.R.id.title);
            tw.getChildAt(i).setBackgroundResource(R.drawable.actionbar_tab_indicator);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.tab_text_size_primium));
        }
        TextView tv = (TextView) tw.getChildAt(pos).findViewById(
                android.R.id.title);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.tab_text_size_primium));
        tv.setTextColor(Color.parseColor("#f29d58"));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save the selected tab
        outState.putString("tab", mTabHost.getCurrentTabTag());
        super.onSaveInstanceState(outState);
    }



    /**
     * Page order matches tab order (equity, commodity, currency), so page index equals tab index;
     * the child fragment manager is used because the pages live inside this fragment.
     */
    private void intialiseViewPager() {

        Fragment equityFragment = new ServiceEquity(this);
        Fragment commodityFragment = new ServiceCommodity(this);
        Fragment currencyFragment = new ServiceCurrency(this);

        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(equityFragment);
        fragments.add(commodityFragment);
        fragments.add(currencyFragment);

        this.mPagerAdapter = new PagerAdapter(this.getChildFragmentManager(), fragments);
        mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(this.mPagerAdapter);
        // Registers this fragment so that swipes reach onPageSelected.
        mViewPager.setOnPageChangeListener(this);
    }

    // Sets up the tab host with its three tabs and the view pager
    private void initialiseTabHost(Bundle args) {
        mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        TabInfo tabInfo = null;
        // args is the savedInstanceState passed in from onCreateView, and each TabInfo keeps it.
        PrimiumServiceFragment.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab1").setIndicator("Equity"), tabInfo = new TabInfo("Tab1", ServiceEquity.class, args));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        PrimiumServiceFragment.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab2").setIndicator("Commodity"), tabInfo = new TabInfo("Tab2", ServiceCommodity.class, args));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        PrimiumServiceFragment.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("Tab3").setIndicator("Currency"), tabInfo = new TabInfo("Tab3", ServiceCurrency.class, args));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);

        // The pager is created before the tab listener is registered, so mViewPager already exists
        // when onTabChanged first fires.
        intialiseViewPager();
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Add Tab content to the Tabhost
     *
     * @param activity
     * @param tabHost
     * @param tabSpec
     * @param tabInfo
     */
    private static void AddTab(PrimiumServiceFragment activity, TabHost tabHost, TabHost.TabSpec tabSpec, PrimiumServiceFragment.TabInfo tabInfo) {
        // Attach a Tab view factory to the spec
        tabSpec.setContent(activity.new TabFactory(activity.getActivity()));
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        Log.e("tag", "tag "+tag);
        // Works from the current index, not the tag; the tag is only logged.
        int pos = mTabHost.getCurrentTab();
        // This fires onPageSelected, which sets the same tab again; TabHost ignores a request for
        // the tab it already shows, so the two listeners do not loop.
        mViewPager.setCurrentItem(pos);
        SetBackgroundColor(pos);

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab triggers onTabChanged, which refreshes the title highlight.
        mTabHost.setCurrentTab(position);
    }

    /**
     *
     *
     *         This class is dedicate to create a dummy view which is a part of
     *         android class to use tab
     *
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        /**
         * Each tab gets an empty, zero-size view, because the visible content comes from the
         * ViewPager and the tabs act only as indicators.
         */
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }


    /**
     *
     *
     *         (TabInfo) is dedicate to make fragment for everytab
     */
    private class TabInfo {
        private Class<?> clss;
        private Bundle args;
        Fragment fragment;
        private String tag;

        /**
         * Records the tag, fragment class and arguments for one tab.
         */
        TabInfo(String tag, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;
        }
    }

}
