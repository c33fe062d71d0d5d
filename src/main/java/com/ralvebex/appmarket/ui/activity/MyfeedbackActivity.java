/*
 * A feedback screen. The submit button reads the typed text and, if it is not blank, sends it
 * together with the stored user id through FeedBackHttp. It then shows a success toast and closes
 * without waiting for a reply. initView builds the request helper and wires the button; initData
 * does nothing.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.FeedBackHttp;

/**
 * 
 * @ClassName: MyfeedbackActivity
 * @Description: 提供意见反馈信息界面
 * 
 */
@SuppressLint("ResourceAsColor")
public class MyfeedbackActivity extends BaseActivity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_myfeedback);
		initView();
		initData();
	}

	/**
	 * 提交意见反馈按钮
	 */
	private TextView tv_submit;
	/**
	 * 输入意见反馈内容
	 */
	private EditText et_content;
	/**
	 * 意见反馈内容
	 */
	private String content;
	private FeedBackHttp feedbackHttp;//提交意见反馈信息
	/**
	 * feedbackHttp is created before the click listener is registered, so the null check in
	 * submitFeedBack passes on every click.
	 */
	protected void initView() {
		feedbackHttp = new FeedBackHttp();
		tv_submit = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_submit);
		et_content = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_content);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * There is nothing to load here, although onCreate still calls this after initView.
	 */
	@Override
	protected void initData() {
	}

	public void onClick(View v) {
		if (v == tv_submit) {
			// Trimming first means input made only of spaces reaches isStrNull as an empty string
			// and is rejected with the prompt toast.
			content=et_content.getText().toString().trim();
			if(UtilTool.isStrNull(content)){
				showShortToast(mContext, "请输入您的意见和建议!");
			}else{
				// The user id is the one stored at registration. The success toast and finish()
				// do not wait for any result from the request.
				submitFeedBack(getSharedPreferences(Preference.User_Id, MODE_PRIVATE).getString(Preference.User_Id, ""),content);
				showShortToast(mContext, "提交反馈成功，我们会马上处理的");
				finish();
			}
		}
	}

	/**
	 * 请求提交获取反馈意见内容
	 */
	private void submitFeedBack(String userID,String responseContent) {
		// The guard skips sending only when initView has not run.
		if (feedbackHttp != null) {
			feedbackHttp.submitFeedBack(userID,responseContent);
		}
	}
}
