// Stand-in for the app's backend (https www.app-server.example), its content site (https m.app-server.example)
// and the plain-http picture and web hosts it names: one small server answering from in-memory state that is
// seeded from stubs/server/data.json. Everything binds to 127.0.0.1; stubs/server/hosts maps the names there.
//
// TLS: port 443 uses the PKCS12 keystore named by -Dserver.keystore (default target/stub-server.p12), password
// -Dserver.keystore.password (default "changeit"), key alias "stub-server". The build makes it with:
//   keytool -genkeypair -keystore target/stub-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
//     -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.app-server.example"
//     -ext "SAN=dns:www.app-server.example,dns:m.app-server.example"
// Other settings: -Dserver.data (default stubs/server/data.json), -Dserver.strings (default
// src/main/res/values/strings.xml; also the first argument of main), both relative to the working directory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** Every request is answered while holding this lock, so the state needs no other care. */
    static final Object LOCK = new Object();
    static JSONObject db;
    /** Served files by path: generated pictures for every picture path in the data, and uploads. */
    static final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Server messages that the app compares with its string resources, read from strings.xml. */
    static final Map<String, String> texts = new HashMap<String, String>();
    static final SecureRandom random = new SecureRandom();
    private static boolean started;

    public static synchronized void start() {
        if (started) return;
        started = true;
        System.setProperty("java.awt.headless", "true");
        try {
            load();
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot load its data", e);
        }
        listen(80, false);
        listen(8080, false);
        listen(443, true);
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("server.strings", args[0]);
        start();
        Thread.currentThread().join();
    }

    private static void listen(int port, final boolean tls) {
        try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
            HttpServer server;
            if (tls) {
                SSLContext ssl = sslContext();
                if (ssl == null) return;
                HttpsServer https = HttpsServer.create(address, 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server = https;
            } else {
                server = HttpServer.create(address, 50);
            }
            server.createContext("/", ex -> handle(ex, tls));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.out.println("stub server listening on 127.0.0.1:" + port);
        } catch (BindException e) {
            System.out.println("stub server: port " + port + " is already bound, using the server running there");
        } catch (Exception e) {
            System.out.println("stub server: cannot listen on port " + port + ": " + e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("server.keystore", "target/stub-server.p12");
        char[] password = System.getProperty("server.keystore.password", "changeit").toCharArray();
        if (!new java.io.File(path).exists()) {
            System.out.println("stub server: no keystore " + path + ", https is not served");
            return null;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            store.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex, boolean tls) {
        try {
            Req r = new Req(ex, tls);
            Object out;
            synchronized (LOCK) {
                out = route(r);
            }
            if (out == null) {
                send(ex, r, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof JSONObject) {
                send(ex, r, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Refusal) {
                send(ex, r, 400, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, r, 200, imageType((byte[]) out), (byte[]) out);
            } else {
                send(ex, r, 200, "text/html; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = ("{\"code\":\"0\",\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(500, body.length);
                ex.getResponseBody().write(body);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Object route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("api/")) return Api.handle(r, p.substring(4));
        if (p.equals("file/upload/avatarUpload")) return Api.upload(r);
        if (p.equals("mobile.php")) return Site.mobile(r);
        if (p.equals("uc_server/avatar.php")) return Site.forumAvatar(r);
        if (p.equals("forum.php") || p.equals("home.php") || p.equals("plugin.php") || p.isEmpty()) return Site.page(r);
        return files.get(p);
    }

    private static void send(HttpExchange ex, Req r, int status, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        for (String cookie : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- envelope and state helpers

    static JSONObject env(String code, String msg) throws Exception {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    static JSONObject ok(String msg) throws Exception {
        return env("1", msg);
    }

    static JSONObject fail(String msg) throws Exception {
        return env("0", msg);
    }

    /** A refusal answered with HTTP 400: the calls whose callers read no body learn of a refusal only so. */
    static final class Refusal {
        private final JSONObject body;

        Refusal(String msg) throws Exception {
            body = fail(msg);
        }

        @Override
        public String toString() {
            return body.toString();
        }
    }

    static String text(String name) {
        return texts.get(name);
    }

    static List<JSONObject> list(String key) throws Exception {
        JSONArray array = db.getJSONArray(key);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    /** The first object of db[key] whose field, as text, equals value; null if none. */
    static JSONObject find(String key, String field, Object value) throws Exception {
        for (JSONObject o : list(key)) {
            if (String.valueOf(value).equals(o.optString(field))) return o;
        }
        return null;
    }

    static int nextId(String key, String field) throws Exception {
        int max = 0;
        for (JSONObject o : list(key)) max = Math.max(max, o.getInt(field));
        return max + 1;
    }

    static void add(String key, JSONObject o) throws Exception {
        db.getJSONArray(key).put(o);
    }

    static void remove(String key, JSONObject o) throws Exception {
        JSONArray array = db.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) == o) {
                array.remove(i);
                return;
            }
        }
    }

    static JSONObject page(List<?> items, int pageNumber, int pageSize) throws Exception {
        if (pageSize < 1) pageSize = 10;
        if (pageNumber < 1) pageNumber = 1;
        int totalPage = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        JSONArray list = new JSONArray();
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(items.size(), pageNumber * pageSize); i++) list.put(items.get(i));
        JSONObject o = new JSONObject();
        o.put("list", list);
        o.put("pageNumber", pageNumber);
        o.put("pageSize", pageSize);
        o.put("totalPage", totalPage);
        o.put("totalRow", items.size());
        o.put("lastPage", pageNumber >= totalPage);
        return o;
    }

    static String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parseTime(String s) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim()).getTime();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- start-up

    private static void load() throws Exception {
        String data = System.getProperty("server.data", "stubs/server/data.json");
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
        loadTexts(System.getProperty("server.strings", "src/main/res/values/strings.xml"));
        // History values and GPS tracks are one reading per step, the last one taken when the server starts.
        long step = db.getInt("historyStepMinutes") * 60000L;
        long last = System.currentTimeMillis() / step * step;
        for (JSONObject device : list("devices")) {
            JSONArray track = device.getJSONArray("track");
            for (int i = 0; i < track.length(); i++) track.getJSONArray(i).put(last - (track.length() - 1 - i) * step);
            JSONArray channels = device.getJSONArray("channels");
            for (int c = 0; c < channels.length(); c++) {
                JSONArray values = channels.getJSONObject(c).getJSONArray("history");
                JSONArray points = new JSONArray();
                for (int i = 0; i < values.length(); i++) {
                    points.put(new JSONArray().put(last - (values.length() - 1 - i) * step).put(values.getDouble(i)));
                }
                channels.getJSONObject(c).put("history", points);
            }
        }
        addPictures(db);
        JSONObject splash = db.getJSONObject("splash");
        files.put(splash.getString("pic"), png(Color.decode(splash.getString("color")), 180, 320));
    }

    /** Reads the message texts the app compares with; a text missing from the file keeps its default. */
    private static void loadTexts(String path) throws Exception {
        String[] defaults = {"login_success", "登录成功", "password_not_matching", "密码不匹配",
                "phone_password_empty", "手机号或密码不能为空", "phone_notexist", "该手机号不存在", "phone_ban", "该账号已被禁用",
                "common_user", "普通用户无权登录", "sendcode_success", "验证码发送成功", "code_success", "验证成功",
                "register_success", "注册成功", "data_lost", "数据缺失", "first_validate", "请先验证",
                "phone_effective", "该号码有效", "phone_already_register", "该号码已被注册"};
        for (int i = 0; i < defaults.length; i += 2) texts.put(defaults[i], defaults[i + 1]);
        String xml = "";
        if (new java.io.File(path).exists()) xml = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string\\s+name=\"([^\"]+)\"[^>]*>(.*?)</string>", Pattern.DOTALL).matcher(xml);
        Map<String, String> found = new HashMap<String, String>();
        while (m.find()) found.put(m.group(1), m.group(2));
        for (String name : new ArrayList<String>(texts.keySet())) {
            String value = found.get(name);
            if (value == null) {
                System.out.println("stub server: string " + name + " not in " + path + ", using \"" + texts.get(name) + "\"");
                continue;
            }
            value = value.replaceAll("^\"|\"$", "").replace("\\'", "'").replace("\\\"", "\"").replace("\\n", "\n")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
            texts.put(name, value);
        }
    }

    /** Every picture path named anywhere in the data gets a small PNG of its own colour. */
    private static void addPictures(Object node) throws Exception {
        if (node instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) addPictures(((JSONObject) node).get(keys.next()));
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) addPictures(((JSONArray) node).get(i));
        } else if (node instanceof String) {
            String s = (String) node;
            if (!s.startsWith("http") && s.matches("(?i)[^\\s<>]+\\.(png|jpg)")) files.put(s, png(colour(s), 64, 64));
        }
    }

    static Color colour(String seed) {
        return new Color(seed.hashCode() & 0xffffff);
    }

    static byte[] png(Color colour, int width, int height) throws java.io.IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String imageType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') return "image/png";
        if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) return "image/jpeg";
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    static String extension(byte[] data) {
        String type = imageType(data);
        return type.startsWith("image/") ? "." + type.substring(6).replace("jpeg", "jpg") : ".bin";
    }
}
