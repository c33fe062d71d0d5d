/*
 * One comment shown for an app: the author's icon and name, the comment time and text, and an int
 * commentType whose values are not interpreted here; getters only.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 评论
 * 
 */
public class AppComment {
	private String userIcon;
	private String userName;
	private String commentTime;
	private String comment;
	private int commentType;

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getComment() {
		return comment;
	}

	public int getCommentType() {
		return commentType;
	}
}
