/*
 * Mutable pair of int counters with plain getters and setters and no checks; a new instance
 * reports zero for both.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 与显示评论界面结合的实体类
 * 
 */
public class AppCommentCount {

	private int commentCount;// 评论内容记录数
	private int commentGood;// 认同总数

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommentGood() {
		return commentGood;
	}

	public void setCommentGood(int commentGood) {
		this.commentGood = commentGood;
	}

}
