package com.brimerel.coldchain.monitoringcenter.bean;

import org.json.JSONObject;

/**
 * 萤石开放平台获取 accessToken 的返回：code（200 为成功）、msg 和 accessToken
 */
public class VideoBean {
	private int code = -1;
	private String msg = "";
	private String token;

	/**
	 * Never throws. code and msg are read inside "result" when present (as EZVResult does),
	 * otherwise at the top level; the token is "accessToken" inside "data" there. Unreadable input
	 * leaves code -1.
	 */
	public static VideoBean parse(String jsonData) {
		VideoBean bean = new VideoBean();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONObject result = jsonObject.optJSONObject("result");
			if (result == null) {
				result = jsonObject;
			}
			bean.setCode(result.optInt("code", -1));
			bean.setMsg(result.optString("msg", ""));
			JSONObject data = result.optJSONObject("data");
			if (data == null) {
				data = result;
			}
			if (data.has("accessToken")) {
				bean.setToken(data.getString("accessToken"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
