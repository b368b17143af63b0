/*
 * Shows a monitoring device's current location on a Baidu map and, on request, its GPS track over
 * a chosen time range. On creation it centers the map on the device's real coordinates and
 * reverse-geocodes them into an address, which it shows in a marker and in a panel. The time range
 * comes from day/week buttons or from a date picker that reports back through a Handler. A query
 * fills pointList on the UI thread, while the map's per-frame callback on the GL thread reads the
 * same list under its lock, projects each point to GL coordinates and draws a red line strip. The
 * first and last track points are reverse-geocoded asynchronously and labeled with markers.
 */
package com.brimerel.coldchain.monitoringcenter.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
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
import com.brimerel.coldchain.monitoringcenter.bean.Detector;
import com.brimerel.coldchain.monitoringcenter.bean.DeviceGPSHistory;
import com.quavalix.widget.wheelpicker.ui.DatePickerDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the click listener for every control in the layout and as the map's per-frame draw
 * callback, so onMapDrawFrame runs on the map's GL thread rather than the UI thread.
 */
public class GPSFragment extends BaseFragment implements View.OnClickListener ,BaiduMap.OnMapDrawFrameCallback{
    private Detector detectorInfo;
    private RelativeLayout titleRl;
    private ImageView backImg;
    private TextView titleTv;
    private TextView controlTv;
    private LatLng myPoint;
    private MapView mMapView;
    private Button searchBtn;
    private LinearLayout startLayout;
    private TextView startTimeTv;
    private LinearLayout endlayout;
    private TextView endTimeTv;
    /**
     * initView overwrites both initial range values with the current time before any query can be
     * sent.
     */
    private String startTime="2016-03-10 00:00:00";
    private String endTime="2016-07-01 00:00:00";
    private TextView searchDay;
    private TextView searchWeek;
    private static final int[] SCALES = { 20, 50, 100, 200, 500, 1000, 2000,
            5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000,
            2000000 };
    private BaiduMap mBaiduMap;
    private RelativeLayout nowLocationRl;
    private LinearLayout historyLocationLl;
    private TextView nowLocationTv;
    private TextView historyStartLocationTv;
    private TextView historyEndLocationTv;
    private   View markerView;
    /**
     * Shared between the UI thread, which rebuilds it, and the GL thread, which draws it each
     * frame; the list object itself is the lock both sides hold while touching it.
     */
    private List<LatLng> pointList=new ArrayList<LatLng>();
    /**
     * Three floats (x, y, z) per track point, rebuilt on every frame from the current projection.
     */
    private float[] vertexs;
    /**
     * NOW_FLAG is used both as a marker label and as the pointFlag value that selects the
     * current-location panel; any other pointFlag, such as HISTORY_FLAG, selects the history
     * panel.
     */
    private final  String NOW_FLAG="当前位置：";
    private final  String START_FLAG="起点：";
    private final  String END_FLAG="终点：";
    private final  String HISTORY_FLAG="历史轨迹";

    public GPSFragment() {

        // Required empty public constructor
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_gps,null);
        // The hosting code must supply a parcelable under the key "detectorInfo"; every later
        // method reads it.
        detectorInfo = getArguments().getParcelable("detectorInfo");
        // Order matters: initView sets mBaiduMap, getNowPosition sets myPoint, and initMap needs
        // both.
        initView(view);
        getNowPosition();
        initMap(myPoint, NOW_FLAG);
        return view;
    }

    /**
     * 获取当前定位位置的经纬度
     */
    private void getNowPosition() {
            // The boxed Doubles are unboxed into LatLng's double parameters, so a null latitude or
            // longitude throws a NullPointerException here.
            Double latitude = detectorInfo.getRealLatitude();
            Double longitude=detectorInfo.getRealLongitude();
            Log.e("latitude",""+latitude);
            Log.e("longitude",""+longitude);
             myPoint = new LatLng(latitude, longitude);

    }

    private void initView(View view){
        titleRl = (RelativeLayout)view.findViewById(R.id.monitoring_center_title_bar);
        backImg = (ImageView)view.findViewById(R.id.left_img);
        titleTv = (TextView)view.findViewById(R.id.title_tv);
        controlTv = (TextView)view.findViewById(R.id.right_tv);
        titleTv.setText(detectorInfo.getName());
        controlTv.setText("管理");
        mMapView= (MapView) view.findViewById(R.id.bmapView);
        searchBtn= (Button) view.findViewById(R.id.gps_search_time_btn);
        startLayout= (LinearLayout) view.findViewById(R.id.gps_start_time_ll);
        endlayout= (LinearLayout) view.findViewById(R.id.gps_end_time_ll);
        startTimeTv= (TextView) view.findViewById(R.id.gps_start_date_tv);
        endTimeTv= (TextView) view.findViewById(R.id.gps_end_date_tv);
        searchDay= (TextView) view.findViewById(R.id.gps_search_time_day_tv);
        searchWeek= (TextView) view.findViewById(R.id.gps_search_time_week_tv);
        nowLocationRl= (RelativeLayout) view.findViewById(R.id.gps_now_location_rl);
        historyLocationLl= (LinearLayout) view.findViewById(R.id.gps_history_location_ll);
        nowLocationTv= (TextView) view.findViewById(R.id.gps_now_location_tv);
        historyStartLocationTv= (TextView) view.findViewById(R.id.gps_location_start_tv);
        historyEndLocationTv= (TextView) view.findViewById(R.id.gps_location_end_tv);
        backImg.setOnClickListener(this);
        controlTv.setOnClickListener(this);
        searchWeek.setOnClickListener(this);
        searchDay.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endlayout.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        mBaiduMap = mMapView.getMap();
        //设置地图每一帧绘制时的回调接口，在改接口中实现自定义绘制时使用
        mBaiduMap.setOnMapDrawFrameCallback(this);
        // The display drops the last three characters and the stored query time re-appends ":00",
        // so a time ending "12:30:45" shows as "12:30" and is queried as "12:30:00".
        String startP=TimeUtil.getNowTime();
        startTimeTv.setText(startP.substring(0,startP.length()-3));
        endTimeTv.setText(startP.substring(0,startP.length()-3));
        startTime= startTimeTv.getText().toString()+":00";
        endTime= endTimeTv.getText().toString()+":00";
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.left_img:
                getActivity().finish();
                break;
            case R.id.right_tv:
                Intent intent=new Intent(getActivity(), DeviceMoreActivity.class);
                Bundle bundle=new Bundle();
                bundle.putParcelable("detectorInfo",detectorInfo);
                intent.putExtras(bundle);
                // Started through the activity, so the result for REQUEST_CODE_204 goes to the
                // activity, not to this fragment.
                getActivity().startActivityForResult(intent,Constant.REQUEST_CODE_204);
                break;
            case R.id.gps_search_time_day_tv:
                // The day and week presets highlight their own button, clear the other, and send
                // the query at once without going through checkSearchTime.
                searchDay.setBackgroundResource(R.color.gray_gps);
                searchWeek.setBackgroundResource(R.color.white_bg);
                startTime=TimeUtil.getToDayTime();
                endTime=TimeUtil.getNowTime();
                startTimeTv.setText(startTime.substring(0,startTime.length()-3));
                endTimeTv.setText(endTime.substring(0,endTime.length()-3));
                getDeviceGPSHistory();
                break;
            case R.id.gps_search_time_week_tv:
                searchWeek.setBackgroundResource(R.color.gray_gps);
                searchDay.setBackgroundResource(R.color.white_bg);
                startTime=TimeUtil.getToWeekTime();
                endTime=TimeUtil.getNowTime();
                startTimeTv.setText(startTime.substring(0,startTime.length()-3));
                endTimeTv.setText(endTime.substring(0,endTime.length()-3));
                getDeviceGPSHistory();
                break;
            case R.id.gps_start_time_ll:
                //弹出一个日期选择器
                chooseDate=1;
                DatePickerDialog.startActivity(getActivity(),handler,true);
                break;
            case R.id.gps_end_time_ll:
                chooseDate=2;
                DatePickerDialog.startActivity(getActivity(),handler,true);
                break;
            case R.id.gps_search_time_btn:
                // The list is cleared before the range is checked, so a rejected range also leaves
                // nothing to draw on the next frame. The map's GL thread reads it under its lock.
                synchronized (pointList) {
                    pointList.clear();
                }
                searchWeek.setBackgroundResource(R.color.white_bg);
                searchDay.setBackgroundResource(R.color.white_bg);
                // The query is sent only when checkSearchTime returns exactly this string; any
                // other returned string is shown to the user as a toast.
                String checkTime= TimeUtil.checkSearchTime(startTime,endTime);
                if(checkTime.equals("时间输入正确")){
                    getDeviceGPSHistory();
                }else{
                    //弹出错误信息
                    UIHelper.ToastMessage(checkTime);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备的GPS历史信息
     */
    private void getDeviceGPSHistory(){
        // The loading dialog opened in onPreStart is closed on both success and failure.
        FHttpCallBack callBack = new FHttpCallBack(){
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result=new Result();
                try {
                    // When the result is not ok, nothing changes: pointList keeps what it had and
                    // no message is shown.
                    result.parse(t);
                    if(result.isOk()){
                        synchronized (pointList) {
                            // The old track is cleared and the new one filled in a single hold of
                            // the lock, so the GL thread never draws a half-built list.
                            pointList.clear();
                            List<DeviceGPSHistory> list=DeviceGPSHistory.parse(t);
                            for (DeviceGPSHistory gpsHistory:list){
                                Log.e("gpsLat",gpsHistory.getLatitude());
                                Log.e("gpsLong",gpsHistory.getLongitude());
                                // Each coordinate arrives as a string; a non-numeric value makes
                                // Double.parseDouble throw NumberFormatException, which the
                                // AppException handler below does not catch.
                                LatLng point = new LatLng(Double.parseDouble(gpsHistory.getLatitude()), Double.parseDouble(gpsHistory.getLongitude()));
                                pointList.add(point);
                            }
                        }
                        // searchHistory reads the first and last points, so it needs at least two;
                        // with a single point the GL line strip still gets one vertex and draws
                        // nothing visible.
                        if(pointList.size()<=1){
                            UIHelper.ToastMessage("轨迹点过少,不能绘制轨迹");
                        }else{
                        searchHistory();
                        }
                        Log.e("GPSpoint",""+pointList.size());
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("获取GPS信息失败");
            }
        };


        ApiDevice.getGPSHistory(callBack,detectorInfo.getOnlyId(),startTime,endTime);

    }


    /** 从日期选择器获取返回值 */
    private static Handler handler;
    private int chooseDate;
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // DatePickerDialog posts the picked value as msg.obj; it is trimmed and re-padded with
        // ":00" as in initView. Picking a date only updates the range; the query waits for the
        // search button.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DatePickerDialog.MESSAGE_WHAT_CHOOSE_DATE:
                        searchWeek.setBackgroundResource(R.color.white_bg);
                        searchDay.setBackgroundResource(R.color.white_bg);
                        // A chooseDate other than 1 or 2 leaves both fields unchanged.
                        if(chooseDate==1){
                            String s=msg.obj.toString();
                            startTimeTv.setText(s.substring(0,s.length()-3));
                            startTime=startTimeTv.getText()+":00";
                        }else if(chooseDate==2){
                            String s=msg.obj.toString();
                            endTimeTv.setText(s.substring(0,s.length()-3));
                            endTime=endTimeTv.getText()+":00";
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage also see the message.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The map keeps calling back into this fragment for each frame until the callback goes.
        mBaiduMap.setOnMapDrawFrameCallback(null);
        // MapView needs its host's destroy forwarded to release its map resources, and this
        // happens before the superclass teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 根据开始时间和结束时间搜索数据
     * 将数据绘制到地图上
     */
    private void searchHistory(){

        // Requires at least two points, which the only caller guarantees through its size check.
        getPathSpace(pointList);
        // Removes earlier markers, including the current-location one. The track line is drawn by
        // the frame callback rather than as an overlay, so clear does not affect it.
        mBaiduMap.clear();
        //终点
        initGeoCode(pointList.get(pointList.size()-1), END_FLAG, HISTORY_FLAG);
        //起点
        initGeoCode(pointList.get(0), START_FLAG, HISTORY_FLAG);

        int zoom=18;
        //以终点标记为中心，显示当前18级地图大小
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(pointList.get(pointList.size()-1), zoom);
        //设置地图状市
        mBaiduMap.setMapStatus(mapStatusUpdate);

    }

    /**
     * 获取两点之间的距离
     * @param points
     */
    private void getPathSpace(List<LatLng> points){
        // DistanceUtil gives the straight-line distance in meters between the first and last
        // points, truncated to an int.
        int distance = (int) DistanceUtil.getDistance(points.get(0), points.get(points.size()-1));
    }


    /**** 根据经纬度获取相应的地址信息，更新显示定位的位置
     * @param point  经纬度点
     * @param flag   标识：起点，终点，当前
     */
    private void initMap(LatLng point,String flag) {
        //初始化中心点，地图放大级别
        initCenterPoint(point);
        //初始化中心点的经纬度，获取地望信息
        initGeoCode(point, null, flag);
    }


    /**
     * Created together with markerView on the first initMarker call and reused for every later
     * marker.
     */
    public PopViewHolder holder = null;
    /**
     *
     * @param text  标注的显示信息
     * @param flag  标注的类型（起点，终点，当前）
     * @param point 经纬度点
     */
    private void initMarker(String text,String flag,LatLng point){
        //设置气泡内容
        if(markerView==null) {
            // The pop-up layout is inflated only once; each call relabels the same view and turns
            // it into a new bitmap.
            holder=new PopViewHolder();
            markerView = LayoutInflater.from(getActivity()).inflate(R.layout.gps_pop, null);
            holder.popFlag = (TextView) markerView.findViewById(R.id.gps_pop_flag_tv);
            holder.popText = (TextView) markerView.findViewById(R.id.gps_pop_tv);
            holder.popDot= (ImageView) markerView.findViewById(R.id.gps_pop_dot);
        }
        // A START_FLAG or END_FLAG shows the dot with its colored shape; a null flag marks the
        // current position, hides the dot and labels it NOW_FLAG. Any other non-null flag keeps
        // the visible dot with the background it already had.
        if(flag!=null){
            holder.popDot.setVisibility(View.VISIBLE);
            if(flag.equals(START_FLAG)){
                holder.popDot.setBackgroundResource(R.drawable.shape_gps_start_dot);
            }else if(flag.equals(END_FLAG)){
                holder.popDot.setBackgroundResource(R.drawable.shape_gps_end_dot);
            }
        }else{
            holder.popDot.setVisibility(View.GONE);
            flag=NOW_FLAG;
        }
        holder.popFlag.setText(flag);
        holder.popText.setText(text);
        // The icon is built from the view's contents at this moment, so relabeling the shared view
        // on a later call does not change markers already added.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmapDescriptor);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }
    /**
     * Holds the three child views of the single reusable marker layout so they are looked up only
     * once.
     */
    public class PopViewHolder{
        TextView popFlag;
        TextView popText;
        ImageView popDot;

    }

    /**
     * 显示历史轨迹使用，实现轨迹的绘制
     */

    @Override
    public void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus) {
        // The map can report no projection, for example before it is ready; that frame then draws
        // nothing.
        Projection projection = mBaiduMap.getProjection();
        if (projection == null) {
            return;
        }
        // GL coordinates depend on the current pan and zoom, so they are recomputed on every
        // frame. An empty pointList gives an empty buffer and a draw of zero points. The lock
        // keeps the UI thread from changing pointList while this GL thread reads it.
        synchronized (pointList) {
            calPolylinePoint(drawingMapStatus);
            drawPolyline(gl, Color.argb(255,255 , 0, 0), vertexBuffer, 10,
                    pointList.size(),drawingMapStatus);
        }
    }
    /**
     * Written by calPolylinePoint and read by drawPolyline within the same locked block on the GL
     * thread.
     */
    private FloatBuffer vertexBuffer;
    // 将纬经度实时转换为GL坐标，计算需要绘制的点的位置
    public void calPolylinePoint(MapStatus mspStatus) {
        // Assumes the caller holds the pointList lock: the arrays are sized from the list, and a
        // size change mid-loop would break the indexing.
        PointF[] polyPoints = new PointF[pointList.size()];
        vertexs = new float[pointList.size() * 3];
        int i = 0;
        for (LatLng xy: pointList) {
            // toOpenGLLocation uses the frame's MapStatus, so the line follows pans and zooms
            // while they are still animating.
            polyPoints[i] = mBaiduMap.getProjection().toOpenGLLocation(xy, mspStatus);
            vertexs[i * 3] = polyPoints[i].x;
            vertexs[i * 3 + 1] = polyPoints[i].y;
            vertexs[i * 3 + 2] = 0;
            i++;
        }
        vertexBuffer = makeFloatBuffer(vertexs);
    }

    // 转换成Float buffer.
    private FloatBuffer makeFloatBuffer(float[] arr) {
        // Four bytes per float, so 5 points give 15 floats and 60 bytes. GL reads a direct buffer
        // in native byte order, which is why both are set.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        // Rewinds the buffer so GL starts reading at the first vertex rather than after the last
        // one written.
        fb.position(0);
        return fb;
    }

    private void drawPolyline(GL10 gl, int color, FloatBuffer lineVertexBuffer,
                              float lineWidth, int pointSize,MapStatus drawingMapStatus) {

        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // Standard alpha blending; with the color passed in, alpha is 1 and the line is opaque.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Components are scaled from 0–255 to 0–1 for glColor4f, so argb(255,255,0,0) gives A=1,
        // R=1, G=0, B=0.
        float colorA = Color.alpha(color) / 255.0f;
        float colorR = Color.red(color) / 255.0f;
        float colorG = Color.green(color) / 255.0f;
        float colorB = Color.blue(color) / 255.0f;

        // Three floats per vertex with stride 0, matching the tightly packed layout built in
        // calPolylinePoint.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lineVertexBuffer);
        gl.glColor4f(colorR, colorG, colorB, colorA);
        gl.glLineWidth(lineWidth);
        // pointSize must not be more than the vertices in the buffer; both come from the same
        // pointList size inside the same lock.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, pointSize);

        // Turns off the blend and vertex-array states enabled above before control returns to the
        // map's own drawing.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
    /**
     * 初始化中心店和地图大小
     */
    private void initCenterPoint(LatLng latLng) {
        MapStatus mMapStatus = new MapStatus.Builder()
                //要移动的点
                .target(latLng)
                //放大地图到18级
                .zoom(18)
                .build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 初始化经纬度点的地址信息，并将经纬度通过气泡的方式添加到地图上
     * @param point 经纬度点
     * @param flag  是起点？终点？还是当前点？
     * @param pointFlag 是当前点还是历史轨迹上的点
     */
    private void initGeoCode(final LatLng point, final String flag,final String pointFlag){
        // A new GeoCoder and listener are made for each call, so the start and end lookups from
        // searchHistory do not share state.
        GeoCoder geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址没有找到
                }

            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                StringBuilder sb=new StringBuilder();
                // On failure the address stays empty and falls back to the default text below, and
                // the marker is still added.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    UIHelper.ToastMessage("抱歉，未能找到结果");
                }else{
                    ReverseGeoCodeResult.AddressComponent addressComponent=result.getAddressDetail();
                    //去掉省
                    if(!addressComponent.province.toString().endsWith("市")){
                        sb.append(addressComponent.province);
                    }
                    sb.append(addressComponent.city);
                    sb.append(addressComponent.district);
                    sb.append(addressComponent.street);
                    sb.append(addressComponent.streetNumber);

                    Log.e("GPS县",addressComponent.district);
                    Log.e("GPS街",addressComponent.street);
                    Log.e("GPS街号",addressComponent.streetNumber);
                }
                String locationString = sb.toString();
                if (locationString.trim().length() == 0) {
                    locationString = "无GPS信息";
                }
                // pointFlag must be non-null, and on the history path flag must be non-null too;
                // flag decides which of the two history fields gets the address.
                if(pointFlag.equals(NOW_FLAG)){
                    nowLocationRl.setVisibility(View.VISIBLE);
                    historyLocationLl.setVisibility(View.GONE);
                    nowLocationTv.setText(locationString);
                }else{
                    nowLocationRl.setVisibility(View.GONE);
                    historyLocationLl.setVisibility(View.VISIBLE);
                    if(flag.equals(END_FLAG)){
                        historyEndLocationTv.setText(locationString);
                    }else if(flag.equals(START_FLAG)){
                        historyStartLocationTv.setText(locationString);
                    }
                }

                //初始化气泡(设置经纬度、地址信息）
                initMarker(locationString, flag, point);
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(point));
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at the
     * origin, renders it into its drawing cache and returns a copy.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);

        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());


        addViewContent.buildDrawingCache();

        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        // A copy is returned because the drawing cache bitmap belongs to the view and can be
        // replaced or released when the view redraws.
        return Bitmap.createBitmap(cacheBitmap);

    }


}
