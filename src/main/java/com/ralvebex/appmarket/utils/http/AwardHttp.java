/*
 * Fetches award data and a user's redemption records over GET, and turns each JSON body into beans
 * with Gson. Every method follows one pattern: build RequestParams, issue an asynchronous request,
 * and in the handler either make an empty default when UtilTool.isStrNull holds for the body or
 * parse the body, then pass the result to listener.onSuccess. On an HTTP or network failure only
 * listener.onFinish is called, and onFinish never follows onSuccess here, so callers that end a
 * loading state must handle both callbacks. A null listener is allowed and drops the result.
 */
package com.ralvebex.appmarket.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.entity.bean.ConvertAward;
import com.ralvebex.appmarket.entity.bean.ConvertAwardView;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AwardHttp {
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 根据Id获取单个奖品
     */
    public void getAward(int awardID, final HttpListener<Award> listener) {
        RequestParams params = new RequestParams();
        params.put("awardID", awardID);
        String http = HttpUrlTable.Award.getAward;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Award award;
                // An empty body yields a default-constructed Award rather than null, so the
                // listener always receives an object on success.
                if (UtilTool.isStrNull(responseString)) {
                    award = new Award();
                } else {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass carries the full type to Gson. A body that
                    // is not valid JSON for Award makes fromJson throw before the listener is
                    // reached.
                    award = gson.fromJson(responseString, new TypeToken<Award>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(award);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * 获取用户兑换的奖品ID列表
     */
    public void getConvertAwardList(String userID, final HttpListener<List<ConvertAwardView>> listener) {
        RequestParams params = new RequestParams();
        params.put("userID", userID);
        String http = HttpUrlTable.ConverAward.getAllConvertAward;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<ConvertAwardView> list;
                // An empty body becomes an empty ArrayList, so callers can iterate without a null
                // check.
                if (UtilTool.isStrNull(responseString)) {
                    list = new ArrayList<>();
                } else {
                    Gson gson = new Gson();
                    // The list element type comes from the TypeToken, so Gson builds
                    // ConvertAwardView objects instead of generic maps.
                    list = gson.fromJson(responseString, new TypeToken<List<ConvertAwardView>>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }


    /**
     * 接口获取所有奖品数据
     */
    public void getAwardList(final HttpListener<List<Award>> listener) {
        String http = HttpUrlTable.Award.getAllAward;
        // This overload of get takes no RequestParams, so the bare URL is sent.
        client.get(http, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<Award> list;
                if (UtilTool.isStrNull(responseString)) {
                    list = new ArrayList<>();
                } else {
                    Gson gson = new Gson();
                    list = gson.fromJson(responseString, new TypeToken<List<Award>>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }


    /**
     * 根据userID 和awardID获取兑奖记录
     */
    public void getConvertAward(String userID, int awardID, final HttpListener<ConvertAward> listener) {
        RequestParams params = new RequestParams();
        params.put("userID", userID);
        params.put("awardID", awardID);
        String http = "";
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ConvertAward convertAward;
                // Same empty-body rule as the other lookups: a blank ConvertAward instead of null.
                if (UtilTool.isStrNull(responseString)) {
                    convertAward = new ConvertAward();
                } else {
                    Gson gson = new Gson();
                    convertAward = gson.fromJson(responseString, new TypeToken<ConvertAward>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(convertAward);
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
