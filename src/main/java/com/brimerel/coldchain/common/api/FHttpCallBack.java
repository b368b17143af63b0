package com.brimerel.coldchain.common.api;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * The app's callback for AppContext.http. Callers override onPreStart, onSuccess, onFailure, onFinish and onLoading.
 * One instance may serve several requests at once, so it holds no per-request state.
 */
public class FHttpCallBack extends HttpCallBack {
}
