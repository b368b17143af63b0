/*
 * Shows the cold-chain detectors of one selected group, or of all groups, as a pull-to-refresh
 * list with a drop-down menu for picking a group. Loading runs in two stages:
 * ApiDevice.getSingleDeviceGroup returns one page of device entries into mDetectorParamList, then
 * one ApiDevice.getDetectorInfo call per entry fills mDetectorList. A shared counter tells when
 * every detail reply has arrived, and only then is the adapter refreshed. The chosen group lives
 * in the static MainActivityOpti.selectedGroupId and selectedGroupName, where -1 means all
 * devices, so other screens and refresh() see the same selection. Results from the search,
 * group-editing and add-detector screens come back through onActivityResult and trigger reloads.
 */
package com.brimerel.coldchain.monitoringcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerel.coldchain.AppConfig;
import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.MainActivityOpti;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.LeadHelper;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.custom_interface.RefreshListener;
import com.brimerel.coldchain.monitoringcenter.activity.ChooseNoteamDetectorActivity;
import com.brimerel.coldchain.monitoringcenter.activity.DetectorSearchActivity;
import com.brimerel.coldchain.monitoringcenter.activity.EditTeamsActivity;
import com.brimerel.coldchain.monitoringcenter.adapter.DetectorAdapter;
import com.brimerel.coldchain.monitoringcenter.adapter.PopWindowAdapter;
import com.brimerel.coldchain.monitoringcenter.bean.Detector;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorGroup;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorGroupList;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorParam;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorParamList;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment showing the device list of the current group; refresh(int) lets other code reload it by
 * group or device.
 */
public class DetectorFragment extends BaseFragment implements RefreshListener {

    /**
     * Request code used when opening the detector search screen.
     */
    public static final int REQUEST_SEARCH_CODE = 5;
    /**
     * Request code used when opening the screen that adds detectors to the current group.
     */
    public static final int REQUEST_CHOOSE_NOTEAM_DETECTOR_CODE = 9;

    /**
     * Set in onCreateView to the most recently created instance, so other code can call into this
     * fragment without holding a reference.
     */
    public static DetectorFragment detectorFragment;

    private RelativeLayout mLaySearch;
    private ListView mLvDetector;
    private List<Integer> mDetectorIds = new ArrayList<>();
    /**
     * Entries of the last page fetched, each carrying the id for one detail request; its size is
     * the target that calculateDeviceNum counts up to.
     */
    private List<DetectorParam> mDetectorParamList = new ArrayList<>();
    /**
     * Backing list of mDetectorAdapter; changes appear only after notifyDataSetChanged.
     */
    private List<Detector> mDetectorList = new ArrayList<>();
    private List<DetectorGroup> mDetectorGroupList = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private ListView mLvPop;
    private PopWindowAdapter mPopAdapter;

    private PullLayout pullLayout;
    private ImageButton mBtnNoDetectorAdd;
    private TextView mTvNoDetectorAdd;
    private TextView mTvGroupTitle;
    /**
     * Number of detail replies received in the current batch, compared with
     * mDetectorParamList.size() to detect the last reply.
     */
    private int calculateDeviceNum = 0;
    private DetectorAdapter mDetectorAdapter;
    Handler handler;
    private Timer timer;
    private TimerTask timerTask;
    private int mCurrentGroupId = -1;
    private Button btEditTeam;
    private TextView tvAllDetector;
    private RelativeLayout groupRl;
    /**
     * Last page number loaded for the current group; it restarts at 1 after each page-1 load in
     * getDeviceList.
     */
    private int mLoadSum = 1;
    /**
     * Page count reported by the last page-1 response; -1 until then, so a load-more pull before
     * any response goes straight to the no-more branch.
     */
    private int mTotalPage = -1;

    @Override
    public void refresh(int fromWhere) {
        // 1 reloads the groups without the device load, then the selected group's devices. 2
        // reloads the groups, and that chains a load of the selected group's devices.
        switch (fromWhere) {
            case 1:
                getDeviceGroupList(false);
                getDeviceList(MainActivityOpti.selectedGroupId);
                // The title follows the static selection, not mCurrentGroupId.
                mTvGroupTitle.setText(MainActivityOpti.selectedGroupName);
                break;
            case 2:
                getDeviceGroupList(true);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detector_fragment, null);
        detectorFragment = this;
        // Passing true makes the group response chain getDeviceList(selectedGroupId), so the
        // device list loads only after the groups are parsed.
        getDeviceGroupList(true);
        leadPage();
        parceArguments();
        initView(view);
        clickEvent();
        // On a newly created instance mDetectorList is still empty here, because the group and
        // device requests above only answer later, so the empty-state text shows until
        // getDeviceList decides visibility.
        if (MainActivityOpti.selectedGroupId == -1) {
            mTvGroupTitle.setText("全部设备");
            if (mDetectorList.size() == 0) {
                mBtnNoDetectorAdd.setVisibility(View.GONE);
                mTvNoDetectorAdd.setVisibility(View.VISIBLE);
                pullLayout.setVisibility(View.GONE);
            } else {
                mBtnNoDetectorAdd.setVisibility(View.GONE);
                mTvNoDetectorAdd.setVisibility(View.GONE);
                pullLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mTvGroupTitle.setText(MainActivityOpti.selectedGroupName);
        }
        // The adapter must exist before any device reply arrives, because the callbacks call
        // notifyDataSetChanged on it directly.
        mDetectorAdapter = new DetectorAdapter(getActivity(), mDetectorList);
        mLvDetector.setAdapter(mDetectorAdapter);
        // Handler made on the UI thread: message 1 refreshes the list, message 2 ends the pull
        // animation; closePull uses message 2 to get from its Timer thread back onto this thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mDetectorAdapter.notifyDataSetChanged();
                        break;

                    case 2:
                        pullLayout.finishPull();
                        break;
                }
            }
        };
        return view;

    }

    /**
     * Starts the first-run guide over the group title, if the tab is on screen by then; a tab built
     * hidden gets it when it is shown (MonitoringCenterFragment.onHiddenChanged).
     */
    public void leadPage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guide is aimed at groupRl, so nothing is measured or stored while it is not
                // visible.
                if (!groupRl.isShown()) {
                    return;
                }
                int[] location = new int[2];
                // Position and size are stored as strings under the img_group_* keys; the first
                // 200 ms delay lets the view be laid out so these are measured values.
                groupRl.getLocationOnScreen(location);
                AppConfig.getInstance().mPreSet("img_group_X", location[0] + "");
                AppConfig.getInstance().mPreSet("img_group_Y", location[1] + "");
                AppConfig.getInstance().mPreSet("img_group_width", UIHelper.getViewWidth(groupRl) + "");
                AppConfig.getInstance().mPreSet("img_group_height", UIHelper.getViewHeight(groupRl) + "");
                Log.e("img_Middle_X", location[0] + "");
                Log.e("img_Middle_Y", location[1] + "");
                Log.e("img_Middle_width", UIHelper.getViewWidth(groupRl) + "");
                Log.e("img_Middle_height", UIHelper.getViewHeight(groupRl) + "");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tab switched away from meanwhile has no activity left; the tab built
                        // anew starts the guide again.
                        if (getActivity() == null) {
                            return;
                        }
                        LeadHelper.getInstance().startMainGuidePage(getActivity());
                    }
                }, 200);
            }
        }, 200);
    }

    private void initView(View view) {
        // Binds the list, title, search bar, empty-state views and the group header used by the
        // guide.
        mTvGroupTitle = view.findViewById(R.id.detector_fragment_equipmengroupe_title);
        mLaySearch = view.findViewById(R.id.detector_fragment_search);
        mLvDetector = view.findViewById(R.id.detector_fragment_listview);
        pullLayout = view.findViewById(R.id.detector_pulllay);
        mBtnNoDetectorAdd = view.findViewById(R.id.detector_fragment_team_nodetector_btn);
        mTvNoDetectorAdd = view.findViewById(R.id.detector_fragment_team_nodetector_tv);
        groupRl=view.findViewById(R.id.detetor_group_rl);
        // The group list is normally still empty at this point in a new instance, so
        // mCurrentGroupId keeps -1 until a group is picked from the menu.
        if (mDetectorGroupList != null && mDetectorGroupList.size() != 0) {
            mCurrentGroupId = mDetectorGroupList.get(0).getGroupId();
        }
    }

    private void clickEvent() {
        // The menu is rebuilt on every tap, so it always lists the current contents of
        // mDetectorGroupList.
        mTvGroupTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                // 显示PopupWindow窗口
                mPopupWindow.showAsDropDown(v, 0, 0);
            }
        });
        mLaySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DetectorSearchActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH_CODE);
            }
        });
        // Opens the screen for adding ungrouped detectors, passing the selected group id; its
        // result reloads that group in onActivityResult.
        mBtnNoDetectorAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChooseNoteamDetectorActivity.class);
                intent.putExtra("fromWhere", 1);
                Log.e("CurrentGroupId+", MainActivityOpti.selectedGroupId + "");
                intent.putExtra("mCurrentGroupId", MainActivityOpti.selectedGroupId);
                startActivityForResult(intent, REQUEST_CHOOSE_NOTEAM_DETECTOR_CODE);
            }
        });


        pullLayout.setOnPullListener(new BasePullLayout.OnPullCallBackListener() {
            @Override
            public void onRefresh() {
                // A pull-down always reloads page 1 of the selected group, which also resets
                // mLoadSum and mTotalPage.
                getDeviceList(MainActivityOpti.selectedGroupId);
            }

            @Override
            public void onLoad() {
                Log.e("mLoadSum", mLoadSum + "");
                // Example: mTotalPage 3 and mLoadSum 1 loads page 2, then page 3; the next pull
                // finds 3 < 3 false and only closes the pull with a toast.
                if (mLoadSum < mTotalPage) {
                    mLoadSum++;
                    getDeviceListForLoad(MainActivityOpti.selectedGroupId, mLoadSum);
                } else {
                    closePull();
                    UIHelper.ToastMessage("别拉了，已经没有更多了");
                }
            }
        });
    }

    /**
     * Ends the pull animation one second later through handler message 2, so the toast about no
     * more data stays visible while the layout springs back.
     */
    private void closePull() {
        // 如果Timer对象有任务在执行，取消所有任务
        if ( timer != null) {
            // Timer.cancel drops any still-scheduled task, so repeated pulls never leave two
            // pending finishPull messages.
            timer.cancel();
            timer = null;
        }
        if ( timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer=new Timer();
        timerTask=new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };
        // The task runs on the Timer's own thread, so it only posts a message and leaves the view
        // call to the UI-thread handler.
        timer.schedule(timerTask,1000);
    }

    /**
     * 上拉加载更多请求设备列表及详情
     *
     * @param groupId
     * @param pageNumber
     */
    private void getDeviceListForLoad(int groupId, int pageNumber) {
        // Fetches one further page of the current group and hands its entries to
        // getDeviceInfoForLoad, which appends them to the list already shown.
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.ToastMessage("请求单组设备失败");
                UIHelper.stopLoadingDialog();
                // The failed page is asked for again by the next pull.
                mLoadSum--;
                pullLayout.finishPull();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    result.parse(t);
                    if (result.isOk()) {
                        DetectorParamList detectorParamList = new DetectorParamList();
                        // The list is replaced rather than extended, so the detail batch that
                        // follows counts only this page's entries.
                        mDetectorParamList.clear();
                        mDetectorParamList.addAll(detectorParamList.parseDetectorParamList(t));
                        Log.e("refresh+1", mDetectorParamList + "");
                        getDeviceInfoForLoad();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

        };
        ApiDevice.getSingleDeviceGroup(groupId, pageNumber, 4, fHttpCallBack);
    }


    /*
     *获取单个设备的详细信息
     */
    private void getDeviceInfoForLoad() {
        // One callback object serves every detail request of the batch, so all replies share
        // calculateDeviceNum.
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("请求设备详情失败");
                pullLayout.finishPull();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    result.parse(t);
                    if (result.isOk()) {
                        Detector detector = new Detector();
                        detector.parse(t);
                        // Replies are appended in arrival order and, unlike getDetectorInfo, the
                        // list is not re-sorted, so new items stay below the existing ones.
                        calculateDeviceNum = calculateDeviceNum + 1;
                        mLvDetector.requestLayout();
                        mDetectorList.add(detector);
                        Log.e(" calculateDevice", "calculateDeviceNum:" + calculateDeviceNum);
                        // Example: a page of 4 entries finishes on the 4th successful reply, which
                        // refreshes the list via message 1 and ends the pull.
                        if (mDetectorParamList.size() == calculateDeviceNum) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            pullLayout.finishPull();
                            calculateDeviceNum = 0;
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        };
        // Each batch counts its own responses.
        calculateDeviceNum = 0;
        for (int i = 0; i < mDetectorParamList.size(); i++) {
            ApiDevice.getDetectorInfo(mDetectorParamList.get(i).getId(), fHttpCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code, not the request code, so each target screen is recognised
        // by its own result constant.
        switch (resultCode) {
            case EditTeamsActivity.RESULT_EDITTEAMS_CODE:
                mDetectorGroupList.clear();
                // The group list is replaced by the one the editing screen returns, so the menu
                // shows the edited groups next time it is built.
                mDetectorGroupList = (List<DetectorGroup>) data.getSerializableExtra("mDetectorGroupList");
                if (data.getBooleanExtra("isDeleteCurrentGroup", false)) {
                    // A deleted current group falls back to loading all devices (-1).
                    getDeviceList(-1);
                    mTvGroupTitle.setText("全部设备");
                }
                if (data.getBooleanExtra("isChangeCurrentGroupName", false)) {
                    mTvGroupTitle.setText(MainActivityOpti.selectedGroupName);
                }
                break;

            case DetectorSearchActivity.RESULT_DETECTOR_SEARCH://搜索设备跳转到单组设备
                // A search result switches the selection to the group of the found device and
                // makes it the static selection as well.
                int searchGroupId = data.getIntExtra("groupIdSearch", -1);
                String searchGroupName = data.getStringExtra("groupNameSearch");
                getDeviceList(searchGroupId);
                MainActivityOpti.selectedGroupId = searchGroupId;
                MainActivityOpti.selectedGroupName = searchGroupName;
                mTvGroupTitle.setText(searchGroupName);
                break;

            case ChooseNoteamDetectorActivity.RESULT_DETECTOR_FRAGMENT_CHOOSE_CODE:
                getDeviceList(MainActivityOpti.selectedGroupId);
                break;
        }
    }

    // 逐个请求设备详情，全部返回后按id排序并刷新列表
    private void getDetectorInfo() {
        // Clears mDetectorList before the replies arrive, so a full reload starts the list from
        // empty rather than appending to it.
        mLvDetector.requestLayout();
        mDetectorList.clear();
        calculateDeviceNum = 0;
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("请求设备详情失败");
                pullLayout.finishPull();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Log.e("DeviceInfo", t);
                Result result = new Result();
                try {
                    result.parse(t);

                    if (result.isOk()) {
                        Detector detector = new Detector();
                        detector.parse(t);
                        calculateDeviceNum++;
                        mDetectorList.add(detector);
                        //添加Id进集合
                        mDetectorIds.add(detector.getOnlyId());
                        // Only the reply that brings the count to the page size sorts, refreshes
                        // and ends the pull; earlier replies just collect.
                        if (mDetectorParamList.size() == calculateDeviceNum) {
                            ComparatorDetector comparatorDetector = new ComparatorDetector();
                            // ComparatorDetector sorts by getOnlyId in descending order.
                            Collections.sort(mDetectorList, comparatorDetector);
                            for (int i = 0; i < mDetectorList.size(); i++) {
                                Log.e("etectorList+", mDetectorList.get(i).getOnlyId() + "");
                            }
                            mDetectorAdapter.notifyDataSetChanged();
                            pullLayout.finishPull();
                            // Resetting to zero lets the next batch count from scratch; a batch
                            // with fewer successes than requests is restarted by the next load.
                            calculateDeviceNum = 0;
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
        for (int i = 0; i < mDetectorParamList.size(); i++) {
            Log.e("paramlList+", mDetectorParamList.get(i).getDeviceName() + ";;id:" + mDetectorParamList.get(i).getId());
            ApiDevice.getDetectorInfo(mDetectorParamList.get(i).getId(), fHttpCallBack);
        }
    }


    /**
     * 获取设备列表
     */

    private void getDeviceList(final int groupId) {
        // Loads page 1 of a group (-1 for all devices); on success it either starts the detail
        // batch or shows the empty state.
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("获取设备列表失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    result.parse(t);
                    if (result.isOk()) {
                        DetectorParamList detectorParamList = new DetectorParamList();
                        mDetectorParamList.clear();
                        mDetectorParamList.addAll(detectorParamList.parseDetectorParamList(t));
                        // The page count and the reset of mLoadSum to 1 set the next load-more
                        // pull to request page 2.
                        mTotalPage = detectorParamList.getTotalPage();
                        mLoadSum = 1;
                        // 当前组如果有检测仪在去请求所有设备
                        if (mDetectorParamList.size() != 0) {
                            mBtnNoDetectorAdd.setVisibility(View.GONE);
                            mTvNoDetectorAdd.setVisibility(View.GONE);
                            pullLayout.setVisibility(View.VISIBLE);
                            getDetectorInfo();
                        } else {
                            mTvNoDetectorAdd.setVisibility(View.VISIBLE);
                            // For an empty group the add button is hidden only when the group id
                            // is 0; for any other id, including -1, it is shown next to the
                            // empty-state text.
                            if (groupId == 0) {
                                mBtnNoDetectorAdd.setVisibility(View.GONE);
                            } else {
                                mBtnNoDetectorAdd.setVisibility(View.VISIBLE);
                            }
                            pullLayout.setVisibility(View.GONE);
                            // The detail stage is skipped here, so the list is cleared and
                            // refreshed directly to drop devices of the previous group.
                            mDetectorList.clear();
                            mDetectorAdapter.notifyDataSetChanged();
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
        // Always page 1, with 4 passed as the third argument, the same as in getDeviceListForLoad.
        ApiDevice.getSingleDeviceGroup(groupId, 1, 4, fHttpCallBack);
    }

    private void parceArguments() {
    }

    /**
     * Builds the group menu from mDetectorGroupList; its three actions (all devices, a group row,
     * edit groups) each update the static selection or open another screen, then close the menu.
     */
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_monitoring_popwindow, null, false);
        // 创建PopupWindow实例,350,LayoutParams.WRAP_CONTENT分别是宽度和高度
        mPopupWindow = new PopupWindow(popupWindow_view, 350, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow_view.setFocusable(true);
        mLvPop = popupWindow_view.findViewById(R.id.popwindow_lv);
        btEditTeam = popupWindow_view.findViewById(R.id.popwindow_bt);
        tvAllDetector = popupWindow_view.findViewById(R.id.popwindow_allDetector);

        // 菜单
        mPopAdapter = new PopWindowAdapter(getActivity(), mDetectorGroupList);
        mLvPop.setAdapter(mPopAdapter);
        // The all-devices entry is highlighted only while it is the current selection (-1).
        if (MainActivityOpti.selectedGroupId == -1) {
            tvAllDetector.setTextColor(getResources().getColor(R.color.textColor_registbtn));
        } else {
            tvAllDetector.setTextColor(getResources().getColor(R.color.white));
        }

        tvAllDetector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvGroupTitle.setText("全部设备");
                MainActivityOpti.selectedGroupId = -1;
                MainActivityOpti.selectedGroupName = "全部设备";
                // Selecting all devices loads group -1 and keeps the static selection and title in
                // step with it.
                getDeviceList(-1);
                mPopupWindow.dismiss();
            }
        });
        mLvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mTvGroupTitle.setText(mDetectorGroupList.get(i).getGroupName());
                // mCurrentGroupId and the static selection are updated together before the list of
                // that group is requested.
                mCurrentGroupId = mDetectorGroupList.get(i).getGroupId();
                MainActivityOpti.selectedGroupId = mCurrentGroupId;
                MainActivityOpti.selectedGroupName = mDetectorGroupList.get(i).getGroupName();
                getDeviceList(mDetectorGroupList.get(i).getGroupId());
                mPopupWindow.dismiss();
            }
        });

        btEditTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                Intent intent = new Intent(getActivity(), EditTeamsActivity.class);
                // The list is sent as Serializable, which the ArrayList held here supports; the
                // editing screen's returned list replaces it in onActivityResult.
                intent.putExtra("detectorGroupList", (Serializable) mDetectorGroupList);
                // The request code here is 1, not one of the constants above; onActivityResult
                // matches on the result code instead.
                startActivityForResult(intent, 1);
            }
        });
        // 触摸弹窗视图时关闭PopupWindow
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires for touches that reach the menu's root view; returning false lets the
                // event continue to other handlers.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * 获取设备组
     */
    private void getDeviceGroupList(final boolean getAllDetectorList) {
        // Fetches all groups into mDetectorGroupList; the flag decides whether the selected
        // group's devices are loaded afterwards.
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    result.parse(t);
                    if (result.isOk()) {
                        DetectorGroupList detectorGroupList = new DetectorGroupList();
                        // Contents are replaced in place, so the list object stays the same and a
                        // menu built later shows the new groups.
                        mDetectorGroupList.clear();
                        mDetectorGroupList.addAll(detectorGroupList.parseDetectorGroupList(t));
                        // With false, only the group list is refreshed and the device list stays
                        // as it is; with true the selected group's devices are loaded.
                        if (getAllDetectorList) {
                            getDeviceList(MainActivityOpti.selectedGroupId);
                        }
                        Log.e("detectorGroupList", t + "");
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failed group request only logs; the menu keeps its previous groups and no
                // device load follows.
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                Log.e("获取设备列表", "失败");
                Log.e("MonitoringCenter", "errorNo:" + errorNo + ";;;strMsg" + strMsg);
            }
        };
        ApiDevice.getGroupList(fHttpCallBack);
    }

    /**
     * Orders detectors by getOnlyId from highest to lowest; for ids 3, 7, 5 the sorted list is 7,
     * 5, 3.
     */
    class ComparatorDetector implements Comparator<Detector> {

        @Override
        public int compare(Detector lhs, Detector rhs) {
            // Equal ids return 0, so detectors sharing an id keep their relative order under
            // Collections.sort, which is stable.
            if (lhs.getOnlyId() == rhs.getOnlyId())
                return 0;
            if (lhs.getOnlyId() > rhs.getOnlyId())
                return -1;
            else
                return 1;
        }

    }

}
