/*
 * PagerAdapter over a fixed list of prebuilt views. instantiateItem adds the view at a position to
 * the container and returns that view as the page key, isViewFromObject compares by identity, and
 * destroyItem removes the same view from the container.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页分页: each page is one of the given views.
 */
public class PageAdapter extends PagerAdapter {

	private List<View> views;

	public PageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}
}
