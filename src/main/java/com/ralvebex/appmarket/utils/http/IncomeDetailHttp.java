/*
 * Reads a user's income total and income records, and records new income or withdrawal entries,
 * each through an asynchronous GET on this instance's client. The two reads parse the JSON body
 * with Gson, fall back to an empty UserMoney or an empty list on a blank body, and report failure
 * only through listener.onFinish. The write takes no listener: success is only logged and failure
 * is ignored.
 */
package com.ralvebex.appmarket.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.MoneyDetils;
import com.ralvebex.appmarket.entity.bean.UserMoney;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IncomeDetailHttp {
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 获得收益金额
     *
     * @param userID   用户ID
     */
    public void getIncodmeDetailSum(String userID, final HttpListener<UserMoney> listener) {
        RequestParams params = new RequestParams();
        // Only userID is sent; the sum itself comes back in the body.
        params.put("userID", userID);
        String http = HttpUrlTable.Income.IncomeDetailSumUrl;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                UserMoney u;
                // A blank body gives a default-constructed UserMoney, so a user with no data still
                // reaches onSuccess rather than onFinish.
                if (UtilTool.isStrNull(responseString)) {
                    u = new UserMoney();

                } else {
                    Gson gson = new Gson();
                    u = gson.fromJson(responseString, new TypeToken<UserMoney>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(u);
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

    /**
     * 添加收益明细，或者提现明细
     *
     * @param userID    用户ID
     * @param operation 操作类型
     * @param appID     应用ID
     * @param drawMoney 金额
     */
    public void addIncodmeDetail(String userID, String operation, String appID, double drawMoney) {
        RequestParams params = new RequestParams();
        // These keys are capitalized, while getIncomeDetail uses lowercase userID and operation.
        // Each key is sent exactly as written.
        params.put("UserID", userID);
        params.put("Operation", operation);
        params.put("AppID", appID);
        // drawMoney is a double passed straight through. No rounding or sign check is done here,
        // so the caller decides how an amount is represented.
        params.put("DrawMoney", drawMoney);
        String http = HttpUrlTable.Income.IncomeAddDetailUrl;
        // The failure handler is empty and there is no listener, so the caller cannot learn
        // whether the entry was stored.
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.d("add Incodme success");
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });


    }

    /**
     * 用户获取所有收益表
     *
     * @param userID    用户ID
     * @param operation 操作类型
     */
    public void getIncomeDetail(String userID, String operation, final HttpListener<List<MoneyDetils>> listener) {
        RequestParams params = new RequestParams();
        params.put("userID", userID);
        // operation is sent alongside userID exactly as given, like the operation argument of
        // addIncodmeDetail.
        params.put("operation", operation);
        String http = HttpUrlTable.Income.GetIncomeDetail;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                List<MoneyDetils> mList;
                if (UtilTool.isStrNull(responseString)) {
                    // No records means an empty list, not null, so the listener can always
                    // iterate.
                    mList = new ArrayList<>();
                } else {
                    Gson gson = new Gson();
                    mList = gson.fromJson(responseString, new TypeToken<List<MoneyDetils>>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(mList);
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
