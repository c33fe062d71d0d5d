/*
 * Shows a full-screen, three-page swipe guide while it fetches the first category listing in the
 * background, and the last page holds the button that opens MainActivity. onCreate sets up the
 * window, the pager and the HTTP helper, then requests data for type 5. The first result is stored
 * in static fields on SplashActivity for later screens. On success the pager is rebuilt, and txtGo
 * then points at the button on the new third page.
 */
package com.ralvebex.appmarket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.FirstAppTypeView;
import com.ralvebex.appmarket.ui.adapter.PageAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.fragment.MFragmentActivity;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AppHttp;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends MFragmentActivity implements View.OnClickListener {

	private TextView txtGo;
	
	/**
     * 个人信息
     */
    private SharedPreferences share;    
    
	private AppHttp httpApp;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so these calls have to come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		setContentView(R.layout.zzzzzzzzzpoint_activity_guide);
            
        // The same name serves as both the preference file and the key, so initAllData reads the
        // user ID from here, or an empty string if none is saved.
        share = getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		
	    httpApp = new AppHttp();
        
        initLayOutView();
        
        initAllData(5);
	}
	
	
	/**
	 * Each call inflates fresh page views and a new adapter, so txtGo always refers to the button
	 * on the latest third page and gets its click listener again.
	 */
	private void initLayOutView(){
		ViewPager viewPager=(ViewPager) findViewById(R.id.zzzzzzzzzpoint_view_page) ;
			
		List<View> listView = new ArrayList<View>();           //数据源  
		LayoutInflater  mInflater = getLayoutInflater();
		
		 View guideLayout_1 = mInflater.inflate(R.layout.zzzzzzzzzpoint_guide_layout_1, null);
		 View guideLayout_2 = mInflater.inflate(R.layout.zzzzzzzzzpoint_guide_layout_2, null);
		 View guideLayout_3 = mInflater.inflate(R.layout.zzzzzzzzzpoint_guide_layout_3, null);
		
		 txtGo = (TextView) guideLayout_3.findViewById(R.id.zzzzzzzzzpoint_txt_go);
		 txtGo.setOnClickListener(this);
		
		listView.add(guideLayout_1);
		listView.add(guideLayout_2);
		listView.add(guideLayout_3);
		
		// Built again when the data arrives: the page being read stays on screen.
		int current = viewPager.getCurrentItem();
		// A limit of 3 covers every page, so all three stay attached while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new PageAdapter(listView));
		viewPager.setCurrentItem(current, false);
	}



	@Override
	public void onClick(View v) {
		toMainActivity();
		finish();
	}
	
	private void initAllData(int firstAppTypeID) { 
        httpApp.getAllData(SplashActivity.assertsLoader.packageName, firstAppTypeID, share.getString(Preference.User_Id, ""), new HttpListener<List<FirstAppTypeView>>() {

            @Override
            public void onSuccess(List<FirstAppTypeView> result) {
                // Only the first element of the result is read; it supplies the recommend page
                // count, the advert app and the second-level types.
                FirstAppTypeView firstAppTypeView = result.get(0);
                SplashActivity.recommendTotalPage = firstAppTypeView.getTotalPage();
                SplashActivity.recommendAdvertApp = firstAppTypeView.getAdvertAppView();
                SplashActivity.recommendAppTypeViews = firstAppTypeView.getSecondAppTypeViews();
                
                initLayOutView();
                
                txtGo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish also shows the button, so it appears on this path as well as after
                // onSuccess.
                txtGo.setVisibility(View.VISIBLE);
            }
        });
    }
	
	public void toMainActivity(){
		Intent intent = new Intent(this, MainActivity.class);   
		// The extra "Tag" = "first" goes to MainActivity, and the guide closes itself so Back does
		// not return to it.
		intent.putExtra("Tag", "first");
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to StatService in matching pairs.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	
	
}
