/*
 * Fetches app-market data from the server and hands the parsed results to an HttpListener. Most
 * methods send a GET through the shared AsyncHttpClient, take the body as text and let Gson map
 * the JSON onto entity classes. Two getAllData overloads instead download a GZip-compressed GBK
 * body into a file on external storage, then read, decompress and decode it before parsing.
 * Results reach the listener through onSuccess and failures through onFinish, each guarded by a
 * null check.
 */
package com.ralvebex.appmarket.utils.http;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvebex.appmarket.entity.bean.AdvertAppView;
import com.ralvebex.appmarket.entity.bean.App;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.FirstAppTypeView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.GZipUtils;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AppHttp {
    /**
     * There is one client per AppHttp instance, shared by all its text requests, so creating a new
     * AppHttp for each call also creates a new client.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Used only by the two download-based getAllData overloads.
     */
    private HttpUtils httpUtils = new HttpUtils();

    /**
     * 获取App信息
     *
     * @param startID
     * @param endID
     * @param listener
     */
    public void getAllData(int startID, int endID, final HttpListener<List<FirstAppTypeView>> listener) {
        // RequestParams appends startID and endID to the GET URL as a query string.
        RequestParams params = new RequestParams();
        params.put("startID", startID);
        params.put("endID", endID);

        // 正式地址
        String url = HttpUrlTable.App.getAllData;

        // The response handler receives the body already decoded to a String, so Gson can parse it
        // directly.
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A failure only calls onFinish and never onSuccess, so a listener that waits for
                // data must treat onFinish as the end.
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                List<FirstAppTypeView> list = null;
                // An empty or null body becomes an empty list, so for an empty reply the listener
                // gets a list rather than null.
                if (UtilTool.isStrNull(responseBody)) {
                    list = new ArrayList<FirstAppTypeView>();
                } else {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<FirstAppTypeView>, so Gson builds elements of that class instead of
                    // generic maps.
                    list = gson.fromJson(responseBody, new TypeToken<List<FirstAppTypeView>>() {
                    }.getType());
                }
                if (listener != null)
                    listener.onSuccess(list);
            }
        });
    }


    /**
     * This variant is keyed by packageKey, type ID and user ID, and its reply arrives as a
     * compressed file rather than text.
     */
    public void getAllData(String packageKey, int firstAppTypeID, String userID, final HttpListener<List<FirstAppTypeView>> listener) {
        // 正式地址
        String url = HttpUrlTable.App.getAllData;

        // Parameters are joined without URL-encoding; for example, packageKey "abc", type 3 and
        // user "42" give ?packageKey=abc&firstAppTypeID=3&userID=42, and a null userID becomes the
        // text null.
        url = url + "?packageKey=" + packageKey + "&firstAppTypeID=" + firstAppTypeID + "&userID=" + userID;
        // Both download overloads write to this same file, so a second download replaces the first
        // one's content.
        String storagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "appMarket/a.txt";
        // 响应以GZip压缩的GBK文本下载到本地文件
        httpUtils.download(url, storagePath, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // responseInfo.result is the downloaded File at storagePath.
                File file = responseInfo.result;
                String responseBody = null;
                // try-with-resources closes the input stream whether or not reading or
                // decompressing throws.
                try (FileInputStream fis = new FileInputStream(file)) {
                    // The buffer is sized from the file's length cast to int and filled by a
                    // single read.
                    byte[] buf = new byte[(int) file.length()];
                    fis.read(buf);
                    // The bytes are GZip-decompressed first and only then decoded as GBK; decoding
                    // before decompressing would garble the text.
                    byte[] responseByte = GZipUtils.decompress(buf);
                    responseBody = new String(responseByte, "GBK");
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<FirstAppTypeView> result = null;
                // Unlike the text-based methods, an empty result here calls onFinish instead of
                // delivering an empty list.
                if (!UtilTool.isStrNull(responseBody)) {
                    Gson gson = new Gson();
                    result = gson.fromJson(responseBody, new TypeToken<List<FirstAppTypeView>>() {
                    }.getType());
                    if (listener != null)
                        listener.onSuccess(result);
                } else if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Download failures from xUtils end here with onFinish, matching the text-based
                // methods.
                if (listener != null)
                    listener.onFinish();
            }
        });

    }


    /**
     * Follows the same download, decode and parse path as the overload above, with packageKey left
     * out of the query.
     */
    public void getAllData(int firstAppTypeID, String userID, final HttpListener<List<FirstAppTypeView>> listener) {
        // 正式地址
        String url = HttpUrlTable.App.getAllData;

        // For example, type 5 and user "42" give ?firstAppTypeID=5&userID=42.
        url = url + "?firstAppTypeID=" + firstAppTypeID + "&userID=" + userID;
        String storagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "appMarket/a.txt";
        // 响应以GZip压缩的GBK文本下载到本地文件
        httpUtils.download(url, storagePath, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File file = responseInfo.result;
                String responseBody = null;
                try (FileInputStream fis = new FileInputStream(file)) {
                    byte[] buf = new byte[(int) file.length()];
                    fis.read(buf);
                    byte[] responseByte = GZipUtils.decompress(buf);
                    responseBody = new String(responseByte, "GBK");
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<FirstAppTypeView> result = null;
                if (!UtilTool.isStrNull(responseBody)) {
                    Gson gson = new Gson();
                    result = gson.fromJson(responseBody, new TypeToken<List<FirstAppTypeView>>() {
                    }.getType());
                    if (listener != null)
                        listener.onSuccess(result);
                } else if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (listener != null)
                    listener.onFinish();
            }
        });

    }


    /**
     * 根据一级类型ID获取二级APP类型及其应用
     *
     * @param listener
     */
    public void getSecondAppTypeView(int firstAppTypeID, final HttpListener<List<SecondAppTypeView>> listener) {
        RequestParams params = new RequestParams();
        // Sends only the first-level type ID, and the reply is parsed as a list of second-level
        // type views.
        params.put("firstAppTypeID", firstAppTypeID);
        // 正式地址
        String url = HttpUrlTable.App.SecondAppTypeViewUrl;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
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
                    list = gson.fromJson(responseBody, new TypeToken<List<SecondAppTypeView>>() {
                    }.getType());
                }
                if (listener != null)
                    listener.onSuccess(list);
            }
        });
    }

    /**
     * 获取广告App
     *
     * @param firstAppTypeID 当前页面一级类型ID
     * @param listener
     */
    public void getAdvertApp(int firstAppTypeID, final HttpListener<AdvertAppView> listener) {
        RequestParams params = new RequestParams();
        // The parameter name here is FirstAppTypeID with a capital F, unlike firstAppTypeID
        // elsewhere; the server receives exactly this spelling.
        params.put("FirstAppTypeID", firstAppTypeID);
        // 正式地址
        String url = HttpUrlTable.App.getAdvertAppUrl;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                AdvertAppView advert = null;
                if (UtilTool.isStrNull(responseBody)) {
                    advert = new AdvertAppView();
                } else {
                    Gson gson = new Gson();
                    // Gson maps the body onto a single AdvertAppView object; only a non-empty body
                    // reaches the listener.
                    advert = gson.fromJson(responseBody, new TypeToken<AdvertAppView>() {
                    }.getType());
                    if (listener != null)
                        listener.onSuccess(advert);
                }
            }
        });
    }

    /**
     * 根据APPID获取App详细信息
     *
     * @param appID    APP的ID
     * @param listener
     */
    public void getApp(int appID, final HttpListener<App> listener) {
        RequestParams params = new RequestParams();
        params.put("appID", appID);
        // 正式地址
        String url = HttpUrlTable.App.getAppUrl;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                App app = null;
                if (UtilTool.isStrNull(responseBody)) {
                    app = new App();
                } else {
                    Gson gson = new Gson();
                    // Same shape as getAdvertApp: a single App object, passed to onSuccess only
                    // when the body is non-empty.
                    app = gson.fromJson(responseBody, new TypeToken<App>() {
                    }.getType());
                    if (listener != null)
                        listener.onSuccess(app);
                }
            }
        });
    }

    /**
     * 根据搜索页面第一个App的ID获取其详细信息
     *
     * @param appID    APP的ID
     * @param listener
     */
    public void getSearchAppInfo(int appID, final HttpListener<App> listener) {
        RequestParams params = new RequestParams();
        params.put("appID", appID);
        // Handled the same way as getApp, but the App comes from the search-info endpoint.
        String url = HttpUrlTable.App.getSearchAppInfo;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                App app = null;
                if (UtilTool.isStrNull(responseBody)) {
                    app = new App();
                } else {
                    Gson gson = new Gson();
                    app = gson.fromJson(responseBody, new TypeToken<App>() {
                    }.getType());
                    if (listener != null)
                        listener.onSuccess(app);
                }
            }
        });
    }


    /**
     * 根据APP名字进行搜索
     *
     * @param appName  APP名字
     * @param listener
     */
    public void getSerachApp(String appName, final HttpListener<List<AppSimpleView>> listener) {
        RequestParams params = new RequestParams();
        // RequestParams encodes appName into the query string, so spaces and non-ASCII characters
        // are percent-encoded.
        params.put("appName", appName);
        String url = HttpUrlTable.App.getSearchData;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                List<AppSimpleView> list = null;
                // An empty reply yields an empty list, so onSuccess is still called, with zero
                // items.
                if (UtilTool.isStrNull(responseBody)) {
                    list = new ArrayList<AppSimpleView>();
                } else {
                    Gson gson = new Gson();
                    list = gson.fromJson(responseBody, new TypeToken<List<AppSimpleView>>() {
                    }.getType());
                }
                if (listener != null)
                    listener.onSuccess(list);
            }
        });
    }

    /**
     * 根据APP名字进行搜索
     *
     * @param appName  APP名字
     * @param appType  搜索途径
     * @param listener
     */
    public void getSerachApp(String appName, int appType, final HttpListener<List<AppSimpleView>> listener) {
        RequestParams params = new RequestParams();
        params.put("appName", appName);
        // Adds appType to the same search URL as the one-argument overload, so the server sees
        // both parameters.
        params.put("appType", appType);
        String url = HttpUrlTable.App.getSearchData;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                List<AppSimpleView> list = null;
                if (UtilTool.isStrNull(responseBody)) {
                    list = new ArrayList<AppSimpleView>();
                } else {
                    Gson gson = new Gson();
                    list = gson.fromJson(responseBody, new TypeToken<List<AppSimpleView>>() {
                    }.getType());
                }
                if (listener != null)
                    listener.onSuccess(list);
            }
        });
    }


    /**
     * 根据名字搜索出搜索记录
     *
     * @param appName  APP名字
     * @param listener
     */
    public void getSerachAppResult(String appName, final HttpListener<List<AppSimpleView>> listener) {
        RequestParams params = new RequestParams();
        params.put("appName", appName);
        // Uses the separate search-result endpoint; its parsing and callbacks match getSerachApp.
        String url = HttpUrlTable.App.getSearchResult;

        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                List<AppSimpleView> list = null;
                if (UtilTool.isStrNull(responseBody)) {
                    list = new ArrayList<AppSimpleView>();
                } else {
                    Gson gson = new Gson();
                    list = gson.fromJson(responseBody, new TypeToken<List<AppSimpleView>>() {
                    }.getType());
                }
                if (listener != null)
                    listener.onSuccess(list);
            }
        });
    }
}
