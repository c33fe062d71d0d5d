/*
 * Fetches the app list for a given searchVaneType with a GET and parses the JSON array into
 * AppSimpleView beans with Gson. A blank body becomes an empty list. A failed request calls only
 * listener.onFinish, and a null listener drops the result.
 */
package com.ralvebex.appmarket.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DrogueHttp {
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * search vane
     *
     * @param searchVaneType 风向标类型
     */
    public void getDrogueApp(String searchVaneType, final HttpListener<List<AppSimpleView>> listener) {
        RequestParams params = new RequestParams();
        // searchVaneType goes out as a query value exactly as given; nothing here checks that it
        // is a known type.
        params.put("searchVaneType", searchVaneType);
        String http = HttpUrlTable.App.getDrogueUrl;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                List<AppSimpleView> list;
                if (UtilTool.isStrNull(responseString)) {
                    list = new ArrayList<>();
                } else {
                    Gson gson = new Gson();
                    // Gson builds each element from the TypeToken's list type. A body that is not
                    // a JSON array of these objects makes fromJson throw before onSuccess.
                    list = gson.fromJson(responseString, new TypeToken<List<AppSimpleView>>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }
}
