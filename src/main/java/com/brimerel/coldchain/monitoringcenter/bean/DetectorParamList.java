package com.brimerel.coldchain.monitoringcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一页分组设备列表：device.list 和 device.totalPage
 */
public class DetectorParamList {
	private List<DetectorParam> mDetectorParamList = new ArrayList<DetectorParam>();
	private int totalPage;

	public DetectorParamList() {
	}

	/**
	 * Appends to the held list and returns it. totalPage is read after the items, so a failure
	 * inside the list leaves it 0.
	 */
	public List<DetectorParam> parseDetectorParamList(String jsonData) {
		try {
			JsonUtils jsonUtilsDevice = new JsonUtils(jsonData).getJSONUtils("device");
			JSONArray jsonArray = jsonUtilsDevice.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				DetectorParam detectorParam = new DetectorParam();
				detectorParam.parse(jsonArray.getString(i));
				mDetectorParamList.add(detectorParam);
			}
			setTotalPage(jsonUtilsDevice.getInt("totalPage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mDetectorParamList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
