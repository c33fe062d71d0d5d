/*
 * Presents a centered two-choice dialog: one text view just closes it, the other closes it and
 * opens MyTaskActivity from the constructor's context. onCreate inflates the layout and binds both
 * views to this listener. It then sets the window width to the screen width minus a margin and
 * stops outside touches from closing the dialog.
 */
package com.ralvebex.appmarket.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.ui.activity.MyTaskActivity;
import com.ralvebex.appmarket.utils.UtilTool;

public class NoMoneyDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private TextView txtDis;// 残忍放弃
	private TextView txtCommit;// 进入账户

	public NoMoneyDialog(Context context) {
		super(context, R.style.zzzzzzzzzpoint_AlertDialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zzzzzzzzzpoint_no_money_dialog);
		txtDis = (TextView) findViewById(R.id.zzzzzzzzzpoint_txt_dis);
		txtDis.setOnClickListener(this);
		txtCommit = (TextView) findViewById(R.id.zzzzzzzzzpoint_txt_commit);
		txtCommit.setOnClickListener(this);
		
		setParams();
		setCanceledOnTouchOutside(false);
	}
	
	private void setParams() {
		try {
			getWindow().setGravity(Gravity.CENTER);
			Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
		            .getDefaultDisplay();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Display width less the pixel value UtilTool.dip2px returns for 16; any failure is
			// printed and the dialog keeps its styled size.
			lp.width = display.getWidth() - UtilTool.dip2px(mContext, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == txtDis) {
			dismiss();
		} else if(v == txtCommit) {
			// The dialog is dismissed first, then MyTaskActivity is launched with an explicit
			// intent built on the stored context.
			dismiss();
			Intent intent = new Intent();
			intent.setClass(mContext, MyTaskActivity.class);
			mContext.startActivity(intent);
		}
	}

}
