/*
 * Builds the monitoring center screen in one of two modes chosen by the "isAddDevice" argument. In
 * add-device mode it shows only a prompt whose image opens AddDeviceActivity. Otherwise it shows
 * three tab buttons that swap a DetectorFragment, ControlFragment or AlertFragment into one shared
 * container, with the detector tab shown first. The detector lists are copied out of this
 * fragment's arguments in onCreateView and handed to every new DetectorFragment through a fresh
 * Bundle. initView has to run before clickEvent and setDefaultFragment, because both use the views
 * it looks up, and that only happens in the non-add-device branch.
 */
package com.brimerel.coldchain.common.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerel.coldchain.R;
import com.brimerel.coldchain.addDevice.activity.AddDeviceActivity;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.monitoringcenter.activity.DetectorSearchActivity;
import com.brimerel.coldchain.monitoringcenter.bean.Detector;
import com.brimerel.coldchain.monitoringcenter.bean.DetectorGroup;
import com.brimerel.coldchain.monitoringcenter.fragment.AlertFragment;
import com.brimerel.coldchain.monitoringcenter.fragment.ControlFragment;
import com.brimerel.coldchain.monitoringcenter.fragment.DetectorFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonitoringCenterFragment extends BaseFragment {
    private RelativeLayout addDeviceView;
    private ImageView addImgBtn;
    private LinearLayout monitoringCenterView;
    private PopupWindow mPopupWindow;
    private RelativeLayout mLaySearch;
    private TextView mTvEquipmentArrayTitle;
    private Button btnControl, btnDetector, btnAlert;
    private DetectorFragment mDetectorFragment;
    private AlertFragment mAlertFragement;
    private ControlFragment mControlFragment;
    /**
     * Read from the arguments; it stays false when there are no arguments, which selects the
     * monitoring view.
     */
    boolean isAddDevice;

    /**
     * Filled once by parceArguments and then passed into the arguments of each DetectorFragment
     * this class creates.
     */
    private List<DetectorGroup> mDetectorGroupList = new ArrayList<>();
    private List<Detector> mDetectorAllList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments both lists stay empty, so the detector tab is built with empty data.
        if (getArguments() != null) {
            isAddDevice = getArguments().getBoolean("isAddDevice");
            parceArguments();
        }
        View view;
        // Inflating with a null parent means the layout root's own layout params are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_monitoringcenter, null);
        monitoringCenterView = (LinearLayout) view.findViewById(R.id.monitoring_center_ll);
        addDeviceView = (RelativeLayout) view.findViewById(R.id.add_device_rl);
        Log.e("isAddDevice", isAddDevice + "");
        // In add-device mode initView and clickEvent never run, so the tab buttons and title
        // fields stay null and no tab fragment is placed.
        if (isAddDevice) {
            addImgBtn = (ImageView) view.findViewById(R.id.main_add_device_img);
            monitoringCenterView.setVisibility(View.GONE);
            addDeviceView.setVisibility(View.VISIBLE);
            addImgBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击添加设备
                    Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            monitoringCenterView.setVisibility(View.VISIBLE);
            addDeviceView.setVisibility(View.GONE);
            initView(view);
            clickEvent();
            setDefaultFragment();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when this fragment is shown again through hide/show. The isResumed check skips
        // leadPage when another tab has replaced the detector fragment or it is not yet resumed.
        if (!hidden && mDetectorFragment != null && mDetectorFragment.isResumed()) {
            mDetectorFragment.leadPage();
        }
    }

    /**
     * 解析Arguments里面包含的数据
     */
    private void parceArguments() {
        // A missing key leaves the list empty. addAll appends to what the list already holds
        // rather than replacing it.
        if (getArguments().getParcelableArrayList("mDetectorAllList") != null) {
            List<Detector> temDetectorAllList = getArguments().getParcelableArrayList("mDetectorAllList");
            mDetectorAllList.addAll(temDetectorAllList);
        }
        if (getArguments().getSerializable("mDetectorGroupList") != null) {
            // The cast is unchecked, so a value under this key that is not a List of DetectorGroup
            // fails only later, when an element is used.
            mDetectorGroupList.addAll((List<DetectorGroup>) getArguments().getSerializable("mDetectorGroupList"));
        }
    }

    /**
     * commit is asynchronous, so the replace runs after onCreateView has returned the view that
     * holds the target container.
     */
    private void setDefaultFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mDetectorFragment = new DetectorFragment();

        Bundle bundle = new Bundle();
        // The cast succeeds because the field is always an ArrayList, which is Serializable; the
        // same fact makes the raw ArrayList cast below valid.
        bundle.putSerializable("mDetectorGroupList", (Serializable) mDetectorGroupList);
        bundle.putParcelableArrayList("mDetectorAllList", (ArrayList) mDetectorAllList);
        mDetectorFragment.setArguments(bundle);

        // replace removes whichever tab fragment is in the container. The transaction is not added
        // to the back stack, so Back does not return to the previous tab.
        fragmentTransaction.replace(R.id.fragment_monitoringcenter_maincontent, mDetectorFragment);
        fragmentTransaction.commit();
    }

    private void clickEvent() {
        mTvEquipmentArrayTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new PopupWindow is built on every title click, and the field is overwritten
                // with it.
                initPopuptWindow();
                mPopupWindow.showAsDropDown(v, 0, 0); //显示在v控件的下方
            }
        });
        mLaySearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DetectorSearchActivity.class);
                startActivity(intent);
            }
        });
        // 点击控制的按钮
        btnControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 改变button的背景
                btnControl.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_pressed);
                btnControl.setTextColor(getResources().getColor(R.color.white));
                btnDetector.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_normal);
                btnDetector.setTextColor(getResources().getColor(R.color.black));
                btnAlert.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_normal);
                btnAlert.setTextColor(getResources().getColor(R.color.black));

                // 换掉fragment的内容
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // A new ControlFragment is created on every click, so no state from an earlier
                // visit to this tab is kept.
                mControlFragment = new ControlFragment();
                transaction.replace(R.id.fragment_monitoringcenter_maincontent, mControlFragment);
                transaction.commit();

            }
        });
        // 点击访问警报信息的按钮
        btnAlert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 改变button的背景
                btnAlert.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_pressed);
                btnAlert.setTextColor(getResources().getColor(R.color.white));
                btnDetector.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_normal);
                btnDetector.setTextColor(getResources().getColor(R.color.black));
                btnControl.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_normal);
                btnControl.setTextColor(getResources().getColor(R.color.black));

                // 换掉fragment的内容
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // As with the control tab, a fresh AlertFragment is created on each click.
                mAlertFragement = new AlertFragment();
                transaction.replace(R.id.fragment_monitoringcenter_maincontent, mAlertFragement);
                transaction.commit();

            }
        });
        // 点击切换探测器组的按钮
        btnDetector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 改变button的背景
                btnDetector.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_pressed);
                btnDetector.setTextColor(getResources().getColor(R.color.white));
                btnControl.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_normal);
                btnControl.setTextColor(getResources().getColor(R.color.black));
                btnAlert.setBackgroundResource(R.drawable.shape_monitoringcenter_tab_normal);
                btnAlert.setTextColor(getResources().getColor(R.color.black));
                // 换掉fragment的内容
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Rebuilt exactly as in setDefaultFragment, with the same two lists, so returning
                // to this tab shows the data passed in originally.
                mDetectorFragment = new DetectorFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable("mDetectorGroupList", (Serializable) mDetectorGroupList);
                bundle.putParcelableArrayList("mDetectorAllList", (ArrayList) mDetectorAllList);
                mDetectorFragment.setArguments(bundle);

                transaction.replace(R.id.fragment_monitoringcenter_maincontent, mDetectorFragment);
                transaction.commit();
            }
        });
    }

    /**
     * Must run before clickEvent, which attaches listeners to these fields.
     */
    private void initView(View view) {
        mTvEquipmentArrayTitle = (TextView) view.findViewById(R.id.fragment_monitoringcenter_equipmentarray_title);
        mLaySearch = (RelativeLayout) view.findViewById(R.id.fragment_monitoringcenter_equipment_search);
        btnAlert = (Button) view.findViewById(R.id.monitoringcenter_alert);
        btnControl = (Button) view.findViewById(R.id.monitoringcenter_control);
        btnDetector = (Button) view.findViewById(R.id.monitoringcenter_detector);
    }

    /**
     * 创建PopupWindow
     */
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = inflater.inflate(R.layout.layout_monitoring_popwindow, null, false);
        // 创建PopupWindow实例,200,LayoutParams.WRAP_CONTENT分别是宽度和高度
        mPopupWindow = new PopupWindow(popupWindow_view, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow_view.setFocusable(true);
        // 触摸弹出视图时关闭PopupWindow
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch inside the popup dismisses it. Nulling the field leaves the next title
                // click to build a new one. Returning false lets the touch still reach the child
                // views.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                return false;
            }
        });
    }
}
