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

	public PostList() {
	}

	/**
	 * Appends to the held list; posts parsed before a failure are kept.
	 */
	public void parse(String jsonData) {
		try {
			JSONArray jsonArray = new JsonUtils(jsonData).getJSONArray("list");
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				Post post = new Post();
				post.parse(jsonArray.getString(i));
				postList.add(post);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Post> getPostList() {
		return postList;
	}
}
