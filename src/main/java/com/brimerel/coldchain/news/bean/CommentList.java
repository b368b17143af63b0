/*
 * Gathers comments across pages into one list and records whether the latest reply was the final
 * page.
 */
package com.brimerel.coldchain.news.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一页评论：list 和 isLastPage（0 表示还有下一页，其他值为最后一页）
 */
public class CommentList {
	private boolean isLastPage;
	private List<Comment> commentList = new ArrayList<Comment>();

	public CommentList() {
	}

	/**
	 * Appends to the held list; comments parsed before a failure are kept.
	 */
	public void parseCommentList(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			// Any non-zero value counts as the last page: 1 or 2 give true, 0 gives false. It is
			// read before the list, so a failure here skips the items.
			setIsLastPage(jsonUtils.getInt("isLastPage") != 0);
			JSONArray jsonArray = jsonUtils.getJSONArray("list");
			// A null array adds nothing, and isLastPage keeps its just-read value.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Comment comment = new Comment();
					comment.parse(jsonArray.getString(i));
					commentList.add(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setIsLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}
}
