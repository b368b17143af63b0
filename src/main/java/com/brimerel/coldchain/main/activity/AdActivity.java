/*
 * Shows a full-screen splash ad and leaves after six seconds, on a skip tap, or on an ad tap. Two
 * Timers run side by side. One fires once after 6000 ms to move on. The other ticks every second,
 * lowers the shared start count and posts to the main-thread Handler, which redraws the skip
 * label. Both the skip path and the timeout path choose the next page from LaunchActivity's static
 * login flags.
 */
package com.brimerel.coldchain.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerel.coldchain.MainActivityOpti;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.api.ApiCommon;
import com.brimerel.coldchain.login.activity.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.ui.BindView;

/**
 * 开屏广告页
 */
public class AdActivity extends BaseActivity {

    @BindView(id = R.id.launch_iv_ad, click = true)
    private ImageView ivAd;
    @BindView(id = R.id.launch_tv_pass, click = true)
    private TextView tvPass;

    private Timer timer;
    private TimerTask timerTask;
    private String adUrl;
    private String title;
    private String picUrl;
    /**
     * One-element array so the anonymous TimerTask can change the remaining seconds; 6 matches the
     * 6000 ms exit timer.
     */
    private final int[] start = {6};

    /**
     * Created on the thread that runs initWidget, so label updates posted from the timer thread
     * run there.
     */
    private Handler hander;

    private Timer Timetimer;
    private TimerTask TimetimerTask;


    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void initData() {
        super.initData();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Extras set by LaunchActivity: picUrl is the picture shown, and adUrl and title go to the
        // page an ad tap opens.
        adUrl = this.getIntent().getExtras().getString("adUrl");
        title = this.getIntent().getExtras().getString("title");
        picUrl = this.getIntent().getExtras().getString("picUrl");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The handler must exist before initCounter, because the counter's first tick runs at once
        // and posts to it.
        initHandler();
        initSp();
        initCounter();
    }

    private void initHandler() {
        hander = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message code is ignored; each message redraws the label from start, e.g.
                // "跳过(5s)> " after the first tick.
                tvPass.setText("  跳过(" + start[0] + "s)> ");
                return false;
            }
        });
    }

    private void initSp() {
        ApiCommon.getNetBitmap(picUrl, ivAd, false);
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
                Timetimer.cancel();
                // Opens the main page only if a stored login was found and its login call has
                // already succeeded; otherwise opens the login page.
                if (LaunchActivity.isLogin && LaunchActivity.mLoginPostOver) {
                    Intent intent = new Intent(AdActivity.this, MainActivityOpti.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(AdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        timer.schedule(timerTask, 6000);
    }

    private void initCounter() {

        if (Timetimer != null) {
            Timetimer.cancel();
            Timetimer = null;
        }
        if (TimetimerTask != null) {
            TimetimerTask.cancel();
            TimetimerTask = null;
        }
        Timetimer = new Timer();
        TimetimerTask = new TimerTask() {
            @Override
            public void run() {
                // The count is lowered before posting, so the tick at 0 s shows 5, and it stops at
                // 0 instead of going negative.
                if (start[0] > 0) {
                    start[0] = start[0] - 1;
                }
                hander.sendEmptyMessage(101);
            }
        };
        // Delay 0 and period 1000 ms: ticks at 0 to 5 s bring start from 6 down to 0, about when
        // the exit timer fires.
        Timetimer.schedule(TimetimerTask, 0, 1000);
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.launch_iv_ad:
                timer.cancel();
                Timetimer.cancel();
                intent.setClass(this, AdWebActivity.class);
                intent.putExtra("adUrl", adUrl);
                intent.putExtra("title", title);
                startActivity(intent);
                finish();
                break;
            case R.id.launch_tv_pass:
                timer.cancel();
                Timetimer.cancel();
                if (LaunchActivity.isLogin && LaunchActivity.mLoginPostOver) {
                    intent.setClass(this, MainActivityOpti.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 按返回键离开时，也不再跳转和倒计时
        timer.cancel();
        Timetimer.cancel();
    }
}
