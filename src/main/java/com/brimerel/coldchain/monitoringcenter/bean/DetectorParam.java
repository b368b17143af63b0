/*
 * Carries a device's id and name read from JSON, plus an isChecked flag set only by client code.
 * It is Serializable with version id 1.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 分组内设备的简要信息（设备主键 id、设备名），isChecked 只用于选择界面
 */
public class DetectorParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String deviceName;
	private boolean isChecked;

	/**
	 * Fills only id and name. isChecked is never touched here, so it stays false on a new object
	 * and keeps any earlier value on a reused one.
	 */
	public DetectorParam parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			setId(jsonUtils.getInt("id"));
			setDeviceName(jsonUtils.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
