/*
 * Sends a POST that records a user's app task with its gold count, using a client owned by this
 * instance. Only a debug log line reports the outcome, so the caller gets no callback and cannot
 * learn whether the server stored the record.
 */
package com.ralvebex.appmarket.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import org.apache.http.Header;

public class AppTaskHttp {

    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * add User download this App
     */
    public void addUserAppTask(String userID, int appID, int goldCount) {
        RequestParams params = new RequestParams();
        params.put("userID", userID);
        params.put("appID", appID);
        params.put("goldCount", goldCount);
        String http = HttpUrlTable.AppTask.addUserAppTaskUrl;
        // Status and response body are ignored on both paths.
        client.post(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.d("add UserApp success");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.d("add UserApp fail");
            }
        });
    }
}
