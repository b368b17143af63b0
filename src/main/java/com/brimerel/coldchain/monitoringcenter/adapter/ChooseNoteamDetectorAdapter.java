/*
 * Feeds a ListView with rows for a DetectorParam list held by reference, each row showing the
 * device name and a checked or unchecked drawable chosen from getIsChecked. The constructor keeps
 * the caller's list rather than a copy, so callers change items or their check state in place and
 * then call notifyDataSetChanged to redraw. getView recycles rows through a ViewHolder kept in
 * each row's tag.
 */
package com.brimerel.coldchain.monitoringcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brimerel.coldchain.R;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorParam;

import java.util.List;

/**
 * 未分组设备的选择列表：每行显示设备名，勾选状态取自 DetectorParam.getIsChecked()
 */
public class ChooseNoteamDetectorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's own list: getCount and getView read it on every layout pass, so its size must
	 * not change without notifyDataSetChanged.
	 */
	private List<DetectorParam> mDetectorParamList;

	public ChooseNoteamDetectorAdapter(Context context, List<DetectorParam> mDetectorParamList) {
		this.context = context;
		this.mDetectorParamList = mDetectorParamList;
	}

	@Override
	public int getCount() {
		return mDetectorParamList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetectorParamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle: inflate with attachToRoot false so
		// the ListView adds the row itself, and cache both child views in the tag so later binds
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_choose_noteam_detector, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.noteam_detector_name);
			viewHolder.imgCheck = (ImageButton) convertView.findViewById(R.id.noteam_detector_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DetectorParam detectorParam = mDetectorParamList.get(position);
		viewHolder.tvName.setText(detectorParam.getDeviceName());
		// Set on every bind because a recycled row still shows the icon of the item it held
		// before.
		viewHolder.imgCheck.setImageResource(detectorParam.getIsChecked()
				? R.drawable.red_checked : R.drawable.circle_unchecked);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageButton imgCheck;
	}
}
