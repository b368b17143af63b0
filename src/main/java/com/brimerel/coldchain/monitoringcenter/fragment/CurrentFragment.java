/*
 * Shows one detector's channels: reads the detector from the fragment arguments, fills the title
 * bar and a horizontal channel selector, shows the selected channel's current value and status,
 * and requests that channel's history from the top of the current hour until now. The response is
 * stored in shared fields (history, historyList, warnRulesList), after which a message to the
 * static mHandler redraws either the fixed-point chart or the scrolling chart, or the list is
 * shown, depending on dataShowStatus. Choosing another channel arrives as a MESSAGE_CHANNEL_TYPE
 * message carrying the position, which reruns the same load. getDataFromBundle must run first
 * because every later step reads detectorInfo and channelList.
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
import com.brimerel.coldchain.monitoringcenter.bean.WarnRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 功能：当前Fragment
 */
public class CurrentFragment extends BaseFragment {
    /**
     * Message codes understood by the handler built in handlerEvent; MESSAGE_CHANNEL_TYPE is also
     * handed to the channel selector adapter.
     */
    private static final int MESSAGE_CHANNEL_TYPE = 1;//通道类型
    private static final int MESSAGE_REFRESH_MAP = 2;//刷新图表
    /**
     * Static, so it can be reached without a reference to this instance; each call to handlerEvent
     * replaces it, so messages go to the most recently initialized fragment.
     */
    public static Handler mHandler;//通道类型点击定位切换通道时更新图表
    /**
     * Labels chosen by channel status code in setDataToView: 0 normal, 1 abnormal, 2 warning, 3
     * offline.
     */
    private static final String CHANNEL_STATUS_NORMAL = "正常";//通道状态正常
    private static final String CHANNEL_STATUS_ABNORMAL = "异常";//通道状态异常
    private static final String CHANNEL_STATUS_WARN = "报警";//通道状态报警
    private static final String CHANNEL_STATUS_OFF = "离线";//通道状态离线
    @BindView(id = R.id.monitoring_center_title_bar)//标题栏
    private RelativeLayout titleRl;

    @BindView(id = R.id.current_rv_states)//通道类型选择
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.current_channel_type_tv)//通道类型名称
    private TextView channelDataType;
    @BindView(id = R.id.current_channel_data_high_tv)//通道值
    private TextView channelDataTypeNum;
    @BindView(id = R.id.current_channel_data_type_unit_tv)//通道值单位
    private TextView channelDataTypeNumUnit;
    @BindView(id = R.id.channel_data_status_tv)//通道状态
    private TextView channelStatus;

    @BindView(id = R.id.channel_fix_map_linechart)//固定点数图表
    private LineChart fixMapLine;
    @BindView(id = R.id.channel_scoll_map_linechart)//滑动浏览图表
    private LineChart scollMapLine;
    @BindView(id = R.id.channel_data_lv)//通道列表
    private ListView channelDataLv;

    @BindView(click = true, id = R.id.current_fix_map_btn)//固定点数图表显示
    private Button fixMapBtn;
    @BindView(click = true, id = R.id.current_scoll_map_btn)//滑动图表显示
    private Button scollMapBtn;
    @BindView(click = true, id = R.id.current_list_btn)//通道列表按钮
    private Button listBtn;
    @BindView(id = R.id.current_channel_map_tv)//通道名称
    private TextView mapChannelType;
    @BindView(id = R.id.current_channel_unit_map_tv)//通道值单位
    private TextView mapChannelUnit;
    @BindView(id = R.id.current_channel_unit_map_rl)//通道值单位框，rl
    private RelativeLayout mapUnitRl;
    @BindView(id = R.id.current_no_data_hint_ll)//无数据提示框，ll
    private LinearLayout noDataHint;
    @BindView(id = R.id.current_no_data_hint_tv)//无数据提示文字
    private TextView tvNoDataHint;

    /**
     * Most recently built chart data; rebuilt on every redraw by CreateChart.
     */
    private LineData mLineData;
    private RecyclerAdapter mAdapter;
    private ImageView backImg;
    private TextView titleTv, deviceControlTv;
    /**
     * channelNameList and channelList are parallel: index i in the name list is the name of
     * channel i, so a selector position indexes both.
     */
    private List<String> channelNameList;
    private List<Channel> channelList;
    /**
     * Null until a successful response; the display-mode buttons only switch views while it is
     * non-null. getLineData overwrites it from the same history object.
     */
    private List<ChannelHistory> historyList;
    /**
     * Alarm rules from the last response; showChart turns them into horizontal limit lines.
     */
    private List<WarnRules> warnRulesList;
    private DeviceChannelHistory history;
    private XAxis xAxis;
    private YAxis yAxis;
    /**
     * Query window for the history request, rebuilt on every channel load.
     */
    private String startTime, endTime;
    private Detector detectorInfo;
    /**
     * Chart points; the x value of each entry is its index in historyList.
     */
    private List<Entry> yAxisDataList;
    private ChannelListAdapter channelListAdapter;

    /**
     * Read both by the handler and by the response callback to decide which view to show and which
     * chart to redraw.
     */
    private int dataShowStatus = 0;//数据展示状态(0-固定点数，1-是滑动显示，2-列表显示)
    /**
     * Number of points visible at once: the fixed chart sets it to the history size, the scroll
     * button sets it to 5.
     */
    private int mapShowDataNum = 100;//波形图显示点数
    /**
     * Whether point values are drawn on the chart; true only after the scroll button, false after
     * the fixed button.
     */
    private boolean showDataNum = false;

    /**
     * Index of the selected channel in channelList; updated from the selector message before
     * reloading.
     */
    private int selectPosition = 0;
    /**
     * Public and read on back navigation: when true the host activity gets
     * RESULT_CODE_DETECTORDETAIL_CHANGED as its result.
     */
    public boolean isChangeInfo = false;//记录device后续更改

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflated without a parent view, so the layout is attached by the fragment machinery
        // rather than here.
        return View.inflate(getActivity(), R.layout.fragment_current, null);
    }

    @Override
    protected void initWidget(View parentView) {
        // The order matters: arguments are read before the title and the first channel load use
        // detectorInfo, and the handler is created at the end, before any history response can
        // post to it.
        super.initWidget(parentView);
        getDataFromBundle();
        initTitle();
        setDataToView(selectPosition);
        setChannelType();
        handlerEvent();
    }

    private void handlerEvent() {
        // Refresh ignores msg.obj and redraws from the shared history field; in list mode (status
        // 2) nothing is redrawn, since the list adapter is updated directly by the response.
        // Returning false lets no other handler step be skipped, as there is none.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_REFRESH_MAP:
                        // history is null until the first successful response, so a refresh posted
                        // earlier does nothing.
                        if (history != null) {
                            mapChannelType.setText(history.getTypeName());
                            mapChannelUnit.setText("(" + history.getUnit() + ")");
                            if (dataShowStatus == 0) {
                                CreateChart(fixMapLine, history, true);
                            } else if (dataShowStatus == 1) {
                                CreateChart(scollMapLine, history, false);
                            }
                        }
                        break;
                    case MESSAGE_CHANNEL_TYPE:
                        // obj must be a boxed Integer position; the cast unboxes it, so a null obj
                        // would throw.
                        selectPosition = (int) msg.obj;
                        setDataToView(selectPosition);
                        break;
                }
                return false;
            }
        });
    }

    private void setChannelType() {
        // Horizontal strip of channel names; the adapter is given the message code it sends when a
        // name is tapped.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RecyclerAdapter(getActivity(), channelNameList, MESSAGE_CHANNEL_TYPE);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取传过来的数据
     */
    private void getDataFromBundle() {
        // Requires arguments holding a "detectorInfo" parcelable; without them the following lines
        // throw on null.
        Bundle bundle = getArguments();
        detectorInfo = bundle.getParcelable("detectorInfo");
        isChangeInfo = bundle.getBoolean("isChangeInfo");
        channelList = detectorInfo.getChannels();
        if (channelNameList == null) {
            channelNameList = new ArrayList<>();
        }
        // Names are appended to any existing list, keeping the same order as channelList, e.g.
        // channels Temp and Humidity give names at positions 0 and 1.
        for (int i = 0; i < channelList.size(); i++) {//获取通道名称列表(通道类型)
            channelNameList.add(channelList.get(i).getName());
        }
    }

    /**
     * Starts an asynchronous history request and, without waiting for it, fills the value and
     * status widgets from the channel object already held in memory.
     */
    private void setDataToView(int position) {
        startTime = TimeUtil.getToHourTime(); //获取当前时间的整点时间
        endTime = TimeUtil.getNowTime();
        Log.e("startTime", startTime);
        Log.e("endTime", endTime);
        // The window runs from the start of the current hour to now, e.g. a load at 14:37 asks for
        // 14:00 to 14:37; the charts and list are filled later in onSuccess.
        getDeviceInfo(detectorInfo.getOnlyId(), channelList.get(selectPosition).getId(), startTime, endTime);
        Channel channel = channelList.get(position);
        channelDataType.setText(channel.getName());
        // Offline (status 3) takes precedence and shows N/A; otherwise a detector in the
        // maintenance state shows that word instead of a number; only then is the live value and
        // unit shown, and getValue must be non-null there.
        if (channel.getStatus() == 3) {
            channelDataTypeNum.setText("N/A");
            channelDataTypeNumUnit.setText("");
        } else if (detectorInfo.getStatus().name.equals("维保")) {
            channelDataTypeNum.setText("维保");
            channelDataTypeNumUnit.setText("");
        } else {
            channelDataTypeNum.setText(channel.getValue().toString());
            channelDataTypeNumUnit.setText(channel.getUnit());
        }
        Log.e("channelStatus", channel.getStatus() + "");
        // Codes outside 0 to 3 leave the previous label text and color unchanged.
        switch (channel.getStatus()) {
            case 0:
                channelStatus.setText(CHANNEL_STATUS_NORMAL);
                channelStatus.setTextColor(getResources().getColor(R.color.channel_status_normal));
                break;
            case 1:
                channelStatus.setText(CHANNEL_STATUS_ABNORMAL);
                channelStatus.setTextColor(getResources().getColor(R.color.channel_status_abnormal));
                break;
            case 2:
                channelStatus.setText(CHANNEL_STATUS_WARN);
                channelStatus.setTextColor(getResources().getColor(R.color.channel_status_warning));
                break;
            case 3:
                channelStatus.setText(CHANNEL_STATUS_OFF);
                channelStatus.setTextColor(getResources().getColor(R.color.channel_status_off));
                break;
        }
    }

    private void initTitle() {
        // The title bar is an included layout, so its children are looked up inside titleRl rather
        // than bound by annotation.
        backImg = (ImageView) titleRl.findViewById(R.id.left_img);
        titleTv = (TextView) titleRl.findViewById(R.id.title_tv);
        deviceControlTv = (TextView) titleRl.findViewById(R.id.right_tv);
        titleTv.setText(detectorInfo.getName());
        deviceControlTv.setText("管理");
        deviceControlTv.setVisibility(View.VISIBLE);

        // The fragment itself is the click listener; widgetClick tells these two views apart by
        // id.
        backImg.setOnClickListener(this);
        deviceControlTv.setOnClickListener(this);
    }

    private void CreateChart(LineChart mLineChart, DeviceChannelHistory history, boolean isfixMap) {
        // Clearing first drops the previous channel's data and view state before new data and
        // settings are applied; invalidate forces the redraw.
        mLineChart.clear();
        mLineData = getLineData(history, isfixMap);
        showChart(mLineChart, mLineData, history, isfixMap);
        showChart(mLineChart, mLineData, history, isfixMap);
        mLineChart.invalidate();
    }

    private void showChart(LineChart mLineChart, LineData lineData, DeviceChannelHistory history, boolean isfixMap) {
        // Axis fields are refetched from the chart passed in, since the same fields serve both the
        // fixed and the scrolling chart.
        xAxis = null;
        yAxis = null;
        xAxis = mLineChart.getXAxis();
        yAxis = mLineChart.getAxisLeft();
        mLineChart.setDrawBorders(false);//是否在折线图上添加边框
        mLineChart.setDescription("");// 数据描述
        mLineChart.setNoDataTextDescription("");//如果没有数据的时候，会显示这个，类似listview的emtpyview
        mLineChart.setDrawGridBackground(false); // 是否显示表格颜色
        mLineChart.setGridBackgroundColor(0x70ffffff); // 表格的的颜色，在这里是是给颜色设置一个透明度
        // The fixed chart is static and shows everything at once, while the scrolling chart can be
        // dragged through the history.
        mLineChart.setTouchEnabled(!isfixMap); // 设置是否可以触摸
        mLineChart.setDragEnabled(!isfixMap);// 是否可以拖拽
        mLineChart.setScaleEnabled(false);// 是否可以缩放
        mLineChart.setPinchZoom(false);
        mLineChart.setBackgroundColor(Color.TRANSPARENT);//设置背景颜色
        if (isfixMap) {
            // historyList here is the list just set by getLineData, so the fixed chart's visible
            // range equals its full point count.
            mapShowDataNum = historyList.size();
        }
        mLineChart.setVisibleXRangeMaximum(mapShowDataNum); //设置界面中能够准确显示的最大X轴，根据需要的值自己调整值
        Log.e("mapShowDataNum", mapShowDataNum + "'");
        // Moving to the last index shows the newest readings first; in scroll mode with 5 visible
        // points this shows the final 5.
        mLineChart.moveViewToX(historyList.size()); //图表的视角移动到最后一个数据点
        mLineChart.setData(lineData); //把数据设置到图标上
        Legend mLegend = mLineChart.getLegend(); //获取图例样式,设置波形图_表例
        mLegend.setForm(Legend.LegendForm.CIRCLE);//设置图标的形状
        mLegend.setFormSize(6f);//设置图例的大小
        mLegend.setTextColor(Color.TRANSPARENT);//设置图例的字体颜色
        mLegend.setEnabled(false);
        mLineChart.animateX(0); //设置图标动画效果
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        yAxis.removeAllLimitLines();
        //温区限制线
        if (warnRulesList != null) {
            // compareType 1 rules are collected as lower limits and compareType 0 as upper limits;
            // parseFloat throws if a limit value is not numeric.
            List<Float> listLow = new ArrayList<>();
            List<Float> listHigh = new ArrayList<>();
            for (int i = 0; i < warnRulesList.size(); i++) {
                if (warnRulesList.get(i).getCompareType() == 1) {
                    listLow.add(Float.parseFloat(warnRulesList.get(i).getLimitValue()));
                } else if (warnRulesList.get(i).getCompareType() == 0) {
                    listHigh.add(Float.parseFloat(warnRulesList.get(i).getLimitValue()));
                }
            }
            // After ascending sort the last lower limit is the highest one, e.g. lows 0 and 2 draw
            // a line at 2.
            if (listLow.size() != 0) {
                Collections.sort(listLow);//对下限值进行排序（升序）
                LimitLine ll1 = new LimitLine(listLow.get(listLow.size() - 1), "");
                ll1.setLineColor(Color.RED);
                ll1.setLineWidth(1f);
                ll1.setTextSize(8f);
                yAxis.addLimitLine(ll1);
            }
            // After ascending sort the first upper limit is the lowest one, e.g. highs 8 and 10
            // draw a line at 8, so the two lines mark the narrowest allowed band.
            if (listHigh.size() != 0) {
                Collections.sort(listHigh);//对上限值排序（升序）
                LimitLine ll = new LimitLine(listHigh.get(0), "");
                ll.setLineColor(Color.RED);
                ll.setLineWidth(1f);
                ll.setTextSize(8f);
                yAxis.addLimitLine(ll);
            }
        }
        // Label count is one more than the number of whole steps between min and max, using
        // integer division: max 30, min -10, step 5 gives 40 / 5 = 8, so 9 labels at -10, -5, ...
        // 30. A step of zero or less would divide by zero, so a toast is shown and the label count
        // is left as it was.
        if (history.getCoordinateAxis() > 0) {
            int countAxis = (history.getCoordinateMax() - history.getCoordinateMin()) / history.getCoordinateAxis();
            yAxis.setLabelCount(countAxis + 1, true);
        } else {
            UIHelper.ToastMessage("服务器数据异常");
        }
        mLineChart.getAxisRight().setEnabled(false);//不显示右边的轴线
        yAxis.setGridColor(getResources().getColor(R.color.transparent));//设置网格颜色
        yAxis.setStartAtZero(false);//Y轴不强制从0开始
        // The axis range comes from the server fields, not from the data, so values outside it are
        // drawn beyond the visible band.
        yAxis.setAxisMaxValue(history.getCoordinateMax());//设置Y轴最大值
        yAxis.setAxisMinValue(history.getCoordinateMin());//设置Y轴最小值
        Log.e("Max", history.getCoordinateMax() + "");
        Log.e("Min", history.getCoordinateMin() + "");
        Log.e("Axis", history.getCoordinateAxis() + "");
        yAxis.setAxisLineWidth(1f);
        yAxis.setTextSize(8f);
        yAxis.setAxisLineColor(Color.rgb(5, 97, 188));//设置轴线颜色

        // Zero skips none of the labels, so every non-empty x label from getLineData is drawn.
        xAxis.setLabelsToSkip(0); //表示有N个点不显示数据，传0表示数据全部显示
        xAxis.setGridColor(getResources().getColor(R.color.transparent));//设置网格颜色
        xAxis.setAxisLineColor(Color.rgb(34, 116, 196));
        xAxis.setAxisLineWidth(1F);
        xAxis.setTextSize(8f);
    }

    private LineData getLineData(DeviceChannelHistory history, boolean isfixMap) {
        ArrayList<String> xValues = new ArrayList<>();//x轴值
        // Also refreshes the shared historyList, which showChart reads next for its visible range
        // and scroll position.
        historyList = history.getChannelHistoryList();
        yAxisDataList = new ArrayList<>();
        //Y轴值
        if (!isfixMap) {
            // Scroll mode labels every point with its formatted time.
            for (int i = 0; i < historyList.size(); i++) {
                xValues.add(TimeUtil.timeFormat(historyList.get(i).getTime()));
                yAxisDataList.add(new Entry(historyList.get(i).getChannelValue(), i));
                Log.e("channelValue", historyList.get(i).getChannelValue() + "");
            }
        } else {
            // Fixed mode labels only every (n / 5 + 1)th point and leaves the rest blank, which
            // gives at most 5 labels: 23 points use a step of 5 and label indexes 0, 5, 10, 15,
            // 20; 4 points use a step of 1 and label all of them. An empty list adds nothing.
            int historyNum = historyList.size();
            for (int i = 0; i < historyList.size(); i++) {
                if (i % (historyNum / 5 + 1) == 0) {
                    xValues.add(TimeUtil.timeFormat(historyList.get(i).getTime()));
                } else {
                    xValues.add("");
                }
                yAxisDataList.add(new Entry(historyList.get(i).getChannelValue(), i));
            }
        }
        //折线图数据
        LineDataSet set = new LineDataSet(yAxisDataList, "测试折线图");
        set.setLineWidth(0.7f);  // 线条的宽度
        set.setCircleSize(1.5f);  // 显示的圆形大小
        set.setColor(Color.rgb(5, 97, 188));  // 折线图的线条颜色设置
        set.setCircleColor(Color.rgb(5, 97, 188));  // 圆点颜色
        set.setHighLightColor(Color.BLUE);//设置绘制十字时的那两根线的颜色
        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(set); // add the datas
        LineData lineData = new LineData(xValues, lineDataSets);
        // Point values are drawn only in scroll mode, formatted by MyFormat.
        lineData.setDrawValues(showDataNum);
        lineData.setValueFormatter(new MyFormat());
        return lineData;
    }

    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        // A fresh Message is built per click because a Message can be sent only once.
        Message message = new Message();
        message.what = MESSAGE_REFRESH_MAP;
        switch (view.getId()) {
            case R.id.left_img:
                // Back: reports a change to the host activity only if isChangeInfo was set, then
                // closes it.
                if (isChangeInfo) {
                    getActivity().setResult(Constant.RESULT_CODE_DETECTORDETAIL_CHANGED);
                }
                Log.e("isChangeInfo", isChangeInfo + "");
                getActivity().finish();
                break;
            case R.id.right_tv:
                Intent intent = new Intent(getActivity(), DeviceMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("detectorInfo", detectorInfo);
                intent.putExtras(bundle);
                // Started through the activity, so the result for REQUEST_CODE_201 is delivered to
                // the activity rather than to this fragment.
                getActivity().startActivityForResult(intent, Constant.REQUEST_CODE_201);
                break;
            // Each mode button sets the mode and highlights itself, but the chart and list
            // visibility only change once history data exists; before that, the mode is applied by
            // the next response.
            case R.id.current_scoll_map_btn:
                dataShowStatus = 1;
                scollMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning_click));
                scollMapBtn.setTextColor(getResources().getColor(R.color.white));
                fixMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
                fixMapBtn.setTextColor(getResources().getColor(R.color.black));
                listBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
                listBtn.setTextColor(getResources().getColor(R.color.black));
                if (historyList != null) {
                    fixMapLine.setVisibility(View.GONE);
                    scollMapLine.setVisibility(View.VISIBLE);
                    channelDataLv.setVisibility(View.GONE);
                    mapUnitRl.setVisibility(View.VISIBLE);
                    // These two fields must be set before posting, because the refresh reads them
                    // when it rebuilds the scrolling chart: 5 visible points, with values drawn.
                    showDataNum = true;
                    mapShowDataNum = 5;
                    message.obj = scollMapLine;
                    mHandler.sendMessage(message);
                }
                break;
            case R.id.current_list_btn:
                // The list needs no redraw; its adapter was filled or updated by the last
                // response.
                dataShowStatus = 2;
                scollMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
                scollMapBtn.setTextColor(getResources().getColor(R.color.black));
                fixMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
                fixMapBtn.setTextColor(getResources().getColor(R.color.black));
                listBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning_click));
                listBtn.setTextColor(getResources().getColor(R.color.white));
                if (historyList != null) {
                    fixMapLine.setVisibility(View.GONE);
                    scollMapLine.setVisibility(View.GONE);
                    channelDataLv.setVisibility(View.VISIBLE);
                    mapUnitRl.setVisibility(View.GONE);
                }
                break;
            case R.id.current_fix_map_btn:
                dataShowStatus = 0;
                fixMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning_click));
                fixMapBtn.setTextColor(getResources().getColor(R.color.white));
                scollMapBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
                scollMapBtn.setTextColor(getResources().getColor(R.color.black));
                listBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_round_monirotning));
                listBtn.setTextColor(getResources().getColor(R.color.black));
                if (historyList != null) {
                    fixMapLine.setVisibility(View.VISIBLE);
                    scollMapLine.setVisibility(View.GONE);
                    channelDataLv.setVisibility(View.GONE);
                    mapUnitRl.setVisibility(View.VISIBLE);
                    // The whole history fits on screen, with values hidden.
                    mapShowDataNum = historyList.size();
                    showDataNum = false;
                    message.obj = fixMapLine;
                    mHandler.sendMessage(message);
                }
                break;
        }
    }

    /**
     * onPreStart shows a loading dialog, and both onSuccess and onFailure close it, so every
     * request that gets a reply hides the dialog again.
     */
    private void getDeviceInfo(int deviceOnlydId, int channelId, String startTime, String endTime) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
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
                Result result = new Result();
                try {
                    // The response is parsed twice: first as a generic Result to check its status,
                    // then as channel history; a non-ok status changes nothing on screen.
                    result.parse(t);
                    if (result.isOk()) {
                        history = DeviceChannelHistory.parse(t);
                        warnRulesList = history.getWarnRulesList();
                        historyList = history.getChannelHistoryList();
                        // A missing history list hides every chart and the list and shows a hint
                        // whose text depends on whether the detector's expiry is already past.
                        if (historyList == null) {
                            noDataHint.setVisibility(View.VISIBLE);
                            // expiry is parsed with the pattern yyyy-MM-dd HH:mm:ss and compared
                            // with the first value from getTsTimes; if it is earlier, the hint
                            // says the account is in arrears, otherwise that there is no data.
                            if (Long.parseLong(TimeUtil.dateStr2TimeStamp(detectorInfo.getExpiry(), "yyyy-MM-dd HH:mm:ss")) < TimeUtil.getTsTimes()[0]) {
                                tvNoDataHint.setText("该设备已经欠费，请及时充值");
                            } else {
                                tvNoDataHint.setText("暂无数据");
                            }
                            Log.e("欠费时间比较", "expiry:" + TimeUtil.dateStr2TimeStamp(detectorInfo.getExpiry(), "yyyy-MM-dd HH:mm:ss") + ";now:" + TimeUtil.getTsTimes()[0]);
                            fixMapLine.setVisibility(View.GONE);
                            scollMapLine.setVisibility(View.GONE);
                            channelDataLv.setVisibility(View.GONE);
                            mapUnitRl.setVisibility(View.GONE);
                        } else {
                            noDataHint.setVisibility(View.GONE);
                            // Shows the view for the current mode and, for the two chart modes,
                            // posts a refresh so the chart is built from the history just stored.
                            if (dataShowStatus == 0) {
                                channelDataLv.setVisibility(View.GONE);
                                fixMapLine.setVisibility(View.VISIBLE);
                                scollMapLine.setVisibility(View.GONE);
                                mapUnitRl.setVisibility(View.VISIBLE);
                                Message message_fix = new Message();
                                message_fix.what = MESSAGE_REFRESH_MAP;
                                mHandler.sendMessage(message_fix);
                            } else if (dataShowStatus == 1) {
                                channelDataLv.setVisibility(View.GONE);
                                fixMapLine.setVisibility(View.GONE);
                                scollMapLine.setVisibility(View.VISIBLE);
                                mapUnitRl.setVisibility(View.VISIBLE);
                                Message message_scoll = new Message();
                                message_scoll.what = MESSAGE_REFRESH_MAP;
                                mHandler.sendMessage(message_scoll);
                            } else if (dataShowStatus == 2) {
                                channelDataLv.setVisibility(View.VISIBLE);
                                fixMapLine.setVisibility(View.GONE);
                                scollMapLine.setVisibility(View.GONE);
                                mapUnitRl.setVisibility(View.GONE);
                            }
                            // The list adapter is created once and afterwards only given the new
                            // history, so the list keeps its view when channels change.
                            if (channelListAdapter == null) {
                                channelListAdapter = new ChannelListAdapter(getActivity(), history);
                                channelDataLv.setAdapter(channelListAdapter);
                            } else {
                                channelListAdapter.setHistory(history);
                            }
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
        // Channel and time window come from the arguments, not from the fields, so the caller
        // decides what is fetched.
        ApiDevice.getDeviceHistory(fHttpCallBack, deviceOnlydId, channelId, startTime, endTime, 0);
    }

    /**
     * 数据点数值格式化
     */
    public class MyFormat implements ValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
            return value + "";
        }


    }
}
