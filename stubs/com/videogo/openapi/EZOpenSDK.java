// Stand-in for the EZVIZ open SDK entry point: keeps the app key and access token it is given and answers
// the cameras bound to the signed-in account (this stand-in's device cloud holds none).
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {

    private static EZOpenSDK instance;

    private Application application;
    private String appKey;
    private String apiUrl;
    private String accessToken;
    /** Cameras bound to the account; the stand-in cloud has none. */
    private final List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();

    private EZOpenSDK() {
    }

    public static synchronized boolean initLib(Application application, String appKey, String apiUrl) {
        EZOpenSDK sdk = getInstance();
        sdk.application = application;
        sdk.appKey = appKey;
        sdk.apiUrl = apiUrl;
        return true;
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** One page of the account's cameras; fails when no account is signed in (no access token). */
    public synchronized List<EZCameraInfo> getCameraList(int pageIndex, int pageSize) throws BaseException {
        if (accessToken == null || accessToken.length() == 0) {
            throw new BaseException("no access token: not signed in");
        }
        List<EZCameraInfo> page = new ArrayList<EZCameraInfo>();
        for (int i = pageIndex * pageSize; i < cameras.size() && i < (pageIndex + 1) * pageSize; i++) {
            page.add(cameras.get(i));
        }
        return page;
    }

    public EZPlayer createPlayer(Context context, String cameraId) {
        return new EZPlayer(cameraId);
    }

    public boolean releasePlayer(EZPlayer player) {
        player.stopRealPlay();
        return true;
    }
}
