/*
 * Serializable bean for one download's state: its URL, total and downloaded byte counts, a 0-100
 * progress, a status code, and the start and end offsets of a resumed range. Every field is a
 * plain getter/setter pair with no checks. Callers must keep downloadedsize within totalsize and
 * progress in range.
 */
package com.ralvebex.downframework.data.entity;

import java.io.Serializable;

/**
 * 下载信息
 * 
 */

public class DownInfo implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the fields don't change.
	 */
	private static final long serialVersionUID = 1L;
	private String url;// 下载地址
	private long totalsize;// 总大小
	private long downloadedsize;// 已下载大小
	private int progress;// 进度(0-100)
	private int downStatus;// 下载状态
	private long start;// 断点开始位置
	private long end;// 结束位置

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	}

	public long getDownloadedsize() {
		return downloadedsize;
	}

	public void setDownloadedsize(long downloadedsize) {
		this.downloadedsize = downloadedsize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(int downStatus) {
		this.downStatus = downStatus;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}
}
