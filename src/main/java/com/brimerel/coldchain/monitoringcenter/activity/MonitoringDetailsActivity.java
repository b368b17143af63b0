/*
 * Shows one detector's details under a four-tab bottom bar (1 real-time, 2 history, 3 warning, 4
 * GPS), swapping a new fragment into the single container R.id.monitoring_fragment on each tab
 * change. setRootView reads the Detector from the intent and computes the expiry flag once.
 * initData shows the real-time tab, and initWidget greys the tabs that expiry or missing GPS
 * block. widgetClick and ChangeButton share lastSelectBottom and currSelectBottom to move the
 * highlight. onActivityResult can replace the detector and set isChangeInfo, which later fragments
 * receive and which the back key reports to the caller as a result code.
 */
package com.brimerel.coldchain.monitoringcenter.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.utils.Constant;
import com.brimerel.coldchain.common.utils.TimeUtil;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.monitoringcenter.bean.Channel;
import com.brimerel.coldchain.monitoringcenter.bean.Detector;
import com.brimerel.coldchain.monitoringcenter.fragment.CurrentFragment;
import com.brimerel.coldchain.monitoringcenter.fragment.GPSFragment;
import com.brimerel.coldchain.monitoringcenter.fragment.HistoryFragment;
import com.brimerel.coldchain.monitoringcenter.fragment.WarningFragment;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

public class MonitoringDetailsActivity extends BaseActivity {
    /**
     * The four icons ivbt1 to ivbt4 and the four labels below map to tab numbers 1 to 4 as used by
     * ChangeButton.
     */
    @BindView(id = R.id.details_buttom_iv_1)
    private ImageView ivbt1;
    @BindView(id = R.id.details_buttom_iv_2)
    private ImageView ivbt2;
    @BindView(id = R.id.details_buttom_iv_3)
    private ImageView ivbt3;
    @BindView(id = R.id.details_buttom_iv_4)
    private ImageView ivbt4;

    @BindView(id = R.id.details_buttom_tv_realtime)
    private TextView tvbtRealTime;
    @BindView(id = R.id.details_buttom_tv_history)
    private TextView tvbtHistory;
    @BindView(id = R.id.details_buttom_tv_warning)
    private TextView tvbtWarning;
    @BindView(id = R.id.details_buttom_tv_gps)
    private TextView tvbtGps;

    /**
     * click = true routes taps on these layouts to widgetClick; the layout of the selected tab is
     * kept non-clickable so tapping it again does nothing.
     */
    @BindView(id = R.id.monitoring_lay_realtime, click = true)
    private LinearLayout lay1;
    @BindView(id = R.id.monitoring_lay_history, click = true)
    private LinearLayout lay2;
    @BindView(id = R.id.monitoring_lay_warning, click = true)
    private LinearLayout lay3;
    @BindView(id = R.id.monitoring_lay_gps, click = true)
    private LinearLayout lay4;

    private HistoryFragment historyFragment;
    private CurrentFragment currentFragment;
    private WarningFragment warningFragment;
    private GPSFragment gpsFragment;

    private Detector detectorInfo;
    private ArrayList<Channel> channels;

    /**
     * Tab indexes from 1 to 4; both start at 1 to match the real-time fragment that
     * setDefaultFragment adds first.
     */
    private int lastSelectBottom = 1;
    private int currSelectBottom = 1;
    /**
     * Set only in setRootView; a detector replaced later in onActivityResult does not recompute
     * it, so tabs 2 to 4 stay blocked or open as first decided.
     */
    private boolean isTimeOut = false;
    private boolean isHasGps = true;

    /**
     * Passed to every fragment created after a tap or a result, and checked by onKeyDown to report
     * the change to the calling activity.
     */
    public boolean isChangeInfo = false;//当部分信息变更时 设置为true

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_monitoring_details);
        // The activity must be started with a Detector parcelable under the key "detectorInfo";
        // channels and expiry are read straight from it here.
        detectorInfo = (Detector) getIntent().getExtras().getParcelable("detectorInfo");
        channels = detectorInfo.getChannels();
        // True makes widgetClick refuse tabs 2, 3 and 4 with a toast and makes timeOutToButton
        // grey them.
        isTimeOut = TimeUtil.checkDeviceTime(detectorInfo.getExpiry());
    }

    @Override
    public void initData() {
        super.initData();
        // Only the real-time fragment is added at start, and it receives the detector but not the
        // isChangeInfo flag, which is false at this point anyway.
        setDefaultFragment();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Tab 1 is already showing, so it starts non-clickable; ChangeButton makes it clickable
        // again when another tab is chosen.
        lay1.setClickable(false);
        // Both calls may set the GPS icon to the same grey drawable, so their order does not
        // change the result.
        timeOutToButton();
        checkHasGPS();
    }

    /**
     * 判断设备是否支持GPS
     */
    private void checkHasGPS() {
        // isHasGps already defaults to true, so only the false branch changes state; it reuses the
        // expiry grey icon for tab 4.
        boolean hasGps = detectorInfo.getHasGps();
        if (hasGps) {
            isHasGps = true;
        } else {
            ivbt4.setImageResource(R.drawable.monitoring_buttom_timeout_4);
            tvbtGps.setTextColor(getResources().getColor(R.color.gray_text));
            isHasGps = false;
        }
    }

    private void setDefaultFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("detectorInfo", detectorInfo);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //初始化实时信息的Fragment，作为初始界面
        currentFragment = new CurrentFragment();
        currentFragment.setArguments(bundle);
        //添加掌管付一个容器的Fragment
        fragmentTransaction.replace(R.id.monitoring_fragment, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fresh bundle per tap carries the current detector and isChangeInfo, so a fragment
        // built after onActivityResult sees the updated values.
        Bundle bundle = new Bundle();
        bundle.putParcelable("detectorInfo", detectorInfo);
        bundle.putBoolean("isChangeInfo",isChangeInfo);
        // A blocked tab only shows a toast, so the selection fields and icons stay unchanged and
        // the transaction below commits with no operations.
        switch (v.getId()) {
            case R.id.monitoring_lay_realtime:
                currSelectBottom = 1;
                ChangeButton(lastSelectBottom, currSelectBottom);
                currentFragment = new CurrentFragment();
                currentFragment.setArguments(bundle);
                transaction.replace(R.id.monitoring_fragment, currentFragment);
                lastSelectBottom = 1;
                break;
            case R.id.monitoring_lay_history:
                // Expired devices can still use tab 1; tabs 2 and 3 show the recharge toast
                // instead of switching.
                if (isTimeOut) {
                    UIHelper.ToastMessage("您的设备已过期，请及时充值");
                } else {
                    currSelectBottom = 2;
                    ChangeButton(lastSelectBottom, currSelectBottom);
                    historyFragment = new HistoryFragment();
                    historyFragment.setArguments(bundle);
                    transaction.replace(R.id.monitoring_fragment, historyFragment);
                    lastSelectBottom = 2;
                }
                break;
            case R.id.monitoring_lay_warning:
                if (isTimeOut) {
                    UIHelper.ToastMessage("您的设备已过期，请及时充值");
                } else {
                    currSelectBottom = 3;
                    ChangeButton(lastSelectBottom, currSelectBottom);
                    warningFragment = new WarningFragment();
                    warningFragment.setArguments(bundle);
                    transaction.replace(R.id.monitoring_fragment, warningFragment);
                    lastSelectBottom = 3;
                }
                break;
            case R.id.monitoring_lay_gps:
                // GPS support is checked before expiry, so an expired device without GPS gets the
                // unsupported message, not the expiry one.
                if (!isHasGps) {
                    UIHelper.ToastMessage("您的设备不支持GPS功能");
                } else {
                    if (isTimeOut) {
                        UIHelper.ToastMessage("您的设备已过期，请及时充值");
                    } else {
                        currSelectBottom = 4;
                        ChangeButton(lastSelectBottom, currSelectBottom);
                        gpsFragment = new GPSFragment();
                        gpsFragment.setArguments(bundle);
                        transaction.replace(R.id.monitoring_fragment, gpsFragment);
                        lastSelectBottom = 4;
                    }
                }
                break;
        }
        // Reached for every tap, including blocked ones, where it commits an empty transaction.
        transaction.commit();
    }

    /**
     * Restores the previously selected tab to its normal icon, black text and clickable state,
     * then highlights curr in blue and disables it. For example, with last = 1 and curr = 3, tab 1
     * is reset and tab 3 is highlighted. A value outside 1 to 4 matches no case and changes
     * nothing.
     */
    private void ChangeButton(int last, int curr) {
        switch (last) {
            case 1:
                ivbt1.setImageResource(R.drawable.monitoring_buttom_1);
                tvbtRealTime.setTextColor(getResources().getColor(R.color.black));
                lay1.setClickable(true);
                break;
            case 2:
                ivbt2.setImageResource(R.drawable.monitoring_buttom_2);
                tvbtHistory.setTextColor(getResources().getColor(R.color.black));
                lay2.setClickable(true);
                break;
            case 3:
                ivbt3.setImageResource(R.drawable.monitoring_buttom_3);
                tvbtWarning.setTextColor(getResources().getColor(R.color.black));
                lay3.setClickable(true);
                break;
            case 4:
                ivbt4.setImageResource(R.drawable.monitoring_buttom_4);
                tvbtGps.setTextColor(getResources().getColor(R.color.black));
                lay4.setClickable(true);
                break;
        }

        switch (curr) {
            case 1:
                ivbt1.setImageResource(R.drawable.monitoring_buttom_1_click);
                tvbtRealTime.setTextColor(getResources().getColor(R.color.details_bottom_blue));
                lay1.setClickable(false);
                break;
            case 2:
                ivbt2.setImageResource(R.drawable.monitoring_buttom_2_click);
                tvbtHistory.setTextColor(getResources().getColor(R.color.details_bottom_blue));
                lay2.setClickable(false);
                break;
            case 3:
                ivbt3.setImageResource(R.drawable.monitoring_buttom_3_click);
                tvbtWarning.setTextColor(getResources().getColor(R.color.details_bottom_blue));
                lay3.setClickable(false);
                break;
            case 4:
                ivbt4.setImageResource(R.drawable.monitoring_buttom_4_click);
                tvbtGps.setTextColor(getResources().getColor(R.color.details_bottom_blue));
                lay4.setClickable(false);
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE_103 is handled; the returned intent must carry an updated Detector
        // under "detectorInfo".
        switch (resultCode) {
            case Constant.RESULT_CODE_103://重新获取到detectorInfo
                detectorInfo = data.getExtras().getParcelable("detectorInfo");
                switch (requestCode) {
                    // For REQUEST_CODE_201 the detector is marked changed and the real-time
                    // fragment is rebuilt with it. The bottom bar and lastSelectBottom are not
                    // updated, so if another tab was selected its highlight stays while the
                    // real-time fragment shows.
                    case Constant.REQUEST_CODE_201:
                        isChangeInfo = true;
                        currentFragment=new CurrentFragment();
                        changeFragment(currentFragment,R.id.monitoring_fragment);
                        break;
                }
                break;
        }
    }

    /**
     * 更换Fragment 的接口 可在各种情况时候调用
     *
     * @param tarFragment 目标Fragment
     * @param viewId      更换部分的ID
     */
    private void changeFragment(Fragment tarFragment, int viewId) {
        // Packs the same two arguments that widgetClick uses, so the target fragment is built as
        // if its tab had been tapped.
        Bundle bundle = new Bundle();
        bundle.putParcelable("detectorInfo", detectorInfo);
        bundle.putBoolean("isChangeInfo",isChangeInfo);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        tarFragment.setArguments(bundle);
        fragmentTransaction.replace(viewId, tarFragment);
        fragmentTransaction.commit();
    }

    /**
     * 假如设备过期，则置灰
     */
    private void timeOutToButton() {
        // Greys only the icons and labels of tabs 2 to 4; they stay clickable, and widgetClick
        // checks isTimeOut to refuse them.
        if (isTimeOut) {
            ivbt2.setImageResource(R.drawable.monitoring_buttom_timeout_2);
            ivbt3.setImageResource(R.drawable.monitoring_buttom_timeout_3);
            ivbt4.setImageResource(R.drawable.monitoring_buttom_timeout_4);

            tvbtHistory.setTextColor(getResources().getColor(R.color.gray_text));
            tvbtWarning.setTextColor(getResources().getColor(R.color.gray_text));
            tvbtGps.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero reacts only to the first back event of a held key. The caller
        // receives RESULT_CODE_DETECTORDETAIL_CHANGED only when isChangeInfo is true; otherwise no
        // result is set before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(isChangeInfo){
                setResult(Constant.RESULT_CODE_DETECTORDETAIL_CHANGED);
            }
            Log.e("isChangeInfo",""+isChangeInfo);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
