/*
 * Holds a controller's name and phone text, filled from a JSON object by parse, which sets the
 * fields on this instance and returns it for chaining.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import org.json.JSONException;

/**
 * 控制器（名称和手机号）
 */
public class ControlDevice {
	private String name;
	private String phone;

	public ControlDevice() {
	}

	/**
	 * If reading "name" throws, phone is never read, and the exception is only printed.
	 */
	public ControlDevice parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			setName(jsonUtils.getString("name"));
			setPhone(jsonUtils.getString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
