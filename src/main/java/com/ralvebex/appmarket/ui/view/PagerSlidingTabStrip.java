/*
 * Adds nothing to its superclass but the two-argument constructor that layout inflation calls.
 */
package com.ralvebex.appmarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签栏: the com.astuetz tab strip under this package's name, as the layouts and callers use it.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
