/*
 * Fetches one page of second-level types for a top-level type with a GET to
 * HttpUrlTable.App.getPageData, sending firstAppTypeID, pageNum and pageSize as query parameters.
 * Gson parses the reply text into a List of SecondAppTypeView, and an empty or null body becomes
 * an empty list. On failure the listener gets only onFinish, with no error details. Every call
 * shares one static AsyncHttpClient.
 */
package com.ralvebex.appmarket.utils.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PageDataHttp {
    /**
     * One client for all calls, so any setting changed on it applies to every request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 分页获取二级类型及其应用
     *
     * @param firstAppTypeID 一级类型ID
     * @param pageNum        页码（第1页随getAllData返回）
     * @param pageSize       每页二级类型数
     * @param listener
     */
    public static void getPageData(Context context, int firstAppTypeID, int pageNum, int pageSize, final HttpListener<List<SecondAppTypeView>> listener) {
        RequestParams params = new RequestParams();
        params.put("firstAppTypeID", firstAppTypeID);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        String url = HttpUrlTable.App.getPageData;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // listener may be null; both callbacks check it before use.
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                List<SecondAppTypeView> list = null;
                if (UtilTool.isStrNull(responseBody)) {
                    list = new ArrayList<SecondAppTypeView>();
                } else {
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic element type, which a plain
                    // List.class would lose; without it Gson would build maps instead of
                    // SecondAppTypeView objects.
                    list = gson.fromJson(responseBody, new TypeToken<List<SecondAppTypeView>>() {
                    }.getType());
                }
                // After a success only onSuccess is called; onFinish is not.
                if (listener != null)
                    listener.onSuccess(list);
            }
        });
    }
}
