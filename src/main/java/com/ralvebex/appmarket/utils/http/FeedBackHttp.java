/*
 * Submits a user's feedback text as query parameters on a GET and does not report back. Success
 * writes one debug log line, and failure is ignored.
 */
package com.ralvebex.appmarket.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import org.apache.http.Header;

public class FeedBackHttp {
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 向接口提交反馈数据
     */
    public void submitFeedBack( String userID, String responseContent) {

          RequestParams params = new RequestParams();
        params.put("userID", userID);
        params.put("responseContent", responseContent);
        String http = HttpUrlTable.FeedBack.submitFeedBack;
        // Neither callback reaches the caller, so the UI cannot tell whether the feedback arrived.
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.d("提交反馈成功");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }
}
