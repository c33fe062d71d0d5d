/*
 * Reports whether a list, scroll view or web view is scrolled to its very top, and treats a null
 * or empty view as being at the top too.
 */
package com.ralvebex.appmarket.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class AttachUtil {

	public static boolean isAdapterViewAttach(AbsListView adapterView) {
		if (adapterView == null || adapterView.getChildCount() <= 0)
			return true;
		View firstView = adapterView.getChildAt(0);
		// The view is at the top only when position 0 is visible and its first child starts at or
		// below the top edge; a top of -12 means that row is partly scrolled off, so the method
		// returns false.
		if (adapterView.getFirstVisiblePosition() == 0 && firstView.getTop() >= 0)
			return true;
		return false;
	}

	public static boolean isScrollViewAttach(ScrollView scrollView) {
		if (scrollView == null || scrollView.getScrollY() <= 0)
			return true;
		return false;
	}

	@SuppressLint("NewApi")
	public static boolean isWebViewAttach(WebView webView) {
		if (webView == null || webView.getScrollY() <= 0)
			return true;
		return false;
	}
}
