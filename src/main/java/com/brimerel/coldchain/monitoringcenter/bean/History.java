/*
 * One point of a history curve, parsed from the keys "date_line" and "channelValue"; it is
 * Serializable with version id 1.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 历史曲线中的一个点（"yyyy-MM-dd HH:mm:ss" 时间和数值）
 */
public class History implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private double value;

	public History() {
	}

	/**
	 * Returns nothing and changes only this instance. On a JSONException the date may already be
	 * set while the value keeps its earlier value.
	 */
	public void parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			setDate(jsonUtils.getString("date_line"));
			// The value may come as a number or as numeric text.
			setValue(Double.parseDouble(jsonUtils.getString("channelValue")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
