/*
 * Shows a centered dialog with the courier name and tracking identifier taken from the
 * ConvertAwardView given to the constructor. onCreate inflates the layout and looks up the close
 * view and both text views. It then wires the close view to onClick, sizes the window, and fills
 * in the two texts. Touches outside the dialog do not close it; the close view does.
 */
package com.ralvebex.appmarket.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.ConvertAwardView;
import com.ralvebex.appmarket.utils.UtilTool;

/**
 * @title : 物流信息
 */
public class GoldLogisticsInfoDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private TextView tv_close;
	private TextView zzzzzzzzzpoint_tv_expressName;
	private TextView zzzzzzzzzpoint_tv_expressIdentifier;
	/**
	 * Must be non-null, as must its getConvertAward() result, or setLogisticsInfo throws during
	 * onCreate.
	 */
	private ConvertAwardView convertAwardView;
	
	public GoldLogisticsInfoDialog(Context context, ConvertAwardView convertAwardView) {
		super(context, R.style.zzzzzzzzzpoint_AlertDialog);
		this.mContext = context;
		this.convertAwardView = convertAwardView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zzzzzzzzzpoint_my_gold_dialog);
		
		tv_close = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_close);
		zzzzzzzzzpoint_tv_expressName = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_expressName);
		zzzzzzzzzpoint_tv_expressIdentifier = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_expressIdentifier);
		
		tv_close.setOnClickListener(this);
		
		// Runs after setContentView so the window exists; any exception while sizing is printed
		// and swallowed, so the dialog still shows.
		setParams();
		setLogisticsInfo();
		setCanceledOnTouchOutside(false);
	}

	private void setParams() {
		try {
			getWindow().setGravity(Gravity.CENTER);
			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
		            .getDefaultDisplay();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The width is the display width less the pixel value UtilTool.dip2px gives for 16,
			// leaving a margin; the height is left as the style sets it.
			lp.width = display.getWidth() - UtilTool.dip2px(mContext, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setLogisticsInfo() {
		zzzzzzzzzpoint_tv_expressName.setText(convertAwardView.getConvertAward().getExpressName());
		zzzzzzzzzpoint_tv_expressIdentifier.setText(convertAwardView.getConvertAward().getExpressIdentifier());
	}

	@Override
	public void onClick(View v) {
		// Identity comparison against the stored close view; clicks from any other view do
		// nothing.
		if(v == tv_close) {
			dismiss();
		}
	}

}
