/*
 * Holds one channel of a device, with id, name, value and unit as text, an int status and an icon
 * string. It is filled from a JSON object by parse or rebuilt from a Parcel by CREATOR. parse
 * mutates this instance and returns it, so it can be chained after new Channel(). writeToParcel
 * and createFromParcel must handle the six fields in the same order and with the same types.
 */
package com.brimerel.coldchain.monitoringcenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimerel.coldchain.common.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 设备的一个通道：当前读数、单位、状态（0 正常，1 异常，2 报警，3 离线）和图标
 */
public class Channel implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String value;
	private String unit;
	private int status;
	private String channelIcon;

	public Channel() {
	}

	/**
	 * Reads id, name, value, unit, status and icon in that order. If a read throws JSONException,
	 * it is only printed: fields before it keep their parsed values, later ones keep their
	 * previous values (defaults on a new object), and this is still returned.
	 */
	public Channel parse(String jsonData) {
		try {
			JsonUtils jsonUtils = new JsonUtils(jsonData);
			setId(jsonUtils.getInt("id"));
			setName(jsonUtils.getString("name"));
			setValue(jsonUtils.getString("value"));
			setUnit(jsonUtils.getString("unit"));
			setStatus(jsonUtils.getInt("status"));
			// The JSON key is "icon", while the field is channelIcon.
			setChannelIcon(jsonUtils.getString("icon"));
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(value);
		dest.writeString(unit);
		dest.writeInt(status);
		dest.writeString(channelIcon);
	}

	public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {

		@Override
		public Channel createFromParcel(Parcel source) {
			// Fields are assigned directly in the write order int, string, string, string, int,
			// string; a new field must go at the same position in both methods.
			Channel channel = new Channel();
			channel.id = source.readInt();
			channel.name = source.readString();
			channel.value = source.readString();
			channel.unit = source.readString();
			channel.status = source.readInt();
			channel.channelIcon = source.readString();
			return channel;
		}

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
	};
}
