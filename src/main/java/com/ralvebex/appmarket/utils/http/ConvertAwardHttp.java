/*
 * Posts one award redemption, with quantity, address, delivery condition and price, and hands the
 * server's raw reply text to the listener. Success and failure are both logged. Failure reaches
 * the caller only as listener.onFinish, with no status or error.
 */
package com.ralvebex.appmarket.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import org.apache.http.Header;

public class ConvertAwardHttp {

    private AsyncHttpClient client = new AsyncHttpClient();


    /**
     * add A ConverAward
     */
    public void addConverAward(String userID, int awardID, int convertNumber, int addressID, int deliveryCondition, double awardPrice, final HttpListener<String> listener) {
        // Each call builds fresh params, so separate calls on one instance share no request data.
        RequestParams params = new RequestParams();
        params.put("userID", userID);
        params.put("awardID", awardID);
        params.put("convertNumber", convertNumber);
        params.put("addressID", addressID);
        params.put("deliveryCondition", deliveryCondition);
        params.put("awardPrice", awardPrice);
        String http = HttpUrlTable.ConverAward.addConverAwardUrl;
        client.post(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.d("add ConverAward success");
                if (listener != null) {
                    // The reply is forwarded as plain text without parsing, and an empty reply
                    // still counts as success.
                    listener.onSuccess(s);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.d("add ConverAward fail");
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}
