/*
 * Shows the personal settings screen and acts on its rows: a bottom share popup, the feedback and
 * about screens, a version check and logout. Every click on a view bound with click = true arrives
 * in widgetClick, which dispatches by view id. The share popup dims the activity window through
 * setBackgroundAlpha and is rebuilt on every share tap, so mPopupWindow may be null between taps.
 * The version check and logout each send a request through ApiUser with an anonymous FHttpCallBack
 * whose onSuccess parses the reply and opens the next screen.
 */
package com.brimerel.coldchain.personcenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.AppManager;
import com.brimerel.coldchain.MainActivityOpti;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.api.ApiUser;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.JsonUtils;
import com.brimerel.coldchain.common.utils.SPUtils;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.login.activity.LoginActivity;
import com.brimerel.coldchain.main.activity.DialogVersionActivity;
import com.quavalix.umeng.SocialSharing;

import org.json.JSONException;
import org.kymjs.kjframe.ui.BindView;

public class PersonalSettingActivity extends BaseActivity {
    /**
     * Anchor for the share popup, which is shown at the bottom of this root layout.
     */
    @BindView(id = R.id.personal_setting_root)
    private RelativeLayout layRoot;
    /**
     * Each view bound with click = true is an id handled in widgetClick's switch; title_tv only
     * receives text.
     */
    @BindView(id = R.id.left_img, click = true)
    private ImageButton left_img;
    @BindView(id = R.id.title_tv, click = false)
    private TextView title_tv;
    @BindView(id = R.id.personal_setting_share, click = true)
    private RelativeLayout layShare;
    @BindView(id = R.id.personal_setting_feedback, click = true)
    private RelativeLayout layFeedBack;
    @BindView(id = R.id.personal_setting_checkNewVersion, click = true)
    private RelativeLayout layCheckNewVersion;
    @BindView(id = R.id.personal_setting_about, click = true)
    private RelativeLayout layAbout;
    @BindView(id = R.id.personal_center_logout_tv, click = true)
    private TextView tvLogout;
    /**
     * Built anew by initPopupWindow on each share tap, and set to null when the cancel button or a
     * touch on its content closes it.
     */
    private PopupWindow mPopupWindow;
    /**
     * The share targets and the cancel button are found in the inflated popup layout each time
     * initPopupWindow runs.
     */
    private TextView tvShareWechatFriend;
    private TextView tvShareWechatFriendster;
    private TextView tvShareQQfriends;
    private TextView tvShareQZone;
    private Button btnShareCancel;
    private Context mContext;
    /**
     * Installed version code sent to the server; if the package lookup fails it keeps its previous
     * value, which is 0 before the first successful read.
     */
    private int versionCode;

    @Override
    public void setRootView() {
        super.setRootView();
        // The layout is set here so that the bound views exist.
        setContentView(R.layout.activity_personal_setting);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_tv.setText("设置");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.personal_setting_share://分享
                // A new popup is inflated on every tap, replacing any earlier reference held in
                // mPopupWindow.
                initPopupWindow();
                mPopupWindow.showAtLocation(layRoot, Gravity.BOTTOM, 0, 0);
                mPopupWindow.showAsDropDown(v, 0, 0);
                break;
            case R.id.personal_setting_feedback://反馈

                Intent intentToFeedback = new Intent(this, PersonalFeedbackActivity.class);
                startActivity(intentToFeedback);
                break;
            case R.id.personal_setting_about://关于

                Intent intentToAbout = new Intent(this, PersonalAboutActivity.class);
                startActivity(intentToAbout);
                break;
            case R.id.personal_setting_checkNewVersion://检测版本

                checkNewVersion();
                break;
            case R.id.personal_center_logout_tv://退出

                // The stored session id is read with a fallback text for when none is stored, and
                // the result is sent to the server as is.
                logout((String) SPUtils.get(this, "JSESSIONID", "没有取到SessionId"));
                // Reset at once, before the server replies, so it happens whether or not the
                // logout request succeeds.
                MainActivityOpti.selectedGroupId = -1;
                break;
            case R.id.left_img://返回

                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化选择popupWindow
     */
    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = inflater.inflate(R.layout.layout_popwindow_share, null);
        tvShareWechatFriend = (TextView) popupWindow_view.findViewById(R.id.share_wechat_friends);
        tvShareWechatFriendster = (TextView) popupWindow_view.findViewById(R.id.share_wechat_friendster);
        tvShareQQfriends = (TextView) popupWindow_view.findViewById(R.id.share_qq_friends);
        tvShareQZone = (TextView) popupWindow_view.findViewById(R.id.share_qq_qzone);
        btnShareCancel = (Button) popupWindow_view.findViewById(R.id.share_cancel);
        // Width equals the display width and height wraps the content; the last argument makes the
        // popup focusable so it receives key and touch input first.
        mPopupWindow = new PopupWindow(popupWindow_view, UIHelper.getDisplayWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow_view.setFocusable(true);// 取得焦点
        // The window is dimmed to half opacity before the popup is shown; each close path brings
        // it back to 1.0.
        setBackgroundAlpha(0.5f);

        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
        // The back key and a tap outside close the popup without the listeners below.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismissal, including the back key and outside
                // taps.
                setBackgroundAlpha(1.0f);
            }
        });

        //分享到微信好友
        tvShareWechatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share target calls a different SocialSharing method with the same title,
                // description, image and link arguments; the popup stays open after sharing.
                SocialSharing.sharingWeixin(PersonalSettingActivity.this,
                        "\u51b7\u94fe\u6c47",
                        "\u51b7\u94fe\u6570\u636e\u968f\u65f6\u968f\u5730\u67e5\u770b\uff0c\u8fd8\u6709\u51b7\u94fe\u5934\u6761\uff0c\u51b7\u94fe\u5546\u57ce\u548c\u51b7\u94fe\u670d\u52a1\u4e3a\u60a8\u5e26\u6765\u66f4\u4f18\u8d28\u7684\u4f53\u9a8c",
                        "http://cdn.app.example/%E5%9B%BE%E6%A0%87108.png",
                        "http://www.app.example/admin/download");
            }
        });

        //分享到微信朋友圈
        tvShareWechatFriendster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialSharing.sharingWeixinCircle(PersonalSettingActivity.this,
                        "\u51b7\u94fe\u6c47",
                        "\u51b7\u94fe\u6570\u636e\u968f\u65f6\u968f\u5730\u67e5\u770b\uff0c\u8fd8\u6709\u51b7\u94fe\u5934\u6761\uff0c\u51b7\u94fe\u5546\u57ce\u548c\u51b7\u94fe\u670d\u52a1\u4e3a\u60a8\u5e26\u6765\u66f4\u4f18\u8d28\u7684\u4f53\u9a8c",
                        "http://cdn.app.example/%E5%9B%BE%E6%A0%87108.png",
                        "http://www.app.example/admin/download");
            }
        });
        //分享到QQ朋友
        tvShareQQfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialSharing.sharingQQ(PersonalSettingActivity.this,
                        "\u51b7\u94fe\u6c47",
                        "\u51b7\u94fe\u6570\u636e\u968f\u65f6\u968f\u5730\u67e5\u770b\uff0c\u8fd8\u6709\u51b7\u94fe\u5934\u6761\uff0c\u51b7\u94fe\u5546\u57ce\u548c\u51b7\u94fe\u670d\u52a1\u4e3a\u60a8\u5e26\u6765\u66f4\u4f18\u8d28\u7684\u4f53\u9a8c",
                        "http://cdn.app.example/%E5%9B%BE%E6%A0%87108.png",
                        "http://www.app.example/admin/download");
            }
        });
        //分享到QQ空间
        tvShareQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialSharing.sharingQZone(PersonalSettingActivity.this,
                        "\u51b7\u94fe\u6c47",
                        "\u51b7\u94fe\u6570\u636e\u968f\u65f6\u968f\u5730\u67e5\u770b\uff0c\u8fd8\u6709\u51b7\u94fe\u5934\u6761\uff0c\u51b7\u94fe\u5546\u57ce\u548c\u51b7\u94fe\u670d\u52a1\u4e3a\u60a8\u5e26\u6765\u66f4\u4f18\u8d28\u7684\u4f53\u9a8c",
                        "http://cdn.app.example/%E5%9B%BE%E6%A0%87108.png",
                        "http://www.app.example/admin/download");
            }
        });
        //关闭弹窗
        btnShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss also triggers the dismiss listener above; clearing the field lets the
                // next share tap rebuild the popup.
                mPopupWindow.dismiss();
                mPopupWindow = null;
                setBackgroundAlpha(1.0f);
            }
        });

        // A touch that reaches the popup's content view closes the popup in the same way as the
        // cancel button.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    setBackgroundAlpha(1.0f);
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // alpha applies to the whole activity window: 0.5 shows it half transparent and 1.0 fully
        // opaque; the attributes must be set back on the window for the change to take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 检测新版本
     */
    private void checkNewVersion() {
        try {
            // Flags 0 ask for no extra package data; only versionCode is read.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Only a request failure shows this toast.
                UIHelper.ToastMessage("获取版本信息失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JsonUtils jsonUtils = new JsonUtils(t);
                    JsonUtils jsonUtilsVersion = jsonUtils.getJSONUtils("version");
                    // An error value of 0 is read as a new version being available; any other
                    // value, for example 1, shows the up-to-date toast instead.
                    int havaNewVersion = jsonUtils.getInt("error");
                    if (havaNewVersion == 0) {
                        //有新版本

                        /**
                         * 显示是否更新
                         */
                        String versionName = jsonUtilsVersion.getString("versionName");
                        String versionContent = jsonUtilsVersion.getString("content");
                        String versionUrl = jsonUtilsVersion.getString("url");
                        // The three version fields are passed on as extras under the keys
                        // versionName, versionContent and versionUrl.
                        Intent intentToVersion = new Intent(PersonalSettingActivity.this, DialogVersionActivity.class);
                        intentToVersion.putExtra("versionName", versionName);
                        intentToVersion.putExtra("versionContent", versionContent);
                        intentToVersion.putExtra("versionUrl", versionUrl);
                        startActivity(intentToVersion);
                    } else {
                        //其他，没有新版本
                        UIHelper.ToastMessage("您已经是最新版了");
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse only prints the trace; no toast or dialog
                    // appears.
                    e.printStackTrace();
                }
            }
        };
        // Sends the versionCode read above.
        ApiUser.checkAppVersion(versionCode, fHttpCallBack);
    }

    /**
     * 退出登陆
     */
    private void logout(String jSessionId) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();

                // The loading dialog is shown before the request and stopped in both the failure
                // and success callbacks.
                UIHelper.showLoadingDialog(PersonalSettingActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("退出登录失败");
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                UIHelper.stopLoadingDialog();
                Result result = new Result();
                try {
                    // Any reply that parses is treated as a completed logout; the server's message
                    // is shown whatever it says.
                    result.parse(t);
                    UIHelper.ToastMessage(result.getMsg());

                    //结束个人中心、首页和自己
                    PersonalSettingActivity.this.finish();
                    // Together with finishing this activity, closing PersonalCenterActivity and
                    // MainActivityOpti through AppManager removes the screens that led here before
                    // LoginActivity is started.
                    AppManager.getAppManager().finishActivity(PersonalCenterActivity.class);
                    AppManager.getAppManager().finishActivity(MainActivityOpti.class);
                    // The isLogin flag is cleared before the login screen opens; if parsing
                    // throws, the flag stays set and the user remains on this screen.
                    SPUtils.put(PersonalSettingActivity.this, "isLogin", false);
                    Intent intent = new Intent(PersonalSettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        };
        // Sends the session id read in widgetClick, or its fallback text if none was stored.
        ApiUser.logout(jSessionId, fHttpCallBack);
    }

}
