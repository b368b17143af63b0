package com.brimerel.coldchain.common.api;

import android.widget.ImageView;

import com.brimerel.coldchain.AppConfig;
import com.brimerel.coldchain.AppContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests shared by several screens: network images and avatar uploads.
 */
public class ApiCommon {

	/** Loads url into view through AppContext.bitmap. The flag is always false at the call sites and changes nothing. */
	public static void getNetBitmap(String url, ImageView view, boolean flag) {
		AppContext.bitmap.display(view, url, null);
	}

	/** Uploads the avatar image; the reply's msg is the stored path. */
	public static void uploadPicture(File file, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("avatar", file);
		AppContext.http.post(URLs.IMG_UPLOAD, params, fHttpCallBack);
	}

	/** Sends the avatar image to the content site for the forum user saved at discuz login ("discuz_duid"). */
	public static void uploadDiscuzPicture(File file, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("avatar", file);
		int duid = AppConfig.getInstance().getmPre().getInt("discuz_duid", 0);
		AppContext.http.post(URLs.DISCUZ_AVATAR_UPLOAD + duid, params, fHttpCallBack);
	}
}
