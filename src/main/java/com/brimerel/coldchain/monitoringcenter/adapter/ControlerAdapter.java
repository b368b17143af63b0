/*
 * Supplies ListView rows for a caller-owned list of ControlDevice, each showing the name and phone
 * text. getView inflates a row once and stores its two TextViews in a ViewHolder tag. On recycled
 * rows it takes them back from the tag before binding the item at the position.
 */
package com.brimerel.coldchain.monitoringcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerel.coldchain.R;
import com.brimerel.coldchain.monitoringcenter.bean.ControlDevice;

import java.util.List;

/**
 * 控制器列表：每行显示名称和手机号。列表由调用方持有并原地刷新
 */
public class ControlerAdapter extends BaseAdapter {

	private Context context;
	private List<ControlDevice> mControlList;

	public ControlerAdapter(Context context, List<ControlDevice> mControlList) {
		this.context = context;
		this.mControlList = mControlList;
	}

	@Override
	public int getCount() {
		return mControlList.size();
	}

	@Override
	public Object getItem(int position) {
		return mControlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions and are not tied to a device.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_controler, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.listitem_controler_name);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.listitem_controler_phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ControlDevice controlDevice = mControlList.get(position);
		// Both texts are set on every call so a reused row never keeps the previous item's values.
		viewHolder.tvName.setText(controlDevice.getName());
		viewHolder.tvPhone.setText(controlDevice.getPhone());
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvPhone;
	}
}
