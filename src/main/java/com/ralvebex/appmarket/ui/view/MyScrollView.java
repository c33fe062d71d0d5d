/*
 * Passes every real scroll change on to the listener. dispatchTouchEvent tracks finger movement
 * while the view sits at offset 0 and adds extra reports with a negative t. Every touch event
 * still goes on to ScrollView afterwards, so normal scrolling keeps working.
 */
package com.ralvebex.appmarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll offset to a listener. A drag downwards while already at the
 * top is reported as a negative offset (minus the distance pulled), so the listener can react to a
 * pull-down.
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;
	private float lastY;
	/** 在顶部下拉的距离 */
	private float pullY;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Each new gesture starts from zero pull.
			pullY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScrollY() == 0) {
				float oldPull = pullY;
				// Example: at the top, a move from y=100 to y=160 adds 60, so the listener gets
				// t=-60 with oldt=0. Moving back up lowers the pull but never below 0.
				pullY = Math.max(0, pullY + ev.getY() - lastY);
				// Nothing is reported while the pull is 0.
				if (pullY > 0 && onScrollChangedListener != null) {
					onScrollChangedListener.onScrollChanged(0, -(int) pullY, 0, -(int) oldPull);
				}
			}
			// lastY is updated on every move, also away from the top, so a pull starts from the
			// finger's position at the moment the top is reached.
			lastY = ev.getY();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
