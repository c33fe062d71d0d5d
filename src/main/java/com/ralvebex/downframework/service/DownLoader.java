/*
 * Carries out one download for an app whose entry already sits in AppCache under its URL.
 * preDownload picks the path: install an existing file, hand back to DownManager when the file is
 * missing, re-notify observers when paused, resume a range, or restart from zero. realDownload
 * streams the HTTP body into a temporary file and updates AppCache and observers about every 1%.
 * It stops when the cached status turns to pause, and at the end marks success and renames the
 * file. Fields set by down are used by every later method, so each download needs its own
 * DownLoader.
 */
package com.ralvebex.downframework.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.dao.DownloadInfoDao;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.utils.FileUtils;
import com.ralvebex.downframework.utils.HttpUtils;
import com.ralvebex.appmarket.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownLoader {
	private Context context;
	private DownloadInfoDao dao;
	private String key;

	public DownLoader(Context context) {
		this.context = context;
		dao = new DownloadInfoDao(context);
	}

	private List<AppObserver> appObservers = new ArrayList<AppObserver>();
	private int progress = 0;
	private AppInfo appInfoCache;

	/**
	 * Needs a cache entry for appInfo's URL; the passed object supplies only that URL, and
	 * observers and starting progress come from the cached entry.
	 */
	public void down(AppInfo appInfo, String key) {
		this.key = key;
		appInfoCache = AppCache.getAppInfo(appInfo.getUrl());
		appObservers = appInfoCache.getAppObservers();
		progress = appInfoCache.getProgress();
		appInfoCache.setExceptionMessage(null);
		preDownload();

	}

	/**
	 * 做下载前的预处理
	 */
	private void preDownload() {
		// A finished download (status SUCCESS) or appStatus 1 takes the install route below
		// instead of downloading.
		appInfoCache.setExceptionMessage(null);
		// 走安装流程
		if (appInfoCache.getDownStatus() == DownStatus.SUCCESS
				|| appInfoCache.getAppStatus() == 1) {

			LogUtil.d("yyb", "开始走安装流程");

			File f = new File(appInfoCache.getApkSavedPath());
			// With the file gone, offsets, status and click counts are reset and stored, then
			// DownManager takes over; the return keeps this loader from downloading as well.
			if (!f.exists()) { // 安装文件不存在
				appInfoCache.setClickCount(1);
				appInfoCache.setClickCount1(1);
				AppCache.updateClickCount(appInfoCache);
				AppCache.updateClickCount1(appInfoCache);
				LogUtil.e(this, "安装文件不存在 需要重新下载");
				appInfoCache.setStart(0L);
				appInfoCache.setEnd(0L);
				appInfoCache.setDownStatus(DownStatus.INIT);
				appInfoCache.setAppStatus(0);
				appInfoCache.setDownloadedsize(0L);

				appInfoCache.setAppObservers(appObservers);
				appInfoCache.setToastMessage("安装文件不存在，尝试重新下载安装");
				// 重新下载后需要更新状态值
				dao.updateAppInfo(appInfoCache);
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, "安装文件不存在，尝试重新下载安装", Toast.LENGTH_SHORT).show();
					}
				});

				DownManager.getInstance().down(context, appInfoCache, key, "downLoader");
				return;
			} else {// 安装文件已存在，直接安装
				AppManager.getInstance().installApp(appInfoCache, context);
				return;
			}
		} else if (appInfoCache.getDownStatus() >= DownStatus.PAUSE) { // 暂停或继续
			// PAUSE or any higher status only re-sends the current progress with no message, so
			// observers refresh their label without any network work.
			appInfoCache.notifyAppObservers(progress, null);
			return;
		}

		File file = new File(appInfoCache.getApkSavedPath());
		// tmpFile is a field because reDownload and realDownload both write to it.
		tmpFile = new File(appInfoCache.getApkSavedPath() + DownConstants.TMP_SUFFIX);
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
			// The part downloaded before went with the folder, so the download starts over.
			reDownload(appInfoCache);
		} else {
			if (!tmpFile.exists()) {
				try {
					tmpFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Resumes only when the temp file holds at least the stored start; for example, start
			// 500000 with a 400000-byte file restarts from zero.
			if (appInfoCache.getDownStatus() <= DownStatus.PAUSE && tmpFile.exists()
					&& tmpFile.length() >= appInfoCache.getStart()) {
				realDownload(appInfoCache, appInfoCache.getStart(), appInfoCache.getEnd());
			} else {
				reDownload(appInfoCache);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void reDownload(AppInfo info) {
		if (tmpFile.exists()) {
			tmpFile.delete();
			try {
				tmpFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dao.deleteByUrl(info.getUrl());

		AppInfo newInfo = new AppInfo();
		newInfo.setUrl(info.getUrl());
		newInfo.setApkSavedPath(info.getApkSavedPath());
		Date dt = new Date();// 如果不需要格式,可直接用dt,dt就是当前系统时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String installDate = sdf.format(dt);// 当前日期
		newInfo.setInstallDate(installDate);

		AppInfo appInfoCache = AppCache.getAppInfo(info.getUrl());
		if (appInfoCache != null) {
			newInfo = appInfoCache;
			newInfo.setAppObservers(appObservers);
		}
		dao.insert(newInfo);
		realDownload(newInfo, 0, 0);

	}

	private File tmpFile;

	private void realDownload(AppInfo info, long start, long end) {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		try {
			connection = HttpUtils.connection(info.getUrl(), start, end);
			int responseCode = connection.getResponseCode();
			LogUtil.i("responseCode is :" + responseCode);
			// 非法请求
			if (responseCode < 200 || responseCode >= 300) {
				sendException(info, "链接失效");
				return;
			}
			// A 206 reply to a ranged request uses the stored end as the total; otherwise
			// Content-Length is used. For example, start 500 and end 1000 give total 1000, and
			// bytes count from 500.
			long totalLength = "206".equals(String.valueOf(responseCode)) && (end != 0) ? end : connection
					.getContentLength();
			end = totalLength;

			LogUtil.i(this, "Download totalLength : " + totalLength);
			LogUtil.i(this, "Download end : " + end);
			inputStream = connection.getInputStream();
			randomAccessFile = new RandomAccessFile(tmpFile, "rw");
			// Seeking to start makes resumed bytes land after those already in the file.
			randomAccessFile.seek(start);
			long count = 0;// 下载进行中的指针
			byte[] buffer = new byte[1024];
			int len = -1;
			long tmp = 0;
			// One percent of the total; with 1,000,000 bytes, observers hear about every 10,000
			// bytes.
			long part = totalLength / 100;
			while ((len = inputStream.read(buffer)) != -1) {
				randomAccessFile.write(buffer, 0, len);
				count = count + len;
				tmp = tmp + len;
				long downloadedsize = start + count;
				long totalsize = totalLength;
				// Progress covers the whole file, including bytes saved before this run, because
				// downloadedsize adds start.
				int progress = (int) (((float) downloadedsize) / totalLength * 100);

				// 暂停
				if (appInfoCache.getDownStatus() >= DownStatus.PAUSE) {
					AppCache.updateAppInfoProgress(info.getUrl(), downloadedsize, totalsize, progress, end,
							DownStatus.PAUSE);
					LogUtil.i(this, "Download progress : " + progress);
					break;

					// 非法请求
				} else if (downloadedsize > totalLength) {
					throw new Exception("溢出！！！");
				} else if (tmp >= part && downloadedsize < totalsize) {// 通知UI更新进度
											// 每1%的大小更新一次UI
					AppCache.updateAppInfoProgress(info.getUrl(), downloadedsize, totalsize, progress, end,
							DownStatus.RUNNING);
					info.setProgress(progress);
					info.notifyAppObservers(progress, null);
					tmp = 0;
				} else if (downloadedsize >= totalsize) {// 下载完成
															// 重命名+状态值改变
					AppCache.updateAppInfoProgress(info.getUrl(), downloadedsize, totalsize, progress, end,
							DownStatus.SUCCESS);

					// appStatus 1 later sends preDownload down the install route.
					info.setAppStatus(1);
					AppCache.updateAppStatus(info);

					// Observers get 100 only after the rename, and an index 0 observer starts
					// installing at 100.
					FileUtils.rename(tmpFile);
					LogUtil.i(this, "Download progress : 100");
					info.setProgress(progress);
					info.notifyAppObservers(progress, null);
				}
			}
		} catch (Exception e) {
			// Any failure, including the overflow check, reaches observers as a network error
			// message.
			LogUtil.e(this, e.toString());
			sendException(info, "下载异常 请检查网络连接");
		} finally {

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e(e.toString());
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					LogUtil.e(e.toString());
				}
			}
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

	}

	/**
	 * Progress 0 with a message; the observer only shows a toast and keeps its progress bar as it
	 * is.
	 */
	private void sendException(final AppInfo info, final String messager) {
		info.notifyAppObservers(0, messager);
	}
}
