/*
 * One article comment parsed from JSON, with the user id, user name, time and message all kept as
 * strings. parse fills this instance and returns it.
 */
package com.brimerel.coldchain.news.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import org.json.JSONException;

/**
 * 文章的一条评论；commentTime 为 Unix 秒数的文本
 */
public class Comment {
	private String uid;
	private String userName;
	private String commentTime;
	private String commentContent;

	public Comment() {
	}

	/**
	 * Keys map as "username" to userName, "dateline" to commentTime and "message" to
	 * commentContent. On a JSONException, the fields read so far stay set and this is still
	 * returned.
	 */
	public Comment parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			setUid(jsonUtils.getString("uid"));
			setUserName(jsonUtils.getString("username"));
			setCommentTime(jsonUtils.getString("dateline"));
			setCommentContent(jsonUtils.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
