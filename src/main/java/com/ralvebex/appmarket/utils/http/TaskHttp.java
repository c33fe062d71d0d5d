/*
 * Fetches a user's task configurations with a GET carrying userID and isNormal, parses the JSON
 * array into TaskConfig beans with Gson, and hands them to the listener. A blank body becomes an
 * empty list, and a failed request calls only listener.onFinish.
 */
package com.ralvebex.appmarket.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TaskHttp {

    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The parameter is spelled uesrID but is sent under the key userID. isNormal is an int passed
     * through unchanged.
     */
    public void getAllTask(String uesrID, int isNormal, final HttpListener<List<TaskConfig>> listener) {
        RequestParams params = new RequestParams();
        params.put("userID", uesrID);
        params.put("isNormal", isNormal);
        String http = HttpUrlTable.Task.getAllTask;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                List<TaskConfig> list;
                if (UtilTool.isStrNull(responseString)) {
                    list = new ArrayList<>();
                } else {
                    Gson gson = new Gson();
                    // The TypeToken keeps the element type at runtime. A body that is not a JSON
                    // array of TaskConfig objects makes fromJson throw, and the listener is not
                    // called.
                    list = gson.fromJson(responseString, new TypeToken<List<TaskConfig>>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}
