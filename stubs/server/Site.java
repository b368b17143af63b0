// Stand-in server part: the content (discuz-style) site mobile.php actions, its forum avatars, and the small HTML
// pages of the community, news, forum and shop WebViews, all answered from the stub server's state.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.*;

class Site {
    /** Content-site cookie token (value of dzsid) -> uid. */
    static final Map<String, Integer> sessions = new HashMap<String, Integer>();
    /** uid -> time (ms) of the user's last comment. */
    static final Map<Integer, Long> lastComment = new HashMap<Integer, Long>();

    static Object mobile(Req r) throws Exception {
        String script = r.p("script", ""), mod = r.p("mod", ""), d = r.p("do", "");
        boolean json = "1".equals(r.p("m"));
        if (mod.equals("splash")) return splash(r);
        if (script.equals("member") && mod.equals("logging")) return r.https && !r.host.contains("shop") ? login(r) : webLogin(r);
        if (mod.equals("cat")) return ok("").put("list", categories());
        if (mod.equals("list")) return articleList(r);
        if (mod.equals("view")) return json ? detail(r) : articlePage(r);
        if (mod.equals("portalcp") && "comment".equals(r.p("ac"))) return comment(r);
        if (mod.equals("comment")) return comments(r);
        if (script.equals("home") && mod.equals("spacecp") && "click".equals(r.p("ac"))) return praise(r);
        if (mod.equals("collect") && d.equals("collect")) return collect(r);
        if (mod.equals("collect") && d.equals("getList")) return "t".equals(r.p("type")) ? threadFavorites(r) : articleFavorites(r);
        if (mod.equals("collect") && d.equals("cancel")) return cancelFavorite(r);
        if (mod.equals("changeavatar")) return changeAvatar(r);
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** The content-site user named by the dzsid cookie (header, or a "cookie" parameter); null = anonymous. */
    static JSONObject user(Req r) throws Exception {
        String token = r.cookies.get("dzsid");
        String param = r.p("cookie", "");
        if (token == null && param.startsWith("dzsid=")) token = param.substring(6);
        Integer uid = token == null ? null : sessions.get(token);
        return uid == null ? null : find("users", "uid", uid);
    }

    private static String nickname(int uid) throws Exception {
        JSONObject u = find("users", "uid", uid);
        return u == null ? "" : u.getString("nickname");
    }

    private static int pageSize() throws Exception {
        return db.getJSONObject("site").getInt("pageSize");
    }

    private static boolean has(JSONArray array, int value) throws Exception {
        for (int i = 0; i < array.length(); i++) if (array.getInt(i) == value) return true;
        return false;
    }

    /** Items of one 1-based page of size pageSize(), and isLastPage 1 on the last page, else 0. */
    private static JSONObject paged(List<JSONObject> items, int page) throws Exception {
        JSONObject p = StubServer.page(items, page, pageSize());
        return ok("").put("isLastPage", p.getBoolean("lastPage") ? 1 : 0).put("list", p.getJSONArray("list"));
    }

    private static List<JSONObject> commentsOf(int aid) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : list("comments")) {
            if (c.getInt("aid") == aid) {
                out.add(new JSONObject().put("cid", c.getInt("cid")).put("uid", c.getInt("uid"))
                        .put("username", nickname(c.getInt("uid"))).put("dateline", String.valueOf(c.getLong("dateline")))
                        .put("message", c.getString("message")));
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static JSONObject favorite(JSONObject u, String idtype, int id) throws Exception {
        for (JSONObject f : list("favorites")) {
            if (f.getInt("uid") == u.getInt("uid") && f.getString("idtype").equals(idtype) && f.getInt("id") == id) return f;
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON actions

    private static JSONObject splash(Req r) throws Exception {
        JSONObject s = db.getJSONObject("splash");
        String host = r.host.isEmpty() ? "m.app-server.example" : r.host;
        return ok("").put("url", (r.https ? "https://" : "http://") + host + "/" + s.getString("pic"))
                .put("contents", s.getString("contents")).put("title", s.getString("title"));
    }

    /** Content-site login by nickname and password; answers cookie, duid and message (containing 成功 on success). */
    private static JSONObject login(Req r) throws Exception {
        JSONObject u = find("users", "nickname", r.p("username", "").trim());
        if (u == null || u.getBoolean("banned") || !u.getString("password").equals(r.p("password", ""))) {
            return fail("登录失败").put("cookie", "").put("duid", 0).put("message", "登录失败，用户名或密码错误");
        }
        String token = token();
        sessions.put(token, u.getInt("uid"));
        r.setCookies.add("dzsid=" + token + "; Path=/");
        return ok("登录成功").put("cookie", "dzsid=" + token).put("duid", u.getInt("uid"))
                .put("message", "欢迎您回来，" + u.getString("nickname") + "，登录成功");
    }

    private static JSONArray categories() throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : list("categories")) list.put(new JSONObject().put("catid", c.getInt("catid")).put("catname", c.getString("catname")));
        return list;
    }

    private static JSONObject articleList(Req r) throws Exception {
        JSONObject u = user(r);
        int catid = r.i("catid", 0);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject a : list("articles")) {
            if (a.getInt("catid") != catid) continue;
            int aid = a.getInt("aid");
            boolean commented = false;
            for (JSONObject c : list("comments")) commented |= u != null && c.getInt("aid") == aid && c.getInt("uid") == u.getInt("uid");
            items.add(new JSONObject().put("aid", aid).put("catid", catid).put("title", a.getString("title"))
                    .put("username", nickname(a.getInt("uid"))).put("dateline", a.getString("dateline"))
                    .put("summary", a.getString("summary")).put("pic", a.getString("pic"))
                    .put("comment", commentsOf(aid).size()).put("click1", a.getJSONArray("clicks").length())
                    .put("from", a.getString("from")).put("style", a.getString("style"))
                    .put("isup", u != null && has(a.getJSONArray("clicks"), u.getInt("uid")) ? 1 : 0)
                    .put("iscomment", commented ? 1 : 0));
        }
        Collections.sort(items, (x, y) -> y.optString("dateline").compareTo(x.optString("dateline")));
        JSONObject answer = paged(items, r.i("page", 1));
        JSONArray list = answer.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("isLastPage", answer.getInt("isLastPage"));
        return answer;
    }

    /** mod=view&m=1, do=more (article) or do=content (picture article): the same record. */
    private static JSONObject detail(Req r) throws Exception {
        JSONObject a = find("articles", "aid", r.i("aid", 0));
        if (a == null) return fail("文章不存在");
        JSONObject u = user(r);
        int aid = a.getInt("aid");
        a.put("viewnum", a.getInt("viewnum") + 1);
        JSONObject related = new JSONObject();
        JSONArray ids = a.getJSONArray("related");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject x = find("articles", "aid", ids.getInt(i));
            if (x != null) related.put(String.valueOf(x.getInt("aid")), new JSONObject().put("aid", x.getInt("aid"))
                    .put("title", x.getString("title")).put("pic", x.getString("pic")));
        }
        List<JSONObject> comments = commentsOf(aid);
        JSONObject article = new JSONObject().put("pics", a.getJSONArray("pics")).put("texts", a.getJSONArray("texts"))
                .put("related", related).put("aid", aid).put("bid", a.getInt("bid")).put("catid", a.getInt("catid"))
                .put("commentnum", comments.size()).put("viewnum", a.getInt("viewnum")).put("title", a.getString("title"));
        JSONArray clickers = new JSONArray();
        for (int i = 0; i < a.getJSONArray("clicks").length(); i++) {
            int uid = a.getJSONArray("clicks").getInt(i);
            clickers.put(new JSONObject().put("uid", uid).put("username", nickname(uid)));
        }
        return ok("").put("article", article).put("clickuserlist", clickers)
                .put("commentlist", new JSONArray(comments.subList(0, Math.min(comments.size(), pageSize()))))
                .put("isup", u != null && has(a.getJSONArray("clicks"), u.getInt("uid")) ? 1 : 0)
                .put("hasCol", u != null && favorite(u, "aid", aid) != null ? 1 : 0)
                .put("content", new JSONObject().put("content", a.getString("content")));
    }

    private static JSONObject comment(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) return env("-1", "请先登录");
        JSONObject a = find("articles", "aid", r.i("aid", 0));
        if (a == null) return fail("文章不存在");
        JSONObject site = db.getJSONObject("site");
        String message = r.p("message", "").trim();
        if (message.length() < site.getInt("commentMinLength")) return fail("content_is_too_short");
        long now = System.currentTimeMillis();
        Long last = lastComment.get(u.getInt("uid"));
        if (last != null && now - last < site.getInt("commentInterval") * 1000L) return fail("操作频繁");
        lastComment.put(u.getInt("uid"), now);
        add("comments", new JSONObject().put("cid", nextId("comments", "cid")).put("aid", a.getInt("aid"))
                .put("uid", u.getInt("uid")).put("dateline", now / 1000).put("message", message));
        return ok("成功");
    }

    private static JSONObject comments(Req r) throws Exception {
        return paged(commentsOf(r.i("id", 0)), r.i("page", 1));
    }

    private static JSONObject praise(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) return env("-1", "请先登录");
        JSONObject a = find("articles", "aid", r.i("id", 0));
        if (a == null) return fail("文章不存在");
        if (has(a.getJSONArray("clicks"), u.getInt("uid"))) return fail("您已经点过赞了");
        a.getJSONArray("clicks").put(u.getInt("uid"));
        return ok("您点了个赞");
    }

    private static JSONObject collect(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) return env("-1", "请先登录");
        JSONObject a = find("articles", "aid", r.i("aid", 0));
        if (a == null) return fail("文章不存在");
        if (favorite(u, "aid", a.getInt("aid")) != null) return fail("您已收藏过该文章");
        add("favorites", new JSONObject().put("favid", nextId("favorites", "favid")).put("uid", u.getInt("uid"))
                .put("idtype", "aid").put("id", a.getInt("aid")).put("dateline", System.currentTimeMillis() / 1000));
        return ok("收藏成功");
    }

    private static List<JSONObject> favoritesOf(JSONObject u, String idtype) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : list("favorites")) {
            if (f.getInt("uid") == u.getInt("uid") && f.getString("idtype").equals(idtype)) out.add(f);
        }
        Collections.reverse(out);
        return out;
    }

    private static JSONObject articleFavorites(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) return env("-1", "请先登录").put("isLastPage", 1).put("list", new JSONArray());
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject f : favoritesOf(u, "aid")) {
            JSONObject a = find("articles", "aid", f.getInt("id"));
            if (a == null) continue;
            items.add(new JSONObject().put("favid", f.getInt("favid")).put("title", a.getString("title")).put("id", a.getInt("aid"))
                    .put("pic", a.getString("pic")).put("username", nickname(a.getInt("uid")))
                    .put("dateline", a.getString("dateline")).put("from", a.getString("from")).put("style", a.getString("style")));
        }
        return paged(items, r.i("page", 1));
    }

    private static JSONObject threadFavorites(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) return env("-1", "请先登录").put("isLastPage", 1).put("list", new JSONArray());
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject f : favoritesOf(u, "tid")) {
            JSONObject t = find("threads", "tid", f.getInt("id"));
            if (t == null) continue;
            items.add(new JSONObject().put("favid", f.getInt("favid")).put("id", t.getInt("tid"))
                    .put("author", nickname(t.getInt("uid"))).put("dateline", t.getString("dateline"))
                    .put("content", t.getString("subject")).put("replies", t.getInt("replies")));
        }
        return paged(items, r.i("page", 1));
    }

    private static JSONObject cancelFavorite(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) return env("-1", "请先登录");
        JSONObject f = find("favorites", "favid", r.i("favid", 0));
        if (f == null || f.getInt("uid") != u.getInt("uid")) return fail("收藏不存在");
        remove("favorites", f);
        return ok("取消收藏成功");
    }

    /** Forum avatar upload: the logged-in user's, or the uid given when the call carries no content-site cookie. */
    private static JSONObject changeAvatar(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) u = find("users", "uid", r.i("uid", 0));
        if (u == null) return fail("用户不存在");
        if (r.files.isEmpty()) return fail("没有上传文件");
        files.put("uc_server/avatar/" + u.getInt("uid"), r.files.values().iterator().next());
        return ok("头像同步成功");
    }

    /** uc_server/avatar.php?uid=N: the uploaded forum avatar, else a picture of the user's own colour. */
    static byte[] forumAvatar(Req r) throws Exception {
        int uid = r.i("uid", 0);
        byte[] uploaded = files.get("uc_server/avatar/" + uid);
        if (uploaded != null) return uploaded;
        return png(find("users", "uid", uid) == null ? java.awt.Color.LIGHT_GRAY : colour("uid" + uid), 48, 48);
    }

    // ---------------------------------------------------------------- HTML pages

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + StubServer.html(title) + "</title></head><body><h3>" + StubServer.html(title) + "</h3>" + body + "</body></html>";
    }

    /** forum.php, home.php, plugin.php and / on the content, forum and shop hosts. */
    static String page(Req r) throws Exception {
        boolean shop = r.host.contains("shop");
        if (r.path.equals("plugin.php") || (r.path.isEmpty() && shop)) return shopPage(r);
        if (r.path.equals("home.php")) return myThreads(r);
        if ("viewthread".equals(r.p("mod"))) return threadPage(r);
        JSONObject site = db.getJSONObject("site");
        StringBuilder b = new StringBuilder("<ul>");
        for (JSONObject t : list("threads")) {
            b.append("<li><a href=\"forum.php?mod=viewthread&tid=").append(t.getInt("tid")).append("\">")
                    .append(StubServer.html(t.getString("subject"))).append("</a> ").append(StubServer.html(nickname(t.getInt("uid"))))
                    .append(" 回复 ").append(t.getInt("replies")).append("</li>");
        }
        b.append("</ul><button onclick=\"myobj.user()\">个人中心</button>")
                .append("<button onclick=\"myobj.androidTel('").append(site.getString("tel")).append("')\">客服电话</button>")
                .append("<button onclick=\"myobj.androidQQ('").append(site.getString("qq")).append("')\">客服QQ</button>");
        return html("冷链医生", b.toString());
    }

    private static String threadPage(Req r) throws Exception {
        JSONObject t = find("threads", "tid", r.i("tid", 0));
        if (t == null) return html("主题不存在", "<p>抱歉，指定的主题不存在或已被删除</p>");
        return html(t.getString("subject"), "<p>" + StubServer.html(nickname(t.getInt("uid"))) + " 发表于 " + t.getString("dateline")
                + "</p><div>" + StubServer.html(t.getString("message")) + "</div><p>回复 " + t.getInt("replies") + "</p>");
    }

    private static String myThreads(Req r) throws Exception {
        JSONObject u = user(r);
        if (u == null) return html("我的帖子", "<p>请先登录</p>");
        StringBuilder b = new StringBuilder("<ul>");
        for (JSONObject t : list("threads")) {
            if (t.getInt("uid") != u.getInt("uid")) continue;
            b.append("<li><a href=\"forum.php?mod=viewthread&tid=").append(t.getInt("tid")).append("&mobile=2\">")
                    .append(StubServer.html(t.getString("subject"))).append("</a></li>");
        }
        return html("我的帖子", b.append("</ul>").toString());
    }

    private static String shopPage(Req r) throws Exception {
        JSONObject item = find("shop", "gid", r.i("gid", 0));
        if ("goods".equals(r.p("act")) && item != null) {
            return html(item.getString("name"), "<p>￥" + item.getString("price") + "</p>"
                    + "<a href=\"https://m.shop.example/plugin.php?id=aljbd&mobile=2\">返回商城首页</a> "
                    + "<button onclick=\"myobj.back()\">返回</button>");
        }
        JSONObject u = user(r);
        StringBuilder b = new StringBuilder(u == null ? "<p>游客</p>" : "<p>" + StubServer.html(u.getString("nickname")) + "</p>");
        b.append("<ul>");
        for (JSONObject g : list("shop")) {
            b.append("<li><a href=\"https://m.shop.example/plugin.php?id=aljbd&act=goods&gid=").append(g.getInt("gid"))
                    .append("&mobile=2\">").append(StubServer.html(g.getString("name"))).append("</a> ￥").append(g.getString("price")).append("</li>");
        }
        return html("冷链商城", b.append("</ul>").toString());
    }

    /** mobile.php?mod=view&m=0&aid=N: the article body. */
    private static String articlePage(Req r) throws Exception {
        JSONObject a = find("articles", "aid", r.i("aid", 0));
        if (a == null) return html("文章不存在", "<p>抱歉，指定的文章不存在</p>");
        return html(a.getString("title"), "<p>" + a.getString("dateline") + " " + StubServer.html(a.getString("from")) + "</p>"
                + a.getString("content"));
    }

    /** The shop and forum WebViews log in with a page (no redirect) that sets the content-site cookie. */
    private static String webLogin(Req r) throws Exception {
        JSONObject answer = login(r);
        if (!"1".equals(answer.getString("code"))) return html("登录失败", "<p>" + StubServer.html(answer.getString("message")) + "</p>");
        return html("登录成功", "<p>" + StubServer.html(answer.getString("message")) + "</p>");
    }
}
