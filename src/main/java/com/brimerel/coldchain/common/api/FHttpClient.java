package com.brimerel.coldchain.common.api;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.File;
import java.util.Map;

/**
 * The app's HTTP client (AppContext.http). Turns the Api classes' parameter maps into KJHttp requests: File values go
 * out as multipart file parts, everything else as text. Cookies the servers set (the app server's JSESSIONID) are
 * kept by KJHttp and sent on every later call, so the trailing boolean flags of the login and content-site calls
 * change nothing.
 */
public class FHttpClient extends KJHttp {

	public FHttpClient(HttpConfig config) {
		super(config);
	}

	public void post(String url, Map<String, Object> params, FHttpCallBack callBack) {
		post(url, toParams(params, null), callBack);
	}

	public void post(String url, Map<String, Object> params, FHttpCallBack callBack, boolean flag1, boolean flag2) {
		post(url, params, callBack);
	}

	public void get(String url, Map<String, Object> params, FHttpCallBack callBack) {
		get(url, toParams(params, null), callBack);
	}

	/** cookie is the content site's cookie; "noCookie" (or null) means none is stored. */
	public void get(String url, String cookie, Map<String, Object> params, FHttpCallBack callBack, boolean flag) {
		get(url, toParams(params, cookie), callBack);
	}

	public void get(String url, String cookie, Map<String, Object> params, FHttpCallBack callBack, boolean flag1,
					boolean flag2) {
		get(url, toParams(params, cookie), callBack);
	}

	private static HttpParams toParams(Map<String, Object> map, String cookie) {
		HttpParams params = new HttpParams();
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				if (e.getValue() instanceof File) {
					params.put(e.getKey(), (File) e.getValue());
				} else {
					params.put(e.getKey(), String.valueOf(e.getValue()));
				}
			}
		}
		if (cookie != null && !"noCookie".equals(cookie)) {
			params.putHeaders("Cookie", cookie);
		}
		return params;
	}
}
