/*
 * Detects the borders in onScrollChanged: a scroll offset of 0 is the top, and the bottom is
 * reached when the first child's measured height fits within the offset plus this view's height.
 */
package com.ralvebex.appmarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it reaches the top or the bottom. onBottom is called once
 * and sets isLoading; the caller clears isLoading when the next page is in or the load fails.
 */
public class BorderScrollView extends ScrollView {

	public interface OnBorderListener {
		void onTop();

		void onBottom();
	}

	/** 正在加载 */
	public boolean isLoading = false;
	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener nothing is tracked, and isLoading is left unchanged.
		if (onBorderListener == null) {
			return;
		}
		// onTop fires on every scroll event that lands at offset 0, not just once.
		if (t == 0) {
			onBorderListener.onTop();
		}
		View child = getChildAt(0);
		// Example: a 2000px child in an 800px view reaches the bottom at t = 1200, since 2000 <=
		// 1200 + 800.
		if (child != null && !isLoading && child.getMeasuredHeight() <= t + getHeight()) {
			isLoading = true;
			onBorderListener.onBottom();
		}
	}
}
