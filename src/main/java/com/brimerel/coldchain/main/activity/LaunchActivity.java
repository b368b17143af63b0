/*
 * Runs at app start and decides which page comes next while a saved login is retried in the
 * background. initWidget requests the splash ad, reads stored credentials and prepares a timer
 * task. The reply's picture URL, link and title are loaded into ivCache, and once the picture
 * finishes they are handed to AdActivity. A failed request, a bad reply or a failed picture goes
 * straight to LoginActivity. The static isLogin and mLoginPostOver flags carry the login state to
 * AdActivity, which reads them when it leaves.
 */
package com.brimerel.coldchain.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerel.coldchain.AppContext;
import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.MainActivityOpti;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.api.ApiDevice;
import com.brimerel.coldchain.common.api.ApiUser;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.JsonUtils;
import com.brimerel.coldchain.common.utils.SPUtils;
import com.brimerel.coldchain.login.activity.LoginActivity;
import com.brimerel.coldchain.main.bean.User;
import com.renn.rennsdk.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.ui.BindView;

public class LaunchActivity extends BaseActivity {
    @BindView(id = R.id.launch_iv_cache, click = true)
    private ImageView ivCache;

    private TextView appName;
    private String userName;
    private String userPlainPsw;
    /**
     * Set from the stored "isLogin" value in getSp; read by AdActivity and by the timer task here.
     */
    public static boolean isLogin;
    /**
     * Becomes true only after a background login returns an ok result, and nothing in this class
     * sets it back to false.
     */
    public static boolean mLoginPostOver = false;

    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    private String picUrl="false";
    private String adUrl;
    private String title;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_launch);
    }

    @Override
    public void initData() {
        super.initData();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // splash and getSp both start network requests; AdActivity's later choice depends on
        // whether the login reply has arrived by the time it leaves.
        splash();
        getSp();
        overLaunch();
    }

    private void splash() {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // getString throws JSONException if any of the three keys is missing, which
                    // sends the user to the login page in the catch below.
                    picUrl = jsonObject.getString("url");
                    adUrl = jsonObject.getString("contents");
                    title = jsonObject.getString("title");

                    // Final so that the image callback can start this intent once the picture has
                    // loaded.
                    final Intent intent = new Intent(LaunchActivity.this, AdActivity.class);
                    intent.putExtra("adUrl", adUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("picUrl", picUrl);

                    BitmapCallBack callBack = new BitmapCallBack() {
                        @Override
                        public void onPreLoad() {
                            super.onPreLoad();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            super.onFailure(e);
                            Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            Log.e("!!!!!!!!!!!!!!!!!!","图片加载完全");
                            // Keeps the ad page from being started when this page is already
                            // finishing, e.g. after another branch finished it.
                            if (!isFinishing()) {
                                startActivity(intent);
                                finish();
                            }
                        }
                    };
                    // Loading the picture here first means the ad page opens only after the
                    // picture has finished loading.
                    AppContext.bitmap.display(ivCache, picUrl, callBack);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        ApiDevice.getSplash(1, 606, fHttpCallBack);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }

    private void getSp() {
        userName = (String) SPUtils.get(this, "userName", "");
        userPlainPsw = (String) SPUtils.get(this, "userPlainPsw", "");
        // Each value is cast to the type of its default: String for the two "" defaults and
        // Boolean for false.
        isLogin = (Boolean) SPUtils.get(this, "isLogin", false);
        // A login is tried only when the name and password are both non-empty and the saved flag
        // is true; otherwise mLoginPostOver stays false and AdActivity opens the login page.
        if (userName.length() != 0 && userPlainPsw.length() != 0 && isLogin) {
            userLogin(userName, userPlainPsw);
        }

    }

    private void overLaunch() {

        // Any earlier timer and task are cancelled first, so only one pair is held at a time.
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
                // Uses the same rule as AdActivity: the main page needs both a stored login and a
                // login call that has succeeded.
                if (isLogin && mLoginPostOver) {
                    Intent intent = new Intent(LaunchActivity.this, MainActivityOpti.class);
                } else {

                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                }
            }
        };
    }

    private void userLogin(String userName, String userPlainPsw) {
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {

            @Override
            public void onPreStart() {
                super.onPreStart();

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failed login leaves mLoginPostOver false, so later routing falls back to the
                // login page.
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result result = new Result();

                try {
                    result.parse(t);
                    JsonUtils jsonUtils = new JsonUtils(t);

                    // The session id is saved whenever parsing succeeds, before isOk is checked;
                    // if parse throws, nothing is saved.
                    SPUtils.put(LaunchActivity.this, "JSESSIONID", jsonUtils
                            .getString("JSESSIONID"));

                    if (result.isOk()) {
                        User user = new User();
                        user.parse(t);
                        // The user is saved before the flag is raised, so once mLoginPostOver
                        // reads true the serialized user is already stored.
                        saveUser(user);
                        mLoginPostOver = true;
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ApiUser.login(userName, userPlainPsw, fHttpCallBack);
    }


    public void saveUser(User user) {
        /* 更新本地sharedpreferences */
        SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Java serialization needs User to be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException caught below.
            oos.writeObject(user);
            // The serialized bytes are Base64-encoded so they fit in a string preference, stored
            // under "user" in the "base64" file.
            String user_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user", user_Base64);
            editor.commit();
        } catch (IOException e) {
        }
        Log.e("storageOK", "存储成功");
    }
}
