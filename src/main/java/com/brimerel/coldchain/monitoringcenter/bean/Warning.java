/*
 * Holds one alarm record parsed from JSON: id, content text, a boolean handled flag, a date
 * string, the device name and the group name. parse fills this instance and returns it for
 * chaining.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import org.json.JSONException;

/**
 * 一条报警记录；status 为 true 表示已处理
 */
public class Warning {
	private int id;
	private String content;
	private boolean status;
	private String dateLine;
	private String detectorName;
	/**
	 * Starts as an empty string, so a record whose parse fails before "groupName" still gives
	 * non-null text from getGroupName.
	 */
	private String groupName = "";

	public Warning parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			// Keys differ from field names: "dateline" feeds dateLine and "deviceName" feeds
			// detectorName. Reads stop at the first JSONException, so later fields keep their
			// earlier values.
			setId(jsonUtils.getInt("id"));
			setContent(jsonUtils.getString("content"));
			setStatus(jsonUtils.getBoolean("status"));
			setDateLine(jsonUtils.getString("dateline"));
			setDetectorName(jsonUtils.getString("deviceName"));
			setGroupName(jsonUtils.getString("groupName"));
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getDateLine() {
		return dateLine;
	}

	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	public String getDetectorName() {
		return detectorName;
	}

	public void setDetectorName(String detectorName) {
		this.detectorName = detectorName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
