/*
 * Runs a prize wheel. A tap on the start image draws a random sector on a background thread, a
 * Handler passes the result to the UI thread, and a three-second rotation lands the wheel on that
 * sector. When the animation ends, the award is read from the final angle and sent through
 * IncomeDetailHttp. The shown balance is then updated, using a free draw if one remains and
 * otherwise charging 2.0. The balance and the free draw count come from the server at start-up,
 * and a separate Timer scrolls the name list every 1200 ms until the activity is destroyed.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.UserMoney;
import com.ralvebex.appmarket.ui.adapter.LotteryNameAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.SystemBarTintManager;
import com.ralvebex.appmarket.ui.view.dialog.LotteryDialog;
import com.ralvebex.appmarket.ui.view.dialog.NoMoneyDialog;
import com.ralvebex.appmarket.ui.view.fragment.MFragmentActivity;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Constants;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;

import java.util.Random;

public class LotteryActivity extends MFragmentActivity  implements View.OnClickListener {

	/**
	 * Centre angles of the eight 45-degree sectors; sector i covers i*45 to (i+1)*45 degrees and
	 * pays awardStr[i].
	 */
	private float[] angles = { 22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.5f };
	/**
	 * Award for each sector, looked up by index from the wheel's final angle in onAnimationEnd.
	 */
	private Double[] awardStr = { 60.0, 0.5, 50.0, 1.0, 10.0, 5.0, 8.0, 0.2 };

	private ImageView panView, zhengStart;

	private float inStartPosition;
	private int lap = 4;
	public int firstNum;
	private TextView txtLottery;
	private IncomeDetailHttp http;
	
	private TextView txt_balance_money;
	
	private SharedPreferences share;
	private Message message;
	private Handler mHandler = new mainHandler();
	/**
	 * Local copy of the balance: loaded from the server, then changed by each spin, and never left
	 * below 0.0.
	 */
	private Double f_monye = 0.0;
	
	private Timer timer; 
	private ListView listView;
	
	/**
	 * Sector index from the latest draw; written on the worker thread in getData and sent to the
	 * handler in arg1.
	 */
	private int num = 7;
	private int drawNumber;
	private int rates = 0;

	protected boolean isShowDialog;

	int numberX = 0;
	int randomNumber = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// The translucent status flag only exists from KitKat on, so the tint is applied only
		// there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.zzzzzzzzzpoint_app_green);//通知栏所需颜色
		}
		
        setContentView(R.layout.zzzzzzzzzpoint_activity_lottery);
                
        initView();
        
        http = new IncomeDetailHttp();
        
        share = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
        String userID = share.getString(Preference.User_Id, "defaultname");
        // Without a network the balance and free draws stay at 0.0 and 0, so a spin shows
        // NoMoneyDialog instead of turning the wheel.
        if(NetworkUtil.isNetworkAvailable(mContext)){
        	initHttData(userID);
        }else{
        	Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
        }
        
        timer = new Timer();
        timer.initTimer();
        
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent status bit is set or cleared; the other window flags stay as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


	/**
     * 从服务器获取总收入以及次数
     */
    private void initHttData(String userID) {
    	if (http != null) {
            http.getIncodmeDetailSum(userID , new HttpListener<UserMoney>() {

                @Override
                public void onSuccess(UserMoney userMoney) {
                	
                	f_monye = userMoney.getTotalMoney();
                	txt_balance_money.setText(""+ String.valueOf(f_monye));
                	// The free draw count is spent one per spin in onAnimationEnd.
                	drawNumber = userMoney.getDrawNumber();
                	
                	if(drawNumber > 0){
                		Toast.makeText(mContext, "亲！您有 "+drawNumber+"次免费抽奖的机会哦！", Toast.LENGTH_LONG).show();
                	}
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }
	
	
	
	private void initView() {
		txtLottery = (TextView) findViewById(R.id.zzzzzzzzzpoint_txt_lottery);
		txt_balance_money = (TextView) findViewById(R.id.zzzzzzzzzpoint_txt_balance_money);
		txtLottery.setOnClickListener(this);
		panView = (ImageView) findViewById(R.id.zzzzzzzzzpoint_pan_turntable);
		zhengStart = (ImageView) findViewById(R.id.zzzzzzzzzpoint_zheng_start);		
		zhengStart.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.zzzzzzzzzpoint_lottery_list);
		LotteryNameAdapter adapter = new LotteryNameAdapter(mContext, Constants.getLotterData());

        listView.setAdapter(adapter);
	}

	public boolean isFirst;

	private void toDeceleration(float angle) {
		// 1440 degrees is four full turns, so inStartPosition % 360 equals the target angle; angle
		// 157.5 gives 1597.5.
		inStartPosition = 1440 + angle;
		RotateAnimation rotateAnimation = null;

		// When isFirst is set the spin starts at 0 and the flag is cleared; otherwise it starts
		// from angles[firstNum].
		if (isFirst) {
			rotateAnimation = new RotateAnimation(0, inStartPosition, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			isFirst = false;
		} else {
			rotateAnimation = new RotateAnimation(angles[firstNum], inStartPosition, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}

		rotateAnimation.setDuration(3000);
		// setFillAfter keeps the wheel at its end angle after the spin, where the next spin's
		// start angle picks up.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
		rotateAnimation.setAnimationListener(alisen);
		panView.startAnimation(rotateAnimation);
	}

	private Animation.AnimationListener alisen = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// Maps the final angle back to its sector: 1597.5 % 360 = 157.5, and 157.5 / 45 = 3.5
			// truncates to 3, giving awardStr[3] = 1.0.
			int i = (int) ((inStartPosition % 360) / 45);
			Double award = awardStr[(int) ((inStartPosition % 360) / 45)];
			
			// The award is sent to the server either way. A free draw is used up if one is
			// available; otherwise 2.0 comes off the shown balance, so 3.0 + 0.5 - 2.0 = 1.5.
			if(drawNumber > 0){
				
				addIncodmeDetail(share.getString(Preference.User_Id, "defaultname"), award);
				drawNumber--;
				  
				f_monye = UtilTool.get2Double(f_monye + award);
				 
				Toast.makeText(mContext, "免费抽奖次数: "+drawNumber, Toast.LENGTH_SHORT).show();
 			}else{
 				addIncodmeDetail(share.getString(Preference.User_Id, "defaultname"), award);
				f_monye = UtilTool.get2Double(f_monye + award - 2.0);
 			}
			
			// Clamps the shown balance at zero when the charge exceeds it.
			if(f_monye < 0.0){
				f_monye = 0.0;
			}
				
			
			txt_balance_money.setText(""+ String.valueOf(f_monye));
				
			LotteryDialog dialog = new LotteryDialog(mContext, award);
			dialog.show();
		}
	};

    
	/**
	 * The tip animation runs with linear pacing, but toDeceleration starts right after it on the
	 * same view, and that rotation replaces it.
	 */
	private void startView(){
		Animation operatingAnims = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zzzzzzzzzpoint_tip);  
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnims.setInterpolator(lin);
        if (operatingAnims != null) {  
        	panView.startAnimation(operatingAnims);  
        } 
	}

	/**
	 * Scrolls the name list to a random row every 1200 ms on a Handler of the creating thread;
	 * initTimer starts it and closeTimer stops it.
	 */
	public class Timer{
		
		private Handler handler = new Handler();
		
		public Runnable runnable = new Runnable() {  
			
            @Override  
            public void run() {  
                this.initHttpData();  
                // The runnable posts itself again, so it keeps repeating until closeTimer removes
                // it.
                handler.postDelayed(this, 1200);
                
            }
            
            private void initHttpData() {
            	
            	if(listView != null){
            		// Picks an index from the list's item count and retries until it differs from
            		// the previous pick in numberX, then selects that index plus one.
            		randomNumber = (int) (Math.random() * listView.getCount() - 2 );
            		
            		while(numberX == randomNumber){
            			randomNumber = (int) (Math.random() * listView.getCount() - 2);
            		}
            		
            		
            		listView.setSelection(randomNumber + 1);
            		numberX = randomNumber;
            	}
            }
            
        };
        
        public void initTimer(){
        	handler.postDelayed(runnable, 1200);
        }
        
        public void closeTimer(){
        	handler.removeCallbacks(runnable);
        }
	}
	
	
	private void addIncodmeDetail(String userId, Double mon) {
        if (http != null) {
        	http.addIncodmeDetail(userId, "DRAWAWARDS", null, mon);
        }
    }
	
	
	
	/**
     * 在后台线程中随机抽取奖项，并通过 handler 发送结果。
     * 
     */
    public void getData() {
        
    
        // Runs on a worker thread that reads f_monye and drawNumber and writes num; all view work
        // waits for mainHandler.
        Thread thread = new Thread() {
            public void run() {
            	Message message = mHandler.obtainMessage(); // one per spin thread
            	
            	// Draw out of 100000: 0-1 gives sector 0 (60.0), 2-4 sector 2 (50.0), 5-19 sector
            	// 4 (10.0), 20-44 sector 6 (8.0), 45-99 sector 5 (5.0), 100-20079 sector 3 (1.0),
            	// 20080-50049 sector 1 (0.5), and the rest, about half, sector 7 (0.2).
            	int result = new Random().nextInt(100000);
            	
            	boolean isShowDialog = false;
            	
            	// With a balance under 2.0 and no free draws nothing is drawn; num keeps its last
            	// value and the message asks for the dialog instead.
            	if(f_monye < 2 && drawNumber <= 0){
            		isShowDialog = true;
            	}else{
            		if(result < 100){
                		if(result <2){
                			num = 0;
                		}else if(result < 5){
                			num = 2;
                		}else if(result < 20){
                			num = 4;
                		}else if(result < 45){
                			num = 6;
                		}else{
                			num = 5;
                		}
                	}else if(result < 20080){
                		num = 3;
                	}else if(result < 50050){
                		num = 1;
                	}else{
                		num = 7;
                	}
            	}
            	
            	message.what = 0;
            	message.arg1 = num;	
            	// obj carries the dialog flag as a Boolean, which handleMessage unboxes.
            	message.obj = isShowDialog;
        		mHandler.sendMessage(message);
            	
            }

        };

        thread.start();

    }
    
    
	/**
	 * Handles messages on the thread that built mHandler, the one that created the activity, so
	 * the dialogs and animations start on the UI thread.
	 */
	public class mainHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				int amsg = msg.arg1;
				
				if(isFirst){
					firstNum = amsg;
				}
					
				isShowDialog = (boolean) msg.obj;
				
				if(isShowDialog){
					NoMoneyDialog noMoneyDialog = new NoMoneyDialog(mContext);
					noMoneyDialog.show();
				}else{
					startView();
					
					// Checks the range before indexing angles, so only sectors 0 to 7 turn the
					// wheel.
					if (amsg >= 0 && amsg <= 7) {
						float angle = angles[amsg];
						toDeceleration(angle);
	                }
				}
			}
		};
	}
	

	@Override
	public void onClick(View v) {
		// The start image spins the wheel; the text opens LotteryCenterActivity.
		if (v == zhengStart) {
			getData();
		} else if (v == txtLottery) {
			Intent intent = new Intent();
			intent.setClass(mContext, LotteryCenterActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-posting runnable so it no longer touches the list after the activity is
        // destroyed.
        if (timer != null) {
        	timer.closeTimer();
        }
    }
	

}
