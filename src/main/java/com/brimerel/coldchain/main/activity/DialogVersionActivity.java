/*
 * Presents an update prompt with the version name and notes passed in the intent, then either
 * starts downloading the new package or just closes. The download goes through the system
 * DownloadManager, and its request id is saved in a private preference file. Both buttons set
 * AppContext.VERSION_UPDATE to 1 before closing.
 */
package com.brimerel.coldchain.main.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brimerel.coldchain.AppContext;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.utils.UIHelper;

import org.kymjs.kjframe.ui.BindView;

/**
 * 版本升级对话框
 */
public class DialogVersionActivity extends BaseActivity {
    @BindView(id = R.id.version_content_tv)
    private TextView tvVersionContent;
    @BindView(id = R.id.version_title_tv)
    private TextView tvVersionTitle;
    @BindView(id = R.id.version_download_btn, click = true)
    private Button btnDownLoad;
    @BindView(id = R.id.version_laterask_btn, click = true)
    private Button btnLaterAsk;

    String versionContent;
    String versionName;
    String versionUrl;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.dialog_version);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        // parceIntent runs here, so the three fields are filled just before the two texts are set
        // from them.
        parceIntent();
        // Concatenation turns the Spanned from Html.fromHtml into a plain string, so the tags are
        // removed and no styling is kept.
        tvVersionContent.setText("更新内容：\n" + Html.fromHtml(versionContent));
        tvVersionTitle.setText("最新版本:" + versionName);
    }

    private void parceIntent() {
        versionContent = this.getIntent().getStringExtra("versionContent");
        versionName = this.getIntent().getStringExtra("versionName");
        versionUrl = this.getIntent().getStringExtra("versionUrl");

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.version_download_btn:
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context
                        .DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse
                        (versionUrl));
                // 设置下载过程中，以及下载完成后通知栏是否显示
                request.setNotificationVisibility(DownloadManager.Request
                        .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // 保存到外部公共下载目录
                request.setDestinationInExternalPublicDir(Environment
                        .DIRECTORY_DOWNLOADS, "ColdChain.apk");
                // Marks the file as an Android package, so the system treats the finished download
                // as an installable APK.
                request.setMimeType("application/vnd.android.package-archive");

                request.setTitle("冷链汇");
                request.setDescription("冷链汇新版本下载");
                request.setVisibleInDownloadsUi(true);
                long downloadId = downloadManager.enqueue(request);

                SharedPreferences sPreferences = getSharedPreferences("downloadNewVersion", Context.MODE_PRIVATE);
                // The id returned by enqueue is stored under "coldchain" in "downloadNewVersion",
                // where other code can look up this download; commit writes it synchronously
                // before the page closes.
                sPreferences.edit().putLong("coldchain", downloadId).commit();

                // Set on both buttons, so VERSION_UPDATE reads 1 after either choice.
                AppContext.VERSION_UPDATE = 1;
                finish();
                // The toast goes through UIHelper rather than this page, so it can still show
                // after finish().
                UIHelper.ToastMessage("新版本已经开始下载");
                break;
            case R.id.version_laterask_btn:

                AppContext.VERSION_UPDATE = 1;
                finish();
                break;
            default:
                break;
        }
    }
}
