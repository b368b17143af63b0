/*
 * Holds the uid of one user who liked an article. parsePraisedPeople reads "uid" into this
 * instance and returns it, leaving uid unchanged on a JSONException.
 */
package com.brimerel.coldchain.news.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import org.json.JSONException;

/**
 * 点赞的用户（uid 用于头像地址）
 */
public class PraisedPeople {
	private String uid;

	public PraisedPeople() {
	}

	public PraisedPeople parsePraisedPeople(String jsonData) {
		try {
			setUid(new JsonUtils(jsonData).getString("uid"));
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
}
