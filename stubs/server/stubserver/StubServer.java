// Stand-in for the app's servers, on 127.0.0.1: the account server (/agriser/app/), the insurance
// and push-notify server (/insurance/app/), the video platform (/finbiosafetyiot/webiot/, with the
// stream files at /stream/<file>) and Qiniu cloud storage (see Qiniu). Its users, areas, devices and
// the latest version come from stub-data.json; SMS codes are made at random and printed to stdout.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private final JsonObject data;
    private final Qiniu qiniu;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();    // userName/phone -> code
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();  // phone -> code
    private final Map<String, String> bindings = new ConcurrentHashMap<>(); // deviceId -> userId
    private final Map<String, byte[]> streams = new HashMap<>();            // file -> bytes

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        qiniu = new Qiniu(data.getAsJsonObject("qiniu"));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("streams").entrySet()) {
            byte[] b = new byte[e.getValue().getAsInt()];
            new Random(e.getKey().hashCode()).nextBytes(b);
            streams.put(e.getKey(), b);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on port (0 = a free port) with the data file named by -Ddata, else /stub-data.json. */
    public static StubServer start(int port) {
        String path = System.getProperty("data");
        try (Reader r = path != null ? Files.newBufferedReader(Paths.get(path))
                : new InputStreamReader(StubServer.class.getResourceAsStream("/stub-data.json"), UTF_8)) {
            return new StubServer(port, JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        if (args.length > 1) {
            System.setProperty("data", args[1]);
        }
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("StubServer listening on " + s.base());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code "sent" to phone, or null. */
    public String lastSms(String phone) {
        return lastSms.get(phone);
    }

    /** Push bindings: deviceId -> userId. */
    public Map<String, String> bindings() {
        return bindings;
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        System.out.println(method + " " + ex.getRequestURI());
        try {
            if (method.equals("POST") && path.equals("/")) {
                qiniu.upload(ex);
            } else if (method.equals("GET")) {
                byte[] b = path.startsWith("/stream/") ? streams.get(path.substring(8)) : qiniu.file(path.substring(1));
                send(ex, b == null ? 404 : 200, b, "application/octet-stream");
            } else {
                JsonObject answer = method.equals("POST") ? api(path, form(new String(ex.getRequestBody().readAllBytes(), UTF_8))) : null;
                send(ex, answer == null ? 404 : 200, answer == null ? null : answer.toString().getBytes(UTF_8), "application/json;charset=UTF-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, "text/plain");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                f.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
        }
        return f;
    }

    /** Answers a form POST, or null for an unknown path. */
    private synchronized JsonObject api(String path, Map<String, String> f) {
        JsonObject u = path.equals("/agriser/app/ry/updatepwd.do") ? find(data.getAsJsonArray("users"), "userId", f.get("userId"))
                : user(f.get("userName"));
        switch (path) {
            case "/agriser/app/ry/login.do":
                return u != null && str(u, "password").equals(f.get("pwd")) ? signedIn(u) : fail("用户名或密码错误");
            case "/agriser/app/ry/login1.do":
                return u == null ? fail("用户不存在") : signedIn(u);
            case "/agriser/app/ry/smsLogin.do":
                return u == null ? fail("用户不存在") : useCode(u, f.get("phone"), f.get("vercode")) ? signedIn(u) : fail("验证码错误或已失效");
            case "/agriser/app/ry/sendVercode.do":
            case "/agriser/app/regist/sendVercode.do":
                return sendCode(u, f.get("phone"));
            case "/agriser/app/ry/resetPwd.do":
                if (u == null || !useCode(u, str(u, "phone"), f.get("verCode"))) {
                    return fail(u == null ? "用户不存在" : "验证码错误或已失效");
                }
                u.addProperty("password", f.get("newPwd"));
                return ok("密码重置成功", null);
            case "/agriser/app/ry/updatepwd.do":
                if (u == null || !str(u, "password").equals(f.get("oldpwd"))) {
                    return fail(u == null ? "用户不存在" : "原密码错误");
                }
                u.addProperty("password", f.get("pwd"));
                return ok("密码修改成功", null);
            case "/agriser/app/dic/getAllOrgNatures.do":
                return ok("成功", data.get("orgNatures"));
            case "/agriser/app/dic/getAreasByParAreaCode.do":
                JsonArray areas = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("areas")) {
                    if (str(e.getAsJsonObject(), "parentCode").equals(f.get("areaCode"))) {
                        JsonObject a = e.getAsJsonObject().deepCopy();
                        a.remove("parentCode");
                        areas.add(a);
                    }
                }
                return ok("成功", areas);
            case "/agriser/app/org/getOneOrgByOrgNameForRegister.do":
                JsonArray orgs = new JsonArray();
                data.getAsJsonArray("users").forEach(e -> orgs.addAll(e.getAsJsonObject().getAsJsonArray("orgs")));
                JsonObject org = find(orgs, "organizationName", f.get("orgName"));
                return org == null ? fail("机构不存在") : ok("成功", org);
            case "/insurance/app/aliPush/bind.do":
                bindings.put(f.getOrDefault("deviceId", ""), f.getOrDefault("userId", ""));
                return ok("绑定成功", null);
            case "/insurance/app/aliPush/unBind.do":
                return bindings.remove(f.getOrDefault("deviceId", "")) != null ? ok("解绑成功", null) : fail("设备未绑定");
            case "/insurance/app/basis/getupdate.do":
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                v.addProperty("updateurl", str(v, "updateurl").replace("{server}", base()));
                return ok("成功", v);
            case "/insurance/app/basis/loadToken.do":
                String token = qiniu.token(f.get("type"));
                return token == null ? fail("上传类型错误") : ok("成功", obj("token", token));
            case "/finbiosafetyiot/webiot/video/getPlayUrl.do":
            case "/finbiosafetyiot/webiot/video/getHistoryVideoUrl.do":
                return video(path.endsWith("getPlayUrl.do"), f);
            default:
                return null;
        }
    }

    private JsonObject video(boolean live, Map<String, String> f) {
        JsonObject dev = find(data.getAsJsonArray("devices"), "devId", f.get("devId"));
        JsonObject ch = dev == null ? null : find(dev.getAsJsonArray("channels"), "channelNo", f.get("channelNo"));
        JsonObject rec = ch == null || live ? null : find(ch.getAsJsonArray("recordings"), "fileName", f.get("fileName"));
        if (ch == null || !live && rec == null) {
            return obj("state", "N", "msg", dev == null ? "设备不存在" : ch == null ? "通道不存在" : "录像文件不存在");
        }
        JsonObject answer = obj("state", "Y", "msg", "成功");
        answer.add("data", obj(live ? "turnPlayUrl" : "relayPlayUrl", base() + "/stream/" + str(live ? ch : rec, "stream")));
        return answer;
    }

    private JsonObject sendCode(JsonObject u, String phone) {
        if (u == null || !str(u, "phone").equals(phone)) {
            return fail(u == null ? "用户不存在" : "手机号与用户名不匹配");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(str(u, "userName") + "/" + phone, code);
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": 您的验证码为" + code + "，请勿泄露给他人。");
        return ok("验证码已发送", null);
    }

    /** True when code is the one sent to this user and phone; a code holds for one use. */
    private boolean useCode(JsonObject u, String phone, String code) {
        return code != null && codes.remove(str(u, "userName") + "/" + phone, code);
    }

    /** The user whose userName (or phone, as the auto sign-in sends) is name. */
    private JsonObject user(String name) {
        JsonArray users = data.getAsJsonArray("users");
        JsonObject u = find(users, "userName", name);
        return u != null ? u : find(users, "phone", name);
    }

    private JsonObject signedIn(JsonObject u) {
        JsonObject d = obj("userId", str(u, "userId"));
        d.add("orgs", u.get("orgs"));
        return ok("登录成功", d);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    private static JsonObject ok(String msg, JsonElement d) {
        JsonObject o = obj("status", "true", "msg", msg);
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("status", "false", "msg", msg);
    }

    /** A JSON object of the given name/value pairs. */
    static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
