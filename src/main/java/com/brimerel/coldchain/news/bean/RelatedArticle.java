/*
 * Holds the title of one related article. parseRelatedArticle reads "title" into this instance and
 * returns it; on a JSONException it only prints the error and leaves title unchanged.
 */
package com.brimerel.coldchain.news.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import org.json.JSONException;

/**
 * 文章下方的相关文章
 */
public class RelatedArticle {
	private String title;

	public RelatedArticle() {
	}

	public RelatedArticle parseRelatedArticle(String jsonData) {
		try {
			setTitle(new JsonUtils(jsonData).getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
