/*
 * Base FragmentActivity that keeps the support FragmentManager and offers two ways to fill a
 * container. switchFragment hides the current fragment and adds or re-shows the new one, keeping
 * earlier fragments attached. replaceFragment swaps the container's contents outright. Both return
 * early while the manager is null, so subclasses must call super.onCreate first.
 */
package com.ralvebex.appmarket.ui.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MFragmentActivity extends FragmentActivity{

	protected Context mContext;
	private FragmentManager fm;
	/**
	 * The fragment last shown by switchFragment; replaceFragment does not update it.
	 */
	private Fragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		fm = getSupportFragmentManager();
	}
	
	/**
	 * 隐藏上一个页面 显示下一个页面
	 */
	protected void switchFragment(int flResId, Fragment fragment) { 
		try {
			// A zero container id, missing manager, null fragment, or the fragment already current
			// makes the call a no-op.
			if(flResId == 0 || fm == null || fragment == null || mFragment == fragment) {
				return;
			}
			FragmentTransaction ft = fm.beginTransaction();
			// The first switch only adds, since there is nothing to hide yet.
			if (mFragment == null) {
				ft.add(flResId, fragment).commit();
			} else {
				if (!fragment.isAdded()) {
					ft.hide(mFragment).add(flResId, fragment).commit();
				} else {
					ft.hide(mFragment).show(fragment).commit();
				}
			}
			// If any step above throws, the exception is printed and mFragment keeps the previous
			// fragment.
			mFragment = fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 替换布局
	 */
	protected void replaceFragment(int flResId, Fragment fragment) { 
		if(flResId == 0 || fm == null || fragment == null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(flResId, fragment);
		ft.commit();
	}

}
