/*
 * One favourited post, parsed from JSON: the favourite record's id, the post's own id, author,
 * date string, content and reply count. parse fills this instance and returns it for chaining.
 */
package com.brimerel.coldchain.personcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import org.json.JSONException;

/**
 * 收藏的一个帖子：收藏 id、帖子 id、作者、时间、内容和回复数
 */
public class Post {
	private int favId;
	private int id;
	private String author;
	private String dateLine;
	private String content;
	private int commentNum;

	/**
	 * Keys "favid" and "replies" feed favId and commentNum. Reads run in field order and stop at
	 * the first JSONException, so later fields keep their earlier values.
	 */
	public Post parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			setFavId(jsonUtils.getInt("favid"));
			setId(jsonUtils.getInt("id"));
			setAuthor(jsonUtils.getString("author"));
			setDateLine(jsonUtils.getString("dateline"));
			setContent(jsonUtils.getString("content"));
			setCommentNum(jsonUtils.getInt("replies"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public int getFavId() {
		return favId;
	}

	public void setFavId(int favId) {
		this.favId = favId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateLine() {
		return dateLine;
	}

	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
}
