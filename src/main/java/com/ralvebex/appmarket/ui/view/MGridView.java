/*
 * Measures with an AT_MOST height spec of Integer.MAX_VALUE >> 2, so GridView lays out every row
 * instead of scrolling. The shift keeps the size within MeasureSpec's size bits, because the top
 * two bits hold the mode.
 */
package com.ralvebex.appmarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its cells, for use inside a ScrollView or a list row.
 */
public class MGridView extends GridView {

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
