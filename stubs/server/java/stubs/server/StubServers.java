/*
 * Stand-in for the app's outside servers, for the tests and the README's start: the shop
 * (www.sampleshop.example), the platform (api. and boardupload.shop-platform.example), the SSL
 * login/benefit host (ssl.shopvendor.example), the vendor (<server>.shopvendor.example), the store
 * host (<server>.storehost.example), the push registry (pushapp.example), push stats
 * (stats.example), ad-push counts (push.example), delivery tracking (delivery.example) and the map
 * page (map-service.example).
 *
 * Plain JDK HttpServer and HttpsServer on 127.0.0.1:80 and :443, one handler that dispatches by
 * Host header and path. The names reach 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file); the
 * https key pair is target/stubs.jks, made by the build, which the test JVM also trusts. Data comes
 * from stubs/server/data.json, images from stubs/server/www/. What the servers store is kept in
 * memory and written to files under -Dstubs.state (see README.md, "stubs/").
 *
 * Surefire's JUnit RunListener (this class) starts it once per test JVM, in a JVM of its own and
 * so outside Robolectric's sandbox; main() starts it by hand.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Reads data.json once at boot, wipes the state directory, and serves both ports through handle.
 * handle merges the query and any urlencoded body into one map; on a repeated name the body value
 * wins. It then logs the request and calls route under the instance lock, so the in-memory maps
 * (push agreements, grants, claims, tokens, counters) see one request at a time. ssl issues a
 * random key pair for each login or benefit claim, and vendorLogin and vendorPush look it up as
 * "msecure_key|mkey". Once vendorPush records a claim, that push key stays blocked for the same
 * device or user.
 */
public class StubServers extends RunListener {

    /** The key strings the app's callers pass to CryptoUtil (grep CryptoUtil.encrypt in src/main). */
    static final String KEY_PLACEHOLDER = "ENCRYPTION_KEY_PLACEHOLDER";
    static final String KEY_32 = "YOUR_32_CHARACTER_ENCRYPTION_KEY";
    static final String KEY_YOUR = "YOUR_ENCRYPTION_KEY";

    /** Why the SSL host refused (the second token of "N|reason|0"), as the vendor then words it. */
    static final Map<String, String> REFUSALS = new HashMap<String, String>();
    static {
        REFUSALS.put("bad_request", "잘못된 요청입니다.");
        REFUSALS.put("unknown_shop", "등록되지 않은 쇼핑몰입니다.");
        REFUSALS.put("unknown_id", "회원 정보가 없습니다.");
        REFUSALS.put("wrong_password", "비밀번호가 일치하지 않습니다.");
        REFUSALS.put("no_benefit", "혜택이 없는 알림입니다.");
        REFUSALS.put("claimed", "이미 혜택을 받으셨습니다.");
    }

    private static Process child;

    // data.json
    private String appId;
    private JSONObject data, settings, platformApps, couriers, pushBenefits;
    private JSONArray members, tracking;
    private Path www, state;

    // what the servers have been told
    private final Map<String, String> pushAgree = new TreeMap<String, String>();
    private final Map<String, Grant> grants = new HashMap<String, Grant>();
    private final List<Grant> claims = new ArrayList<Grant>();
    private final Map<String, Map<String, String>> tokens = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    private int uploads;
    private final SecureRandom random = new SecureRandom();

    /** Keys the SSL host handed out: for a login, or for one push benefit claim. */
    static final class Grant {
        String type, user, pushKey, device;
        boolean used;
    }

    static final class Req {
        String method, scheme, host, path, contentType;
        byte[] body;
        final Map<String, String> p = new LinkedHashMap<String, String>();

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // ---- start -------------------------------------------------------------------------------

    /**
     * Starts the servers in a JVM of their own: Robolectric puts Conscrypt first among the JVM's
     * security providers, after which the JDK's own TLS server in this JVM fails its handshakes.
     * The child ends when this JVM does (its standard input closes).
     */
    @Override
    public void testRunStarted(Description description) throws Exception {
        startChild();
    }

    static synchronized void startChild() throws Exception {
        if (child != null) {
            return;
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String name : new String[] {"stubs.dir", "stubs.state", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword"}) {
            if (System.getProperty(name) != null) {
                cmd.add("-D" + name + "=" + System.getProperty(name));
            }
        }
        cmd.add(StubServers.class.getName());
        cmd.add("--until-stdin-closes");
        child = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(child::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("stub servers ready")) {
            System.out.println("[stub servers] " + line);
        }
        if (line == null) {
            System.err.println("[stub servers] did not start");
            return;
        }
        Thread echo = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null;) {
                    System.out.println("[stub servers] " + l);
                }
            } catch (IOException e) {
                // the child is gone
            }
        }, "stub-servers-output");
        echo.setDaemon(true);
        echo.start();
    }

    /** Runs the servers until killed, or with --until-stdin-closes until standard input ends. */
    public static void main(String[] args) throws Exception {
        StubServers servers = new StubServers();
        servers.boot();
        System.out.println("stub servers ready on 127.0.0.1:80 and :443; state in " + servers.state.toAbsolutePath());
        if (args.length > 0 && args[0].equals("--until-stdin-closes")) {
            while (System.in.read() != -1) {
                // nothing to read: the parent only holds the pipe open
            }
            System.exit(0);
        }
    }

    private void boot() throws Exception {
        Path dir = Paths.get(System.getProperty("stubs.dir", "stubs/server"));
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
        www = dir.resolve("www").toAbsolutePath().normalize();
        appId = data.getString("app_id");
        settings = data.getJSONObject("settings");
        platformApps = data.getJSONObject("platform_apps");
        couriers = data.getJSONObject("couriers");
        pushBenefits = data.getJSONObject("push_benefits");
        members = data.getJSONArray("members");
        tracking = data.getJSONArray("tracking");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            pushAgree.put(m.getString("id"), m.optString("push_agree", "N"));
        }

        state = Paths.get(System.getProperty("stubs.state", "target/stubs-state"));
        deleteTree(state.toFile());
        Files.createDirectories(state.resolve("uploads"));
        savePushAgree();

        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            http.createContext("/", ex -> handle(ex, "http"));
            http.setExecutor(Executors.newCachedThreadPool(StubServers::daemon));
            http.start();
        } catch (IOException e) {
            System.err.println("stub servers: cannot listen on 127.0.0.1:80: " + e);
        }
        try {
            String store = System.getProperty("javax.net.ssl.trustStore", "target/stubs.jks");
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", ex -> handle(ex, "https"));
            https.setExecutor(Executors.newCachedThreadPool(StubServers::daemon));
            https.start();
        } catch (Exception e) {
            System.err.println("stub servers: cannot listen on 127.0.0.1:443: " + e);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    // ---- HTTP plumbing -----------------------------------------------------------------------

    private void handle(HttpExchange ex, String scheme) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.scheme = scheme;
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            // the raw request target: "//list/API/…" would parse as a URI with authority "list"
            String target = ex.getRequestURI().toString();
            r.path = (target.contains("?") ? target.substring(0, target.indexOf('?')) : target).replaceAll("/{2,}", "/");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
            }
            synchronized (this) {
                Map<String, String> logged = new LinkedHashMap<String, String>();
                logged.put("request", r.method + " " + scheme + "://" + r.host + r.path);
                logged.putAll(r.p);
                appendLine("requests.log", logged);
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "stub server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) throws Exception {
        String h = r.host;
        String p = r.path;
        String server = settings.getString("server");
        if (isShopHost(h)) {
            if (p.equals("/list/API/powerapp_info.html")) {
                return shopInfo(r);
            }
            if (p.equals("/list/API/powerapp_join.html")) {
                return shopJoin(r);
            }
            if (p.endsWith("/baro/upload.html") && r.method.equals("POST")) {
                return baroUpload(r);
            }
            if (r.method.equals("GET")) {
                return file(p);
            }
        } else if (h.equals("api.shop-platform.example") && p.equals("/appinfo/list.html")) {
            String domain = platformApps.optString(r.get("id"), "");
            return domain.isEmpty() ? text(404, "") : text(200, domain);
        } else if (h.equals("boardupload.shop-platform.example") && p.equals("/app.upload.html")) {
            return upload(r);
        } else if (h.equals("ssl.shopvendor.example") && p.equals("/ssl/msecure_ssl.html")) {
            return text(200, ssl(r));
        } else if (h.equals(server + ".shopvendor.example") && p.equals("/list/API/powerapp_login.html")) {
            return vendorLogin(r);
        } else if (h.equals(server + ".shopvendor.example") && p.equals("/list/API/powerapp_push.html")) {
            return vendorPush(r);
        } else if (h.equals(server + ".storehost.example") && p.equals("/list/API/powerapp_join.html")) {
            return storeJoin(r);
        } else if (h.equals("pushapp.example") && p.equals("/api/insert_token.html")) {
            return insertToken(r);
        } else if (h.equals("stats.example") && p.equals("/api/daily_push_stats.html")) {
            return pushStats(r);
        } else if (h.equals("push.example") && p.equals("/api/ad_push_cnt.html")) {
            return adPush(r);
        } else if (h.equals("delivery.example") && p.equals("/shop/delivery_popup.html")) {
            return new Reply(200, "text/html; charset=UTF-8", deliveryPage(r).getBytes(StandardCharsets.UTF_8));
        } else if (h.equals("map-service.example") && p.equals("/api/map.html")) {
            return new Reply(200, "text/html; charset=UTF-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>map</title>\n"
                    + "<script>function getLocationUpdate(lat, lng, msg) { document.getElementById('where').textContent = msg + ' (' + lat + ', ' + lng + ')'; }</script>\n"
                    + "</head><body><div id=\"where\"></div></body></html>\n").getBytes(StandardCharsets.UTF_8));
        }
        return text(404, "no such page: " + h + p);
    }

    // ---- shop: /list/API/powerapp_info.html and powerapp_join.html ---------------------------

    private Reply shopInfo(Req r) throws Exception {
        if (!appId.equals(r.get("admin_id"))) {
            return json(new JSONObject().put("result", "false").put("msg", "등록되지 않은 쇼핑몰입니다.").put("data", new JSONArray()));
        }
        String type = r.get("type");
        if (type.equals("get_setting_data")) {
            JSONObject copy = new JSONObject(settings.toString()); // same key order as data.json
            String id = b64(r.get("user_id"));
            if (member(id) != null) {
                copy.put("push_agree", pushAgree.get(id));
            }
            return json(new JSONObject().put("result", "true").put("data", copy));
        }
        if (type.equals("GET_PUSH_BENEFIT_LIST")) {
            String[] q = split(decrypt(r.get("q"), KEY_PLACEHOLDER, KEY_32), 3);
            if (q == null || !q[0].equals(appId) || q[1].isEmpty() || !q[2].equals("powerapp")) {
                return json(new JSONObject().put("result", false).put("msg", "잘못된 요청입니다."));
            }
            JSONObject out = new JSONObject();
            for (String key : r.get("push_list").split(",")) {
                key = key.trim();
                if (!key.isEmpty()) {
                    JSONObject b = pushBenefits.optJSONObject(key);
                    boolean open = b != null && b.optBoolean("benefit") && !claimed(key, q[1], null);
                    out.put(key, new JSONObject().put("benefit", open));
                }
            }
            return json(new JSONObject().put("result", true).put("data", out));
        }
        if (type.equals("find_delivery")) {
            String mKey = decrypt(r.get("m_key"), KEY_PLACEHOLDER);
            if (mKey == null || !mKey.endsWith("|make_delivery") || mKey.startsWith("|")) {
                return json(new JSONObject().put("result", "false").put("msg", "잘못된 요청입니다.").put("data", new JSONArray()));
            }
            JSONObject m = member(b64(r.get("user_id")));
            if (m == null) {
                return json(new JSONObject().put("result", "false").put("msg", "회원 정보가 없습니다.").put("data", new JSONArray()));
            }
            String from = r.get("start_date");
            String to = r.get("end_date");
            JSONArray out = new JSONArray();
            JSONArray orders = m.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = expandDates(orders.getJSONObject(i));
                String day = o.getString("order_num").substring(0, 8);
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    out.put(o);
                }
            }
            return json(new JSONObject().put("result", "true").put("msg", "").put("data", out));
        }
        if (type.equals("get_join_contract")) {
            return json(new JSONObject().put("result", "true").put("data", data.getJSONArray("join_contract")));
        }
        if (type.equals("check_recommend_id")) {
            String user = b64(r.get("user_id")).trim();
            String invite = b64(r.get("invite_id")).trim();
            if (invite.isEmpty()) {
                return json(new JSONObject().put("result", "false").put("msg", url("추천인 아이디를 입력하세요.")).put("invite_result", "false"));
            }
            JSONObject friend = member(invite);
            boolean ok = friend != null && !invite.equals(user);
            return json(new JSONObject().put("result", "true")
                    .put("msg", url(ok ? "추천인 " + friend.getString("name") + "님이 확인되었습니다." : "추천인 아이디를 찾을 수 없습니다."))
                    .put("invite_result", String.valueOf(ok)));
        }
        return json(new JSONObject().put("result", "false").put("msg", "알 수 없는 요청입니다: " + type));
    }

    private Reply shopJoin(Req r) throws Exception {
        String type = r.get("type");
        String id = b64(r.get("user_id"));
        JSONObject m = member(id);
        if (type.equals("SET_PUSH_AGREE") || type.equals("GET_USER_NAME")) {
            String[] q = split(decrypt(r.get("q"), type.equals("GET_USER_NAME") ? KEY_YOUR : KEY_PLACEHOLDER), 3);
            if (!appId.equals(r.get("admin_id")) || q == null || !q[0].equals(appId) || !q[2].equals(id)) {
                return json(new JSONObject().put("result", false).put("msg", "잘못된 요청입니다."));
            }
            if (m == null) {
                return json(new JSONObject().put("result", false).put("msg", "회원 정보가 없습니다."));
            }
            if (type.equals("GET_USER_NAME")) {
                return json(new JSONObject().put("result", true)
                        .put("data", new JSONObject().put("name", encrypt(m.getString("name"), KEY_YOUR))));
            }
            String agree = r.get("push_agree");
            if (!agree.equals("Y") && !agree.equals("N")) {
                return json(new JSONObject().put("result", false).put("msg", "push_agree 는 Y 또는 N 입니다."));
            }
            pushAgree.put(id, agree);
            savePushAgree();
            return json(new JSONObject().put("result", true));
        }
        return json(new JSONObject().put("result", false).put("msg", "알 수 없는 요청입니다: " + type));
    }

    // ---- SSL host and vendor: login and push benefit claims ----------------------------------

    /** Plain "Y|msecure_key|mkey", or "N|reason|0" (always three tokens: the app splits it blindly). */
    private String ssl(Req r) throws Exception {
        if (!r.get("ok").equals("shopvendor")) {
            return "N|bad_request|0";
        }
        Grant g = new Grant();
        g.device = r.get("uuid");
        if (r.p.containsKey("rkey")) {
            String key = decrypt(r.get("rkey"), KEY_PLACEHOLDER);
            if (key == null) {
                return "N|bad_request|0";
            }
            g.type = "benefit";
            g.pushKey = key.split("\\|")[0];
            g.user = URLDecoder.decode(r.get("user_id"), "EUC-KR").trim();
            if (!appId.equals(r.get("admin_id"))) {
                return "N|unknown_shop|0";
            }
            if (member(g.user) == null) {
                return "N|unknown_id|0";
            }
            JSONObject b = pushBenefits.optJSONObject(g.pushKey);
            if (b == null || !b.optBoolean("benefit")) {
                return "N|no_benefit|0";
            }
            if (claimed(g.pushKey, g.device, g.user)) {
                return "N|claimed|0";
            }
        } else {
            g.type = "login";
            g.user = r.get("id").trim();
            if (!appId.equals(r.get("sslid"))) {
                return "N|unknown_shop|0";
            }
            JSONObject m = member(g.user);
            if (m == null) {
                return "N|unknown_id|0";
            }
            if (!m.getString("password").equals(r.get("passwd"))) {
                return "N|wrong_password|0";
            }
        }
        String msecureKey = hex(16);
        String mkey = hex(8);
        grants.put(msecureKey + "|" + mkey, g);
        return "Y|" + msecureKey + "|" + mkey;
    }

    private Reply vendorLogin(Req r) throws Exception {
        Grant g = grants.get(r.get("msecure_key") + "|" + r.get("mkey"));
        if (g == null || !g.type.equals("login")) {
            return json(new JSONObject().put("result", "false").put("msg", url("인증 정보가 올바르지 않습니다.")));
        }
        if (!appId.equals(r.get("db")) || !platformApps.optString(appId).equals(r.get("url"))) {
            return json(new JSONObject().put("result", "false").put("msg", url("등록되지 않은 쇼핑몰입니다.")));
        }
        String msg = "";
        String invite = URLDecoder.decode(b64(r.get("invite_user")), "EUC-KR").trim();
        if (!invite.isEmpty()) {
            JSONObject friend = member(invite);
            msg = friend != null && !invite.equals(g.user) ? "추천인 " + friend.getString("name") + "님이 등록되었습니다." : "추천인 아이디를 찾을 수 없습니다.";
        }
        return json(new JSONObject().put("result", "true").put("msg", url(msg))
                .put("msecure_key", r.get("msecure_key")).put("mkey", r.get("mkey")));
    }

    private Reply vendorPush(Req r) throws Exception {
        if (!r.get("success").equals("Y")) {
            return json(new JSONObject().put("result", "false").put("msg", url(REFUSALS.getOrDefault(r.get("msecure_key"), "혜택을 받을 수 없습니다."))));
        }
        Grant g = grants.get(r.get("msecure_key") + "|" + r.get("mkey"));
        if (g == null || !g.type.equals("benefit")) {
            return json(new JSONObject().put("result", "false").put("msg", url("인증 정보가 올바르지 않습니다.")));
        }
        if (g.used || claimed(g.pushKey, g.device, g.user)) {
            return json(new JSONObject().put("result", "false").put("msg", url(REFUSALS.get("claimed"))));
        }
        g.used = true;
        claims.add(g);
        Map<String, String> line = new LinkedHashMap<String, String>();
        line.put("push_key", g.pushKey);
        line.put("user_id", g.user);
        line.put("uuid", g.device);
        appendLine("claims.txt", line);
        return json(new JSONObject().put("result", "true").put("msg", url(pushBenefits.getJSONObject(g.pushKey).optString("message"))));
    }

    private boolean claimed(String pushKey, String device, String user) {
        for (Grant c : claims) {
            if (c.pushKey.equals(pushKey) && (c.device.equals(device) || c.user.equals(user))) {
                return true;
            }
        }
        return false;
    }

    // ---- store host: /list/API/powerapp_join.html --------------------------------------------

    private Reply storeJoin(Req r) throws Exception {
        String type = r.get("type");
        if (!appId.equals(r.get("admin_id"))) {
            return json(new JSONObject().put("result", "false").put("msg", url("등록되지 않은 쇼핑몰입니다.")));
        }
        if (type.equals("update_user_info")) {
            String id = b64(r.get("user_id"));
            if (member(id) == null) {
                return json(new JSONObject().put("result", "false").put("msg", url("회원 정보가 없습니다.")).put("push_agree", "").put("user_update", "false"));
            }
            return json(new JSONObject().put("result", "true").put("msg", "").put("push_agree", pushAgree.get(id)).put("user_update", "false"));
        }
        if (type.equals("find_id_password")) {
            String name = new String(Base64.getMimeDecoder().decode(r.get("user_name")), "EUC-KR").trim();
            String email = r.get("email").trim();
            for (int i = 0; i < members.length(); i++) {
                JSONObject m = members.getJSONObject(i);
                if (m.getString("name").equals(name) && m.getString("email").equalsIgnoreCase(email)) {
                    return json(new JSONObject().put("result", "true").put("msg", url(email + "(으)로 아이디와 임시 비밀번호를 보냈습니다.")));
                }
            }
            return json(new JSONObject().put("result", "false").put("msg", url("입력하신 이름과 이메일에 맞는 회원이 없습니다.")));
        }
        return json(new JSONObject().put("result", "false").put("msg", url("알 수 없는 요청입니다.")));
    }

    // ---- push registry, push stats, ad-push counts -------------------------------------------

    private Reply insertToken(Req r) throws Exception {
        if (!appId.equals(r.get("shop_id")) || r.get("uuid").isEmpty() || r.get("token").isEmpty()) {
            return json(new JSONObject().put("result", "false"));
        }
        tokens.put(r.get("uuid"), new LinkedHashMap<String, String>(r.p));
        appendLine("tokens.txt", r.p);
        return json(new JSONObject().put("result", "true"));
    }

    private Reply pushStats(Req r) throws Exception {
        if (!appId.equals(r.get("shop_id")) || r.get("skey").isEmpty()) {
            return json(new JSONObject().put("result", "false"));
        }
        appendLine("stats.txt", r.p);
        return json(new JSONObject().put("result", "true").put("count", count("stats " + r.get("skey"))));
    }

    private Reply adPush(Req r) throws Exception {
        String[] key = split(decrypt(r.get("keycode"), KEY_YOUR), 2);
        if (!appId.equals(r.get("shop_id")) || key == null || !key[0].equals("powerapp") || key[1].isEmpty()) {
            return json(new JSONObject().put("result", "false"));
        }
        Map<String, String> line = new LinkedHashMap<String, String>(r.p);
        line.remove("keycode");
        line.put("device", key[1]);
        appendLine("adpush.txt", line);
        return json(new JSONObject().put("result", "true").put("count", count("adpush " + r.get("ref"))));
    }

    private int count(String what) {
        int n = counts.getOrDefault(what, 0) + 1;
        counts.put(what, n);
        return n;
    }

    // ---- delivery tracking page --------------------------------------------------------------

    /**
     * The page DeliveryTrackingTask and DeliveryCompleteCheckTask scrape: the 7th div holds the
     * notice ("조회되지 않은 상태" when the code has no events); then one table row per event, oldest
     * first: td 1 "<dt>day</dt><dd>time</dd>", td 2 the place and td 3 a phone, each cut by the app
     * at offset 28 / 27 up to 8 characters before "</div>", td 4 "<dt>state</dt><dd></dd>".
     */
    private String deliveryPage(Req r) throws Exception {
        String company = r.get("company");
        String code = r.get("code");
        if (!couriers.has(company)) {
            // A courier the site does not serve: a short error page without the tracking layout
            return "<!DOCTYPE html>\n<html>\n<body>\n<div class=\"error\">지원하지 않는 택배사입니다.</div>\n</body>\n</html>\n";
        }
        JSONArray events = null;
        for (int i = 0; i < tracking.length(); i++) {
            JSONObject t = tracking.getJSONObject(i);
            if (t.getString("company").equals(company) && t.getString("code").equals(code)) {
                events = t.getJSONArray("events");
            }
        }
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>배송조회</title></head>\n<body>\n");
        h.append("<div id=\"wrap\">\n<div class=\"header\">\n<div class=\"title\">배송조회</div>\n");
        h.append("<div class=\"company\">").append(esc(couriers.optString(company, company))).append("</div>\n");
        h.append("<div class=\"code\">운송장번호 ").append(esc(code)).append("</div>\n</div>\n");
        h.append("<div class=\"result\">\n");
        if (events == null || events.length() == 0) {
            h.append("<div class=\"notice\">운송장이 아직 조회되지 않은 상태입니다. 잠시 후 다시 조회해 주세요.</div>\n");
        } else {
            h.append("<div class=\"notice\">배송 진행 ").append(events.length()).append("건</div>\n<table class=\"progress\">\n");
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = expandDates(events.getJSONObject(i));
                String date = e.optString("date");
                int space = date.indexOf(' ');
                h.append("<tr>\n<td class=\"step\">").append(i + 1).append("</td>\n");
                h.append("<td class=\"time\"><div><dl><dt>").append(esc(space < 0 ? date : date.substring(0, space)))
                        .append("</dt><dd>").append(esc(space < 0 ? "" : date.substring(space + 1))).append("</dd></dl></div></td>\n");
                h.append("<td class=\"place\">").append(cutDiv("<div class=\"place\">", 28, esc(e.optString("place")))).append("</td>\n");
                h.append("<td class=\"tel\">").append(cutDiv("<div class=\"tel\">", 27, esc(e.optString("tel")))).append("</td>\n");
                h.append("<td class=\"state\"><div><dl><dt>").append(esc(e.optString("state"))).append("</dt><dd></dd></dl></div></td>\n</tr>\n");
            }
            h.append("</table>\n");
        }
        return h.append("</div>\n</div>\n</body>\n</html>\n").toString();
    }

    /** A div whose text starts at offset textAt and ends 8 characters before its "</div>". */
    static String cutDiv(String openTag, int textAt, String text) {
        StringBuilder s = new StringBuilder(openTag).append('\n');
        while (s.length() < textAt) {
            s.append('\t');
        }
        return s.append(text).append("\n\t\t\t\t\t\t\t</div>").toString();
    }

    // ---- board and barotalk uploads (multipart) -------------------------------------------------

    private Reply upload(Req r) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String stored = storeUpload(r, fields);
        if (stored == null) {
            return json(new JSONObject().put("result", "false").put("msg", url("업로드할 파일이 없습니다.")).put("file_name", "").put("fileobj_name", ""));
        }
        return json(new JSONObject().put("result", "true").put("msg", "").put("file_name", fields.get("file_name")).put("fileobj_name", stored));
    }

    /**
     * The shop's member-file upload (barotalk, …/baro/upload.html): the same multipart form with the
     * fields fileobj_name, mode, auth_code, user_no and no. It answers in plain text, the stored
     * file's name, which the app hands to the page's barotalkCallBackMessage.
     */
    private Reply baroUpload(Req r) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String stored = storeUpload(r, fields);
        return text(200, stored == null ? "업로드할 파일이 없습니다." : stored);
    }

    /**
     * Stores the file part of a multipart body under uploads/ and writes a line to uploads.txt;
     * returns the stored name, or null when there is no file. fields gets the form's text fields,
     * and file_name the file's original name.
     */
    private String storeUpload(Req r, Map<String, String> fields) throws Exception {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType == null ? "" : r.contentType);
        String original = null;
        byte[] file = null;
        if (b.find()) {
            byte[] sep = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> at = new ArrayList<Integer>();
            for (int i = indexOf(r.body, sep, 0); i >= 0; i = indexOf(r.body, sep, i + sep.length)) {
                at.add(i);
            }
            for (int k = 0; k + 1 < at.size(); k++) {
                int start = at.get(k) + sep.length + 2; // after the boundary's CRLF
                int head = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (head < 0 || head > at.get(k + 1)) {
                    continue;
                }
                String headers = new String(r.body, start, head - start, StandardCharsets.UTF_8);
                int end = at.get(k + 1) - 2; // the CRLF before the next boundary
                byte[] value = java.util.Arrays.copyOfRange(r.body, head + 4, Math.max(head + 4, end));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fileName.find()) {
                    original = fileName.group(1);
                    file = value;
                } else if (name.find()) {
                    fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        }
        if (file == null || original == null || original.isEmpty()) {
            return null;
        }
        String stored = "upload" + (++uploads) + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(state.resolve("uploads").resolve(stored), file);
        Map<String, String> line = new LinkedHashMap<String, String>();
        line.put("stored", stored); // the form's own fileobj_name, if any, follows with the fields
        line.put("file_name", original);
        line.put("bytes", String.valueOf(file.length));
        line.putAll(fields);
        appendLine("uploads.txt", line);
        fields.put("file_name", original);
        return stored;
    }

    static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i + what.length <= in.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- images ------------------------------------------------------------------------------

    private Reply file(String path) throws IOException {
        Path f = www.resolve(URLDecoder.decode(path, "UTF-8").substring(1)).normalize();
        if (!f.startsWith(www) || !Files.isRegularFile(f)) {
            return text(404, "no such file: " + path);
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f));
    }

    // ---- data helpers ------------------------------------------------------------------------

    /** A domain of the platform's app-id table: the shop. */
    private boolean isShopHost(String host) throws Exception {
        for (java.util.Iterator<String> it = platformApps.keys(); it.hasNext();) {
            if (platformApps.getString(it.next()).equals(host)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject member(String id) throws Exception {
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("id").equals(id)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private static final Pattern TODAY = Pattern.compile("\\{today-(\\d+)(?::([^}]*))?\\}");

    /** A copy whose string values have {today-N} / {today-N:pattern} replaced by that day. */
    static JSONObject expandDates(JSONObject o) throws Exception {
        JSONObject out = new JSONObject(o.toString());
        for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            Object v = o.get(k);
            if (v instanceof String) {
                Matcher m = TODAY.matcher((String) v);
                StringBuffer s = new StringBuffer();
                while (m.find()) {
                    LocalDate day = LocalDate.now().minusDays(Long.parseLong(m.group(1)));
                    String pattern = m.group(2) == null ? "yyyyMMdd" : m.group(2);
                    Date date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
                    m.appendReplacement(s, Matcher.quoteReplacement(new SimpleDateFormat(pattern, Locale.ROOT).format(date)));
                }
                m.appendTail(s);
                out.put(k, s.toString());
            }
        }
        return out;
    }

    // ---- crypto as the app's CryptoUtil: AES/CBC/PKCS5, key SHA-256 and IV MD5 of the key string

    static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(k), "AES"),
                new IvParameterSpec(MessageDigest.getInstance("MD5").digest(k)));
        return c;
    }

    /** Like android Base64.DEFAULT: lines of 76 characters, each ending in "\n". */
    static String encrypt(String text, String key) throws Exception {
        byte[] enc = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(enc) + "\n";
    }

    /** The text under the first key that decrypts it to valid UTF-8, or null. */
    static String decrypt(String text, String... keys) {
        byte[] enc;
        try {
            enc = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String key : keys) {
            try {
                byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(enc);
                return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(plain)).toString();
            } catch (Exception e) {
                // next key
            }
        }
        return null;
    }

    static String[] split(String text, int parts) {
        String[] s = text == null ? null : text.split("\\|", parts);
        return s == null || s.length != parts ? null : s;
    }

    /** android Base64.DEFAULT text (line breaks and all) to a UTF-8 string. */
    static String b64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static String url(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- replies, forms, state files ---------------------------------------------------------

    static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // a raw '%' in an unencoded query value
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    /** One line of tab-separated name=value pairs. */
    private void appendLine(String file, Map<String, String> fields) throws IOException {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            s.append(s.length() == 0 ? "" : "\t").append(e.getKey()).append('=').append(e.getValue().replaceAll("[\t\r\n]", " "));
        }
        Files.write(state.resolve(file), (s + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private void savePushAgree() throws IOException {
        Properties p = new Properties();
        p.putAll(pushAgree);
        try (Writer w = Files.newBufferedWriter(state.resolve("push_agree.properties"), StandardCharsets.UTF_8)) {
            p.store(w, "member id = push agreement (Y/N), as the shop server holds it now");
        }
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
