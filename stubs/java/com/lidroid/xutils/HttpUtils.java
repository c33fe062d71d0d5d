// Stand-in for xUtils 2.x HttpUtils (not served by any registry): only what AppHttp calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * GET url in a background thread and write the body (as sent, no decoding) over target; the
	 * callback runs on the main thread. autoResume is not needed: the body always comes whole.
	 */
	public void download(final String url, final String target, boolean autoResume,
			final RequestCallBack<File> callBack) {
		// Unlike xUtils, which returns an HttpHandler for cancelling and reports onStart and
		// onLoading progress, this returns nothing and calls only onSuccess or onFailure, once, on
		// the main thread.
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					connection = (HttpURLConnection) new URL(url).openConnection();
					int code = connection.getResponseCode();
					if (code < 200 || code >= 300) {
						throw new HttpException(code + " " + connection.getResponseMessage());
					}
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					final ResponseInfo<File> responseInfo = new ResponseInfo<File>(file);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(responseInfo);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
									e.getMessage());
						}
					});
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}
}
