/*
 * FragmentPagerAdapter for the home pager: getItem returns the given fragment at an index and
 * getPageTitle the title at the same index. The count comes from the fragment list, so titles
 * needs at least as many entries.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页分页: one fragment per title, in the same order.
 */
public class MainAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private List<Fragment> viewList;

	public MainAdapter(FragmentManager fm, String[] titles, List<Fragment> viewList) {
		super(fm);
		this.titles = titles;
		this.viewList = viewList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return viewList.get(position);
	}
}
