/*
 * Shows one detector's alarm history, one channel at a time, as a paged list with pull-to-refresh
 * and pull-up loading. The detector comes in through the fragment arguments. Its channels fill a
 * horizontal selector, and the index selectPosition picks the channel id sent with every
 * getWarnHistory request. Each request callback parses the response, updates the shared
 * warningList and the pending count, then posts the list to the static mHandler, whose callback
 * creates or refreshes the list adapter. mHandler is public and static, so other code can post to
 * it too: MESSAGE_CHANNEL_TYPE switches channel and MESSAGE_DEAL_LIST reloads the count.
 */
package com.brimerel.coldchain.monitoringcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.Constant;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.monitoringcenter.activity.DeviceMoreActivity;
import com.brimerel.coldchain.monitoringcenter.adapter.RecyclerAdapter;
import com.brimerel.coldchain.monitoringcenter.adapter.WarnListAdapter;
import com.brimerel.coldchain.monitoringcenter.bean.Channel;
import com.brimerel.coldchain.monitoringcenter.bean.Detector;
import com.brimerel.coldchain.monitoringcenter.bean.Warning;
import com.brimerel.coldchain.monitoringcenter.bean.WarningList;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * Handles its own title-bar clicks and the pull gestures of pullLayout, which initEvent registers.
 */
public class WarningFragment extends BaseFragment implements View.OnClickListener ,
                BasePullLayout.OnPullCallBackListener
{

    /**
     * Codes read by mHandler's callback; the two list codes share one branch, so the result is the
     * same whichever is sent.
     */
    public static final int MESSAGE_DEAL_LIST = 0x02;
    private static final int MESSAGE_CHANNEL_TYPE = 0x01;
    public static final int MESSAGE_GET_LISTVIEW = 0x03;
    public static final int MESSAGE_GET_LISTVIEW_LOAD_OR_REFRESH = 0x04;
    private Detector detectorInfo;
    private WarningList warningInfo;
    private List<Warning> warningList;
    /**
     * Static, so all instances share it, and each run of initWidget replaces it with that
     * instance's callback.
     */
    public static Handler mHandler;
    private RelativeLayout titleRl;
    private ImageView backImg;
    private ListView mListView;
    private LinearLayout noDataHint;
    private TextView titleTv,deviceControlTv;
    /**
     * Not looked up in initView; it is filled through the BindView annotation, and every list or
     * count response writes the pending count into it.
     */
    @BindView(id = R.id.monitoring_cneter_warn_deal_time_tv)
    private TextView timeDealTv;
    /**
     * Index into detectorInfo's channel list; each request reads the channel id at this index, so
     * it must stay below the channel count or get() throws.
     */
    private int selectPosition = 0;
    private RecyclerView mRecyclerView;
    private PullLayout pullLayout;
    private List<Channel> channelList;
    private List<String> channelNameList;
    private WarnListAdapter listAdapter;
    /**
     * Page size sent with every request: 15 rows.
     */
    private int dataNum = 15;
    /**
     * 1-based page last requested; onLoad raises it before loading, while getWarningInfo and
     * refreshListView reset it to 1.
     */
    private int pageNum = 1;
    private int waitDealNum = 0;
    /**
     * Taken from the last-page flag of each list response; count-only requests and failed requests
     * leave it as it was.
     */
    public boolean isLastPage;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = View.inflate(getActivity() , R.layout.fragment_warning , null);
        // The arguments must carry the detector as a Parcelable under the key detectorInfo, and it
        // is read before initView, which writes its name into the title.
        detectorInfo = getArguments().getParcelable("detectorInfo");
        // initView must run first, because initRecyclerView and the requests use the views it
        // finds, and initListview already sends the first request.
        initView(view);
        initRecyclerView();
        initListview();
        initEvent();
        return view;
    }

    private void initEvent() {
        pullLayout.setOnPullListener(this);
    }

    /**
     * Runs the action on the UI thread after delayMillis through the activity's decor view;
     * getActivity() must not be null at the time of the call.
     */
    public void postDelay(final Runnable action, long delayMillis)
    {
        getActivity().getWindow().getDecorView().postDelayed(action, delayMillis);
    }

    @Override
    public void onRefresh() {
        // Waits one second, then requests page 1 of the current channel again.
        postDelay(new Runnable() {
            @Override
            public void run() {
                refreshListView(selectPosition);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        postDelay(new Runnable() {
            @Override
            public void run() {
                // Advanced before the request, so for example the second pull-up asks for page 3
                // with 15 rows each; a failed request steps it back.
                pageNum = pageNum + 1;
                loadMoreListView(selectPosition);
            }
        } , 1000);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Created here rather than in inflaterView, yet getWarningInfo's success path posts to it,
        // so it must exist before the first response arrives. With no looper given, it uses the
        // looper of the thread that creates it.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what)
                {
                    case MESSAGE_CHANNEL_TYPE:
                        // obj must be an Integer channel index; it is stored in selectPosition
                        // before the first page of that channel is fetched, so later pulls stay on
                        // the same channel.
                        selectPosition = (int)msg.obj;
                        getWarningInfo(selectPosition);
                        break;
                    case MESSAGE_DEAL_LIST:
                        loadDealNum(selectPosition);
                        break;
                    case MESSAGE_GET_LISTVIEW:
                    // A load or refresh also makes listAdapter when it does not exist yet, for
                    // example after the first request failed: only a non-empty first page from
                    // getWarningInfo sends MESSAGE_GET_LISTVIEW.
                    case MESSAGE_GET_LISTVIEW_LOAD_OR_REFRESH:
                        if(listAdapter == null)
                        {
                            listAdapter = new WarnListAdapter(getActivity() , (List<Warning>) msg.obj);
                            mListView.setAdapter(listAdapter);
                        }else {
                            listAdapter.setData((List<Warning>) msg.obj);
                        }
                        break;
                }
                // Returning false lets the Handler also call its own handleMessage, which does
                // nothing because no subclass overrides it.
                return false;
            }
        });
    }

    /**
     * Fetches page 1 of the selected channel behind a loading dialog, replaces the list contents
     * and switches between the no-data hint and the pull layout.
     */
    private void getWarningInfo(int selectPosition) {
        // the first page is requested, so paging starts over
        pageNum = 1;
        FHttpCallBack fHttpCallBack = new FHttpCallBack()
        {

            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    // Parsed as a Result first, so an AppException from either parse skips every
                    // later step, including the count update.
                    result.parse(strResult);
                    warningInfo = new WarningList();
                    warningInfo.parse(strResult);
                    isLastPage = warningInfo.getLastPage();
                    Log.e("isLastPage" , isLastPage + "");
                    // After the first response the same list object is refilled in place, so the
                    // object already handed to mHandler is not replaced.
                    if(warningList == null)
                    {
                        warningList = warningInfo.getWarnings();
                    }else {
                        warningList.clear();
                        warningList.addAll(warningInfo.getWarnings());
                    }

                    // An empty page hides the pull layout and sends no message, so the adapter is
                    // left untouched.
                    if(warningList.size() == 0)
                    {
                        noDataHint.setVisibility(View.VISIBLE);
                        pullLayout.setVisibility(View.GONE);
                    }else {
                        noDataHint.setVisibility(View.GONE);
                        pullLayout.setVisibility(View.VISIBLE);
                        Message msg = new Message();
                        msg.what = MESSAGE_GET_LISTVIEW;
                        msg.obj = warningList;
                        mHandler.sendMessage(msg);
                    }
                    // The pending count is shown in both branches, even when the page has no rows.
                    waitDealNum = warningInfo.getWaitDealNum();
                    timeDealTv.setText("" + waitDealNum);

                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("获取报警信息失败");
            }
        };
        // Arguments are the callback, the page size, the page (here always 1), the detector id and
        // the id of the channel at selectPosition.
        ApiDevice.getWarnHistory(fHttpCallBack , dataNum, 1 , detectorInfo.getOnlyId() , detectorInfo.getChannels().get(selectPosition).getId());
    }

    /**
     * Builds one name per channel in channel order, so item i of the horizontal selector matches
     * channel index i as used by selectPosition.
     */
    private void initRecyclerView() {
        channelList = detectorInfo.getChannels();
        if(channelNameList == null)
        {
            channelNameList = new ArrayList<>();
        }
        for (int i = 0 ; i < channelList.size() ; i++)
        {
            channelNameList.add(channelList.get(i).getName());
        }
        RecyclerAdapter mAdapter = new RecyclerAdapter(getActivity(), channelNameList , 3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Finds the title bar first and looks up the back, title and manage views inside it, then the
     * content views.
     */
    private void initView(View view) {
        titleRl = (RelativeLayout)view.findViewById(R.id.monitoring_center_title_bar);
        backImg = (ImageView)titleRl.findViewById(R.id.left_img);
        titleTv = (TextView)titleRl.findViewById(R.id.title_tv);
        deviceControlTv = (TextView)titleRl.findViewById(R.id.right_tv);
        titleTv.setText(detectorInfo.getName());
        deviceControlTv.setText("管理");
        backImg.setOnClickListener(this);
        deviceControlTv.setOnClickListener(this);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.warn_data_type_recly);
        mListView = (ListView)view.findViewById(R.id.warn_listview);
        pullLayout = (PullLayout)view.findViewById(R.id.warn_pull_layout);
        noDataHint = (LinearLayout)view.findViewById(R.id.warn_no_data_hint_ll);
    }

    private void initListview()
    {
        // Sends the first request while the view is still being built, so the loading dialog
        // appears before the view is returned.
        getWarningInfo(selectPosition);
    }

    /**
     * Requests the page held in pageNum without a dialog and appends its rows to warningList.
     * There is no switch to the no-data hint here, so an empty page simply adds nothing.
     */
    private void loadMoreListView(int selectPosition) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack()
        {

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                Result result = new Result();
                try {
                    result.parse(strResult);
                    warningInfo = new WarningList();
                    warningInfo.parse(strResult);
                    isLastPage = warningInfo.getLastPage();
                    Log.e("isLastPage" , isLastPage + "");
                    if(warningList == null)
                    {
                        warningList = warningInfo.getWarnings();
                    }else {
                        // Appends the next page to what is shown; finishPull below runs only on a
                        // successful parse, and onFailure runs it for a failed request.
                        warningList.addAll(warningInfo.getWarnings());
                    }

                    Message msg = new Message();
                    msg.what = MESSAGE_GET_LISTVIEW_LOAD_OR_REFRESH;
                    msg.obj = warningList;
                    mHandler.sendMessage(msg);
                    waitDealNum = warningInfo.getWaitDealNum();
                    timeDealTv.setText("" + waitDealNum);
                    pullLayout.finishPull();
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                pageNum = pageNum - 1;
                pullLayout.finishPull();
                UIHelper.ToastMessage("获取报警信息失败");
            }
        };
        // Unlike getWarningInfo and refreshListView, this request sends pageNum, so it relies on
        // onLoad having raised it first.
        ApiDevice.getWarnHistory(fHttpCallBack , dataNum, pageNum , detectorInfo.getOnlyId() , detectorInfo.getChannels().get(selectPosition).getId());
    }

    /**
     * Works like getWarningInfo but without a dialog or the no-data hint. On a successful parse it
     * refills warningList with page 1, posts it even when it is empty, and ends the pull.
     */
    private void refreshListView(int selectPosition) {
        // the first page is requested, so paging starts over
        pageNum = 1;
        FHttpCallBack fHttpCallBack = new FHttpCallBack()
        {

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                Result result = new Result();
                try {
                    result.parse(strResult);
                    warningInfo = new WarningList();
                    warningInfo.parse(strResult);
                    isLastPage = warningInfo.getLastPage();
                    Log.e("isLastPage" , isLastPage + "");
                    if(warningList == null)
                    {
                        warningList = warningInfo.getWarnings();
                    }else {
                        warningList.clear();
                        warningList.addAll(warningInfo.getWarnings());
                    }

                    Message msg = new Message();
                    msg.what = MESSAGE_GET_LISTVIEW_LOAD_OR_REFRESH;
                    msg.obj = warningList;
                    mHandler.sendMessage(msg);
                    waitDealNum = warningInfo.getWaitDealNum();
                    timeDealTv.setText("" + waitDealNum);
                    pullLayout.finishPull();
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                pullLayout.finishPull();
                UIHelper.ToastMessage("获取报警信息失败");
            }
        };
        // Page 1 is passed directly, matching the reset of pageNum above.
        ApiDevice.getWarnHistory(fHttpCallBack , dataNum, 1 , detectorInfo.getOnlyId() , detectorInfo.getChannels().get(selectPosition).getId());
    }

    /**
     * Refreshes only the pending count: it requests the current pageNum of the selected channel
     * and takes nothing from the response but waitDealNum.
     */
    private void loadDealNum(int selectPosition) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack()
        {

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                Result result = new Result();
                try {
                    result.parse(strResult);
                    warningInfo = new WarningList();
                    warningInfo.parse(strResult);
                    waitDealNum = warningInfo.getWaitDealNum();
                    // Only the count label changes; warningList, isLastPage and the adapter keep
                    // their values.
                    timeDealTv.setText("" + waitDealNum);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("获取报警信息失败");
            }
        };
        ApiDevice.getWarnHistory(fHttpCallBack , dataNum, pageNum , detectorInfo.getOnlyId() , detectorInfo.getChannels().get(selectPosition).getId());
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host activity, and manage opens DeviceMoreActivity with the detector
        // under the same key the arguments use.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.left_img:
                getActivity().finish();
                break;
            case R.id.right_tv:
                Intent intent = new Intent(getActivity() , DeviceMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("detectorInfo" , detectorInfo);
                intent.putExtras(bundle);
                // Started through the activity, so the result with code 203 goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent , Constant.REQUEST_CODE_203);
                break;
        }
    }
}
