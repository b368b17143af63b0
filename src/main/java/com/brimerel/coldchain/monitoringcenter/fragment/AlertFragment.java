/*
 * Shows the alarm history in a pull-to-refresh list, loaded page by page through
 * ApiDevice.getWarnHistory. onCreateView builds the views, wires the item and pull listeners and
 * asks for page 1 through getWarning. getWarning replaces mWarningList, stores the total page
 * count and binds a new AlertAdapter. A pull up calls loadMoreData for the page after mLoadSum
 * while mLoadSum is below mTotalPage; otherwise a one-second Timer posts message 1 to handler,
 * which ends the pull and shows a toast. Tapping an unhandled warning opens a WarnDialog whose
 * confirm button calls disposeAlarm.
 */
package com.brimerel.coldchain.monitoringcenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.monitoringcenter.adapter.AlertAdapter;
import com.brimerel.coldchain.monitoringcenter.bean.Warning;
import com.brimerel.coldchain.monitoringcenter.bean.WarningList;
import com.brimerel.coldchain.monitoringcenter.widget.WarnDialog;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlertFragment extends BaseFragment {

    private PullLayout pullLayout;
    private ListView mLvAlert;
    private List<Warning> mWarningList = new ArrayList<Warning>();
    /**
     * Counts pages already in mWarningList. It starts at 1 because the first request asks for page
     * 1, and it is advanced once loadMoreData has the next page.
     */
    private int mLoadSum = 1;    //目前已经加载的页数
    /**
     * Stays -1 until a getWarning reply is parsed as ok; with mLoadSum at 1, the test 1 < -1
     * fails, so a pull up before then only shows the no-more toast and never calls loadMoreData.
     */
    private int mTotalPage = -1; //总的页数
    private AlertAdapter mAlertAdapter;
    private LinearLayout layNoAlert;
    /**
     * At most one Timer and one TimerTask are held; onLoad cancels the previous pair before making
     * a new one.
     */
    Timer timer;        //没有更多数据时延迟发送提示消息
    TimerTask timerTask;
    /**
     * Built without a Looper argument inside onCreateView, so it binds to the main thread's
     * Looper; the TimerTask, which runs on the Timer's own thread, reaches pullLayout only through
     * it.
     */
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_fragment, null);
        initView(view);
        clickEvent();
        getWarning();

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent only by the TimerTask in onLoad; finishPull closes the load gesture,
                    // which would otherwise stay open because no request was made.
                    case 1:
                        pullLayout.finishPull();
                        UIHelper.ToastMessage("别拉了，已经没有更多了");
                        break;
                }
            }
        };

        return view;
    }

    private void initView(View view) {
        pullLayout = (PullLayout) view.findViewById(R.id.alert_fragment_pulllay);
        mLvAlert = (ListView) view.findViewById(R.id.alert_fragment_pulllay_lv);
        layNoAlert = (LinearLayout) view.findViewById(R.id.alert_fragment_noAlert_lay);
    }

    private void clickEvent() {
        mLvAlert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only warnings whose getStatus() is false open the dialog; taps on any other row
                // do nothing.
                if (!((Warning) mAlertAdapter.getItem(position)).getStatus()) {
                    WarnDialog.Builder builder = new WarnDialog.Builder(getActivity());
                    builder.setMessage("您确定要处理这条报警信息吗");
                    builder.setTitle("提示");
                    builder.setPositiveButton("处理", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("DeviceId+++", (((Warning) mAlertAdapter.getItem(position)).getId() + ""));
                            // The id sent is that of the adapter item at the tapped position, read
                            // when the confirm button is pressed.
                            disposeAlarm(((Warning) mAlertAdapter.getItem(position)).getId());
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }
        });


        pullLayout.setOnPullListener(new BasePullLayout.OnPullCallBackListener() {
            @Override
            public void onRefresh() {
                getWarning();
            }

            @Override
            public void onLoad() {
                // Example: with mTotalPage 3 and mLoadSum 1, a pull asks for page 2; once it
                // arrives mLoadSum is 2 and the next pull asks for page 3; after that, pulls take
                // the else branch.
                if (mLoadSum < mTotalPage) {
                    loadMoreData(mLoadSum + 1);
                } else {
                    // Dropping the old Timer and task first means repeated pulls within the second
                    // leave only one pending message, so the toast appears once.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    timer = new Timer();

                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    };

                    // One-shot run after 1000 ms; run executes off the main thread, which is why
                    // it only posts a message instead of touching the view.
                    timer.schedule(timerTask, 1000);
                }
            }
        });
    }

    //获取报警信息
    private void getWarning(){
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                // Every onSuccess and onFailure in this callback closes this dialog again.
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                pullLayout.finishPull();
                UIHelper.ToastMessage("请求报警信息失败");
                Log.e("warning", ""+strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                pullLayout.finishPull();
                Log.e("报警请求","成功");
                Log.e("warning", "" + t);

                 // The reply is parsed first as a Result for its status, and only if isOk is the
                 // same text parsed again as a WarningList.
                 Result result = new Result();
                try{
                    result.parse(t);
                    if (result.isOk()){
                        WarningList warningList = new WarningList();
                        warningList.parse(t);
                        // Clearing before addAll makes a refresh replace the rows instead of
                        // appending to them.
                        mWarningList.clear();

                        Log.e("totalPage","" + warningList.getTotalPage());
                        mTotalPage = warningList.getTotalPage();
                        mWarningList.addAll(warningList.getWarnings());
                        // An empty first page swaps the list for layNoAlert; any rows bring the
                        // list back and hide it.
                        if (mWarningList.size() == 0){
                            pullLayout.setVisibility(View.GONE);
                            layNoAlert.setVisibility(View.VISIBLE);
                        }else {
                            pullLayout.setVisibility(View.VISIBLE);
                            layNoAlert.setVisibility(View.GONE);
                        }
                         // A fresh adapter is bound on each ok reply; loadMoreData calls
                         // notifyDataSetChanged on this same field, and it can only run after this
                         // point because mTotalPage is set in the same block.
                         mAlertAdapter = new AlertAdapter(getActivity(), mWarningList);
                        mLvAlert.setAdapter(mAlertAdapter);
                        /* 因为是先清空了list 所以已经加载的页数重置为1 */
                        mLoadSum = 1;
                    }
                }catch (AppException e){
                    // A parse failure is only printed; the list, adapter and mLoadSum keep their
                    // previous values, though the pull has already been ended above.
                    e.printStackTrace();
                }
            }
        };

        // Always page 1; loadMoreData passes the same other arguments and differs only in the page
        // number.
        ApiDevice.getWarnHistory(fHttpCallBack, 6, 1, -1, -1);
    }

    //处理报警信息
    private void disposeAlarm(int alarmId){
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed request leaves the list untouched and triggers no reload.
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("处理报警信息失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result result = new Result();
                try {
                    result.parse(t);
                } catch (AppException e) {
                    // The exception is only printed; the toast below still reads result.isOk() in
                    // whatever state parse left it.
                    e.printStackTrace();
                }
                UIHelper.ToastMessage(result.isOk() ? "处理报警信息成功" : "处理报警信息失败");
                UIHelper.stopLoadingDialog();
                // After the reply, done or refused, the whole list is reloaded from page 1, which
                // also resets mLoadSum.
                getWarning();
            }
        };

        // One request per tap, identified only by the warning's id.
        ApiDevice.disposeAlarm(alarmId, fHttpCallBack);
    }

    //删除报警信息
    private void deleteAlarm(int alarmId){
        // Follows the same flow as disposeAlarm but calls ApiDevice.deleteAlarm: any onSuccess
        // reply shows a toast based on isOk and reloads the list from page 1, while onFailure only
        // shows a toast and closes the dialog.
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(getActivity());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.ToastMessage("删除报警信息失败");
                UIHelper.stopLoadingDialog();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result result = new Result();
                try {
                    result.parse(t);
                } catch (AppException e) {
                    e.printStackTrace();
                }
                UIHelper.ToastMessage(result.isOk() ? "删除报警信息成功" : "删除报警信息失败");
                UIHelper.stopLoadingDialog();
                getWarning();

            }
        };
        ApiDevice.deleteAlarm(alarmId, fHttpCallBack);
    }


    /*加载更多数据*/
    private void loadMoreData(final int loadSum){
        // Appends one page. mLoadSum advances to loadSum once that page has come.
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
                pullLayout.finishPull();
                UIHelper.ToastMessage("上拉加载失败");
                Log.e("alertLoad", ""+strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                UIHelper.stopLoadingDialog();
                // The pull is ended before parsing, so the gesture closes even when the reply is
                // bad.
                pullLayout.finishPull();                //停止刷新
                Result result = new Result();
                try{
                    result.parse(t);
                    if (result.isOk()){
                        WarningList warningList = new WarningList();
                        warningList.parse(t);
                        mWarningList.addAll(warningList.getWarnings());
                        mAlertAdapter.notifyDataSetChanged(); //更新适配器
                        // mLoadSum moves only after rows are appended; a failed, not-ok or
                        // unparsable reply leaves it, so the next pull asks for the same page
                        // again.
                        mLoadSum = loadSum;
                    }
                }catch (AppException e){
                    e.printStackTrace();
                }


            }
        };

        // The page requested is the one handed in by onLoad, always mLoadSum + 1 at the time of
        // the pull.
        ApiDevice.getWarnHistory(fHttpCallBack, 6, loadSum, -1, -1);
    }
}
