/*
 * Builds request parameters for two kinds of server calls: a device-monitoring backend (groups,
 * detectors, controllers, alarms, history) and a forum-style portal (news, comments, favourites,
 * splash). It hands each request to the shared client at AppContext.http along with the caller's
 * FHttpCallBack. Each static method fills a new HashMap with the keys that endpoint expects, picks
 * a URL constant from URLs, and issues a post or get. Results reach the caller only through the
 * callback, since no method returns anything or keeps state, so calls may come in any order. Every
 * device call, and loginDizCuz, uses post without a cookie, while the portal and splash calls use
 * get, most with a caller-supplied cookie.
 */
package com.brimerel.coldchain.common.api;

import com.brimerel.coldchain.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder: every member is a static method that creates its own parameter map, so
 * concurrent calls share nothing here except AppContext.http.
 */
public class ApiDevice {
	
	
	/**
	 * Sends an empty map, so the request carries no parameters and the server decides which groups
	 * to return.
	 */
	public static void getGroupList(FHttpCallBack fHttpCallBack){
		Map<String, Object> params = new HashMap<String, Object>();
		String url = URLs.GET_GROUPLIST;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * Pages through one group's devices; pageNumber and pageSize go to the server as given, with
	 * no range check or -1 sentinel.
	 */
	public static void getSingleDeviceGroup(int groupId, int pageNumber,int pageSize, FHttpCallBack fHttpCallBack) {
	    Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId",groupId);
		params.put("pageNumber",pageNumber);
		params.put("pageSize",pageSize);
		String url = URLs.GET_SINGLE_DEVICE_GROUP;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * The argument deviceOnlyId is sent under the key "deviceId", the same key the other detector
	 * calls use.
	 */
	public static void getDetectorInfo(int deviceOnlyId, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceOnlyId);
		String url = URLs.GET_DEVICEINFO;

		AppContext.http.post(url, params, fHttpCallBack);

	}

	/**
	 * Builds exactly the same map and URL as getDeviceHistory below, only with the callback last;
	 * startTime and endTime are forwarded as strings without parsing or validation.
	 */
	public static void getDetectorHistory(int deviceId, int channelId,
			String startTime, String endTime, int type,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceId);
		params.put("channelId", channelId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("type", type);
		String url = URLs.GET_DEVICE_HISTORY;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * Paging only: there is no filter parameter, so the server chooses which controllers belong in
	 * the list.
	 */
	public static void getControlDeviceList(int pageNumber, int pageSize,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNumber", pageNumber);
		params.put("pageSize", pageSize);
		String url = URLs.GET_CONTROLDEVICE;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * Empty parameter map, like getGroupList and getModelList; only the endpoint differs.
	 */
	public static void getDeviceNum(FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		String url = URLs.GET_DEVICE_NUM;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * Same request as getDetectorHistory with the callback first; either overload reaches
	 * GET_DEVICE_HISTORY with the keys deviceId, channelId, startTime, endTime and type.
	 */
	public static void getDeviceHistory(FHttpCallBack fHttpCallBack,
			int deviceId, int channelId, String startTime, String endTime,
			int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceId);
		params.put("channelId",channelId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("type", type);
		String url = URLs.GET_DEVICE_HISTORY;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * GPS history is keyed by device and time range only; unlike the sensor history calls, there
	 * is no channelId or type.
	 */
	public static void getGPSHistory(FHttpCallBack fHttpCallBack,
			int deviceId, String startTime, String endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		String url = URLs.GET_GPS_HISTORY;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * 获取报警记录
	 * @param fHttpCallBack
	 * @param pageSize
	 * @param pageNumber
	 * @param deviceId 取-1代表全部
	 * @param channelId 取-1代表全部
	 */
	public static void getWarnHistory(FHttpCallBack fHttpCallBack,int pageSize,
			int pageNumber, int deviceId,int channelId) {
		// pageSize is always sent as given, while each of the other three numbers has its own -1
		// sentinel.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", pageSize);
		// A -1 is sent as an empty string rather than leaving the key out, so the server always
		// sees all four keys; for example deviceId=-1, channelId=3 gives deviceId="" and
		// channelId=3. pageNumber follows the same rule, although the doc comment above documents
		// -1 only for the two ids.
		if(pageNumber == -1){
			params.put("pageNumber", "");
		}else{
			params.put("pageNumber", pageNumber);
		}
		if(channelId == -1){
			params.put("channelId", "");
		}else{
			params.put("channelId", channelId);
		}
		if(deviceId == -1){
			params.put("deviceId", "");
		}else{
			params.put("deviceId", deviceId);
		}
		
		String url = URLs.GET_WARN_HISTORY;
		AppContext.http.post(url, params, fHttpCallBack);
	}
	
	

	/**
	 * Marks an alarm handled; it sends the same single "id" key as deleteAlarm, and only the
	 * endpoint tells the two actions apart.
	 */
	public static void disposeAlarm(int alarmId, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", alarmId);
		String url = URLs.DISPOSE_ALARM;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	public static void deleteAlarm(int alarmId, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", alarmId);
		String url = URLs.DELETE_ALARM;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * The new name goes under "groupName", the same key addGroup uses, and is not checked for null
	 * or empty.
	 */
	public static void changeGroupName(int groupId, String groupNewName,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("groupName",groupNewName );
		String url = URLs.CHANGE_GROUP_NAME;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	public static void addGroup(String groupName,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupName", groupName);
		String url = URLs.ADD_NEW_GROUP;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * Only the group id is sent; nothing here deals with the devices in that group.
	 */
	public static void deleteGroup(int groupId, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		String url = URLs.DELETE_GROUP;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * Flattens the list into numbered keys plus a count; for example [7, 9] becomes size=2,
	 * deviceId0=7, deviceId1=9. An empty list sends only groupId and size=0, and a null list
	 * throws NullPointerException at deviceIds.size() before any request goes out.
	 */
	public static void addDeviceToGroup(int groupId,List<Integer> deviceIds,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("size", deviceIds.size());
		
		for(int i = 0;i<deviceIds.size();i++){
			params.put("deviceId" + i, deviceIds.get(i));
		}
		String url = URLs.ADD_DEVICE_TO_GROUP;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * Here deviceId is a String, not the int used elsewhere, and bindAddress is sent under the key
	 * "number".
	 */
	public static void addDetector(String deviceId,String deviceName,String bindAddress,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceId);
		params.put("deviceName", deviceName);
		params.put("number", bindAddress);
		String url = URLs.ADD_DETECTOR;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * Adds a controller by phone and display name; the parameter order (phone, name) is the
	 * reverse of the keys' insertion order, which has no effect in a HashMap.
	 */
	public static void addController(String phone,String controlerName,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", controlerName);
		params.put("phone", phone);
		String url = URLs.ADD_CONTROLLER;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	public static void getModelList(FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		String url = URLs.GET_MODEL_LIST;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	public static void changeDeviceName(int deviceId,String deviceName, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceId);
		params.put("deviceName", deviceName);
		String url = URLs.CHANGE_DEVICE_NAME;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	/**
	 * Detector search and searchController both send the text under "name"; they differ only by
	 * URL.
	 */
	public static void searchDetector(String name, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		String url = URLs.SEARCH_DETECTOR;
		AppContext.http.post(url, params, fHttpCallBack);
	}

	public static void searchController(String controllerName,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", controllerName);
		String url = URLs.SEARCH_CONTROLLER;
		AppContext.http.post(url, params, fHttpCallBack);
	}


	/**
	 * A null cookie selects the plain three-argument get; any other cookie, including an empty
	 * string, selects the six-argument overload with both flags true.
	 */
	public static void getNewsNavigate(String cookie,FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("script", "portal");
		params.put("mod", "cat");
		params.put("m", 1);
		String url = URLs.GET_NEWS_NAVIGATE;
		if(cookie == null){
			AppContext.http.get(url, params, fHttpCallBack);
		}else{
			AppContext.http.get(url, cookie, params, fHttpCallBack,true,true);
		}
	}

	/**
	 * 得到新闻内容
	 * @param catId(分类ID)
	 * @param page(页数)
	 * @param cookie
	 * @param fHttpCallBack
	 */
	public static void getNewsPreview(int catId , int page,String cookie,FHttpCallBack fHttpCallBack) {
		// Unlike getNewsNavigate there is no null check, so the cookie, even if null, goes to the
		// five-argument get with a single true flag; the portal listing is picked by mod=list plus
		// catid and page.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("script", "portal");
		params.put("mod", "list");
		params.put("m", 1);
		params.put("catid", catId);
		params.put("page", page);
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie,params, fHttpCallBack,true);
	}

	/**
	 * The only portal call made with post and no cookie; the username and password travel as
	 * ordinary map entries to the same URL as the news calls, together with fixed login flags.
	 */
	public static void loginDizCuz(String dizCuzUserName,String password,FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("script", "member");
		params.put("mod", "logging");
		params.put("action", "login");
		params.put("loginsubmit", "yes");
		params.put("infloat", "yes");
		params.put("lssubmit", "yes");
		params.put("style", 2);
		params.put("username", dizCuzUserName);
		params.put("password", password);
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * 新闻内容详情
	 * @param aid(文章ID)
	 * @param cookie
	 * @param fHttpCallBack
	 */
	public static void getNewsDetail(int aid,String cookie, FHttpCallBack fHttpCallBack) {
		// Same as getNewsPicDetail except do=more instead of do=content; both identify the article
		// by the key "aid".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		params.put("script", "portal");
		params.put("mod", "view");
		params.put("m", 1);
		params.put("do", "more");
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
		
	}

	public static void getNewsPicDetail(int aid, String cookie,
			FHttpCallBack fHttpCallBack) {
		// Differs from getNewsDetail only in do=content; the cookie is forwarded unchanged.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		params.put("script", "portal");
		params.put("mod", "view");
		params.put("m", 1);
		params.put("do", "content");
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
	}

	/**
	 * The comment text is put into the map as-is and sent by get. commentsubmit is a Boolean true,
	 * not a string, so how it is encoded depends on AppContext.http.
	 */
	public static void commitComment(int aid,String commentMsg,String cookie,FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		params.put("message", commentMsg);
		params.put("script", "portal");
		params.put("mod", "portalcp");
		params.put("m", 1);
		params.put("ac", "comment");
		params.put("commentsubmit", true);
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
	}

	/**
	 * Sends the article id under "id", not "aid", and uses the cookie-free get, so the listing is
	 * requested anonymously.
	 */
	public static void getAllNewsComments(int aid, int page,FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", aid);
		params.put("page", page);
		params.put("script", "portal");
		params.put("mod", "comment");
		params.put("m", 1);
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, params, fHttpCallBack);
	}

	/**
	 * Uses script=home instead of portal, and sends the article id under "id" with idtype=aid and
	 * a fixed clickid of 1.
	 */
	public static void praiseArticle(int aid,String cookie,FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", aid);
		params.put("script", "home");
		params.put("mod", "spacecp");
		params.put("ac", "click");
		params.put("m", 1);
		params.put("op", "add");
		params.put("idtype", "aid");
		params.put("handlekey", "clickhandle");
		params.put("clickid", 1);
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
		
	}

	/**
	 * type "a" marks the favourite as an article; getCollectNews lists those same type-"a"
	 * entries.
	 */
	public static void collectArticle(int aid,String cookie,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aid", aid);
		params.put("script", "portal");
		params.put("mod", "collect");
		params.put("m", 1);
		params.put("do", "collect");
		params.put("type", "a");
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
		
	}

	/**
	 * 得到启动页参数
	 * @param did
	 * @param sid
	 * @param fHttpCallBack
	 */
	public static void getSplash(int did,int sid, FHttpCallBack fHttpCallBack) {
		// The only call sent to DISCUZ_SLPSH rather than GET_NEWS_NAVIGATE; did and sid are
		// forwarded without a cookie.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("script", "portal");
		params.put("mod", "splash");
		params.put("m", 1);
		params.put("sid", sid);
		params.put("did", did);
		String url = URLs.DISCUZ_SLPSH;
		AppContext.http.get(url,params, fHttpCallBack);
		
	}

	public static void getDetevtorCountNum(FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = URLs.GET_DETECTOR_COUNT_NUM;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * The isRepair flag is sent under the key "isForbid"; status is forwarded as given with no
	 * range check.
	 */
	public static void getDetectorByStatus(int status, boolean isRepair,
			int pageNumber, int pageSize, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status",status);
		params.put("isForbid", isRepair);
		params.put("pageNumber",pageNumber);
		params.put("pageSize",pageSize);
		
		String url = URLs.GET_DETECTOR_BY_STATUS;
		AppContext.http.post(url, params, fHttpCallBack);
		
		
	}

	/**
	 * Lists article favourites (type "a"); getCollectPost is the same request with type "t".
	 */
	public static void getCollectNews(int page,String cookie,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("script", "portal");
		params.put("mod", "collect");
		params.put("m", 1);
		params.put("type", "a");
		params.put("do", "getList");
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
	}

	public static void getCollectPost(int page, String cookie,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("script", "portal");
		params.put("mod", "collect");
		params.put("type", "t");
		params.put("m", 1);
		params.put("do", "getList");
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
	}

	/**
	 * Removes a favourite by its favid, not by article id, so the caller needs the id returned by
	 * the favourite listings.
	 */
	public static void deleteCollect(int favId, String cookie,
			FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("script", "portal");
		params.put("mod", "collect");
		params.put("m", 1);
		params.put("do", "cancel");
		params.put("favid", favId);
		String url = URLs.GET_NEWS_NAVIGATE;
		AppContext.http.get(url, cookie, params, fHttpCallBack,true);
	}

	/**
	 * 获取探测器报警规则
	 * @param deviceId
	 */
	public static void getAlertRules(int deviceId,FHttpCallBack fHttpCallBack) {
		// The only device call whose id key is "dId" rather than "deviceId".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dId",deviceId );
		String url = URLs.GET_DETECTOR_ALERT_RULE;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

	/**
	 * Takes the serial as a String and sends it under "deviceId", like addDetector, not the int id
	 * used by the other detector calls.
	 */
	public static void getDetetorBindAddress(String deviceSerialNum, FHttpCallBack fHttpCallBack) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", deviceSerialNum);
		String url = URLs.GET_DETECTOR_BINDING_ADDRESS;
		AppContext.http.post(url, params, fHttpCallBack);
		
	}

}
