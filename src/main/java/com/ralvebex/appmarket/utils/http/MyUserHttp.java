/*
 * Posts a user's ID, device IMEI, name and portrait URL, and passes the raw reply text to the
 * listener. A blank reply is treated the same as a failed request, since both end in
 * listener.onFinish. As a result, onSuccess only carries text that UtilTool.isStrNull does not
 * reject.
 */
package com.ralvebex.appmarket.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import org.apache.http.Header;

public class MyUserHttp {

    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 向接口传递用户的基本信息
     */
    public void addUser(String userID, String imei, String userName, String userPortraitUrl, final HttpListener<String> listener) {
        RequestParams params = new RequestParams();
        params.put("userID", userID);
        params.put("imei", imei);
        params.put("userName", userName);
        params.put("userPortraitUrl", userPortraitUrl);
        String http = HttpUrlTable.PointUserUrl.MyAddUserUrl;
        // As a POST, these fields travel in the request body instead of the URL.
        client.post(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                if (!UtilTool.isStrNull(responseString)) {
                    if (listener != null) {
                        listener.onSuccess(responseString);
                    }
                } else if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}
