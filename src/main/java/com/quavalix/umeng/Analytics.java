package com.quavalix.umeng;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Umeng page and session tracking. Each resume call must be paired with the matching pause call,
 * so page start and end use the same name.
 */
public class Analytics {
    /**
     * The page the last resume call started, which the next pause call ends: by then the top
     * activity may already be the one just started.
     */
    private static String page = "UnKnown";

    /**
     * Activity 需要放在 onResume()
     */
    public static void activityResume(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Names the page after the top activity of the most recent task. A null list falls back to
        // "UnKnown".
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        String activity = "UnKnown";
        if(runningTaskInfo!=null) {
            activity = runningTaskInfo.get(0).topActivity.toString();
        }
        page = activity;
        MobclickAgent.onPageStart(activity); //统计页面
        MobclickAgent.onResume(context);          //统计时长
    }

    /**
     * Activity 需要放在 onPause()
     */
    public static void activityPause(Context context) {
        MobclickAgent.onPageEnd(page); // （页面统计所用）
        MobclickAgent.onPause(context);
    }

    /**
     * Activity 需要放在 onResume()
     */
    public static void fragmentActivityResume(Context context) {
        // Session time only. Page names are left to the hosted fragments through fragmentResume
        // and fragmentPause.
        MobclickAgent.onResume(context);          //统计时长
    }

    /**
     * Activity 需要放在 onPause()
     */
    public static void fragmentActivityPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Fragment 需要放在 onResume()
     */
    public static void fragmentResume(Fragment fragment) {
        // The fragment must be attached, because getActivity() supplies the system service.
        ActivityManager manager = (ActivityManager) fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        String activity = "UnKnown";
        if(runningTaskInfo!=null) {
            activity = runningTaskInfo.get(0).topActivity.toString();
        }
        page = activity;
        MobclickAgent.onPageStart(activity); //统计页面
    }

    /**
     * Fragment 需要放在 onPause()
     */
    public static void fragmentPause(Fragment fragment) {
        MobclickAgent.onPageEnd(page); // （页面统计所用）
    }
}
