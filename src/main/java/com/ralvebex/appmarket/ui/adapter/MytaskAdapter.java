/*
 * Supplies a view pager with fragments from a given list and tab titles from a parallel title
 * list. The page count follows the title list.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public  class MytaskAdapter extends FragmentPagerAdapter {
	
	ArrayList<String> _titles;
	List<Fragment> myviewList;

	public MytaskAdapter(FragmentManager fm,ArrayList<String> _titles,List<Fragment> myviewList) {
		super(fm);
		this._titles=_titles;
		this.myviewList=myviewList;
	}
	
    /**
     * Replaces the titles without calling notifyDataSetChanged, so the pager is not refreshed
     * here.
     */
    public void  setTitles(ArrayList<String> _titles){
    	this._titles=_titles;
    }
    
    @Override
    public 	 CharSequence getPageTitle(int position){
    	return _titles.get(position);
    }


	@Override
	public int getCount() {
		// The count comes from the titles, so each title position below the count must have a
		// matching fragment.
		return 	_titles.size();
	}

	@Override
	public Fragment getItem(int position) {

        // Only positions 0 and 1 map to fragments; any other position returns null.
        Fragment fragment=null;
		switch (position)  {
			case 0:
				fragment= myviewList.get(0);
				break;
			case 1:
				fragment= myviewList.get(1);
				break;
			default:
				break;
		}
		return fragment;
	}
}
