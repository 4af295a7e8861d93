package com.dorrabex.equitypandit.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, one page each, in list order. (Not to be confused with
 * android.support.v4.view.PagerAdapter, which it extends through FragmentPagerAdapter.)
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// Keeps the caller's list itself, not a copy; getItem and getCount read it on every call.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
