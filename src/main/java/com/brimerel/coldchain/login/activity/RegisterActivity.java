/*
 * Runs the sign-up screen: a phone-number check, an SMS code request with a 60-second resend
 * countdown, code verification, then the final registration request. Pressing the code button
 * calls checkTelNumber, whose response goes through actionByMessage to sendRegisterCode; its
 * success posts message 1 to handler, which starts timeCount. Pressing register validates the form
 * locally, then chains checkCode into finishRegister, passing along the secret code from the
 * verification response. Each server reply is decided by comparing its parsed message text with
 * string resources. On success the phone and password are returned to the calling activity.
 */
package com.brimerel.coldchain.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerel.coldchain.AppException;
import com.brimerel.coldchain.MainActivity;
import com.brimerel.coldchain.R;
import com.brimerel.coldchain.common.activity.BaseActivity;
import com.brimerel.coldchain.common.api.ApiUser;
import com.brimerel.coldchain.common.api.FHttpCallBack;
import com.brimerel.coldchain.common.bean.Result;
import com.brimerel.coldchain.common.utils.Constant;
import com.brimerel.coldchain.common.utils.UIHelper;
import com.brimerel.coldchain.main.bean.User;
import com.renn.rennsdk.codec.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class RegisterActivity extends BaseActivity {
    @BindView(id = R.id.title_tv)
    private TextView tvTitle;
    @BindView(id = R.id.ed_register_nickname)
    private EditText etNickName;
    /**
     * The fields annotated with click = true include btn_register_code, btn_register and left_img,
     * the three ids that widgetClick switches on.
     */
    @BindView(id = R.id.ed_register_code, click = true)
    private EditText ed_register_code;
    @BindView(id = R.id.ed_registerphone, click = true)
    private EditText ed_register_phone;
    @BindView(id = R.id.ed_register_password, click = true)
    private EditText ed_register_password;
    @BindView(id = R.id.btn_register_code, click = true)
    private Button btn_code;
    @BindView(id = R.id.btn_register, click = true)
    private Button btn_re;
    @BindView(id = R.id.left_img, click = true)
    private ImageView imgTopBack;
    /**
     * Created in initWidget and started only through handler message 1, so the countdown begins
     * after a code request succeeds.
     */
    TimeCount timeCount; //创建Timer的实例
    private boolean message_code = false;
    /**
     * Built in initWidget with the no-argument constructor, so it is tied to the looper of the
     * thread running initWidget.
     */
    Handler handler;

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 60000 ms in total with a 1000 ms tick, so the button counts down about 60 times before
        // onFinish re-enables it.
        timeCount = new TimeCount(60000, 1000);
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 is the only one sent, from sendRegisterCode's onSuccess.
                    case 1:
                        timeCount.start();
                        break;
                    default:
                        break;
                }
            }
        };
        tvTitle.setText(getString(R.string.register));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_register_code:
                // The old code is cleared so that a code from an earlier request is not submitted
                // with the new one.
                ed_register_code.setText("");
                checkTelNumber();
                break;
            case R.id.btn_register:
                // Checks run in order: nickname, phone, code, then password. The first failure
                // shows a toast and stops, so no request is sent.
                if (etNickName.getText().length() == 0) {
                    UIHelper.ToastMessage("昵称输入不能为空");
                    return;
                } else {
                    String strCh = etNickName.getText().toString();
                    String reg = "[^\u4e00-\u9fa5]";
                    int chNum = strCh.replaceAll(reg, "").length();
                    int engNum = etNickName.getText().length() - chNum;
                    // Weighted length: each Chinese character counts 2 and every other character
                    // 1. For example, "张三ab" gives 2*2+2 = 6 and passes, "张a" gives 3 and is too
                    // short, and eight Chinese characters give 16, which is too long.
                    if (chNum * 2 + engNum < 5) {
                        UIHelper.ToastMessage("您输入的昵称至少应有5个字符");
                        return;
                    } else if (chNum * 2 + engNum > 15) {
                        UIHelper.ToastMessage("您输入的昵称超过了15个字符");
                        return;
                    }
                }
                if (!isMobileNO(ed_register_phone.getText().toString())) {
                    UIHelper.ToastMessage(getResources().getString(R.string.phone_false));
                    return;
                }
                if (ed_register_code.getText().toString().isEmpty()) {
                    UIHelper.ToastMessage(getResources().getString(R.string.hint_registercode));
                    return;
                }
                // The accepted length is 6 to 14 inclusive, so 5 and 15 are both rejected.
                if (ed_register_password.getText().length() < 6 || ed_register_password.getText().length() > 14) {
                    UIHelper.ToastMessage("请您设置6到14位数的密码");
                } else {
                    checkCode();
                }
                break;
            case R.id.left_img:
                finish();
                break;

        }
    }

    /**
     * 检查手机号
     */
    private void checkTelNumber() {
        final String tel = ed_register_phone.getText().toString();
        // isMobileNO only tests for a length of 11, so the server's check_tel answer decides
        // everything else.
        if (isMobileNO(tel)) {
            FHttpCallBack fHttpCallBack = new FHttpCallBack() {
                @Override
                public void onPreStart() {
                    super.onPreStart();
                    UIHelper.showLoadingDialog(RegisterActivity.this);
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    UIHelper.stopLoadingDialog();
                    // getMessage returns "" when parsing fails, so actionByMessage matches neither
                    // branch and nothing is shown.
                    String message = getMessage(response);
                    actionByMessage(message);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    UIHelper.stopLoadingDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            };
            // The reply is routed through actionByMessage, which sends the code only if the phone
            // is reported as usable.
            ApiUser.check_tel(tel, fHttpCallBack);
        } else {
            UIHelper.ToastMessage(getResources().getString(R.string.phone_false));
        }

    }

    /**
     * 发送验证码
     */
    private void sendRegisterCode() {
        String tel = ed_register_phone.getText().toString();
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(RegisterActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                UIHelper.stopLoadingDialog();
                // The countdown is started on every successful response, whatever the message
                // check below finds.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

                if (getMessage(response).equals(getResources().getString(R.string.sendcode_success))) {
                    UIHelper.ToastMessage(getResources().getString(R.string.sendcode_success));
                } else {
                    UIHelper.ToastMessage(getResources().getString(R.string.sendcode_failed));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        ApiUser.send_check_code(tel, 1, fHttpCallBack);
    }

    /**
     * 验证码检测
     */
    private void checkCode() {
        // The code and phone are read at submit time and sent together to be checked.
        final String codenum = ed_register_code.getText().toString();
        final String tel = ed_register_phone.getText().toString();
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(RegisterActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                UIHelper.stopLoadingDialog();
                // On a match, the secret code is pulled from the raw JSON. If the key is missing,
                // null is passed on to finishRegister.
                if (getMessage(response).equals(getResources().getString(R.string.code_success))) {
                    String secret_code = getCecretCode(response);
                    finishRegister(secret_code);
                } else {
                    UIHelper.ToastMessage(getResources().getString(R.string.code_false));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("验证码请求失败");
            }
        };
        ApiUser.check_code(codenum, tel, fHttpCallBack);
    }

    /**
     * 完成注册
     */
    private void finishRegister(String cecretCode) {
        // The phone, password and nickname are read from the fields again here, when the
        // verification reply arrives.
        String tel = ed_register_phone.getText().toString();
        String password = ed_register_password.getText().toString();
        final String nickName = etNickName.getText().toString();
        FHttpCallBack fHttpCallBack = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(RegisterActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                UIHelper.stopLoadingDialog();

                // The reply message has four outcomes: registration success, missing data, a
                // message containing the first_validate text, or any other message, which is shown
                // to the user as it is.
                if (getMessage(response).equals(getResources().getString(R.string.register_success))) {
                    UIHelper.ToastMessage(getResources().getString(R.string.register_success));
                    Intent intentBackLogin = new Intent();
                    intentBackLogin.putExtra("userPhone", ed_register_phone.getText().toString());
                    intentBackLogin.putExtra("userPsw", ed_register_password.getText().toString());
                    // The caller receives the result code RESULT_CODE_REGISTER_BACK_LOGIN with the
                    // extras userPhone and userPsw, read from the fields at callback time.
                    setResult(Constant.RESULT_CODE_REGISTER_BACK_LOGIN, intentBackLogin);
                    finish();
                }
                else if (getMessage(response).equals(getResources().getString(R.string.data_lost))) {
                    UIHelper.ToastMessage(getResources().getString(R.string.submit_data));
                }else if (getMessage(response).contains(getResources().getString(R.string.first_validate))) {
                    UIHelper.ToastMessage(getResources().getString(R.string.first_message));
                }

                else {
                    UIHelper.ToastMessage(getMessage(response));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                UIHelper.stopLoadingDialog();
                UIHelper.ToastMessage("注册请求失败");
            }
        };
        ApiUser.finish_register(tel, password, nickName, cecretCode, fHttpCallBack);
    }

    /**
     * Returns an empty message when the response cannot be parsed into a Result.
     */
    private String getMessage(String response) {
        // Result.parse throws AppException on an unparsable response. That case is caught, and the
        // empty default is returned.
        Result result = new Result();
        String msg = "";
        try {
            result.parse(response);
            msg = result.getMsg();
        } catch (AppException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Parses the raw response as JSON rather than through Result. It returns null when the JSON is
     * invalid or has no secretCode key.
     */
    private String getCecretCode(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("secretCode")) {
                return jsonObject.getString("secretCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only two server messages lead to any action. Every other message, including "", is ignored
     * without feedback.
     */
    private void actionByMessage(String message) {
        if (message.equals(getResources().getString(R.string.phone_effective))) {
            sendRegisterCode();
        } else if (message.equals(getResources().getString(R.string.phone_already_register))) {
            UIHelper.ToastMessage(getResources().getString(R.string.phone_already_register));
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button after the 60 seconds so a new code can be requested.
            btn_code.setText("重新验证");
            btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The button is disabled on each tick. The text shows whole seconds truncated by
            // integer division, for example 42300 ms becomes "42s后重发".
            btn_code.setClickable(false);
            btn_code.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

    /**
     * Any string of exactly 11 characters passes, whatever the characters are.
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles.length() == 11) {
            return true;
        }
        return false;
    }

    /**
     * The callback is built here: on an ok Result it parses the same response into a User, stores
     * it with saveUser and opens MainActivity.
     */
    private void passwordLogin(String username, String password) {
        FHttpCallBack fHttpCallBackSms = new FHttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                UIHelper.showLoadingDialog(RegisterActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The user is saved and MainActivity started only when isOk is true. A parse
                // failure is caught and only logged.
                Result result = new Result();
                try {
                    result.parse(response);
                    if (result.isOk()) {
                        User user = new User();
                        user.parse(response);
                        saveUser(user);
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void saveUser(User user) {
        // The User is turned into bytes with Java serialization, Base64-encoded and written under
        // the key "user" in the private preferences file "base64". commit writes synchronously.
        // writeObject needs User to be Serializable, otherwise it throws an IOException, which the
        // empty catch absorbs.
        SharedPreferences preferences = getSharedPreferences("base64", MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String user_Base64;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(user);
            user_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user", user_Base64);
            editor.commit();
        } catch (IOException e) {
        }
        Log.e("storageOK", "存储成功");
    }

}
