/*
 * Plays a live camera stream through an EZOpenSDK player drawn onto a SurfaceView, for the
 * EZCameraInfo passed in the intent. The player is created in initData, created again in onResume
 * if missing, and released and cleared in onStop, so each visible period has one player. Taps on
 * the video toggle the control bar. The controls switch between a 200dp portrait view and a
 * landscape fullscreen view tracked by mScrStatus, save a captured frame as a JPEG and announce it
 * to the media scanner, or request HD quality. In fullscreen, the back key leaves fullscreen
 * instead of closing the page.
 */
package com.brimerel.coldchain.monitoringcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kymjs.kjframe.ui.BindView;

/**
 * 视频直播详情页
 * Video live detail page
 */
public class VideoDetailActivity extends BaseActivity {

    /**
     * Besides showing video, taps on the surface toggle videoManageRl through widgetClick.
     */
    @BindView(id = R.id.video_detail_realplay_sv, click = true)
    private SurfaceView mSurfaceView;//SurfaceView 视频直播界面
    @BindView(id = R.id.video_detail_fullscreen, click = true)
    private ImageButton mImgFullScr;//全屏
    @BindView(id = R.id.video_detail_capture, click = true)
    private ImageButton mImgCapture;//截图
    @BindView(id = R.id.video_detail_recording, click = true)
    private ImageButton mImgRecording;//录像
    @BindView(id = R.id.video_detail_definition, click = true)
    private ImageButton mImgDefinition;//清晰度
    /**
     * Hidden or shown by taps on the video, with videoManageStatus holding the current visibility.
     */
    @BindView(id = R.id.video_manage_rl)
    private RelativeLayout videoManageRl;

    private EZOpenSDK mEZOpenSDK;//视频流设备
    private SurfaceHolder mSurfaceHolder;
    /**
     * 0 means the normal portrait layout and 1 means fullscreen landscape; fullScreen flips it and
     * onKeyDown reads it.
     */
    private int mScrStatus = 0;
    private EZCameraInfo mEZCameraInfo;//单个设备信息
    private RelativeLayout titleBar;
    private ImageView backImg;
    private TextView titleName;
    private EZPlayer mEZPlayer;//播放器
    private String mDeviceSerial;//设备序列号
    private int mChannelNo;//通道号
    private int mStatus = 0;
    private boolean mIsOnStop = false;
    private boolean videoManageStatus = false;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_video_detail);
        // 保持屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // parseIntent must run before setTitleBar, which reads the camera name from mEZCameraInfo.
        parseIntent();
        setTitleBar();
    }

    @Override
    public void initData() {
        super.initData();
        //初始化视频源对象OpenSDK
        mEZOpenSDK = EZOpenSDK.getInstance();
        // The holder is saved here so every player created later, including one recreated in
        // onResume, draws to the same surface.
        mSurfaceHolder = mSurfaceView.getHolder();
        //开始播放视频
        startPlayVideo();
    }

    /**
     * Creates no player when no camera info was passed or one is already playing, so onResume
     * gets a fresh one only after onStop released the old one.
     */
    private void startPlayVideo() {
        if (mEZCameraInfo != null && mEZPlayer == null) {
            mEZPlayer = mEZOpenSDK.createPlayer(this, mEZCameraInfo.getCameraId());
            mChannelNo = mEZCameraInfo.getChannelNo();
            if (mEZPlayer!=null) {
                mEZPlayer.setSurfaceHold(mSurfaceHolder);
                mEZPlayer.startRealPlay();
            }
        }
    }

    /**
     * Stops and releases the player, and forgets it, so that the next startPlayVideo makes a new
     * one.
     */
    private void stopPlayVideo(){
        // Returns early when no player exists, which lets onStop call this even when
        // startPlayVideo created nothing.
        if (mEZPlayer == null) {
            return;
        }
        mEZPlayer.stopRealPlay();
        mEZOpenSDK.releasePlayer(mEZPlayer);
        // Clearing the field is what lets startPlayVideo build a new player on the next onResume.
        mEZPlayer = null;
    }

    /**
     * 取出Activity传过来的数据
     */
    private void parseIntent() {
        // The intent must carry an EZCameraInfo parcelable under "EZCameraInfo"; setTitleBar uses
        // it without a null check.
        mEZCameraInfo = getIntent().getExtras().getParcelable("EZCameraInfo");
    }

    /**
     * 初始化标题栏
     */
    private void setTitleBar() {
        titleBar = (RelativeLayout) findViewById(R.id.video_title_bar);
        backImg = (ImageView) titleBar.findViewById(R.id.left_img);
        // The back image uses the activity as its listener, and its id is handled as R.id.left_img
        // in widgetClick.
        backImg.setOnClickListener(this);
        titleName = (TextView) titleBar.findViewById(R.id.title_tv);
        titleName.setText(mEZCameraInfo.getCameraName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in normal layout closes the page and back in fullscreen only restores the normal
        // layout. Every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mScrStatus == 0) {
                finish();
            } else if (mScrStatus == 1) {
                fullScreen();
            }
        }
        return false;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.video_detail_realplay_sv:
                if(videoManageStatus){
                    videoManageStatus=false;
                    videoManageRl.setVisibility(View.GONE);
                }else{
                    if(!videoManageStatus){
                        videoManageStatus=true;
                        videoManageRl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            //全屏
            case R.id.video_detail_fullscreen:
                fullScreen();
                break;
            //截屏
            case R.id.video_detail_capture:
                // The captured frame goes straight to saveImageToGallery, which shows a failure
                // toast when the bitmap is null.
                Bitmap bitmap = mEZPlayer.capturePicture();
                saveImageToGallery(this, bitmap);
                break;
            //录像
            case R.id.video_detail_recording:
                UIHelper.ToastMessage("录像");
                break;
            //清晰度
            case R.id.video_detail_definition:
                try {
                    // Requests HD quality and shows the returned boolean as a toast; an SDK
                    // exception is only printed.
                    boolean success = mEZPlayer.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    UIHelper.ToastMessage("" + success);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                break;
            //返回
            case R.id.left_img:
                finish();
                break;
        }
    }

    /**
     * 全屏事件
     */
    private void fullScreen() {
        // Fullscreen hides the title bar, swaps the button image, stretches the surface to fill
        // its parent and forces landscape. The else branch reverses each step with a surface
        // height of UIHelper.dip2px(200).
        if (mScrStatus == 0) {
            //隐藏标题栏
            titleBar.setVisibility(View.GONE);
            //按钮切换成退出全屏按钮
            mImgFullScr.setBackgroundDrawable(getResources().getDrawable(R.drawable.full_screen_exit_img));
            //SurfaceView全屏
            RelativeLayout.LayoutParams surfaceFullParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(surfaceFullParams);
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mScrStatus = 1;
        } else if (mScrStatus == 1) {
            titleBar.setVisibility(View.VISIBLE);
            mImgFullScr.setBackgroundDrawable(getResources().getDrawable(R.drawable.full_screen_img));
            RelativeLayout.LayoutParams surfaceNormalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UIHelper.dip2px(200));
            //竖屏
            mScrStatus = 0;
            mSurfaceView.setLayoutParams(surfaceNormalParams);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * 获取网络图片
     *
     * @param imageUrl 图片网络地址
     * @return Bitmap
     */
    public static Bitmap getHttpBitmap(String imageUrl) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(imageUrl);
            //获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            //设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
            conn.setConnectTimeout(6000);
            //连接设置获得数据流
            conn.setDoInput(true);
            //不使用缓存
            conn.setUseCaches(false);
            //得到数据流
            InputStream is = conn.getInputStream();
            //解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            //关闭数据流
            is.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return bitmap;

    }

    /**
     * 保存图片到相册
     *
     * @param context 上下文
     * @param bmp     要保存的图片bitmap
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // Checks run in this order: usable storage, at least 10 * 1024 * 1024 = 10,485,760 bytes
        // free, then a non-null bitmap; each failure shows a toast and returns before any file is
        // written.
        if (!SDCardUtil.isSDCardUseable()) {
            UIHelper.ToastMessage(context.getResources().getString(R.string.remoteplayback_SDCard_disable_use));
            return;
        } else if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            UIHelper.ToastMessage(context.getResources().getString(R.string.remoteplayback_capture_fail_for_memory));
            return;
        }
        if (bmp == null) {
            UIHelper.ToastMessage("截图失败，请重试");
            return;
        }
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "冷链汇");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, so two captures within the same
        // millisecond would use the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, which gives the largest file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the media scan broadcast below is skipped.
            UIHelper.ToastMessage("截图失败，请重试");
            return;
        }
        // 最后通知图库更新
        UIHelper.ToastMessage("截图保存至:" + file.getPath());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch initData has already created the player, so this call does nothing;
        // after onStop released it, this call builds a new one.
        startPlayVideo();
        Log.e("video","resume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here stops playback whenever the page is no longer visible.
        stopPlayVideo();
        Log.e("video","stop");
    }
}
