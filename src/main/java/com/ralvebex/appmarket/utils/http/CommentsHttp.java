/*
 * Reads an app's comments page by page and its comment count, and posts new comments, through one
 * client whose requests all run on a single shared thread. The constructor installs that executor,
 * so every call from any instance queues behind the ones sent before it. The read methods turn a
 * JSON body into beans with Gson and fall back to an empty value on a blank body. All three
 * methods report failure only through listener.onFinish, never after onSuccess.
 */
package com.ralvebex.appmarket.utils.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.AppComment;
import com.ralvebex.appmarket.entity.bean.AppCommentCount;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class CommentsHttp {

    private AsyncHttpClient client = new AsyncHttpClient();
    // One request at a time, in the order sent: the refresh right after AddComment must reach the server after the comment.
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    public CommentsHttp() {
        // This must run before any request is issued. Clients built elsewhere keep their own pool
        // and are not ordered with these calls.
        client.setThreadPool(SERIAL);
    }

    /**
     * get Comments From Service
     *
     * @param appId    App ID
     * @param pageNum  页码
     */
    public void getCommentsListByPage(int appId, int pageNum, final HttpListener<List<AppComment>> listener) {
        RequestParams params = new RequestParams();
        params.put("appID", appId);
        // pageNum is sent unchanged. No range check is done here, so callers own the paging
        // bounds.
        params.put("pageNum", pageNum);
        String http = HttpUrlTable.Comments.GetCommentsListByPageUrl;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                List<AppComment> list;
                // A blank body yields an empty list instead of null.
                if (UtilTool.isStrNull(responseString)) {
                    list = new ArrayList<>();
                } else {
                    Gson gson = new Gson();
                    list = gson.fromJson(responseString, new TypeToken<List<AppComment>>() {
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

    /**
     * get the Count of the AppComment
     */
    public void getAppCommentCount(int appId, final HttpListener<AppCommentCount> listener) {
        RequestParams params = new RequestParams();
        params.put("appID", appId);
        String http = HttpUrlTable.Comments.GetAppCommentCountUrl;
        client.get(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                AppCommentCount appCommentCount;
                // A blank body gives a default AppCommentCount, so the listener never receives
                // null on success.
                if (UtilTool.isStrNull(responseString)) {
                    appCommentCount = new AppCommentCount();
                } else {
                    Gson gson = new Gson();
                    appCommentCount = gson.fromJson(responseString, new TypeToken<AppCommentCount>() {
                    }.getType());
                }
                if (listener != null) {
                    listener.onSuccess(appCommentCount);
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

    /**
     * add A Comment to  Service
     *
     * @param appId       apptID
     * @param userId      userId
     * @param comment     Comment
     * @param commentType 用户发表类型
     * @param userIcon    用户头像Url
     * @param userName    用户名
     */
    public void AddComment(int appId, String userId, String comment, int commentType, String userIcon, String userName, final HttpListener<String> listener) {
        RequestParams params = new RequestParams();
        // These keys are capitalized for app, user, comment and type, but userIcon and userName
        // are lowercase. Each is sent exactly as written.
        params.put("AppID", appId);
        params.put("UserID", userId);
        params.put("Comment", comment);
        params.put("CommentType", commentType);
        params.put("userIcon", userIcon);
        params.put("userName", userName);
        String http = HttpUrlTable.Comments.AddCommentUrl;
        // This changes the instance's client, so URL encoding stays on for every later request
        // made through this instance, including the reads.
        client.setURLEncodingEnabled(true);
        client.post(http, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.d("add comment success");
                if (listener != null) {
                    // The raw response text is passed on unparsed, and empty text still counts as
                    // success here.
                    listener.onSuccess(s);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.d("add comment fail");
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

}
