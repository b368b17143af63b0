/*
 * Gathers favourited posts from successive pages into one list, appending on each parse, and keeps
 * whether the latest reply was the last page.
 */
package com.brimerel.coldchain.personcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一页收藏的帖子（"list"）
 */
public class PostList {
	private List<Post> postList = new ArrayList<Post>();
	private boolean isLastPage;

	public PostList() {
	}

	/**
	 * Appends to the held list; posts parsed before a failure are kept.
	 */
	public void parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			JSONArray jsonArray = jsonUtils.getJSONArray("list");
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				Post post = new Post();
				post.parse(jsonArray.getString(i));
				postList.add(post);
			}
			// Only exactly 1 means the last page; 0, 2 or any other value gives false. It is read
			// after the items, so an error in the list leaves it at its previous value.
			isLastPage = jsonUtils.getInt("isLastPage") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean getIsLastPage() {
		return isLastPage;
	}

	public List<Post> getPostList() {
		return postList;
	}
}
