package com.quavalix.umeng;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * Base fragment that reports page start and end to Umeng. The other overrides only pass through to
 * the superclass.
 */
public class AnalyticsFragment extends KJFragment {
    // The page onResume started, which onPause ends.
    private String page = "UnKnown";

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initDataFromThread() {
        super.initDataFromThread();
    }

    @Override
    protected void threadDataInited() {
        super.threadDataInited();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view, so subclasses must override this to show any content.
        return null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page is named after the top activity. onPause ends it under the same name: by then
        // the top activity may already be one this page started.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        String activity = "UnKnown";
        if(runningTaskInfo!=null) {
            activity = runningTaskInfo.get(0).topActivity.toString();
        }
        page = activity;
        MobclickAgent.onPageStart(activity); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(page); // （页面统计所用）
    }
}
