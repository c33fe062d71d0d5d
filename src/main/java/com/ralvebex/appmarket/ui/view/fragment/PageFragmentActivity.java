/*
 * Base activity for screens with a row of tab labels over a ViewPager and a sliding indicator
 * image. initTab makes each label switch the pager and centers the indicator under the first tab.
 * PageChange animates the indicator between tabs and forwards selections to a PageChangeListener,
 * and PagerAdapter supplies MFragment pages from a list. viewPager is not assigned here, so tab
 * clicks do nothing until a subclass sets it.
 */
package com.ralvebex.appmarket.ui.view.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.ui.interfaces.PageChangeListener;

import java.util.List;

/**
 * 
 * 带分页按钮的页面activity
 */
public class PageFragmentActivity extends MFragmentActivity {

	protected ViewPager viewPager;
	protected int curIndex = 0;
	private ImageView imageView;
	private int bmpW;
	private int offset = 0;
	
	//滚动通知显示信息
	private static TextView txt_scroll_notice;
	private final String[] txt_notices = {
			"185XXXX7827"+ "赚取了30元"+";"+"182XXXX1837"+ "赚取了50元"+";"+"183XXXX1327"+ "赚取了10元"+";"+"184XXXX3827"+ "赚取了60元", 
			"185XXXX7827" + "赚取了30元"+";"+"182XXXX1837"+ "赚取了50元"+";"+"183XXXX1327"+ "赚取了10元"+";"+"184XXXX3827"+ "赚取了60元",
			"尾号为7807的用户分享给了5个好友，赚取了20元"+";"+"尾号为7980的用户分享给了5个好友，赚取了20元"+";"+"尾号为3743的用户分享给了5个好友，赚取了20元", 
			"185XXXX7827"
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before onAppStart so that a subclass setting its content view there still gets
		// no title bar; requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		onAppStart();
	}

	/**
	 * 初始化分页按钮点击与指示条位置
	 */
	protected void initTab(int[] tab) {
		if (tab == null || tab.length == 0) {
			return;
		}
		for (int i = 0; i < tab.length; i++) {
			TextView text = (TextView) findViewById(tab[i]);
			text.setOnClickListener(new ClickListener(i));
		}
		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenW = display.getWidth();
		bmpW = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zzzzzzzzzpoint_tab_line).getWidth();
		// Centers the indicator in the first tab's slot, e.g. for a 1080 pixel screen, 3 tabs and
		// a 120 pixel bitmap: (360 - 120) / 2 = 120.
		offset = (screenW / tab.length - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static view reference set by PagerAdapter so it is not held after this
		// activity ends.
		txt_scroll_notice = null;
	}

	/**
	 * When true, the next onPageSelected still animates but skips the listener once, then resets
	 * the flag.
	 */
	private boolean isNotFirst = false;

	public void setNotFirst(boolean isNotFirst) {
		this.isNotFirst = isNotFirst;
	}

	/**
	 * 设置页面fragment列表适配器
	 */
	protected class PagerAdapter extends FragmentPagerAdapter {

		private List<MFragment> fragmentList;

		/**
		 * Stored in a static field shared by all instances, so the last adapter built wins; it is
		 * cleared when the activity is destroyed.
		 */
		public PagerAdapter(FragmentManager fm, List<MFragment> fragmentList,TextView txt_scroll_notice) {
			super(fm);
			this.fragmentList = fragmentList;
			PageFragmentActivity.txt_scroll_notice = txt_scroll_notice;
		}

		@Override
		public MFragment getItem(int arg0) {
			// Returns null for a null or empty list, where getCount reports 0; otherwise pages
			// follow list order.
			return fragmentList == null || fragmentList.size() == 0 ? null
					: fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

	}

	/**
	 * 页面修改监听
	 */
	protected class PageChange implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between tab starts, two margins plus the bitmap width, e.g. 120 * 2 + 120 =
		 * 360, one tab's width. It is computed when PageChange is built, so initTab must run
		 * before.
		 */
		private int one = offset * 2 + bmpW;
		private PageChangeListener listener;

		public PageChange(PageChangeListener listener) {
			this.listener = listener;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			 // Slides from the old tab to the new one, e.g. from tab 0 to tab 2 moves 0 to 720
			 // pixels. curIndex is updated right after so the next move starts here, and
			 // fill-after keeps the image at the end point.
			 TranslateAnimation animation = new TranslateAnimation(
			 one*curIndex, one*arg0, 0, 0);
			 curIndex = arg0;
			 animation.setFillAfter(true);
			 animation.setDuration(300);
			 imageView.startAnimation(animation);
			if (isNotFirst) {
				isNotFirst = false;
			} else {
				
				if (listener != null) {
					listener.onPageSelected(arg0);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	protected void toLoginDialog() {
		
	}

	public void toBack(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Empty by default; onCreate calls it after the no-title request, for subclasses to set up
	 * their content.
	 */
	protected void onAppStart() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class ClickListener implements View.OnClickListener {

		private int index;

		public ClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View arg0) {
			if (viewPager != null) {
				// The index is the label's position in the array given to initTab, so labels and
				// pages must be in the same order.
				viewPager.setCurrentItem(index);
			}
		}

	}

}
