// Stands in for the shuttle app's backend (the `mirenia/index.php/...` API on its many host names), the Qiniu
// upload host and the image hosts it fills, the juhe flight query (`flight/ff`) and the Alipay real-name and pay
// pages (`alipay-sdk/aop/test/*.php`). A small loopback HTTP server on the JDK's com.sun.net.httpserver; state lives
// in memory. This file: plumbing, routing, state and what tests may look at; handlers are in Accounts, Trips, Wallet.
//
// Requests are matched by the tail of their path after the host (case-insensitive, `//` and a trailing `/`
// tolerated); parameters come from the query string and a url-encoded body; the token from the `token` field.
// Replies are `{code,msg,data}`; a failure answers the endpoint's failure code with a `msg` the app shows.
// Lists take `page` (1-based) and `step` (page size); without `page` the whole list is returned.
//
// Start: java -cp ... server.StubServer [port] [seed.json]
// seed.json: {"users":[{"tel":"13800000001","passwd":"123456","type":"0","nickname":"..","money":"100",
//             "paypasswd":"123456","coupons":[{"money":"5","days":30,"body":".."}]}]}
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** Deep link the real-name check returns; RealNameActivity's manifest intent-filter must accept it. */
    public static final String REALNAME_LINK = "mirenia://realname";

    /** Version the update check reports. */
    public int versionCode = 1;
    public String versionName = "1.0";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- state ----
    final Map<String, User> users = new LinkedHashMap<>();        // by phone
    final Map<String, String> tokens = new HashMap<>();           // token -> phone
    final Map<String, String[]> smsCodes = new HashMap<>();       // phone|typex -> {code, expiry millis}
    final Map<String, Order> orders = new LinkedHashMap<>();      // by order_id
    final Map<String, byte[]> files = new HashMap<>();            // upload key -> bytes
    final List<String> uploadTokens = new ArrayList<>();
    final Map<String, String[]> certifies = new HashMap<>();      // certify_id -> {name, fid, phone}
    final Map<String, String[]> recharges = new HashMap<>();      // ordersn -> {phone, money}
    int nextId = 1000;

    private final int wantedPort;
    private HttpServer http;
    private final Map<String, H> routes = new LinkedHashMap<>();

    public static class User {
        public String id, tel, passwd, type, nickname, portrait = "", ageScope = "", gender = "1";
        public String realName = "", idNumber = "", payPasswd;
        public String driverLicense, emergencyContact, emergencyTel;
        public Map<String, String> car;                            // null until added
        public BigDecimal money = BigDecimal.ZERO.setScale(2);
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<Map<String, Object>> log = new ArrayList<>();
    }

    public static class Coupon {
        public String id, body;
        public BigDecimal money;
        public long expires;                                        // Unix seconds
        public boolean used;
    }

    public static class Order {
        public String id, sn, tel, driverTel, hbinfo = "", startPoint, lat, lng, endDestination, endLat, endLng;
        public String manCount, startDt, creDt, fareTel = "", fareName = "", title, desc, star, comment, faPiao, reason;
        public String couponId;
        public Map<String, Object> invoice;
        public int status;
        public BigDecimal price, paid;
    }

    interface H { Object run(Req r) throws Exception; }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    /** An HTML page or a stored file, sent as it is. */
    static class Raw {
        final byte[] body; final String type;
        Raw(byte[] body, String type) { this.body = body; this.type = type; }
    }

    class Req {
        final Map<String, String> params;
        Req(Map<String, String> params) { this.params = params; }

        /** The parameter, or null when absent, empty or the text "null" (how a null map value may travel). */
        String p(String k) {
            String v = params.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
        }
        String need(String k, String msg) {
            String v = p(k);
            if (v == null) throw new Fail("0", msg);
            return v;
        }
        User user() {
            String t = p("token");
            return t == null || !tokens.containsKey(t) ? null : users.get(tokens.get(t));
        }
        User login(String failCode) {
            User u = user();
            if (u == null) throw new Fail(failCode, "登录已失效，请重新登录");
            return u;
        }
    }

    public StubServer(int port) {
        wantedPort = port;
        Accounts a = new Accounts(this);
        Trips t = new Trips(this);
        Wallet w = new Wallet(this);
        route("home/vcode/getsmscode", a::smsCode);
        route("app/user/reg", a::register);
        route("app/user/login", a::login);
        route("app/user/newpasswd", a::newPassword);
        route("api/resetpassword", a::changePassword);
        route("app/user/getusrinfo", a::userInfo);
        route("app/user/editusrinfo", a::editUserInfo);
        route("app/driver/editdriverinfo", a::driverInfo);
        route("app/car/editcarinfo", a::carInfo);
        route("home/advert/gentqiniutoken", a::uploadToken);
        route("alipay-sdk/aop/test/renzheng.php", a::certify);
        route("alipay-sdk/aop/test/chaqun.php", a::certifyQuery);
        route("home/advert/getversioninfo", a::versionInfo);
        route("app/index/download", a::page);
        route("app/order/add", t::add);
        route("app/order/page", t::page);
        route("app/order/detail", t::detail);
        route("app/order/cancle_tip", t::cancelTip);
        route("app/order/cancle", t::cancel);
        route("app/order/fare_comment", t::comment);
        route("app/fa_piao/apply", t::invoice);
        route("app/order/driver_search", t::driverSearch);
        route("app/order/driver_catch", t::driverCatch);
        route("app/order/driver_start", t::driverStart);
        route("app/order/fare_up", t::fareUp);
        route("app/order/fare_arrive", t::fareArrive);
        route("app/car/param", t::carParam);
        route("flight/ff", t::flight);
        route("app/money/getinitsta", w::initState);
        route("app/money/getwalletinfo", w::walletInfo);
        route("app/money/setpsswd", w::setPassword);
        route("app/money/withdrawmoney", w::withdraw);
        route("app/money/walletpay", w::walletPay);
        route("app/money/recharge", w::recharge);
        route("app/money/coupondk", w::couponDeduct);
        route("app/money/getwalletlog", w::walletLog);
        route("app/money/getconpon", w::coupons);
        route("alipay-sdk/aop/test/pay.php", w::alipay);
        route("api/weixinpay/weixinpay", w::weixinpay);
    }

    private void route(String tail, H h) { routes.put(tail, h); }

    // ---- life cycle ----

    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
        return port();
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { if (http != null) http.stop(0); }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        if (args.length > 1) s.seed(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        s.start();
        System.out.println("stand-in server at " + s.url());
    }

    // ---- what tests may look at or set up ----

    public synchronized User user(String tel) { return users.get(tel); }

    public synchronized Order order(String idOrSn) { return findOrder(idOrSn); }

    public synchronized List<Order> orders() { return new ArrayList<>(orders.values()); }

    /** The SMS code last sent to a phone for a purpose (typex 1 register, 2 reset, 3 wallet), as the phone would show it. */
    public synchronized String smsCode(String tel, String typex) {
        String[] c = smsCodes.get(tel + "|" + typex);
        return c == null ? null : c[0];
    }

    /** Adds the users of a seed JSON (see the top of this file). */
    public synchronized void seed(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(str(o, "tel", null), str(o, "passwd", "123456"), str(o, "type", "0"));
            u.nickname = str(o, "nickname", u.nickname);
            u.money = new BigDecimal(str(o, "money", "0")).setScale(2);
            u.payPasswd = str(o, "paypasswd", null);
            u.realName = str(o, "realName", "");
            if (o.has("coupons")) {
                for (JsonElement c : o.getAsJsonArray("coupons")) {
                    JsonObject co = c.getAsJsonObject();
                    addCoupon(u, new BigDecimal(str(co, "money", "0")), Integer.parseInt(str(co, "days", "30")),
                            str(co, "body", "优惠券"));
                }
            }
        }
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    // ---- shared helpers for the handlers ----

    User newUser(String tel, String passwd, String type) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.tel = tel;
        u.passwd = passwd;
        u.type = type;
        u.nickname = "用户" + tel.substring(Math.max(0, tel.length() - 4));
        users.put(tel, u);
        return u;
    }

    Coupon addCoupon(User u, BigDecimal money, int days, String body) {
        Coupon c = new Coupon();
        c.id = String.valueOf(nextId++);
        c.money = money.setScale(2);
        c.expires = now() + days * 86400L;
        c.body = body;
        u.coupons.add(c);
        return c;
    }

    Order findOrder(String idOrSn) {
        if (idOrSn == null) return null;
        Order o = orders.get(idOrSn);
        if (o != null) return o;
        for (Order x : orders.values()) if (idOrSn.equals(x.sn)) return x;
        return null;
    }

    /** A wallet record, newest first; money signed, e.g. "-45.00"; tim1 is shown as given, so it is local time. */
    Map<String, Object> log(User u, String money, String txt, String sta, String orderId) {
        Map<String, Object> m = m("id", String.valueOf(nextId++), "sn", "LG" + nextId, "money", money, "txt", txt,
                "tit", txt, "sta", sta, "tim1", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "ctim", String.valueOf(now()),
                "orderid", orderId, "user_id", u.id);
        u.log.add(0, m);
        return m;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String code6() { return String.format("%06d", RANDOM.nextInt(1000000)); }

    static String hex(byte[] b, String alg) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance(alg).digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> env(String code, String msg, Object data) {
        return m("code", code, "msg", msg, "data", data);
    }

    /** One page of a list: `page` (1-based) and `step`, or all of it when no page is asked for. */
    static <T> List<T> paged(Req r, List<T> all) {
        String page = r.p("page");
        if (page == null) return all;
        int p = Math.max(1, Integer.parseInt(page)), step = r.p("step") == null ? 10 : Integer.parseInt(r.p("step"));
        int from = Math.min(all.size(), (p - 1) * step);
        return all.subList(from, Math.min(all.size(), from + step));
    }

    // ---- plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            URI uri = ex.getRequestURI();   // a path starting "//" parses as an authority: put it back
            String path = uri.getScheme() == null && uri.getAuthority() != null ? "//" + uri.getAuthority() + uri.getPath() : uri.getPath();
            Object out;
            synchronized (this) {
                out = dispatch(ex, path, body);
            }
            if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).type, ((Raw) out).body);
            } else if (out instanceof Integer) {
                send(ex, (Integer) out, "application/json; charset=utf-8",
                        GSON.toJson(env(String.valueOf(out), "error", null)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(HttpExchange ex, String path, byte[] body) throws Exception {
        String raw = ex.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(raw, params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("/upload".equals(path)) return upload(params, body);
        if (type == null || type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        if (!params.containsKey("token") && ex.getRequestHeaders().getFirst("token") != null)
            params.put("token", ex.getRequestHeaders().getFirst("token"));
        String norm = path.toLowerCase().replaceAll("/+", "/").replaceAll("^/|/$", "");
        Req r = new Req(params);
        for (Map.Entry<String, H> e : routes.entrySet()) {
            if (norm.equals(e.getKey()) || norm.endsWith("/" + e.getKey())) {
                try {
                    return e.getValue().run(r);
                } catch (Fail f) {
                    return env(f.code, f.getMessage(), null);
                } catch (NumberFormatException f) {
                    return env("0", "参数错误", null);
                }
            }
        }
        int at = norm.indexOf("app/article/detail");
        if (at >= 0) {
            String rest = path.replaceAll("/+", "/").replaceAll("/$", "");
            int t = rest.toLowerCase().indexOf("/title/");
            if (t >= 0) params.put("title", rest.substring(t + 7));
            return new Accounts(this).page(r);
        }
        String key = path.replaceAll("^/+", "");
        if (!files.containsKey(key)) key = key.substring(key.lastIndexOf('/') + 1);
        if (files.containsKey(key)) {
            byte[] b = files.get(key);
            boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            boolean jpg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
            return new Raw(b, png ? "image/png" : jpg ? "image/jpeg" : "application/octet-stream");
        }
        return 404;
    }

    /** Qiniu stand-in upload: POST /upload?key=K&token=T with the raw bytes. */
    private Object upload(Map<String, String> q, byte[] body) throws Exception {
        // Only the query string has been read at this point, so this stub needs key and token in
        // the URL and stores the whole request body as the file, unlike Qiniu's form upload, which
        // takes token, key and file as multipart/form-data fields.
        if (!uploadTokens.contains(q.get("token"))) return 401;
        // The hash is the hex SHA-1 of the bytes in this stub, and it also becomes the key when
        // none is given. Qiniu's reply hash is instead its own etag, which for small files is
        // URL-safe Base64 of a prefixed SHA-1 rather than hex.
        String hash = hex(body, "SHA-1");
        String key = q.get("key") == null || q.get("key").isEmpty() ? hash : q.get("key");
        files.put(key, body);
        return m("key", key, "hash", hash);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }
}
