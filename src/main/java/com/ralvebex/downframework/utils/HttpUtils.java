/*
 * Builds a GET connection that is not yet connected, with the configured timeouts and user agent,
 * so callers can still set headers first.
 */
package com.ralvebex.downframework.utils;

import com.ralvebex.downframework.constants.DownConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * 打开下载连接，start>0时从start处断点续传(end为总大小)
	 */
	public static HttpURLConnection connection(String url, long start, long end) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(DownConstants.HttpConstant.CONNECT_TIMEOUT);
		connection.setReadTimeout(DownConstants.HttpConstant.READ_TIMEOUT);
		connection.setRequestProperty("User-Agent", DownConstants.HttpConstant.UA);
		// A positive start asks for the rest of the file: 1024 sends "bytes=1024-". Zero requests
		// the whole file.
		if (start > 0) {
			connection.setRequestProperty("Range", "bytes=" + start + "-");
		}
		return connection;
	}
}
