/*
 * Plain holder for one history sample: a time string, a float value and the channel id it belongs
 * to. It has no parsing of its own, so callers fill it through the setters.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

/**
 * 通道历史数据中的一个点（时间、数值、通道id）
 */
public class ChannelHistory {
	private String time;
	private float channelValue;
	private int channelId;

	public ChannelHistory() {
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getChannelValue() {
		return channelValue;
	}

	public void setChannelValue(float channelValue) {
		this.channelValue = channelValue;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
}
