/*
 * Abstract MFragment that splits setup into initView and initData. Data loading can be deferred
 * until showData is called, guarded by the isInitData flag.
 */
package com.ralvebex.appmarket.ui.view.fragment;

import android.view.View;

public abstract class MoneyFragment extends MFragment {

	private boolean isInitData = false;

	/**
	 * Loads data at once but leaves isInitData false, so a later showData call runs initData
	 * again.
	 */
	protected View onCreateView(View root) {
		initView();
		initData_();
		return root;
	}
	
	protected View onCreateView(View root, boolean isInitData) {
		initView();
		if(isInitData){
			initData_();
			this.isInitData = true;
		}
		return root;
	}

	/**
	 * Runs initData only while the flag is still false, then sets it so repeated calls do nothing.
	 */
	public void showData() {
		if (!isInitData) {
			initData_();
			isInitData = true;
		}
	}

	public boolean isInitData() {
		return isInitData;
	}

	private void initData_() {
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();
}
