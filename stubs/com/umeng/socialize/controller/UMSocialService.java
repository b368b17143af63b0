// Stand-in for the Umeng social service: nothing is posted anywhere. A share reports to its listener as done,
// and a sign-in reports an openid/uid made from the platform name; answers come on the main thread after the
// call returns.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {
    /** Status reported for a finished share or profile request. */
    private static final int STATUS_OK = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private Object shareMedia;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String text) {
        shareContent = text;
    }

    public void setShareMedia(Object media) {
        shareMedia = media;
    }

    /** The share board: reports a share to the first platform it offers. */
    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        postShare(activity, config.firstPlatform(), listener);
    }

    public void postShare(Activity activity, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, STATUS_OK);
            }
        });
    }

    /** Listeners are only handed to each call, never registered, so there is nothing to remove. */
    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle value = new Bundle();
                value.putString("openid", userId(platform));
                value.putString("uid", userId(platform));
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("openid", userId(platform));
                info.put("uid", userId(platform));
                info.put("screen_name", platform.name());
                listener.onComplete(STATUS_OK, info);
            }
        });
    }

    private static String userId(SHARE_MEDIA platform) {
        return platform.name().toLowerCase(Locale.US) + "_openid";
    }
}
