/*
 * Shows an app's five screenshots in a swipeable pager that opens at a given position and has an
 * "n/total" counter. initData reads the App and start index from the intent and builds one
 * ImageView per URL through MainActivity's shared image loader. MPageAdapter gives those same
 * views to the pager. ViewPagerTransformer shrinks and fades pages as they leave the centre, and
 * tapping a picture closes the activity.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示应用截图
 * 
 */
public class ShowAppPicActivity extends BaseActivity {
	private ViewPager vp_apppic;
	private int index;
	private List<ImageView> imgList = new ArrayList<ImageView>();
	private TextView tv_picindex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zzzzzzzzzpoint_activity_show_app_pic);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		vp_apppic = (ViewPager) findViewById(R.id.zzzzzzzzzpoint_vp_apppic);
		tv_picindex = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_picindex);
	}

	@Override
	protected void initData() {
		App app = (App) getIntent().getSerializableExtra("app");
		// There are always five slots; when the App extra is missing they stay null and five pages
		// are still built.
		String[] imageUrls = new String[5];
		if (app != null) {

			imageUrls[0] = app.getAppImgOne();
			imageUrls[1] = app.getAppImgTwo();
			imageUrls[2] = app.getAppImgThree();
			imageUrls[3] = app.getAppImgFour();
			imageUrls[4] = app.getAppImgFive();
		}
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView v = new ImageView(this);
			MainActivity.imageLoader.displayImage(imageUrls[i], v, MainActivity.options);
			imgList.add(v);
		}

		vp_apppic.setAdapter(new MPageAdapter());
		vp_apppic
				.setPageTransformer(true, new ViewPagerTransformer());
		// Defaults to 0; the counter is one-based, so index 2 of five shows "3/5".
		index = getIntent().getIntExtra("index", 0);
		vp_apppic.setCurrentItem(index);
		tv_picindex.setText((index + 1) + "/" + imgList.size());

		vp_apppic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// The parameter hides the field, so the field has to be written through the outer
				// instance.
				ShowAppPicActivity.this.index = index;
				tv_picindex.setText((ShowAppPicActivity.this.index + 1) + "/"
						+ imgList.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Pages are the prebuilt views in imgList. isViewFromObject compares identity because
	 * instantiateItem returns the view itself. destroyItem only detaches that view, so it can be
	 * added again later.
	 */
	class MPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView v = imgList.get(position);
			// A fresh listener replaces the previous one each time the page is attached.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(v);
			return v;
		}
	}

	class ViewPagerTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		@SuppressLint("NewApi")
		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			// position is the page's offset from centre in page widths; pages more than one width
			// away are fully transparent.
			if (position < -1) {
				view.setAlpha(0);

			} else if (position <= 1) {
				// Example: position 0.1 gives scale max(0.85, 0.9) = 0.9 and alpha 0.5 + 0.05/0.15
				// × 0.5 ≈ 0.67. Any |position| ≥ 0.15 bottoms out at scale 0.85 and alpha 0.5.
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				// A page on the left shifts right and a page on the right shifts left, drawing
				// both toward the centre as they shrink.
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
						/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));
			} else {
				view.setAlpha(0);
			}
		}
	}
}
