/*
 * One news category: a numeric id and a name, read from "catid" and "catname" by parse, which
 * fills this instance and returns it.
 */
package com.brimerel.coldchain.news.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import org.json.JSONException;

/**
 * 新闻分类（导航栏的一项）
 */
public class NewsNavigateType {
	private int catId;
	private String catName;

	public NewsNavigateType() {
	}

	public NewsNavigateType parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			// If "catid" throws, catName is not read and keeps its previous value.
			setCatId(jsonUtils.getInt("catid"));
			setCatName(jsonUtils.getString("catname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
}
