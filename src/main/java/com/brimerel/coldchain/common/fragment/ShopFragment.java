/*
 * Shows the shop inside a WebView and signs the saved user in by POSTing a form. initData loads
 * the User from preferences, and initWidget relies on it already being set when it builds the
 * request. JavaScript and DOM storage are turned on, and a WebInterface is exposed to the pages
 * before the POST is sent. The MyWebViewCLient instance handles the WebView's navigation
 * callbacks.
 */
package com.brimerel.coldchain.common.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brimerel.coldchain.R;
import com.brimerel.coldchain.WebInterface;
import com.brimerel.coldchain.common.activity.BaseFragment;
import com.brimerel.coldchain.main.bean.User;
import com.brimerel.coldchain.shop.MyWebViewCLient;
import com.renn.rennsdk.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.kjframe.ui.BindView;

public class ShopFragment extends BaseFragment {
    @BindView(id = R.id.fragment_shop_mainback)
    private LinearLayout layMainBack;
    /**
     * With click = true the view is registered so that taps reach widgetClick.
     */
    @BindView(id = R.id.fragment_shop_content_wv, click = true)
    WebView wvContent;
    MyWebViewCLient myWebViewCLient;
    private User mUser;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fragment_shop, null);
    }

    @Override
    protected void initData() {
        super.initData();
        mUser = readUser();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        myWebViewCLient = new MyWebViewCLient(getActivity());
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Scripts in the loaded pages can call this WebInterface through the name "myobj".
        wvContent.addJavascriptInterface(new WebInterface(getActivity()), "myobj");
        wvContent.setWebViewClient(myWebViewCLient);
        String userNameUtf;
        try {
            // URLEncoder applies form encoding. For example, a nickname "a b&c" becomes "a+b%26c",
            // so a value cannot split or add form fields.
            userNameUtf = URLEncoder.encode(mUser.getNickName(), "UTF-8");
            // The body is sent as UTF-8 bytes. If encoding throws, nothing is loaded and the trace
            // is only printed.
            wvContent.postUrl("https://m.shop-portal.example/mobile.php?lssubmit=yes&style=2&infloat=yes&loginsubmit=yes&mod=logging&action=login&script=member",
                    ("username=" + userNameUtf + "&password=" + URLEncoder.encode(mUser.getPlainPsw(), "UTF-8")).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void widgetClick(View v) {
        // Adds nothing to the base handling for clicks on bound views.
        super.widgetClick(v);
    }

    /**
     * 从sp里面获取当前用户的信息
     */
    public User readUser() {
        // Matches NewsFragment.readUser: it decodes and deserializes the saved User, and returns
        // null when nothing was saved or the stream cannot be read.
        User user = null;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("base64", getActivity().MODE_PRIVATE);
        String productBase64 = sharedPreferences.getString("user", "");
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                user = (User) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return user;
    }
}
