/*
 * Shows one detector's history for a chosen channel and time range as a fixed line chart, a
 * scrollable line chart or a list, with the period's high and low values on top. initWidget reads
 * the detector from the arguments, sets a default time range, requests history for channel 0 and
 * creates a public static Handler. getDeviceHistory's success callback stores the parsed history
 * in shared fields, switches views by dataShowStatus and posts messages to that Handler. The
 * Handler updates the header, draws charts through CreateChart, which calls getLineData and then
 * showChart, and records date-picker results. Clicks in widgetClick change the display mode or the
 * time window, then either redraw through the Handler or query again.
 */
package com.brimerel.coldchain.monitoringcenter.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.Constant;
import com.brimerel.coldchain.common.utils.TimeUtil;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.monitoringcenter.activity.DeviceMoreActivity;
import com.brimerel.coldchain.monitoringcenter.adapter.ChannelListAdapter;
import com.brimerel.coldchain.monitoringcenter.adapter.RecyclerAdapter;
import com.brimerel.coldchain.monitoringcenter.bean.Channel;
import com.brimerel.coldchain.monitoringcenter.bean.ChannelHistory;
import com.brimerel.coldchain.monitoringcenter.bean.Detector;
import com.brimerel.coldchain.monitoringcenter.bean.DeviceChannelHistory;
import com.brimerel.coldchain.monitoringcenter.bean.History;
import com.brimerel.coldchain.monitoringcenter.bean.WarnRules;
import com.quavalix.widget.wheelpicker.ui.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * The fields history, historyList, warnRulesList, dataShowStatus, startTime and endTime are
 * written by the network callback and click handlers and read by the Handler, so each path depends
 * on what the others last stored.
 */
public class HistoryFragment extends BaseFragment {

	//需要导入的View
	@BindView(id = R.id.monitoring_center_title_bar)
	private RelativeLayout titleRl;
	private TextView deviceControlTv; // 管理
	private TextView titleTv; // 标题栏
	private ImageView backImg;// 返回按钮

	/* ------------当前查询时间部分--------- */
	@BindView(click = true, id = R.id.history_search_time_day)
	private TextView searchDayTv; // 查询当日按钮
	@BindView(click = true, id = R.id.history_search_time_week)
	private TextView searchWeekTv; // 查询本周按钮
	@BindView(click = true, id = R.id.history_start_time_ll)
	private LinearLayout layStart; // 查询开始时间布局
	@BindView(click = true, id = R.id.history_end_time_ll)
	private LinearLayout layEnd; // 查询结束时间布局
	@BindView(click = true, id = R.id.history_search_time_btn)
	private Button searchTimeBtn; // 查询时间按钮
	@BindView(id = R.id.history_start_date_tv)
	private TextView tvStart; // 开始时间
	@BindView(id = R.id.history_end_date_tv)
	private TextView tvEnd; // 结束时间
	/* ------------头部渠道数据部分--------- */

	@BindView(id = R.id.history_channel_data_high_tv)
	private TextView topHighDataTv; // 通道最大值
	@BindView(id = R.id.history_channel_data_type_tv1)
	private TextView topHighDataUnitTv; // 渠道最大值数据单位
	@BindView(id = R.id.history_channel_data_low_tv)
	private TextView topLowDataTv; // 通道最小值
	@BindView(id = R.id.history_channel_data_type_tv2)
	private TextView topLowDataUnitTv; // 渠道最小值数据单位

	/** 中间部分图表显示部分 */
	@BindView(click = true, id = R.id.history_fix_map_btn)
	private Button fixMapBtn; // 固定显示图
	@BindView(click = true, id = R.id.history_scoll_map_btn)
	private Button scollMapBtn; // 滚动显示图
	@BindView(click = true, id = R.id.history_list_btn)
	private Button listBtn; // 列表显示图
	@BindView(id = R.id.history_fix_map_linechart)
	private LineChart fixMapLine; // 曲线行图表1固定大小
	@BindView(id = R.id.history_scoll_map_linechart)
	private LineChart scollMapLine; // 曲线行图标2滚动查看
	@BindView(id = R.id.history_channel_unit_map_rl)
	private RelativeLayout mapUnitRl;
	@BindView(id = R.id.history_channel_map_tv)
	private TextView mapChannelType;
	@BindView(id = R.id.history_channel_unit_map_tv)
	private TextView mapUnitTv;
	@BindView(id = R.id.monitoring_data_lv)
	private ListView channelDataLv; // 列表显示部分
	/** 底部区域:渠道部分 */
	@BindView(id = R.id.history_rv_states)
	private RecyclerView mRecyclerView;

	private RecyclerAdapter mAdapter;
    @BindView(id=R.id.history_no_data_hint_ll)
    private LinearLayout noDataHint;
	// 数据部分
	public static Handler mHandler;// 用于接收渠道选择序号
	private Detector detectorInfo;
	/**
	 * Last successfully parsed response; the Handler's top-data and redraw cases dereference it,
	 * and they are only posted after a successful parse.
	 */
	private DeviceChannelHistory history;// 渠道历史数据
	private LineData mLineData;
	private XAxis xAxis;
	private YAxis yAxis;
	private ChannelListAdapter channelListAdapter;
	private List<Entry> yAxisDataList;
	/**
	 * Same list as history's channel history; null means no data, and the mode buttons test it
	 * before switching views.
	 */
	private List<ChannelHistory> historyList;
	private List<WarnRules> warnRulesList;
	private List<String> channelNameList;
	/**
	 * Read both by the redraw case in the Handler and by the success callback to pick which view
	 * is shown and which chart is drawn.
	 */
	private int dataShowStatus = 0;//设置图形显示状态 0 为固定，1为滚动，2为列表 默认为0
	/**
	 * 1 means the next date-picker result sets the start time, any other value sets the end time.
	 */
	private int ChooseDate = 1; // 选择时间是开始还是结束时间
    /**
     * For this message type, msg.obj carries the selected channel position as an Integer.
     */
    private static final  int MESSAGE_CHANNEL_TYPE = 1 ;
    private static  final int TOP_CHANNEL_DATA = 2 ;
	private static final int MESSAGE_REFRESH_MAP = 3;
	/**
	 * Overwritten by initTitle before the first query, so these literals are never sent; the query
	 * expects the full date-time with seconds.
	 */
	private String startTime = "2016-03-10 00:00:00";
	private String endTime = "2016-07-01 00:00:00";
	/**
	 * Visible x-range of the scroll chart; showChart overwrites it with the point count whenever
	 * the fixed chart is drawn.
	 */
	private int mapShowDataNum = 5;// 设置默认为5个数据
	private List<Channel> channelList = new ArrayList<Channel>();

	/**
	 * Index into both channelList and channelNameList, reused by every requery so a new time range
	 * keeps the current channel.
	 */
	private int selectPosition = 0 ;// 渠道的索引序号

	private ArrayList<History> arrayMoData;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_history, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Order matters: getDataFromBundle fills detectorInfo and channelList used by initTitle
		// and setDataToView, and initTitle sets the time range before setDataToView sends the
		// first query.
		getDataFromBundle();
		initTitle();
		// Requests channel 0, so the detector must have at least one channel or get(0) throws.
		setDataToView(selectPosition);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// Names were added in channelList order, so adapter positions match channelList indices.
		mAdapter = new RecyclerAdapter(getActivity(), channelNameList, 2);
		mRecyclerView.setAdapter(mAdapter);

		arrayMoData = new ArrayList<>();
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
                    case MESSAGE_CHANNEL_TYPE :
                        // The cast unboxes msg.obj, so the sender must put an Integer there; the
                        // chart is not redrawn here but after the new query succeeds.
                        selectPosition = (int) msg.obj;// 接收选择的渠道位置
                        setDataToView(selectPosition);// 按当前选择的渠道重新查询
                        break;
                    case TOP_CHANNEL_DATA :
                        // Both header values use the same unit from the response.
                        topHighDataTv.setText(history.getMaxValue()+"");// 当前最大值
                        topHighDataUnitTv.setText(history.getUnit());
                        topLowDataTv.setText(history.getMinValue()+"");// 当前最小值
                        topLowDataUnitTv.setText(history.getUnit());
                        break;
					case MESSAGE_REFRESH_MAP:
                        /* 设置探头通道信息 */
						mapChannelType.setText(history.getTypeName());
						mapUnitTv.setText("(" + history.getUnit() + ")");
						if(dataShowStatus == 0){
							// 根据历史数据和是否重新加载图表信息加载图表
							CreateChart(fixMapLine, history, true);
						}else if(dataShowStatus==1){
							// 根据历史数据和是否重新加载图表信息加载图表
							CreateChart(scollMapLine, history, false);
						}
						break;
					// 选择开始时间和结束时间
					case DatePickerDialog.MESSAGE_WHAT_CHOOSE_DATE: {
						//设置之前选项的背景颜色
						searchWeekTv.setBackgroundResource(R.color.white_bg);
						searchDayTv.setBackgroundResource(R.color.white_bg);
						if (ChooseDate == 1) {// 开始时间
							// 去掉秒
							String newDate = msg.obj.toString();
							// Drops the last three characters (":ss") so the label shows minutes,
							// then ":00" is appended so the stored time always has zero seconds.
							tvStart.setText(newDate.substring(0, newDate.length() - 3));
							startTime = tvStart.getText() + ":00";
						} else {// 结束时间
							// 去掉秒
							String newDate = msg.obj.toString();
							tvEnd.setText(newDate.substring(0, newDate.length() - 3));
							endTime = tvEnd.getText() + ":00";
						}
						Log.e("startTime", startTime);
						Log.e("endTime", endTime);
						break;
					}
					}
				// Returning false lets the Handler's own handleMessage run too, which does nothing
				// here.
				return false;
			}
		});
	}

	/** 从Bundle中获取数据 */
	private void getDataFromBundle() {
		// 获取从监控中心传入的探头信息
		detectorInfo = getArguments().getParcelable("detectorInfo");
		channelList = detectorInfo.getChannels();
		//获取探头相应的名字
		if(channelNameList == null){
			channelNameList = new ArrayList<>();
		}
		for(int i = 0;i <channelList.size();i++){
			channelNameList.add(channelList.get(i).getName());
		}
	}

	/** 根据选择的探头对应的渠道位置进行相应值的传输*/
	private void setDataToView(int position){

		// position must be a valid channelList index.
		getDeviceHistory(detectorInfo.getOnlyId(), channelList.get(position).getId(), startTime, endTime);
	}

	/** 初始化Title */
	private void initTitle() {
		backImg = (ImageView) titleRl.findViewById(R.id.left_img);
		titleTv = (TextView) titleRl.findViewById(R.id.title_tv);
		deviceControlTv = (TextView) titleRl.findViewById(R.id.right_tv);
		titleTv.setText(detectorInfo.getName());
		deviceControlTv.setText("管理");
		// 设置控件的可点击监听事件
		backImg.setOnClickListener(this);
		deviceControlTv.setOnClickListener(this);

		// 设置title 相应的开始和结束时间
		startTime = TimeUtil.getToHourTime();
		endTime = TimeUtil.getNowTime();
		tvStart.setText(startTime.substring(0, startTime.length() - 3));
		tvEnd.setText(endTime.substring(0, endTime.length() - 3));

	}

	/**
	 * getLineData must run before showChart because it reassigns historyList, which showChart
	 * reads for the visible range and scroll position.
	 */
	private void CreateChart(LineChart mLineChart, DeviceChannelHistory channelHistory, boolean isfixMap) {
		mLineChart.clear();
		mLineData = getLineData(channelHistory, isfixMap);
		showChart(mLineChart, mLineData, channelHistory, isfixMap);
		showChart(mLineChart, mLineData, channelHistory, isfixMap);
		mLineChart.invalidate();
	}

	/**
	 * 图表经行配置
	 * 
	 * @param mLineChart
	 * @param lineData
	 */
	private void showChart(LineChart mLineChart, LineData lineData, DeviceChannelHistory channelHistory,
			boolean isfixMap) {
		xAxis = null;
		yAxis = null;
		xAxis = mLineChart.getXAxis();
		yAxis = mLineChart.getAxisLeft();
		mLineChart.setDrawBorders(false);// 是否在折线图上添加边框
		mLineChart.setDescription("");// 数据描述
		mLineChart.setNoDataTextDescription(""); // 设置如果没有数据的情况下显示的文本
		mLineChart.setDrawGridBackground(false); // 是否显示表格颜色
		mLineChart.setGridBackgroundColor(0x70FFFFFF); // 设置背景颜色
		// Only the scroll chart accepts touch and drag; the fixed chart is static.
		mLineChart.setTouchEnabled(isfixMap ? false : true); // 设置是否可以触摸
																// 如果为false的话不能拖拽
		mLineChart.setDragEnabled(isfixMap ? false : true);// 是否可以拖动
		mLineChart.setScaleEnabled(false);// 是否可以缩放
		mLineChart.setPinchZoom(false); // 是否使用x和y轴中进行缩放 而不是独立的
		mLineChart.setBackgroundColor(Color.TRANSPARENT); // 图表背景颜色
		/** 设置可见x轴范围的最大值，固定图显示全部数据 */
		if(isfixMap) {
			// With 120 points the fixed chart shows all 120; the scroll chart keeps the 5 set by
			// its button and moveViewToX(120) moves to the newest end.
			mapShowDataNum =(historyList.size());
		}
		mLineChart.setVisibleXRangeMaximum(mapShowDataNum);
		Log.e("mapShowDataNum", mapShowDataNum + "'");
		/** 移动历史表格到X点 */
		mLineChart.moveViewToX(historyList.size());
		mLineChart.setData(lineData);
		Legend mLegend = mLineChart.getLegend();
		mLegend.setForm(Legend.LegendForm.CIRCLE);
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.TRANSPARENT);
		mLegend.setEnabled(false);// 是否显示注意事项 默认显示在右下角
		mLineChart.animateX(0);
		mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		// 水平横线
		yAxis.removeAllLimitLines();
        if (warnRulesList != null) {
            for (int i = 0; i < warnRulesList.size(); i++) {
                // The limit value is a string parsed with Float.parseFloat, which throws
                // NumberFormatException on non-numeric text.
                LimitLine ll = new LimitLine(Float.parseFloat(warnRulesList.get(i).getLimitValue()), "");
                ll.setLineColor(Color.RED);
                ll.setLineWidth(1f);
                ll.setTextSize(8f);
                yAxis.addLimitLine(ll);
            }
        }
		// The check on the step avoids division by zero; otherwise the label count stays unchanged
		// and a toast is shown.
		if(channelHistory.getCoordinateAxis()>0){
			// Integer division: max 40, min -20, step 10 gives 6 intervals and 7 forced labels at
			// -20, -10 … 40; a span of 45 with step 10 gives 4 intervals and 5 labels.
			int labelCount = (channelHistory.getCoordinateMax() - channelHistory.getCoordinateMin())
					/ (channelHistory.getCoordinateAxis());
			// 设置Y轴上显示的标签数量，并强制执行该标签数
			yAxis.setLabelCount(labelCount + 1, true);
		}else{
			UIHelper.ToastMessage("服务器数据异常");
		}

		mLineChart.getAxisRight().setEnabled(false);// 设置Y轴右边是否显示
		yAxis.setGridColor(getResources().getColor(R.color.transparent));
		yAxis.setStartAtZero(false);// y轴是否从0开始
		// The y-range comes from the server's coordinate bounds, not from the data values.
		yAxis.setAxisMaxValue(channelHistory.getCoordinateMax());// y轴最高处实际值
		yAxis.setAxisMinValue(channelHistory.getCoordinateMin());// y轴底部实际值
		Log.e("Max",""+channelHistory.getCoordinateMax());
		Log.e("Min",""+channelHistory.getCoordinateMin());
		Log.e("Axis",""+channelHistory.getCoordinateAxis());
		yAxis.setAxisLineWidth(1f);// y轴宽度
		yAxis.setTextSize(8f);// 设置字体大小
		yAxis.setAxisLineColor(Color.rgb(5, 97, 188)); // Y轴颜色
		// Every x label is drawn; the fixed chart thins labels itself by putting empty strings in
		// getLineData.
		xAxis.setLabelsToSkip(0); // 设置两个label间隔			
		xAxis.setGridColor(getResources().getColor(R.color.transparent));
		xAxis.setAxisLineColor(Color.rgb(34, 116, 196));// 设置X轴颜色
		xAxis.setAxisLineWidth(1f);
		xAxis.setTextSize(8f);// 设置字体大小

	}

	/**
	 * 设置相应的数据
	 * 
	 * @param channelHistory
	 * @param isfixMap
	 * @return
	 */
	private LineData getLineData(DeviceChannelHistory channelHistory, boolean isfixMap) {
		ArrayList<String> xValues = new ArrayList<String>();
		historyList = channelHistory.getChannelHistoryList();
		yAxisDataList = new ArrayList<Entry>();
		if(!isfixMap){
			for (int i = 0; i < historyList.size(); i++) {
				// x轴显示的数据，使用格式化后的时间
				xValues.add(TimeUtil.timeFormat(historyList.get(i).getTime()));
				yAxisDataList.add(new Entry(historyList.get(i).getChannelValue(), i));
			}
		}else{
			int dataNum = historyList.size();
			for (int i = 0; i < historyList.size(); i++) {
				// 固定图只间隔显示部分时间标签
				if(i%((dataNum/5)+1)==0){
					xValues.add(TimeUtil.timeFormat(historyList.get(i).getTime()));
				}else{
					xValues.add("");
				}

				yAxisDataList.add(new Entry(historyList.get(i).getChannelValue(), i));
			}
		}

		// LineDataSet代表着一组y轴的数据，LineDataSet的实例化里面第一个是y轴的数据集合，第二个是y轴吗，即y轴上数值的显示的文字
		LineDataSet lineDataSet = new LineDataSet(yAxisDataList, "测试折线图");
		lineDataSet.setLineWidth(0.7f);
		lineDataSet.setCircleSize(1.5f);
		lineDataSet.setColor(Color.rgb(5, 97, 188));
		lineDataSet.setCircleColor(Color.rgb(5, 97, 188));
		lineDataSet.setHighLightColor(Color.BLUE);

		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet);

		LineData mLineData = new LineData(xValues, lineDataSets);
		// Point values are drawn only on the scroll chart, formatted by MyFormat.
		mLineData.setDrawValues(isfixMap?false:true);
		mLineData.setValueFormatter(new MyFormat());
		return mLineData;
	}

	/**
	 * 自定义图表上数据点显示的值
	 */
	public class MyFormat implements ValueFormatter {

		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			return value + "";
		}

	}

	/** 控件的点击事件 */
	@Override
	protected void widgetClick(View view) {
		super.widgetClick(view);
		// A redraw message prepared up front; only the two chart-mode buttons send it, once each.
		Message msg = new Message();
		msg.what = MESSAGE_REFRESH_MAP;
		switch (view.getId()) {
		case R.id.left_img:

			getActivity().finish();
			break;

		case R.id.right_tv:
			// 跳转到管理Activity
			Intent it = new Intent(getActivity(), DeviceMoreActivity.class);
			Bundle bundle = new Bundle();
			// 传入探头信息
			bundle.putParcelable("detectorInfo", detectorInfo);
			it.putExtras(bundle);
			getActivity().startActivityForResult(it, Constant.REQUEST_CODE_202);

			break;

		case R.id.history_list_btn:
			//设置当前显示的状态为列表显示
			dataShowStatus = 2;
			fixMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
			fixMapBtn.setTextColor(getResources().getColor(R.color.black));
			scollMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
			scollMapBtn.setTextColor(getResources().getColor(R.color.black));
			listBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning_click));
			listBtn.setTextColor(getResources().getColor(R.color.white));

			if (historyList != null) {
				// 显示历史列表
				fixMapLine.setVisibility(View.GONE);
				scollMapLine.setVisibility(View.GONE);
				channelDataLv.setVisibility(View.VISIBLE);
				mapUnitRl.setVisibility(View.GONE);
			}
			break;

		case R.id.history_scoll_map_btn:
			//设置当前显示的状态为滚动图形显示
			dataShowStatus = 1;
			fixMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
			fixMapBtn.setTextColor(getResources().getColor(R.color.black));
			scollMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning_click));
			scollMapBtn.setTextColor(getResources().getColor(R.color.white));
			listBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
			listBtn.setTextColor(getResources().getColor(R.color.black));
			if (historyList != null) {
				// 滚动图形能现实部分，故设置为5
				fixMapLine.setVisibility(View.GONE);
				scollMapLine.setVisibility(View.VISIBLE);
				channelDataLv.setVisibility(View.GONE);
				mapUnitRl.setVisibility(View.VISIBLE);
				// Reset to 5 before redrawing, because a previous fixed-chart draw left it at the
				// full point count.
				mapShowDataNum = 5;
				mHandler.sendMessage(msg);
			}
			break;

		case R.id.history_fix_map_btn:
			//设置当前显示的状态为固定图形显示
			dataShowStatus = 0;
			fixMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning_click));
			fixMapBtn.setTextColor(getResources().getColor(R.color.white));
			scollMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
			scollMapBtn.setTextColor(getResources().getColor(R.color.black));
			listBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
			listBtn.setTextColor(getResources().getColor(R.color.black));
			if (historyList != null) {
				// 显示全部数据
				fixMapLine.setVisibility(View.VISIBLE);
				scollMapLine.setVisibility(View.GONE);
				channelDataLv.setVisibility(View.GONE);
				mapUnitRl.setVisibility(View.VISIBLE);
				// Also set in showChart for the fixed chart; sending msg redraws from the stored
				// history without a new query.
				mapShowDataNum = historyList.size();
				mHandler.sendMessage(msg);
			}
			break;

		case R.id.history_search_time_day:
			//重新设置该背景
			searchWeekTv.setBackgroundResource(R.color.white_bg);
			searchDayTv.setBackgroundResource(R.color.gray_gps);
			// Quick ranges query at once, unlike the date pickers, which wait for the search
			// button.
			startTime = TimeUtil.getToDayTime();
			endTime = TimeUtil.getNowTime();
			tvStart.setText(startTime.substring(0, startTime.length() - 3));
			tvEnd.setText(endTime.substring(0, endTime.length() - 3));
            setDataToView(selectPosition);// 按当前选择的渠道重新查询
			break;

		case R.id.history_search_time_week:
			searchDayTv.setBackgroundResource(R.color.white_bg);
			searchWeekTv.setBackgroundResource(R.color.gray_gps);
			startTime = TimeUtil.getToWeekTime();
			endTime = TimeUtil.getNowTime();
			tvStart.setText(startTime.substring(0, startTime.length() - 3));
			tvEnd.setText(endTime.substring(0, endTime.length() - 3));
			setDataToView(selectPosition);// 按当前选择的渠道重新查询
			break;

		case R.id.history_start_time_ll:
			// The picker reports back through mHandler, whose date case reads ChooseDate to decide
			// which end of the range to update.
			DatePickerDialog.startActivity(getActivity(), mHandler, true);
			ChooseDate = 1;
			break;

		case R.id.history_end_time_ll:
			DatePickerDialog.startActivity(getActivity(), mHandler, true);
			ChooseDate = 2;
			break;

		case R.id.history_search_time_btn:
			Log.e("time", startTime + "  b " + endTime);
			String checkTimeStr = TimeUtil.checkSearchTime(startTime, endTime);
            // Only this exact result text from TimeUtil.checkSearchTime starts a query; any other
            // text is shown as the error message.
            if (checkTimeStr.equals("时间输入正确")){
                setDataToView(selectPosition);
            }else {
                UIHelper.ToastMessage(checkTimeStr);
            }
			break;


		}
	}

	/**通过对应DeviceId和通道Id查询历史*/
	private void getDeviceHistory(int deviceId, int channelId, String startTime, String endTime) {
					FHttpCallBack callBack = new FHttpCallBack() {
						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							UIHelper.stopLoadingDialog();
							UIHelper.ToastMessage("请求设备详情失败");
						}
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							UIHelper.stopLoadingDialog();
							Result resultBean = null;
							try {
								resultBean = new Result();
								resultBean.parse(t);
								if (resultBean.isOk()) {
									// The raw text is parsed twice: first into Result to check the
									// status, then into the channel history.
									history = DeviceChannelHistory.parse(t);
									warnRulesList = history.getWarnRulesList();
									historyList = history.getChannelHistoryList();
                                    if (warnRulesList!=null){
										Log.e("currentRules", warnRulesList.size() + "");

									}
                                    // Only a null list shows the no-data hint; an empty list takes
                                    // the else branch and draws an empty chart.
                                    if (historyList==null){
                                        noDataHint.setVisibility(View.VISIBLE);
                                        fixMapLine.setVisibility(View.GONE);
                                        scollMapLine.setVisibility(View.GONE);
                                        channelDataLv.setVisibility(View.GONE);
                                        mapUnitRl.setVisibility(View.GONE);
                                    }else {
										noDataHint.setVisibility(View.GONE);
										// 对应页面显示绘制的图像
										if(dataShowStatus==0){
											// 显示全部数据
											channelDataLv.setVisibility(View.GONE);
											fixMapLine.setVisibility(View.VISIBLE);
											scollMapLine.setVisibility(View.GONE);
											mapUnitRl.setVisibility(View.VISIBLE);
											// The chart is not drawn here; the Handler's redraw
											// case draws it from the stored history.
											Message msg = new Message();
											msg.what = MESSAGE_REFRESH_MAP;
											mHandler.sendMessage(msg);
										}else if(dataShowStatus==1){
											channelDataLv.setVisibility(View.GONE);
											fixMapLine.setVisibility(View.GONE);
											scollMapLine.setVisibility(View.VISIBLE);
											mapUnitRl.setVisibility(View.VISIBLE);
											Message msg = new Message();
											msg.what = MESSAGE_REFRESH_MAP;
											mHandler.sendMessage(msg);
										}else if(dataShowStatus==2){
											channelDataLv.setVisibility(View.VISIBLE);
											fixMapLine.setVisibility(View.GONE);
											scollMapLine.setVisibility(View.GONE);
											mapUnitRl.setVisibility(View.GONE);
										}
										// The adapter is created on the first success and
										// afterwards gets each new history through setHistory.
										if (channelListAdapter == null) {
											channelListAdapter = new ChannelListAdapter(getActivity(), history);
											channelDataLv.setAdapter(channelListAdapter);
										} else {
											channelListAdapter.setHistory(history);
										}
										/** 设置数据在头部显示主要内容*/
										Message msg = new Message();
										msg.what = TOP_CHANNEL_DATA;
										mHandler.sendMessage(msg);
									}

								}
							} catch (AppException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onPreStart() {
							super.onPreStart();
							UIHelper.showLoadingDialog(getActivity());
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					};

					ApiDevice.getDeviceHistory(callBack, deviceId, channelId, startTime, endTime, 0);

	}

}
