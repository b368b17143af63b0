/*
 * Parses a reply's "list" array into GPS points whose latitude and longitude stay as the strings
 * found in the JSON. parse is static and builds a fresh list on each call.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * GPS 轨迹中的一个点，经纬度保持为字符串
 */
public class DeviceGPSHistory {
	private String latitude;
	private String longitude;

	/**
	 * Reads the "list" array of the reply; points parsed before a failure are kept.
	 */
	public static List<DeviceGPSHistory> parse(String jsonData) {
		List<DeviceGPSHistory> list = new ArrayList<DeviceGPSHistory>();
		try {
			JSONArray jsonArray = new JsonUtils(jsonData).getJSONArray("list");
			// If getJSONArray returns null, the loop does not run and an empty list comes back.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				// Each element is read as a string and parsed again as its own object.
				JsonUtils jsonUtils = new JsonUtils(jsonArray.getString(i));
				DeviceGPSHistory point = new DeviceGPSHistory();
				point.setLatitude(jsonUtils.getString("latitude"));
				point.setLongitude(jsonUtils.getString("longitude"));
				list.add(point);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
