// Stand-in server part: the app backend's api/user/*, api/version, api/device/*, api/controller/* and the avatar
// upload, answered from the stub server's state with the {"code","msg",...} envelope ("1" ok, "0" failure,
// "-1" not logged in), and the video cloud's token request (open.ys7.com api/method).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.*;

class Api {
    /** JSESSIONID -> username (phone number). */
    static final Map<String, String> sessions = new HashMap<String, String>();
    /** phone number -> SMS code sent to it. */
    static final Map<String, String> smsCodes = new HashMap<String, String>();
    /** secretCode -> phone number it was issued for (one use). */
    static final Map<String, String> secrets = new HashMap<String, String>();

    static Object handle(Req r, String p) throws Exception {
        switch (p) {
            case "user/userLogin": return login(r);
            case "user/messageLogin": return messageLogin(r);
            case "user/qqLogin": return openLogin(r, "qqOpenid");
            case "user/wechatLogin": return openLogin(r, "wechatOpenid");
            case "user/weiboLogin": return openLogin(r, "weiboToken");
            case "user/reg": return register(r);
            case "user/checkTel": return checkTel(r);
            case "user/sendCheckCode": return sendCheckCode(r);
            case "user/checkCode": return checkCode(r);
            case "user/forgetPassword": return forgetPassword(r);
            case "user/logout": return logout(r);
            case "version": return version(r);
            case "method": if (r.host.equals("open.ys7.com")) return ezviz(r);
        }
        JSONObject u = sessionUser(r);
        if (u == null) return env("-1", "请先登录");
        switch (p) {
            case "user/changeNickname": return changeNickname(r, u);
            case "user/changeEmail": return changeEmail(r, u);
            case "user/changePassword": return changePassword(r, u);
            case "user/changeAvatar": return changeAvatar(r, u);
            case "user/feedBack": return feedBack(r, u);
            case "device/groupList": return groupList(u);
            case "device/groupDevice": return groupDevice(r, u);
            case "device/deviceInfo": return deviceInfo(r, u);
            case "device/deviceNum": return ok("").put("num", devices(u).size());
            case "device/getCountNum": return countNum(u);
            case "device/getDeviceByStatus": return deviceByStatus(r, u);
            case "device/history": return history(r, u);
            case "device/gps": return gps(r, u);
            case "device/getHistoryAlarmList": return alarmList(r, u);
            case "device/disposeAlarm": return disposeAlarm(r, u, false);
            case "device/deleteAlarm": return disposeAlarm(r, u, true);
            case "device/addgroupList": return addGroup(r, u);
            case "device/addDeviceToGroup": return addDeviceToGroup(r, u);
            case "device/editGroupName": return editGroupName(r, u);
            case "device/deleteGroup": return deleteGroup(r, u);
            case "device/editDeviceName": return editDeviceName(r, u);
            case "device/addDevice": return addDevice(r, u);
            case "controller/addController": return addController(r, u);
            case "device/controllerList": return controllers(u, "", r.i("pageNumber", 1), r.i("pageSize", 10));
            case "device/searchControll": return controllers(u, r.p("name", ""), 1, Integer.MAX_VALUE);
            case "device/searchDevices": return searchDevices(r, u);
            case "device/getModelList": return modelList();
            case "device/getAlarmRule": return alarmRules(r, u);
            case "device/getDeviceNumber": return deviceNumber(r, u);
        }
        return null;
    }

    // ---------------------------------------------------------------- users and sessions

    static JSONObject sessionUser(Req r) throws Exception {
        String sid = r.cookies.get("JSESSIONID");
        if (sid == null || !sessions.containsKey(sid)) sid = r.p("JSESSIONID");
        String username = sid == null ? null : sessions.get(sid);
        return username == null ? null : find("users", "username", username);
    }

    private static JSONObject loggedIn(Req r, JSONObject u, String msg) throws Exception {
        String sid = token();
        sessions.put(sid, u.getString("username"));
        r.setCookies.add("JSESSIONID=" + sid + "; Path=/");
        JSONObject user = new JSONObject();
        for (String key : new String[]{"username", "password", "nickname", "email", "avatar", "ezUserName"}) {
            user.put(key, u.getString(key));
        }
        return ok(msg).put("JSESSIONID", sid).put("user", user);
    }

    /** Why the user may not log in to the app (banned, or an ordinary member), or null. */
    private static String barred(JSONObject u) throws Exception {
        if (u.getBoolean("banned")) return text("phone_ban");
        if (u.getBoolean("commonUser")) return text("common_user");
        return null;
    }

    private static JSONObject login(Req r) throws Exception {
        String username = r.p("username", "").trim(), password = r.p("password", "");
        JSONObject u = find("users", "username", username);
        String refusal = null;
        if (username.isEmpty() || password.isEmpty()) refusal = text("phone_password_empty");
        else if (u == null) refusal = text("phone_notexist");
        else if (barred(u) != null) refusal = barred(u);
        else if (!password.equals(u.getString("password"))) refusal = text("password_not_matching");
        if (refusal != null) return fail(refusal).put("JSESSIONID", "");
        return loggedIn(r, u, text("login_success"));
    }

    private static JSONObject messageLogin(Req r) throws Exception {
        String username = r.p("username", "").trim();
        JSONObject u = find("users", "username", username);
        if (u == null) return fail(text("phone_notexist")).put("JSESSIONID", "");
        if (barred(u) != null) return fail(barred(u)).put("JSESSIONID", "");
        if (!useSecret(r.p("secretCode"), username)) return fail(text("first_validate")).put("JSESSIONID", "");
        return loggedIn(r, u, text("login_success"));
    }

    /** Third-party logins: a user is found only if the data binds that account (key qqOpenid etc.) to it. */
    private static JSONObject openLogin(Req r, String key) throws Exception {
        String id = r.p(key, "");
        JSONObject u = id.isEmpty() ? null : find("users", key, id);
        if (u == null) return fail("该账号未绑定").put("JSESSIONID", "");
        if (barred(u) != null) return fail(barred(u)).put("JSESSIONID", "");
        return loggedIn(r, u, text("login_success"));
    }

    private static boolean validSecret(String secret, String tel) {
        return secret != null && tel.equals(secrets.get(secret));
    }

    private static boolean useSecret(String secret, String tel) {
        if (!validSecret(secret, tel)) return false;
        secrets.remove(secret);
        return true;
    }

    private static JSONObject register(Req r) throws Exception {
        String username = r.p("username", "").trim(), password = r.p("password", ""),
                nickname = r.p("nickname", "").trim(), secret = r.p("secretCode", "");
        if (username.isEmpty() || password.isEmpty() || nickname.isEmpty() || secret.isEmpty() || secret.equals("null")) {
            return fail(text("data_lost"));
        }
        if (!validSecret(secret, username)) return fail(text("first_validate"));
        if (find("users", "username", username) != null) return fail(text("phone_already_register"));
        if (find("users", "nickname", nickname) != null) return fail("该昵称已被使用");
        useSecret(secret, username);
        JSONObject u = new JSONObject().put("uid", nextId("users", "uid")).put("username", username)
                .put("password", password).put("nickname", nickname).put("email", "").put("avatar", "")
                .put("ezUserName", "").put("banned", false).put("commonUser", false);
        add("users", u);
        return ok(text("register_success"));
    }

    private static JSONObject checkTel(Req r) throws Exception {
        String tel = r.p("tel", "").trim();
        if (!tel.matches("\\d{11}")) return fail("手机号码格式不正确");
        if (find("users", "username", tel) != null) return fail(text("phone_already_register"));
        return ok(text("phone_effective"));
    }

    private static JSONObject sendCheckCode(Req r) throws Exception {
        String tel = r.p("tel", "").trim();
        if (!tel.matches("\\d{11}")) return fail("手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("SMS code for " + tel + ": " + code);
        return ok(text("sendcode_success"));
    }

    private static JSONObject checkCode(Req r) throws Exception {
        String tel = r.p("tel", "").trim(), code = r.p("code", "").trim();
        if (code.isEmpty() || !code.equals(smsCodes.get(tel))) return fail("验证失败");
        smsCodes.remove(tel);
        String secret = token();
        secrets.put(secret, tel);
        return ok(text("code_success")).put("secretCode", secret);
    }

    private static JSONObject forgetPassword(Req r) throws Exception {
        String username = r.p("username", "").trim(), password = r.p("password", "");
        JSONObject u = find("users", "username", username);
        if (u == null) return fail(text("phone_notexist"));
        if (password.isEmpty()) return fail(text("data_lost"));
        if (!useSecret(r.p("secretCode"), username)) return fail(text("first_validate"));
        u.put("password", password);
        return ok("密码重置成功");
    }

    private static JSONObject logout(Req r) throws Exception {
        String sid = r.p("JSESSIONID");
        if (sid == null || !sessions.containsKey(sid)) sid = r.cookies.get("JSESSIONID");
        if (sid == null || sessions.remove(sid) == null) return env("-1", "未登录");
        return ok("退出成功");
    }

    private static JSONObject version(Req r) throws Exception {
        JSONObject v = db.getJSONObject("version");
        JSONObject version = new JSONObject().put("versionName", v.getString("versionName"))
                .put("content", v.getString("content")).put("url", v.getString("url"));
        int error = v.getInt("versionCode") > r.i("versionCode", 0) ? 0 : 1;
        return ok(error == 0 ? "有新版本" : "已是最新版本").put("error", error).put("version", version);
    }

    private static Object changeNickname(Req r, JSONObject u) throws Exception {
        String nickname = r.p("user.nickname", "").trim();
        if (nickname.isEmpty()) return new Refusal("昵称不能为空");
        JSONObject other = find("users", "nickname", nickname);
        if (other != null && other != u) return new Refusal("该昵称已被使用");
        u.put("nickname", nickname);
        return ok("昵称修改成功");
    }

    private static Object changeEmail(Req r, JSONObject u) throws Exception {
        String email = r.p("user.email", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return new Refusal("邮箱格式不正确");
        u.put("email", email);
        return ok("邮箱修改成功");
    }

    private static JSONObject changePassword(Req r, JSONObject u) throws Exception {
        if (!r.p("user.oldpassword", "").equals(u.getString("password"))) return fail("原始密码有误");
        String password = r.p("user.newpassword", "");
        if (password.isEmpty()) return fail("新密码不能为空");
        u.put("password", password);
        return ok("密码修改成功");
    }

    private static JSONObject changeAvatar(Req r, JSONObject u) throws Exception {
        String avatar = r.p("user.avatar", "").trim();
        if (!files.containsKey(avatar)) return fail("头像文件不存在");
        u.put("avatar", avatar);
        return ok("头像修改成功");
    }

    private static JSONObject feedBack(Req r, JSONObject u) throws Exception {
        String content = r.p("content", "").trim();
        if (content.isEmpty()) return fail("反馈内容不能为空");
        add("feedback", new JSONObject().put("username", u.getString("username")).put("content", content)
                .put("dateline", time(System.currentTimeMillis())));
        return ok("感谢您的反馈");
    }

    /** file/upload/avatarUpload: stores the uploaded picture; on success msg is its path. */
    static JSONObject upload(Req r) throws Exception {
        JSONObject u = sessionUser(r);
        if (u == null) return env("-1", "请先登录");
        if (r.files.isEmpty()) return fail("没有上传文件");
        byte[] data = r.files.containsKey("avatar") ? r.files.get("avatar") : r.files.values().iterator().next();
        if (data.length > 120 * 1024) return fail("文件大于了120K");
        String path = "data/avatar/" + u.getInt("uid") + "_" + System.currentTimeMillis() + extension(data);
        files.put(path, data);
        return ok(path);
    }

    // ---------------------------------------------------------------- devices

    /** The devices the user owns or that are shared with the user. */
    static List<JSONObject> devices(JSONObject u) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String username = u.getString("username");
        for (JSONObject d : list("devices")) {
            boolean shared = false;
            for (int i = 0; i < d.getJSONArray("shareTo").length(); i++) shared |= d.getJSONArray("shareTo").getString(i).equals(username);
            if (shared || d.getString("owner").equals(username)) out.add(d);
        }
        return out;
    }

    private static JSONObject device(JSONObject u, int id) throws Exception {
        for (JSONObject d : devices(u)) if (d.getInt("id") == id) return d;
        return null;
    }

    private static JSONObject ownDevice(JSONObject u, int id) throws Exception {
        JSONObject d = device(u, id);
        return d != null && d.getString("owner").equals(u.getString("username")) ? d : null;
    }

    private static JSONObject ownGroup(JSONObject u, int id) throws Exception {
        JSONObject g = find("groups", "id", id);
        return g != null && g.getString("owner").equals(u.getString("username")) ? g : null;
    }

    private static String groupName(JSONObject d) throws Exception {
        JSONObject g = find("groups", "id", d.getInt("groupId"));
        return g == null ? "" : g.getString("name");
    }

    private static JSONObject channel(JSONObject d, int channelId) throws Exception {
        JSONArray channels = d.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getInt("id") == channelId) return channels.getJSONObject(i);
        }
        return null;
    }

    /** Channel status: 0 normal, 1 abnormal, 2 alarm, 3 offline or no reading. */
    private static JSONObject channelJson(JSONObject d, JSONObject c) throws Exception {
        JSONArray history = c.getJSONArray("history");
        int status;
        Object value = "N/A";
        if (d.getInt("status") == 1 || history.length() == 0) {
            status = 3;
        } else {
            double v = history.getJSONArray(history.length() - 1).getDouble(1);
            value = v;
            status = d.getInt("status") == 2 ? 1 : 0;
            JSONArray rules = c.getJSONArray("rules");
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                double t = rule.getDouble("threshold");
                if (rule.getInt("compareType") == 0 ? v > t : v < t) status = 2;
            }
        }
        return new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("value", value)
                .put("unit", c.getString("unit")).put("status", status).put("icon", c.getString("icon"));
    }

    private static JSONArray shareTo(JSONObject d) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray share = d.getJSONArray("shareTo");
        for (int i = 0; i < share.length(); i++) {
            JSONObject u = find("users", "username", share.getString(i));
            if (u != null) out.put(new JSONObject().put("nickname", u.getString("nickname")));
        }
        return out;
    }

    private static JSONObject deviceRow(JSONObject d) throws Exception {
        JSONArray channels = new JSONArray();
        for (int i = 0; i < d.getJSONArray("channels").length(); i++) {
            channels.put(channelJson(d, d.getJSONArray("channels").getJSONObject(i)));
        }
        return new JSONObject().put("id", d.getInt("id")).put("groupId", d.getInt("groupId"))
                .put("groupName", groupName(d)).put("deviceId", d.getString("deviceId")).put("name", d.getString("name"))
                .put("status", d.getInt("status")).put("expiry", d.getString("expiry")).put("channels", channels)
                .put("shareTo", shareTo(d)).put("username", d.getString("owner"));
    }

    private static JSONObject groupList(JSONObject u) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject g : list("groups")) {
            if (!g.getString("owner").equals(u.getString("username"))) continue;
            list.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name"))
                    .put("note", g.getString("note")).put("deviceNum", groupCount(u, g.getInt("id"))));
        }
        return ok("").put("list", list);
    }

    private static int groupCount(JSONObject u, int groupId) throws Exception {
        int n = 0;
        for (JSONObject d : devices(u)) if (d.getInt("groupId") == groupId) n++;
        return n;
    }

    /** groupId -1 = all devices, 0 = ungrouped. */
    private static JSONObject groupDevice(Req r, JSONObject u) throws Exception {
        int groupId = r.i("groupId", -1);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject d : devices(u)) {
            if (groupId != -1 && d.getInt("groupId") != groupId) continue;
            items.add(new JSONObject().put("id", d.getInt("id")).put("name", d.getString("name"))
                    .put("deviceName", d.getString("name")).put("deviceId", d.getString("deviceId")));
        }
        JSONObject page = page(items, r.i("pageNumber", 1), r.i("pageSize", 10));
        return ok("").put("device", page);
    }

    private static JSONObject deviceInfo(Req r, JSONObject u) throws Exception {
        JSONObject d = device(u, r.i("deviceId", 0));
        if (d == null) return fail("设备不存在");
        JSONArray track = d.getJSONArray("track");
        Object gps = JSONObject.NULL;
        if (track.length() > 0) {
            JSONArray last = track.getJSONArray(track.length() - 1);
            gps = new JSONObject().put("longitude", String.valueOf(last.getDouble(1))).put("latitude", String.valueOf(last.getDouble(0)));
        }
        return ok("").put("gps", gps).put("device", deviceRow(d));
    }

    private static JSONObject countNum(JSONObject u) throws Exception {
        int[] n = new int[5];
        List<JSONObject> all = devices(u);
        for (JSONObject d : all) n[Math.max(0, Math.min(4, d.getInt("status")))]++;
        return ok("").put("offline", n[1]).put("normal", n[0]).put("alarm", n[3]).put("abNormal", n[2])
                .put("forbidden", n[4]).put("total", all.size());
    }

    private static JSONObject deviceByStatus(Req r, JSONObject u) throws Exception {
        int status = "true".equals(r.p("isForbid")) ? 4 : r.i("status", 0);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject d : devices(u)) if (d.getInt("status") == status) items.add(deviceRow(d));
        JSONObject page = page(items, r.i("pageNumber", 1), r.i("pageSize", 8));
        return ok("").put("device", page);
    }

    private static JSONObject history(Req r, JSONObject u) throws Exception {
        JSONObject d = device(u, r.i("deviceId", 0));
        JSONObject c = d == null ? null : channel(d, r.i("channelId", 0));
        if (c == null) return fail("设备或通道不存在");
        report(d, c);
        long start, end;
        try {
            start = parseTime(r.p("startTime", ""));
            end = parseTime(r.p("endTime", ""));
        } catch (Exception e) {
            return fail("时间格式错误");
        }
        // readings taken once the device's service has run out are kept back, so an unpaid device shows none
        long paidUntil = parseTime(d.getString("expiry"));
        JSONArray datas = new JSONArray(), history = c.getJSONArray("history");
        double max = 0, min = 0;
        for (int i = 0; i < history.length(); i++) {
            long t = history.getJSONArray(i).getLong(0);
            double v = history.getJSONArray(i).getDouble(1);
            if (t < start || t > end || t >= paidUntil) continue;
            max = datas.length() == 0 ? v : Math.max(max, v);
            min = datas.length() == 0 ? v : Math.min(min, v);
            datas.put(new JSONObject().put("date_line", time(t)).put("channelValue", v).put("channelId", c.getInt("id")));
        }
        JSONArray rules = new JSONArray();
        for (int i = 0; i < c.getJSONArray("rules").length(); i++) {
            JSONObject rule = c.getJSONArray("rules").getJSONObject(i);
            rules.put(new JSONObject().put("compareType", rule.getInt("compareType")).put("threshold", rule.getDouble("threshold")));
        }
        return ok("").put("coordinateMax", c.getInt("coordinateMax")).put("coordinateMin", c.getInt("coordinateMin"))
                .put("coordinateAxis", c.getInt("coordinateAxis")).put("maxValue", max).put("minValue", min)
                .put("typeName", c.getString("typeName")).put("unit", c.getString("unit")).put("channelId", c.getInt("id"))
                .put("channelName", c.getString("name")).put("alarmRules", rules).put("datas", datas);
    }

    /**
     * A probe that is online and paid up goes on reporting once a step: the readings it took since its last one (the
     * same value) are added before its history is read.
     */
    private static void report(JSONObject d, JSONObject c) throws Exception {
        JSONArray history = c.getJSONArray("history");
        long now = System.currentTimeMillis(), step = db.getInt("historyStepMinutes") * 60000L;
        if (d.getInt("status") == 1 || d.getInt("status") == 4 || history.length() == 0 || parseTime(d.getString("expiry")) < now) return;
        JSONArray last = history.getJSONArray(history.length() - 1);
        for (long t = last.getLong(0) + step; t <= now; t += step) history.put(new JSONArray().put(t).put(last.getDouble(1)));
    }

    private static JSONObject gps(Req r, JSONObject u) throws Exception {
        JSONObject d = device(u, r.i("deviceId", 0));
        if (d == null) return fail("设备不存在");
        long start, end;
        try {
            start = parseTime(r.p("startTime", ""));
            end = parseTime(r.p("endTime", ""));
        } catch (Exception e) {
            return fail("时间格式错误");
        }
        JSONArray list = new JSONArray(), track = d.getJSONArray("track");
        for (int i = 0; i < track.length(); i++) {
            JSONArray p = track.getJSONArray(i);
            if (p.getLong(2) < start || p.getLong(2) > end) continue;
            list.put(new JSONObject().put("latitude", String.valueOf(p.getDouble(0)))
                    .put("longitude", String.valueOf(p.getDouble(1))).put("date_line", time(p.getLong(2))));
        }
        return ok("").put("list", list);
    }

    /** deviceId / channelId empty = all; newest first; waitDealNum counts the unhandled ones of the selection. */
    private static JSONObject alarmList(Req r, JSONObject u) throws Exception {
        int deviceId = r.i("deviceId", -1), channelId = r.i("channelId", -1), wait = 0;
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject a : list("alarms")) {
            JSONObject d = device(u, a.getInt("deviceId"));
            if (d == null || (deviceId != -1 && deviceId != a.getInt("deviceId"))
                    || (channelId != -1 && channelId != a.getInt("channelId"))) continue;
            if (!a.getBoolean("status")) wait++;
            items.add(new JSONObject().put("id", a.getInt("id")).put("content", a.getString("content"))
                    .put("status", a.getBoolean("status")).put("dateline", a.getString("dateline"))
                    .put("deviceName", d.getString("name")).put("groupName", groupName(d))
                    .put("deviceId", a.getInt("deviceId")).put("channelId", a.getInt("channelId")));
        }
        Collections.sort(items, (a, b) -> b.optString("dateline").compareTo(a.optString("dateline")));
        return ok("").put("page", page(items, r.i("pageNumber", 1), r.i("pageSize", 10))).put("waitDealNum", wait);
    }

    private static JSONObject disposeAlarm(Req r, JSONObject u, boolean delete) throws Exception {
        JSONObject a = find("alarms", "id", r.i("id", 0));
        if (a == null || device(u, a.getInt("deviceId")) == null) return fail("报警不存在");
        if (delete) {
            remove("alarms", a);
            return ok("删除成功");
        }
        a.put("status", true);
        return ok("处理成功");
    }

    private static JSONObject addGroup(Req r, JSONObject u) throws Exception {
        String name = r.p("groupName", "").trim();
        if (name.isEmpty()) return fail("分组名称不能为空");
        for (JSONObject g : list("groups")) {
            if (g.getString("owner").equals(u.getString("username")) && g.getString("name").equals(name)) return fail("分组名称已存在");
        }
        int id = nextId("groups", "id");
        add("groups", new JSONObject().put("id", id).put("owner", u.getString("username")).put("name", name).put("note", ""));
        return ok("添加成功").put("groupId", id);
    }

    private static JSONObject addDeviceToGroup(Req r, JSONObject u) throws Exception {
        int groupId = r.i("groupId", -1);
        if (groupId != 0 && ownGroup(u, groupId) == null) return fail("分组不存在");
        int size = r.i("size", 0), moved = 0;
        for (int i = 0; i < size; i++) {
            JSONObject d = ownDevice(u, r.i("deviceId" + i, 0));
            if (d != null) {
                d.put("groupId", groupId);
                moved++;
            }
        }
        return moved == size ? ok("移动成功") : fail("部分设备不存在");
    }

    private static Object editGroupName(Req r, JSONObject u) throws Exception {
        JSONObject g = ownGroup(u, r.i("groupId", 0));
        String name = r.p("groupName", "").trim();
        if (g == null) return fail("分组不存在");
        if (name.isEmpty()) return fail("分组名称不能为空");
        g.put("name", name);
        return ok("修改成功");
    }

    private static JSONObject deleteGroup(Req r, JSONObject u) throws Exception {
        JSONObject g = ownGroup(u, r.i("groupId", 0));
        if (g == null) return fail("分组不存在");
        for (JSONObject d : list("devices")) if (d.getInt("groupId") == g.getInt("id")) d.put("groupId", 0);
        remove("groups", g);
        return ok("删除成功");
    }

    private static Object editDeviceName(Req r, JSONObject u) throws Exception {
        JSONObject d = ownDevice(u, r.i("deviceId", 0));
        String name = r.p("deviceName", "").trim();
        if (d == null) return fail("设备不存在");
        if (name.isEmpty()) return fail("设备名称不能为空");
        d.put("name", name);
        return ok("修改成功");
    }

    /** Binds a serial number from the factory stock, with no paid time; its channels come from the stock item's model. */
    private static JSONObject addDevice(Req r, JSONObject u) throws Exception {
        String serial = r.p("deviceId", "").trim(), name = r.p("deviceName", "").trim(), number = r.p("number", "").trim();
        if (serial.isEmpty()) return fail("设备编号不能为空");
        if (name.isEmpty()) return fail("设备名称不能为空");
        if (find("devices", "deviceId", serial) != null) return fail("该设备已被绑定");
        JSONObject stock = find("stock", "deviceId", serial);
        if (stock == null) return fail("设备编号不存在");
        JSONObject model = find("models", "modelId", stock.getInt("modelId"));
        int channelId = 0;
        for (JSONObject d : list("devices")) {
            for (int i = 0; i < d.getJSONArray("channels").length(); i++) {
                channelId = Math.max(channelId, d.getJSONArray("channels").getJSONObject(i).getInt("id"));
            }
        }
        long now = System.currentTimeMillis();
        JSONArray channels = new JSONArray();
        for (int i = 0; i < model.getJSONArray("channels").length(); i++) {
            JSONObject c = new JSONObject(model.getJSONArray("channels").getJSONObject(i).toString());
            c.put("id", ++channelId);
            c.put("history", new JSONArray().put(new JSONArray().put(now).put(c.getDouble("value"))));
            c.remove("value");
            channels.put(c);
        }
        add("devices", new JSONObject().put("id", nextId("devices", "id")).put("owner", u.getString("username"))
                .put("deviceId", serial).put("name", name).put("groupId", 0).put("modelId", model.getInt("modelId"))
                .put("status", 0).put("expiry", time(now))
                .put("number", number.equals("null") ? "" : number).put("shareTo", new JSONArray())
                .put("track", new JSONArray()).put("channels", channels));
        return ok("新设备添加成功");
    }

    private static JSONObject addController(Req r, JSONObject u) throws Exception {
        String name = r.p("name", "").trim(), phone = r.p("phone", "").trim();
        if (name.isEmpty()) return fail("控制器名称不能为空");
        if (!phone.matches("\\d{11}")) return fail("手机号码格式不正确");
        for (JSONObject c : list("controllers")) {
            if (c.getString("owner").equals(u.getString("username")) && c.getString("phone").equals(phone)) return fail("该控制器已添加");
        }
        add("controllers", new JSONObject().put("id", nextId("controllers", "id")).put("owner", u.getString("username"))
                .put("name", name).put("phone", phone));
        return ok("控制器添加成功");
    }

    private static JSONObject controllers(JSONObject u, String name, int pageNumber, int pageSize) throws Exception {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject c : list("controllers")) {
            if (!c.getString("owner").equals(u.getString("username")) || !c.getString("name").contains(name)) continue;
            items.add(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("phone", c.getString("phone")));
        }
        return ok("").put("page", page(items, pageNumber, pageSize == Integer.MAX_VALUE ? Math.max(1, items.size()) : pageSize));
    }

    private static JSONObject searchDevices(Req r, JSONObject u) throws Exception {
        String name = r.p("name", "").trim();
        JSONArray deviceList = new JSONArray(), groupList = new JSONArray();
        for (JSONObject d : devices(u)) {
            if (!d.getString("name").contains(name) && !d.getString("deviceId").contains(name)) continue;
            deviceList.put(new JSONObject().put("groupId", d.getInt("groupId")).put("name", d.getString("name"))
                    .put("deviceId", d.getString("deviceId")).put("id", d.getInt("id")).put("shareTo", shareTo(d))
                    .put("username", d.getString("owner")));
        }
        for (JSONObject g : list("groups")) {
            if (!g.getString("owner").equals(u.getString("username")) || !g.getString("name").contains(name)) continue;
            groupList.put(new JSONObject().put("name", g.getString("name")).put("id", g.getInt("id"))
                    .put("deviceNum", groupCount(u, g.getInt("id"))));
        }
        return ok("").put("deviceList", deviceList).put("groupList", groupList);
    }

    private static JSONObject modelList() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject m : list("models")) {
            list.put(new JSONObject().put("modelId", m.getInt("modelId")).put("modelName", m.getString("modelName")));
        }
        return ok("").put("list", list);
    }

    private static JSONObject alarmRules(Req r, JSONObject u) throws Exception {
        JSONObject d = device(u, r.i("dId", 0));
        if (d == null) return fail("设备不存在");
        JSONArray channels = new JSONArray();
        for (int i = 0; i < d.getJSONArray("channels").length(); i++) {
            JSONObject c = d.getJSONArray("channels").getJSONObject(i);
            JSONArray rules = new JSONArray();
            for (int k = 0; k < c.getJSONArray("rules").length(); k++) {
                JSONObject rule = c.getJSONArray("rules").getJSONObject(k);
                boolean upper = rule.getInt("compareType") == 0;
                rules.put(new JSONObject().put("channelName", c.getString("name"))
                        .put("alarmCondition", (upper ? "高于" : "低于") + rule.get("threshold") + c.getString("unit"))
                        .put("alarmWay", rule.getString("way")).put("alarmRule", upper ? "上限报警" : "下限报警")
                        .put("time", rule.getString("time")));
            }
            channels.put(new JSONObject().put("rules", rules).put("name", c.getString("name")).put("iconUrl", c.getString("icon")));
        }
        return ok("").put("channels", channels);
    }

    /** The stored address is main engine (11 characters) + auxiliary; it is answered as main + "," + auxiliary. */
    private static JSONObject deviceNumber(Req r, JSONObject u) throws Exception {
        String serial = r.p("deviceId", "").trim();
        JSONObject d = null;
        for (JSONObject x : devices(u)) if (x.getString("deviceId").equals(serial)) d = x;
        if (d == null) return fail("设备不存在");
        String number = d.getString("number");
        if (number.length() < 12) return fail("该设备未绑定地址");
        return ok("").put("number", number.substring(0, 11) + "," + number.substring(11));
    }

    // ---------------------------------------------------------------- video cloud (open.ys7.com)

    /**
     * The video cloud's methods. The signed token request: {"id","system":{"key","sign","time"},"method","params":{"phone"}};
     * a token is issued for a phone that some user has as ezUserName (the bound video account). camera/list: see ezvizCameras.
     */
    private static JSONObject ezviz(Req r) throws Exception {
        JSONObject request;
        try {
            request = new JSONObject(r.body);
        } catch (Exception e) {
            return ezvizResult(null, "10001", "参数错误", null);
        }
        Object id = request.opt("id");
        // a signed-in call carries the access token instead of the app's signature
        if ("camera/list".equals(request.optString("method"))) return ezvizCameras(id, request.optJSONObject("params"));
        JSONObject system = request.optJSONObject("system");
        if (system == null || system.optString("sign").isEmpty() || system.optString("key").isEmpty()) {
            return ezvizResult(id, "10002", "签名参数错误", null);
        }
        JSONObject params = request.optJSONObject("params");
        if (!"token/getAccessToken".equals(request.optString("method"))) return ezvizResult(id, "10004", "方法不存在", null);
        String phone = params == null ? "" : params.optString("phone").trim();
        JSONObject u = phone.isEmpty() ? null : find("users", "ezUserName", phone);
        if (u == null) return ezvizResult(id, "20002", "该手机号未注册萤石账号", null);
        long expire = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        String accessToken = token();
        ezvizTokens.put(accessToken, u);
        return ezvizResult(id, "200", "操作成功!", new JSONObject().put("accessToken", accessToken).put("expireTime", expire));
    }

    /** The video account's cameras (the "cameras" of its user in the data), one page: params accessToken, pageStart, pageSize. */
    private static JSONObject ezvizCameras(Object id, JSONObject params) throws Exception {
        JSONObject u = params == null ? null : ezvizTokens.get(params.optString("accessToken"));
        if (u == null) return ezvizResult(id, "10002", "accessToken异常或过期", null);
        JSONArray cameras = u.optJSONArray("cameras"), page = new JSONArray();
        int size = params.optInt("pageSize", 10);
        for (int i = params.optInt("pageStart", 0) * size; cameras != null && i < cameras.length() && page.length() < size; i++) {
            page.put(cameras.get(i));
        }
        return ezvizResult(id, "200", "操作成功!", new JSONObject().put("cameras", page));
    }

    /** Access tokens the video cloud issued, with the user whose video account they sign in. */
    private static final Map<String, JSONObject> ezvizTokens = new HashMap<String, JSONObject>();

    private static JSONObject ezvizResult(Object id, String code, String msg, JSONObject data) throws Exception {
        JSONObject result = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) result.put("data", data);
        return new JSONObject().put("id", id == null ? JSONObject.NULL : id).put("result", result);
    }
}
