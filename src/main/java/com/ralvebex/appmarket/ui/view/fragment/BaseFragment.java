/*
 * Keeps the pager's visibility hint in isVisible and calls lazyLoad each time it turns true, which
 * can happen before the fragment's views exist.
 */
package com.ralvebex.appmarket.ui.view.fragment;

/**
 * 懒加载 Fragment: lazyLoad runs each time the page becomes visible; the subclasses guard it
 * themselves (views ready, loaded once).
 */
public abstract class BaseFragment extends MFragment {

	/** 当前是否可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
