/*
 * Callback contract that receives the index of a newly selected page.
 */
package com.ralvebex.appmarket.ui.interfaces;

public interface PageChangeListener {

	void onPageSelected(int position);

}
