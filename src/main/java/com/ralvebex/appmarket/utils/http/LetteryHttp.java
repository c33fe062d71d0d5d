/*
 * Asks the server to add a reward for an app and user via GET, and passes the raw reply text to
 * the listener.
 */
package com.ralvebex.appmarket.utils.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import org.apache.http.Header;

public class LetteryHttp {

    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 刮刮乐添加奖励包
     */
    public void addLetteryReward(int AppID, String UserId, final HttpListener<String> listener){
        RequestParams params=new RequestParams();
        // The query keys are lowercase even though the method's arguments are capitalized.
        params.put("appID", AppID);
        params.put("userID", UserId);
        String http = HttpUrlTable.Lettery.addLetteryReward;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                // A blank reply calls neither onSuccess nor onFinish, so a caller waiting on
                // either callback gets no signal in that case.
                if (!UtilTool.isStrNull(responseString)) {
                    if (listener != null) {
                        listener.onSuccess(responseString);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Only a failed request reaches onFinish, and status and error are dropped.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}
