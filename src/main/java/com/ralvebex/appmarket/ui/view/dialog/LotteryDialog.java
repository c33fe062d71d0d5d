/*
 * Shows a full-screen, centered dialog with the prize amount passed to the constructor, followed
 * by the 元 suffix. onCreate inflates the layout and writes the amount. It then sets this class as
 * click listener for the repeat button and the close image and sizes the window to the display.
 * Both buttons only dismiss the dialog.
 */
package com.ralvebex.appmarket.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;

/**
 * @title : 中奖信息
 */
public class LotteryDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private Button btnOnceMore;						//再来一次
	private TextView tv_award;                      //奖励信息文本
	private ImageView imgClose;
	/**
	 * Boxed, so a null value reaches the text as the word null through string concatenation.
	 */
	private Double award;
	
	public LotteryDialog(Context context, Double award) {
		super(context, R.style.zzzzzzzzzpoint_transparentStyle);
		this.mContext = context;
		this.award = award;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zzzzzzzzzpoint_lottery_dialog);
		
		tv_award = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_award);
		// Concatenation uses Double.toString with no rounding or formatting, so 5.0 shows as 5.0元
		// and 0.1 as 0.1元.
		tv_award.setText(award + "元");
		
		btnOnceMore = (Button) findViewById(R.id.zzzzzzzzzpoint_btn_once_more);
		btnOnceMore.setOnClickListener(this);
		
		imgClose = (ImageView) findViewById(R.id.zzzzzzzzzpoint_img_close);
		imgClose.setOnClickListener(this);
		
		setParams();
	}

	private void setParams() {
		try {
			getWindow().setGravity(Gravity.CENTER);
			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
		            .getDefaultDisplay();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Both dimensions are taken from the default display so the transparent dialog spans
			// the screen.
			lp.width = display.getWidth();
			lp.height = display.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Both branches only dismiss; the dialog starts no other action itself.
		if(v == btnOnceMore) {
			dismiss();
		} else if(v == imgClose) {
			dismiss();
		}
	}

}
