/*
 * Shows the control devices in a pull-to-refresh list fed by ApiDevice.getControlDeviceList.
 * initView binds a single ControlerAdapter to mControlList, and that binding lasts for the
 * fragment's life. getControlDeviceList either replaces the list (argument 0) or appends the next
 * page (any other value), then notifies the adapter. A pull down refreshes; a pull up loads more
 * while mloadSum is below mTotalPage, and otherwise mHandler ends the pull with a toast. The
 * search row opens ControlerSearchActivity.
 */
package com.brimerel.coldchain.monitoringcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.monitoringcenter.activity.ControlerSearchActivity;
import com.brimerel.coldchain.monitoringcenter.adapter.ControlerAdapter;
import com.brimerel.coldchain.monitoringcenter.bean.ControlDevice;
import com.brimerel.coldchain.monitoringcenter.bean.ControlDeviceList;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;

import java.util.ArrayList;
import java.util.List;

public class ControlFragment extends BaseFragment {


    private RelativeLayout laySearchControler;
    private ListView mLvControlDevice;
    private PullLayout pullLayout;
    private LinearLayout layNoController;


    private List<ControlDevice> mControlList = new ArrayList<ControlDevice>();
    private ControlerAdapter mControlerAdapter;
    /**
     * Handles only message 1, sent by onLoad when no pages remain.
     */
    Handler mHandler;

    /**
     * Starts at 0 and is set only by refresh replies; before the first one, 1 < 0 fails and a pull
     * up shows only the no-more toast.
     */
    private int mTotalPage;
    /**
     * Pages already in mControlList. The load path asks for the page after it, and advances it
     * once that page has come.
     */
    private int mloadSum = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.control_fragment, null);
        initView(view);
        clickEvent();
        // 0 means refresh: clear, reset paging and ask for page 1. Any other value means append
        // the page after mloadSum.
        getControlDeviceList(0);
        return view;
    }

    private void clickEvent(){
        pullLayout.setOnPullListener(new BasePullLayout.OnPullCallBackListener() {
            @Override
            public void onRefresh() {
                getControlDeviceList(0);
            }

            @Override
            public void onLoad() {
                // getControlDeviceList(1) asks for the page after mloadSum, and mloadSum is
                // incremented once that page has come.
                if (mloadSum<mTotalPage) {
                    getControlDeviceList(1);
                }else {
                    // Sent with no delay; handleMessage runs on a later pass of the main loop and
                    // ends the pull there.
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }

            }
        });

        laySearchControler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ControlerSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        // Created before clickEvent registers onLoad, so the handler exists whenever a pull can
        // post to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        UIHelper.ToastMessage("别拉了，没有更多了");
                        pullLayout.finishPull();
                        break;
                }
            }
        };

        laySearchControler = (RelativeLayout)view.findViewById(R.id.control_fragment_search);
        mLvControlDevice = (ListView)view.findViewById(R.id.control_fragment_listview);
        pullLayout = (PullLayout)view.findViewById(R.id.control_fragment_pulllay);
        layNoController = (LinearLayout)view.findViewById(R.id.control_fragment_noControler_lay);

        //加载数据
        mControlerAdapter = new ControlerAdapter(getActivity(), mControlList);
        mLvControlDevice.setAdapter(mControlerAdapter);
    }

    //获取设备列表
    private void getControlDeviceList(final int freshOrLoad){
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                //刷新完毕后结束
                pullLayout.finishPull();

                Result result = new Result();
                try{
                    result.parse(t);
                    if (result.isOk()){
                        ControlDeviceList controlDeviceList = new ControlDeviceList();
                        controlDeviceList.parse(t);

                        //如果是刷新 清除原有数据
                        if (freshOrLoad == 0) {
                            // Only refreshes update the page count; load replies keep the value
                            // from the last refresh.
                            mTotalPage = controlDeviceList.getTotalPage();
                            Log.e("totalpage+", "TotalPage:" + mTotalPage);
                            mControlList.clear();
                            //刷新 已经加载的页数重置为1
                            mloadSum = 1;
                        } else {
                            // Example: after a refresh mloadSum is 1, the load requests page 2,
                            // and this makes it 2; a failed or not-ok reply skips this, so the
                            // next pull asks for page 2 again.
                            mloadSum++;
                        }
                        mControlList.addAll(controlDeviceList.getControlDeviceList());
                        // The empty check covers the whole list, so only an empty refresh can show
                        // layNoController.
                        if (mControlList.size() == 0) {
                            layNoController.setVisibility(View.VISIBLE);
                            pullLayout.setVisibility(View.GONE);
                        }else {
                            layNoController.setVisibility(View.GONE);
                            pullLayout.setVisibility(View.VISIBLE);
                        }
                        mControlerAdapter.notifyDataSetChanged();
                    } else {
                        // A not-ok reply leaves the list, mloadSum and mTotalPage as they were.
                        UIHelper.ToastMessage("获取设备列表失败");
                    }
                }catch (AppException e){
                    // A parse failure is only printed; the pull and dialog were already closed
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                pullLayout.finishPull();
                UIHelper.ToastMessage("获取设备列表失败");
                Log.e("ControlDevice", "errorNo:" + errorNo + ";;;strMsg"+strMsg);
            }
        };

        // The requested page is fixed when the request is built: page 1 for a refresh, mloadSum +
        // 1 for a load.
        if (freshOrLoad == 0) {
            ApiDevice.getControlDeviceList(1, 7, fHttpCallBack);
        }else {
            ApiDevice.getControlDeviceList(mloadSum + 1, 7, fHttpCallBack);
        }
    }

}
