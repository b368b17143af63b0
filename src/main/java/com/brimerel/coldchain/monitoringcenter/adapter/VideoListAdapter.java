/*
 * Lists EZCameraInfo items by camera name, reading the caller's list by reference on each call.
 * Instead of a holder class, the row's single TextView is stored directly as its tag.
 */
package com.brimerel.coldchain.monitoringcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerel.coldchain.R;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.List;

/**
 * 摄像头列表：每行显示摄像头名称（行布局与 MonitorVideoAdapter 相同）
 */
public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private List<EZCameraInfo> mCameraList;

	public VideoListAdapter(Context context, List<EZCameraInfo> mCameraList) {
		this.context = context;
		this.mCameraList = mCameraList;
	}

	@Override
	public int getCount() {
		return mCameraList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCameraList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_monitoring_video, parent, false);
			tvName = (TextView) convertView.findViewById(R.id.listitem_monitoring_video_name);
			// The tag is the TextView itself, so the else branch relies on every recycled row
			// having come through this branch.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		// Rebound on every call so a recycled row shows the camera for its new position.
		tvName.setText(mCameraList.get(position).getCameraName());
		return convertView;
	}
}
