/*
 * Collects warnings from successive pages into one list, along with the latest paging values and
 * the unhandled count. Each parse call appends, so one instance used across pages accumulates all
 * items. totalPage, lastPage and waitDealNum are overwritten by each reply that carries them.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 一页报警历史：page.list、page.totalPage、page.lastPage，以及顶层的 waitDealNum（未处理数）
 */
public class WarningList {
	/**
	 * Created once and returned by reference from getWarnings, so holders of that list see later
	 * appends.
	 */
	private List<Warning> warnings = new ArrayList<Warning>();
	private int totalPage;
	private boolean lastPage;
	private int waitDealNum;

	public WarningList() {
	}

	/**
	 * Appends to the held list. The count of unhandled alarms is read first, then the items, then
	 * the paging values; a failure keeps what was read before it.
	 */
	public void parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			setWaitDealNum(jsonUtils.getInt("waitDealNum"));
			JsonUtils jsonUtilsPage = jsonUtils.getJSONUtils("page");
			JSONArray jsonArray = jsonUtilsPage.getJSONArray("list");
			// Warning.parse catches its own errors, so an item with bad fields is still added with
			// partial values.
			for (int i = 0; i < jsonArray.length(); i++) {
				Warning warning = new Warning();
				warning.parse(jsonArray.getString(i));
				warnings.add(warning);
			}
			setTotalPage(jsonUtilsPage.getInt("totalPage"));
			setLastPage(jsonUtilsPage.getBoolean("lastPage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<Warning> getWarnings() {
		return warnings;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public boolean getLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public int getWaitDealNum() {
		return waitDealNum;
	}

	public void setWaitDealNum(int waitDealNum) {
		this.waitDealNum = waitDealNum;
	}
}
