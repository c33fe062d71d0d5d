/*
 * Sends one statistics count for an app name and a Motion value via GET, with no callback to the
 * caller. Success is logged; failure is ignored, so lost counts leave no trace.
 */
package com.ralvebex.appmarket.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import org.apache.http.Header;

public class StatisticsHttp {

    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 添加统计表
     */
    public void addStatisticsNumber(String appName, int Motion) {
        RequestParams params = new RequestParams();
        params.put("appName", appName);
        // Motion is an int sent exactly as given; its value is not checked here.
        params.put("Motion", Motion);
        String http = HttpUrlTable.Statistics.statisticsNumber;

        client.get(http, params, new TextHttpResponseHandler() {

            // With an empty body, a failed count is neither logged nor retried.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.d("add statisticsNumber success");
            }
        });

    }
}
