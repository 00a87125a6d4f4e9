// Stand-in for the app's REST backend (the server behind ProtocolHttpRest): answers each procedure the app sends,
// from the data in stubs/rest-data.json, on loopback; operator hooks under /operator/.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class RestStandIn {
    public static final long SMS_VALID_MS = 5 * 60 * 1000L;

    /** Wire codes of IdentityVerificationResult.state (IdentityVerificationState.stateCodeOf). */
    public static final int STATE_NOT_PROCEED = 0, STATE_AWAIT = 1, STATE_COMPLETE = 2,
            STATE_REFUSE = 3, STATE_EXPIRED = 4, STATE_FAIL = 5;

    /** Procedures a session may use before its SMS or identity certification is done. */
    private static final Set<String> BEFORE_CERT = new HashSet<>(Arrays.asList("TERMS_LIST", "TERM_AGREE",
            "SMS_CERTIFICATION_CONFIRM_CERTIFICATION", "IDENTITY_VERIFICATION_REQUEST_INFO_GET",
            "IDENTITY_VERIFICATION_RESULT_INFO_GET"));

    static class Session {
        String key;
        String loginId;
        int shopKey;
        int pending;        // 11 or 51 until certified, then 0
        String smsCode;
        long smsSentAt;
        int companyId;      // the company chosen by COMPANY_OBJLOAD, 0 until then (the login's)
    }

    static class Receipt {
        String id;
        String loginId;
        int shopKey;
        String channel;
        int state = STATE_NOT_PROCEED;
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final JsonObject data;
    private final Path apkFile;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Set<Long>> agreedTerms = new HashMap<>();
    private final Map<Integer, Set<Long>> readNotices = new HashMap<>();
    private final Set<String> verifiedUsers = new HashSet<>();
    private final Map<String, Receipt> receipts = new LinkedHashMap<>();
    private final List<JsonObject> smsOutbox = new ArrayList<>();
    private final Map<Long, JsonObject> kiccRecords = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Integer> emptyReplies = new HashMap<>();
    private long nextId = 1000;
    private long clockOffset = 0;
    private HttpServer server;
    private SyncStandIn sync;

    public RestStandIn(JsonObject data, Path apkFile) {
        this.data = data;
        this.apkFile = apkFile;
        JsonObject defaults = data.getAsJsonObject("shop_defaults");
        for (JsonElement e : data.getAsJsonArray("shops")) {
            merge(e.getAsJsonObject(), defaults);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Set<Long> agreed = new HashSet<>();
            if (u.has("agreed_terms")) {
                for (JsonElement t : u.getAsJsonArray("agreed_terms")) agreed.add(t.getAsLong());
            }
            agreedTerms.put(u.get("login_id").getAsString(), agreed);
        }
    }

    /** Fills the keys that shop lacks from defaults, object by object. */
    private static void merge(JsonObject shop, JsonObject defaults) {
        if (defaults == null) return;
        for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
            JsonElement own = shop.get(d.getKey());
            if (own == null) {
                shop.add(d.getKey(), d.getValue().deepCopy());
            } else if (own.isJsonObject() && d.getValue().isJsonObject()) {
                merge(own.getAsJsonObject(), d.getValue().getAsJsonObject());
            }
        }
    }

    public void setSync(SyncStandIn sync) {
        this.sync = sync;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rest-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String restUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---------------------------------------------------------------- test / operator API

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** The next count requests of this procedure get an empty (JSON null) reply, as from a server that lost the data. */
    public synchronized void emptyReplies(String proc, int count) {
        emptyReplies.put(proc, count);
    }

    /** The procedures asked so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<JsonObject> smsOutbox() {
        return new ArrayList<>(smsOutbox);
    }

    /** The last code sent to loginId, or null. */
    public synchronized String lastSmsCode(String loginId) {
        for (int i = smsOutbox.size() - 1; i >= 0; i--) {
            JsonObject m = smsOutbox.get(i);
            if (m.get("login_id").getAsString().equals(loginId)) return m.get("code").getAsString();
        }
        return null;
    }

    /** The id of the last identity-verification receipt, or null. */
    public synchronized String lastReceiptId() {
        String last = null;
        for (String id : receipts.keySet()) last = id;
        return last;
    }

    public synchronized Integer receiptState(String receiptId) {
        Receipt r = receipts.get(receiptId);
        return r == null ? null : r.state;
    }

    /** The provider's side completes the receipt; its user then logs in without verification. */
    public synchronized boolean completeVerification(String receiptId) {
        return verify(receiptId, "complete");
    }

    /** The provider's side refuses the receipt. */
    public synchronized boolean refuseVerification(String receiptId) {
        return verify(receiptId, "refuse");
    }

    public synchronized void setAppVersion(int appVersion, int isAllowLowVersion) {
        JsonObject info = data.getAsJsonObject("app_info");
        info.addProperty("app_version", appVersion);
        info.addProperty("is_allow_low_version", isAllowLowVersion);
    }

    /** Stores a notice (head, body, ... ; shop_keys optional, else every shop) and pushes NOTICE to its shops. */
    public JsonObject addNotice(JsonObject notice) {
        JsonObject stored;
        synchronized (this) {
            stored = notice.deepCopy();
            stored.addProperty("nid", nextId++);
            if (!stored.has("show_date")) stored.addProperty("show_date", today());
            data.getAsJsonArray("notices").add(stored);
        }
        if (sync != null) {
            JsonObject ev = new JsonObject();
            ev.addProperty("event", "NOTICE");
            ev.addProperty("notice_id", stored.get("nid").getAsLong());
            if (stored.has("shop_keys")) {
                for (JsonElement k : stored.getAsJsonArray("shop_keys")) sync.push(k.getAsInt(), ev);
            } else {
                sync.push(0, ev);
            }
        }
        return stored;
    }

    public synchronized long shopCashAmount(int shopKey) {
        return shop(shopKey).getAsJsonObject("cash").get("shop_cash_amount").getAsLong();
    }

    public synchronized Set<Long> readNotices(int shopKey) {
        return new HashSet<>(readNotices.getOrDefault(shopKey, new HashSet<>()));
    }

    public synchronized Set<Long> agreedTerms(String loginId) {
        return new HashSet<>(agreedTerms.getOrDefault(loginId, new HashSet<>()));
    }

    /** The live data (as loaded from the data file, with the changes made since). Lock on this stand-in to change it. */
    public JsonObject data() {
        return data;
    }

    /** True when key is a certified session of shopKey (the sync stand-in's login check). */
    public synchronized boolean isSessionValid(String key, int shopKey) {
        Session s = key == null ? null : sessions.get(key);
        return s != null && s.pending == 0 && s.shopKey == shopKey;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.startsWith("/operator/")) {
                out = operator(ex.getRequestMethod(), path.substring(10), params, body).toString().getBytes(StandardCharsets.UTF_8);
            } else if ("GET".equals(ex.getRequestMethod())) {
                type = path.startsWith("/terms/") ? "text/html; charset=utf-8" : "application/vnd.android.package-archive";
                out = get(path);
            } else {
                String[] parts = path.substring(1).split("/");
                List<String> segments = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) segments.add(URLDecoder.decode(parts[i], "UTF-8"));
                JsonElement reply;
                synchronized (this) {
                    requests.add(parts[0]);
                    int empty = emptyReplies.getOrDefault(parts[0], 0);
                    emptyReplies.put(parts[0], empty - 1);
                    reply = empty > 0 ? JsonNull.INSTANCE
                            : procedure(parts[0], ex.getRequestHeaders().getFirst("X-Login-Key"), params, segments, body);
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            type = "text/plain; charset=utf-8";
            out = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = ("서버 오류가 발생하였습니다. (" + e + ")").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private synchronized byte[] get(String path) throws IOException {
        if (path.startsWith("/terms/")) {
            JsonObject t = find(data.getAsJsonArray("terms"), "nid", path.substring(7));
            if (t == null) throw new Fail(404, "약관 정보가 없습니다.");
            return ("<html><body><h3>" + str(t, "terms_title") + "</h3><p>" + str(t, "content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (!path.equals("/download/" + str(data.getAsJsonObject("app_info"), "down_file_name"))) throw new Fail(404, "파일이 없습니다.");
        return Files.readAllBytes(apkFile);
    }

    // ---------------------------------------------------------------- procedures

    private JsonElement procedure(String proc, String loginKey, Map<String, String> p, List<String> segments, byte[] body) {
        switch (proc) {
            case "WEB_ADDRESS_GET": {
                JsonObject o = new JsonObject();
                o.addProperty("rest_url", restUrl());
                return o;
            }
            case "APPLICATION_INFO_GET": {
                JsonObject o = data.getAsJsonObject("app_info").deepCopy();
                o.addProperty("down_url", restUrl() + "download/");
                return o;
            }
            case "SHOPUSER_LOGIN":
                return login(p.get("login_id"), p.get("login_pw"));
            case "PG_CARDPAY_REQUEST_KICC":
                return kiccPay(new String(body, StandardCharsets.UTF_8));
        }
        Session s = loginKey == null ? null : sessions.get(loginKey);
        if (s == null) throw new Fail(401, "로그인 정보가 유효하지 않습니다. 다시 로그인해 주십시오.");
        if (s.pending != 0 && !BEFORE_CERT.contains(proc)) throw new Fail(401, "본인 인증이 완료되지 않았습니다. 다시 로그인해 주십시오.");
        JsonObject shop = shop(s.shopKey);
        switch (proc) {
            case "TERMS_LIST": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("terms")) {
                    JsonObject t = e.getAsJsonObject();
                    if (agreedTerms.get(s.loginId).contains(t.get("nid").getAsLong())) continue;
                    JsonObject item = t.deepCopy();
                    item.remove("content");
                    String url = str(item, "terms_url");
                    if (url.startsWith("/")) item.addProperty("terms_url", restUrl() + url.substring(1));
                    list.add(item);
                }
                return listOf(list);
            }
            case "TERM_AGREE": {
                JsonObject t = find(data.getAsJsonArray("terms"), "nid", p.get("terms_nid"));
                if (t == null) return result(0, "약관 정보가 없습니다.", 0);
                agreedTerms.get(s.loginId).add(t.get("nid").getAsLong());
                return result(1, "", t.get("nid").getAsLong());
            }
            case "SMS_CERTIFICATION_CONFIRM_CERTIFICATION":
                return smsConfirm(s, p.get("cert_auth_token"));
            case "IDENTITY_VERIFICATION_REQUEST_INFO_GET":
                return verifyRequest(s, segments, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            case "IDENTITY_VERIFICATION_RESULT_INFO_GET":
                return verifyResult(s, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            case "COMPANY_LIST": {
                JsonArray list = new JsonArray();
                for (JsonElement id : shop.getAsJsonArray("company_ids")) list.add(company(id.getAsInt()).get("list_item").deepCopy());
                return listOf(list);
            }
            case "COMPANY_OBJLOAD":
                if (p.containsKey("company_id")) {
                    if (!shop.getAsJsonArray("company_ids").contains(JsonParser.parseString(p.get("company_id")))) throw new Fail(403, "소속 업체가 아닙니다.");
                    s.companyId = Integer.parseInt(p.get("company_id"));
                }
                return company(companyOf(s, shop)).get("settings");
            case "ADMIN_CONTACT_LIST":
                return listOf(company(companyOf(s, shop)).get("admin_contacts"));
            case "NOTICE_BOARD_LIST": {
                JsonArray list = new JsonArray();
                Set<Long> read = readNotices.getOrDefault(s.shopKey, new HashSet<>());
                JsonArray notices = data.getAsJsonArray("notices");
                for (int i = notices.size() - 1; i >= 0; i--) {
                    JsonObject n = notices.get(i).getAsJsonObject();
                    if (!forShop(n, s.shopKey)) continue;
                    JsonObject item = n.deepCopy();
                    item.remove("shop_keys");
                    item.addProperty("is_read", read.contains(n.get("nid").getAsLong()) ? 1 : 0);
                    list.add(item);
                }
                return listOf(list);
            }
            case "NOTICE_DETAIL_GET": {
                JsonObject n = find(data.getAsJsonArray("notices"), "nid", p.get("notice_id"));
                if (n == null || !forShop(n, s.shopKey)) throw new Fail(404, "공지사항이 없습니다.");
                JsonObject detail = n.deepCopy();
                detail.remove("shop_keys");
                detail.addProperty("target_id", s.shopKey);
                return detail;
            }
            case "NOTICE_BOARD_OBJ_READ": {
                JsonObject n = find(data.getAsJsonArray("notices"), "nid", p.get("notice_nid"));
                if (n == null || !forShop(n, s.shopKey)) return result(0, "공지사항이 없습니다.", 0);
                readNotices.computeIfAbsent(s.shopKey, k -> new HashSet<>()).add(n.get("nid").getAsLong());
                return result(1, "", n.get("nid").getAsLong());
            }
            case "SHOP_CASH_AMOUNT_GET":
                return shop.get("cash");
            case "SHOP_OPERATIONG_STATE_OBJ_LOAD":
                return shop.get("operating_state");
            case "ORDER_RUNNING_COUNT_GET":
                return shop.get("running_count");
            case "ORDER_LIST":
                return listOf(shop.get("orders"));
            case "SHOP_ORDER_SETUP_OBJ_LOAD":
                return ownShop(s, p).get("order_setup");
            case "SHOP_ORDER_SETUP_EXTRA_COST_BY_DAY":
                return ownShop(s, p).get("extra_cost_by_day");
            case "SHOP_ORDER_SETUP_EXTRA_COST_BY_TIME":
                return ownShop(s, p).get("extra_cost_by_time");
            case "ORDER_COST_DETAIL": {
                JsonObject c = find(shop.getAsJsonArray("order_cost_details"), "order_id", p.get("order_id"));
                if (c == null) throw new Fail(404, "요금 정보가 없습니다.");
                return c;
            }
            case "CONTRACT_AGREEMENT_LOAD":
                return shop.get("contract");
            case "CONTRACT_AGREEMENT_SAVE":
                shop.getAsJsonObject("contract").addProperty("contract_date", today());
                shop.getAsJsonObject("login_info").addProperty("need_dm_agreement", 0);
                return result(1, "", s.shopKey);
            case "CASH_POINT_REQUEST_OBJ_LOAD":
                return listOf(shop.get("cash_point_requests"));
            case "PG_CARDPAY_REQUEST_KICC_OBJ_SVAE":
                return kiccSave(s, p);
            case "RECV_FROM_COMPANY_MSG_GET":
            case "RECV_FROM_DRIVER_MSG_GET": {
                JsonObject m = find(data.getAsJsonArray("messages"), "msg_id", p.get("msg_id"));
                int type = proc.startsWith("RECV_FROM_COMPANY") ? 0 : 1;
                if (m == null || m.get("shop_key").getAsInt() != s.shopKey || m.get("msg_type_cd").getAsInt() != type) {
                    throw new Fail(404, "메시지가 없습니다.");
                }
                return m;
            }
            case "SYSTEM_MESSAGE_TO_CLIENT": {
                JsonObject m = find(data.getAsJsonArray("system_messages"), "nid", p.get("nid"));
                if (m == null) throw new Fail(404, "시스템 메시지가 없습니다.");
                return m;
            }
        }
        throw new Fail(404, "알 수 없는 요청입니다. (" + proc + ")");
    }

    private JsonObject login(String id, String pw) {
        JsonObject user = find(data.getAsJsonArray("users"), "login_id", id);
        if (user == null || !user.get("login_pw").getAsString().equals(pw)) {
            JsonObject o = new JsonObject();
            o.addProperty("login_key", "");
            o.addProperty("result_msg", "아이디 또는 비밀번호가 일치하지 않습니다.");
            return o;
        }
        Session s = new Session();
        s.key = UUID.randomUUID().toString().replace("-", "");
        s.loginId = id;
        s.shopKey = user.get("shop_key").getAsInt();
        s.pending = num(user, "encrypt_key");
        if (s.pending == 51 && verifiedUsers.contains(id)) s.pending = 0;
        JsonObject info = shop(s.shopKey).getAsJsonObject("login_info").deepCopy();
        info.addProperty("login_key", s.key);
        info.addProperty("encrypt_key", s.pending);
        info.addProperty("shop_key", s.shopKey);
        info.addProperty("result_msg", "");
        info.addProperty("sync_server_ip", "127.0.0.1");
        info.addProperty("sync_server_port", sync == null ? 0 : sync.port());
        if (s.pending == 11) sendSmsCode(s, str(info, "mobile_num"));
        sessions.put(s.key, s);
        return info;
    }

    private void sendSmsCode(Session s, String to) {
        s.smsCode = String.format("%06d", random.nextInt(1000000));
        s.smsSentAt = now();
        JsonObject m = new JsonObject();
        m.addProperty("login_id", s.loginId);
        m.addProperty("to", to);
        m.addProperty("code", s.smsCode);
        m.addProperty("text", "[인증번호] " + s.smsCode + " (5분 이내에 입력해 주십시오)");
        m.addProperty("sent_at", s.smsSentAt);
        smsOutbox.add(m);
        System.out.println("[SMS] " + to + " (" + s.loginId + "): " + m.get("text").getAsString());
        String file = System.getProperty("standin.sms.file", System.getenv("STANDIN_SMS_FILE"));
        if (file != null && !file.isEmpty()) {
            try {
                Files.write(Paths.get(file), (m + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.err.println("SMS outbox file: " + e);
            }
        }
    }

    /** ret_cd -1: the code is older than 5 minutes (a new login sends a fresh one); 0: wrong code; 1: certified. */
    private JsonObject smsConfirm(Session s, String token) {
        if (s.smsCode == null) return result(0, "인증 요청 정보가 없습니다.", 0);
        if (now() - s.smsSentAt > SMS_VALID_MS) return result(-1, "인증 시간이 초과되었습니다.", 0);
        if (!s.smsCode.equals(token)) return result(0, "인증번호가 일치하지 않습니다.", 0);
        s.smsCode = null;
        s.pending = 0;
        return result(1, "", 0);
    }

    private JsonObject verifyRequest(Session s, List<String> segments, JsonObject req) {
        String telco = str(req, "telcoType");
        String channel = null;
        for (String seg : segments) {
            String u = seg.toUpperCase();
            if (u.contains("KAKAO")) channel = "KAKAO";
            else if (u.contains("NAVER")) channel = "NAVER";
            else if (u.contains("PASS")) channel = "PASS";
        }
        if (channel == null && !telco.isEmpty()) channel = "PASS";
        JsonObject o = new JsonObject();
        if (channel == null || s.pending != 51 || num(req, "receiverUserId") != s.shopKey) {
            o.addProperty("resultCode", "9001");
            o.addProperty("resultMessage", channel == null ? "인증 채널 정보가 없습니다." : "본인인증 대상이 아닙니다.");
            o.addProperty("receiptID", "");
            o.addProperty("scheme", "");
            return o;
        }
        Receipt r = new Receipt();
        r.id = "RCPT" + (nextId++);
        r.loginId = s.loginId;
        r.shopKey = s.shopKey;
        r.channel = channel;
        receipts.put(r.id, r);
        String scheme;
        if ("KAKAO".equals(channel)) scheme = "kakaotalk://bizauth?receiptID=";
        else if ("NAVER".equals(channel)) scheme = "naversearchapp://identity?receiptID=";
        else if ("KT".equals(telco)) scheme = "ktpasslink20://auth?receiptID=";
        else if ("LGU".equals(telco)) scheme = "upluscorporation://auth?receiptID=";
        else scheme = "tauthlink://auth?receiptID=";
        o.addProperty("resultCode", "0000");
        o.addProperty("resultMessage", "");
        o.addProperty("receiptID", r.id);
        o.addProperty("scheme", scheme + r.id);
        return o;
    }

    private JsonObject verifyResult(Session s, JsonObject req) {
        Receipt r = receipts.get(str(req, "receiptID"));
        JsonObject o = new JsonObject();
        if (r == null || r.shopKey != s.shopKey) {
            o.addProperty("resultCode", "9002");
            o.addProperty("resultMessage", "본인인증 접수 정보가 없습니다.");
            o.addProperty("receiptID", "");
            o.addProperty("state", STATE_FAIL);
            return o;
        }
        o.addProperty("resultCode", "0000");
        o.addProperty("resultMessage", "");
        o.addProperty("receiptID", r.id);
        o.addProperty("state", r.state);
        return o;
    }

    private boolean verify(String receiptId, String action) {
        Receipt r = receipts.get(receiptId);
        if (r == null) return false;
        if ("complete".equals(action)) {
            r.state = STATE_COMPLETE;
            verifiedUsers.add(r.loginId);
        } else if ("refuse".equals(action)) {
            r.state = STATE_REFUSE;
        } else {
            return false;
        }
        return true;
    }

    private JsonObject kiccSave(Session s, Map<String, String> p) {
        int amount;
        try {
            amount = Integer.parseInt(p.getOrDefault("req_card_amt", ""));
        } catch (NumberFormatException e) {
            return result(0, "결제 금액이 올바르지 않습니다.", 0);
        }
        if (!String.valueOf(s.shopKey).equals(p.get("reg_user_id"))) return result(0, "가맹점 정보가 일치하지 않습니다.", 0);
        JsonObject rec = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) rec.addProperty(e.getKey(), e.getValue());
        long id = nextId++;
        rec.addProperty("nid", id);
        rec.addProperty("shop_key", s.shopKey);
        rec.addProperty("amount", amount);
        rec.addProperty("paid", false);
        kiccRecords.put(id, rec);
        return result(1, "", id);
    }

    /** body: key=<login key>&rid=<record id>&acd=<agency>&tcd=<transaction code> */
    private JsonObject kiccPay(String body) {
        Map<String, String> p = new HashMap<>();
        try {
            parseForm(body, p);
        } catch (IOException e) {
            return payResult("9999", "잘못된 요청입니다.");
        }
        Session s = sessions.get(p.getOrDefault("key", ""));
        if (s == null || s.pending != 0) throw new Fail(401, "로그인 정보가 유효하지 않습니다. 다시 로그인해 주십시오.");
        JsonObject rec = null;
        try {
            rec = kiccRecords.get(Long.parseLong(p.getOrDefault("rid", "")));
        } catch (NumberFormatException ignored) {
        }
        if (rec == null || rec.get("shop_key").getAsInt() != s.shopKey
                || !str(rec, "req_agency_cd").equals(p.get("acd")) || !str(rec, "req_tr_cd").equals(p.get("tcd"))) {
            return payResult("1001", "결제 요청 정보가 없습니다.");
        }
        if (rec.get("paid").getAsBoolean()) return payResult("1002", "이미 처리된 결제 요청입니다.");
        if (!str(rec, "req_card_no").matches("[0-9]{14,16}")) return payResult("1003", "카드번호가 올바르지 않습니다.");
        rec.addProperty("paid", true);
        JsonObject cash = shop(s.shopKey).getAsJsonObject("cash");
        cash.addProperty("shop_cash_amount", cash.get("shop_cash_amount").getAsLong() + rec.get("amount").getAsLong());
        return payResult("0000", "정상적으로 결제되었습니다.");
    }

    private JsonObject operator(String method, String what, Map<String, String> p, byte[] body) {
        JsonObject o = new JsonObject();
        if ("GET".equals(method) && "sms".equals(what)) {
            JsonArray list = new JsonArray();
            for (JsonObject m : smsOutbox()) list.add(m);
            return listOf(list);
        }
        if ("GET".equals(method) && "verify".equals(what)) {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (Receipt r : receipts.values()) list.add(new Gson().toJsonTree(r));
            }
            return listOf(list);
        }
        if (!"POST".equals(method)) throw new Fail(405, "POST로 요청해 주십시오.");
        String text = new String(body, StandardCharsets.UTF_8);
        switch (what) {
            case "push": {
                int shopKey = Integer.parseInt(p.getOrDefault("shop_key", "0"));
                o.addProperty("delivered", sync.push(shopKey, JsonParser.parseString(text).getAsJsonObject()));
                return o;
            }
            case "verify": {
                boolean done;
                synchronized (this) {
                    done = verify(p.getOrDefault("receipt", ""), p.get("action"));
                }
                if (!done) throw new Fail(404, "접수 번호 또는 action(complete|refuse)이 올바르지 않습니다.");
                o.addProperty("receipt", p.get("receipt"));
                o.addProperty("state", receiptState(p.get("receipt")));
                return o;
            }
            case "notice":
                return addNotice(JsonParser.parseString(text).getAsJsonObject());
            case "app-info":
                synchronized (this) {
                    JsonObject info = data.getAsJsonObject("app_info");
                    setAppVersion(Integer.parseInt(p.getOrDefault("app_version", info.get("app_version").getAsString())),
                            Integer.parseInt(p.getOrDefault("is_allow_low_version", info.get("is_allow_low_version").getAsString())));
                    return info.deepCopy();
                }
            case "clock":
                advanceClock(Long.parseLong(p.getOrDefault("advance_ms", "0")));
                o.addProperty("now", now());
                return o;
        }
        throw new Fail(404, "알 수 없는 operator 요청입니다.");
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject shop(int shopKey) {
        JsonObject shop = find(data.getAsJsonArray("shops"), "shop_key", String.valueOf(shopKey));
        if (shop == null) throw new Fail(404, "매장 정보가 없습니다.");
        return shop;
    }

    /** The session's shop, when the shop_id parameter names it. */
    private JsonObject ownShop(Session s, Map<String, String> p) {
        if (!String.valueOf(s.shopKey).equals(p.get("shop_id"))) throw new Fail(403, "조회 권한이 없습니다.");
        return shop(s.shopKey);
    }

    private static int companyOf(Session s, JsonObject shop) {
        return s.companyId != 0 ? s.companyId : shop.getAsJsonObject("login_info").get("company_id").getAsInt();
    }

    private JsonObject company(int companyId) {
        JsonObject c = find(data.getAsJsonArray("companies"), "company_id", String.valueOf(companyId));
        if (c == null) throw new Fail(404, "업체 정보가 없습니다.");
        return c;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static boolean forShop(JsonObject notice, int shopKey) {
        if (!notice.has("shop_keys")) return true;
        for (JsonElement k : notice.getAsJsonArray("shop_keys")) {
            if (k.getAsInt() == shopKey) return true;
        }
        return false;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (array == null || value == null) return null;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static JsonObject listOf(JsonElement list) {
        JsonObject o = new JsonObject();
        o.add("list", list == null ? new JsonArray() : list);
        return o;
    }

    private static JsonObject result(int retCd, String retMsg, long retVal) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_cd", retCd);
        o.addProperty("ret_msg", retMsg);
        o.addProperty("ret_val", retVal);
        return o;
    }

    private static JsonObject payResult(String retCd, String retMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_cd", retCd);
        o.addProperty("ret_msg", retMsg);
        return o;
    }

    private String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now()));
    }
}
