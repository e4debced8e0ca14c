/*
 * Stand-in for the rental REST server (the host that services/Service talks to): a small working
 * replacement that runs on this machine's loopback. It answers every path of Service under
 * /renren-api/api/ with the shapes of the app's request and response models, keeps its state in
 * memory as JSON records per kind (members, tokens, codes, houses, collects, orders, bills, ...),
 * seeded from the plain data file seed.json next to this file, and gives the app's error codes:
 * "200" success, "4001" no or unknown token, "4002" token expired, "4003" signed in elsewhere,
 * "500" with a message where a rule says no. Uploaded files are kept and served by the same server, and so
 * are its web pages (/pages/...): plain short HTML built from what it holds for the ids in their query,
 * whose forms (an entrust, a withdrawal, a bill's payment) post back to the page and are recorded.
 * Start: RentalServer.start(port) from code (0 = a free port), or main(port [seed file]).
 */
package com.ralbenor.app.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class RentalServer {
    public static final String API = "/renren-api/api/";
    public static final String UPLOADS = "/renren-api/upload/";
    public static final String PAGES = "/pages/";
    public static final Path SEED = Paths.get("stubs/com/ralbenor/app/stub/seed.json");
    private static final int PAGE_SIZE = 10;
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    /** Paths answered without a signed-in member; every other path needs a live token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("registersendcode", "login", "register",
            "forgetpass", "thirdpartylogin", "thirdbinding", "bannerList", "homePage", "regionList", "houseList",
            "houseInfo", "mainfindnearbyhouse", "searchHistory", "insertHistory", "delHistory", "findinformation",
            "findinformationInfo", "getweburl", "findOur", "searchArea"));
    /** The tabs of the service record screen and the service states each one shows. */
    private static final Map<String, String> SERVICE_TABS = Map.of("1", "123", "2", "45", "3", "678");
    private static final Map<String, String> ENTRUST_TYPES = Map.of("1", "委托出租", "2", "委托管理", "3", "委托保租", "4", "全程管理");
    /** The bills the pay page pays, by its payTypeSyx: kind, id field, paid field and value, amount field. */
    private static final Map<String, String[]> PAYABLE = Map.of(
            "5", new String[]{"serverOrder", "serverOrderId", "payState", "2", "money"},
            "6", new String[]{"bill", "billId", "paymentStatus", "0", "amountFPayment"},
            "7", new String[]{"meterBill", "meterBillId", "paymentStatus", "0", "returnMoney"},
            "8", new String[]{"ownerMeterBill", "ownerMeterbillId", "paymentStatus", "0", "returnMoney"});
    /** The pages about a house (houseId in the query) and their titles. */
    private static final Map<String, String> HOUSE_PAGES = Map.of("sign.html", "立即下单", "sign-share.html", "立即下单",
            "sublet-sign.html", "续租下单", "landlord-contract.html", "房东合同", "check-in.html", "入住验房",
            "check-list.html", "验房清单");

    private final Gson gson = new Gson();
    private final Map<String, List<JsonObject>> store = new LinkedHashMap<>();
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final Random random = new Random();
    private JsonObject settings;
    private HttpServer http;
    private Path uploads;
    private int sequence = 1000;

    public static RentalServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static RentalServer start(int port, Path seed) throws IOException {
        RentalServer server = new RentalServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // ${server} in the data file stands for this server's address; its pictures are served as uploads.
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("${server}", server.url());
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> kind : data.entrySet()) {
            if (kind.getKey().equals("settings")) {
                server.settings = kind.getValue().getAsJsonObject();
            } else {
                for (JsonElement record : kind.getValue().getAsJsonArray())
                    server.all(kind.getKey()).add(record.getAsJsonObject());
            }
        }
        server.uploads = Files.createTempDirectory("rental-uploads");
        Files.copy(seed.resolveSibling("house.png"), server.uploads.resolve("house.png"));
        server.routes();
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        RentalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Paths.get(args[1]) : SEED);
        System.out.println("Rental server stand-in on " + server.url() + " (run the app with -Drest.cdn=" + server.url() + ")");
    }

    /** The address for the app's rest.cdn setting, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The records of one kind as the server holds them now. */
    public synchronized List<JsonObject> records(String kind) {
        return new ArrayList<>(all(kind));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(API) ? path.substring(API.length()) : path;
        byte[] out = "{}".getBytes(StandardCharsets.UTF_8);
        int status = 404;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith(UPLOADS)) {
                Path file = uploads.resolve(path.substring(UPLOADS.length())).normalize();
                if (file.startsWith(uploads) && Files.isRegularFile(file)) {
                    out = Files.readAllBytes(file);
                    status = 200;
                    type = "application/octet-stream";
                }
            } else if (routes.containsKey(name)) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                JsonObject answer;
                synchronized (this) {
                    JsonObject in = contentType != null && contentType.startsWith("multipart/")
                            ? upload(body, contentType) : parse(body);
                    answer = OPEN.contains(name) ? null : checkToken(exchange.getRequestHeaders().getFirst("Authorization"));
                    if (answer == null)
                        answer = routes.get(name).apply(in);
                }
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else if (path.startsWith(PAGES)) {
                // A form posts back to its page's address, with the page's query.
                Map<String, String> form = "POST".equals(exchange.getRequestMethod())
                        ? fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
                String html;
                synchronized (this) {
                    html = webPage(path.substring(PAGES.length()), fields(exchange.getRequestURI().getRawQuery()), form);
                }
                if (html != null) {
                    out = html.getBytes(StandardCharsets.UTF_8);
                    status = 200;
                    type = "text/html; charset=utf-8";
                }
            }
        } catch (RuntimeException e) {
            // A request the data can't answer (e.g. an unknown id) gets a message, as rules do.
            out = gson.toJson(fail("请求无法处理：" + e)).getBytes(StandardCharsets.UTF_8);
            status = 200;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** The fields of a query or of a posted form (name=value&...); WeChatServer reads its query so too. */
    static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static JsonObject parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** Stores each file part of a multipart body and hands the handler their URLs as "urls". */
    private JsonObject upload(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        JsonArray urls = new JsonArray();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher fileName = FILE_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!fileName.find())
                continue;
            String stored = (++sequence) + "-" + fileName.group(1).replaceAll("[^\\w.-]", "_");
            try {
                Files.write(uploads.resolve(stored), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            urls.add(url() + UPLOADS + stored);
        }
        JsonObject in = new JsonObject();
        in.add("urls", urls);
        return in;
    }

    /** Null when the token belongs to a member's current session, else the error that ends it. */
    private JsonObject checkToken(String token) {
        JsonObject session = token == null || token.isEmpty() ? null : first("token", "token", token);
        if (session == null)
            return fail("4001", "用户身份校验失败，请重新登录");
        if (session.get("expires").getAsLong() < System.currentTimeMillis())
            return fail("4002", "登录已过期，请重新登录");
        if (!token.equals(str(first("member", "memberInfoId", str(session, "memberInfoId")), "token")))
            return fail("4003", "账号在其他设备登录，请重新登录");
        return null;
    }

    // ---------------------------------------------------------------- store

    private List<JsonObject> all(String kind) {
        return store.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        return all(kind).stream().filter(test).collect(Collectors.toList());
    }

    private List<JsonObject> where(String kind, String field, String value) {
        return where(kind, r -> Objects.equals(str(r, field), value));
    }

    private JsonObject first(String kind, String field, String value) {
        List<JsonObject> found = where(kind, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject add(String kind, String idField, JsonObject record) {
        record.addProperty(idField, String.valueOf(++sequence));
        if (!record.has("createTime"))
            record.addProperty("createTime", now());
        all(kind).add(record);
        return record;
    }

    private static JsonArray array(JsonObject o, String field) {
        return o.has(field) ? o.getAsJsonArray(field) : new JsonArray();
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double number(JsonObject o, String field) {
        String s = str(o, field);
        return empty(s) ? 0 : Double.parseDouble(s);
    }

    /** A new record with the named fields of in (none when in is null). */
    private static JsonObject copy(JsonObject in, String... fields) {
        JsonObject record = new JsonObject();
        for (String field : fields)
            if (in != null)
            record.add(field, in.get(field));
        return record;
    }

    /** A copy of base with the fields of over put on top. */
    private static JsonObject merge(JsonObject base, JsonObject over) {
        JsonObject merged = base == null ? new JsonObject() : base.deepCopy();
        for (Map.Entry<String, JsonElement> e : over.entrySet())
            merged.add(e.getKey(), e.getValue());
        return merged;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---------------------------------------------------------------- answers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("type", false);
        o.addProperty("code", "200");
        o.addProperty("msg", "成功");
        return o;
    }

    private JsonObject ok(String field, Object value) {
        JsonObject o = ok();
        o.add(field, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return o;
    }

    private static JsonObject fail(String msg) {
        return fail("500", msg);
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("type", code.startsWith("400"));
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** One page (in.page, from 1) of rows under listField, with pageTotal. */
    private JsonObject page(JsonObject in, String listField, List<JsonObject> rows) {
        String p = str(in, "page");
        int page = empty(p) ? 1 : Math.max(1, Integer.parseInt(p));
        JsonObject o = ok(listField, rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE),
                Math.min(rows.size(), page * PAGE_SIZE)));
        o.addProperty("pageTotal", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return o;
    }

    /** A house as the lists show it: its record under the names the different models read. */
    private JsonObject house(JsonObject h) {
        JsonObject v = h == null ? new JsonObject() : h.deepCopy();
        String[][] names = {{"sorceId", "houseId"}, {"price", "monthlyPay"}, {"livingroom", "livingRoom"},
                {"bathroom", "bathRoom"}, {"houseImage", "imageUrl"}, {"houseImage", "houseImg"},
                {"houseTitle", "houseTitle1"}, {"houseTitle", "houseName"}, {"rentType", "rentStatus"}};
        for (String[] name : names)
            if (v.has(name[0]) && !v.has(name[1]))
                v.add(name[1], v.get(name[0]));
        if (h != null) {
            // Lock passwords go out only through the lock paths, to the tenant or the owner.
            v.remove("lockpass");
            v.remove("plockpass");
            v.remove("temporaryPassword");
            v.addProperty("rentTypeName", "1".equals(str(h, "rentType")) ? "整租" : "合租");
            v.addProperty("rentState", empty(str(h, "tenantId")) ? "0" : "1");
            if (!v.has("isApply"))
                v.addProperty("isApply", "0");
        }
        return v;
    }

    private JsonObject house(String id) {
        return first("house", "sorceId", id);
    }

    /** A house by its id, or for a shared flat's id (its row in the landlord's lists) the flat's first room. */
    private JsonObject houseOrFlat(String id) {
        JsonObject h = house(id);
        return h != null ? h : first("house", "parentId", id);
    }

    /** Each record joined with the house it names by houseId. */
    private List<JsonObject> withHouse(List<JsonObject> records) {
        return records.stream().map(r -> merge(house(house(str(r, "houseId"))), r)).collect(Collectors.toList());
    }

    private JsonObject member(String id) {
        return first("member", "memberInfoId", id);
    }

    /** A member as others may see it: no passwords, no token. */
    private static JsonObject shown(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("password");
        v.remove("payPassword");
        v.remove("token");
        return v;
    }

    /** Opens a session for the member: a new token, which ends the ones before it (4003). */
    private JsonObject signIn(JsonObject m) {
        String token = UUID.randomUUID().toString();
        int expire = settings.get("tokenExpireSeconds").getAsInt();
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.addProperty("memberInfoId", str(m, "memberInfoId"));
        session.addProperty("expires", System.currentTimeMillis() + expire * 1000L);
        all("token").add(session);
        m.addProperty("token", token);
        JsonObject o = ok("member", copy(m, "memberInfoId", "memberPhone", "nike"));
        o.addProperty("token", token);
        o.addProperty("expire", expire);
        o.addProperty("memberInfoid", str(m, "memberInfoId"));
        o.addProperty("memberId", str(m, "memberInfoId"));
        o.addProperty("count", 1);
        return o;
    }

    /** Takes the last code sent to the phone if it matches; a code serves once. */
    private boolean takeCode(String mobile, String code) {
        JsonObject sent = first("code", "mobile", mobile);
        if (sent == null || empty(code) || !code.equals(str(sent, "code")))
            return false;
        all("code").remove(sent);
        return true;
    }

    private JsonObject newMember(String mobile, String password, String referralCode) {
        JsonObject m = new JsonObject();
        m.addProperty("memberPhone", mobile);
        m.addProperty("password", password);
        m.addProperty("nike", "");
        m.addProperty("referrer", referralCode);
        for (String flag : new String[]{"idCardIsauth", "skillAssIsauth", "isCrowdsourcing", "isLandlord",
                "idOnLandlord", "isWaiter", "isOnlineOrder"})
            m.addProperty(flag, "0");
        m.addProperty("walletMoney", "0.00");
        return add("member", "memberInfoId", m);
    }

    /** The house the member rents now, or null. */
    private JsonObject rented(String memberId) {
        return empty(memberId) ? null : first("house", "tenantId", memberId);
    }

    private JsonObject set(JsonObject record, String field, String value) {
        record.addProperty(field, value);
        return ok();
    }

    // ---------------------------------------------------------------- houses for rent

    /** A region that is the city's name alone, with no area picked, takes in the whole city. */
    private boolean matches(JsonObject h, JsonObject in) {
        String text = str(in, "houseSearch");
        String region = str(in, "region");
        String city = str(in, "cityName");
        return empty(str(h, "tenantId"))
                && (empty(city) || city.replace("市", "").equals(str(h, "cityName").replace("市", "")))
                && (empty(region) || region.contains(str(h, "region")) || region.equals(str(h, "cityName")))
                && (empty(text) || (str(h, "houseTitle") + str(h, "roadInfo") + str(h, "region")).contains(text))
                && same(in, "fineQualityFlag", h, "fineQualityFlag") && same(in, "type", h, "rentType")
                && same(in, "hotRegionId", h, "hotRegionId")
                && tagged(in, "feature", h) && tagged(in, "lightSpot", h) && tagged(in, "timeLimit", h)
                && inRange(in, "price", "priceRanges", h) && inRange(in, "area", "areaRanges", h)
                && (empty(str(in, "houseType")) || rooms(in, h));
    }

    private static boolean same(JsonObject in, String field, JsonObject h, String houseField) {
        return empty(str(in, field)) || str(in, field).equals(str(h, houseField));
    }

    /** The house's field lists its tags, e.g. "1,3". */
    private static boolean tagged(JsonObject in, String field, JsonObject h) {
        return empty(str(in, field)) || ("," + str(h, field) + ",").contains("," + str(in, field) + ",");
    }

    /** The app sends the number of a range from the settings (from 1); a range's upper end 0 is open. */
    private boolean inRange(JsonObject in, String field, String ranges, JsonObject h) {
        if (empty(str(in, field)))
            return true;
        JsonArray range = settings.getAsJsonArray(ranges).get(Integer.parseInt(str(in, field)) - 1).getAsJsonArray();
        double value = number(h, field);
        return value >= range.get(0).getAsDouble() && (range.get(1).getAsDouble() == 0 || value < range.get(1).getAsDouble());
    }

    /** houseType 1 to 3 is that many rooms, 4 is four or more. */
    private static boolean rooms(JsonObject in, JsonObject h) {
        int wanted = Integer.parseInt(str(in, "houseType"));
        int rooms = (int) number(h, "room");
        return wanted >= 4 ? rooms >= 4 : rooms == wanted;
    }

    private List<JsonObject> search(JsonObject in, Predicate<JsonObject> also) {
        List<JsonObject> rows = where("house", h -> matches(h, in) && also.test(h));
        String sort = str(in, "sort");
        if (!empty(sort)) {
            Comparator<JsonObject> by = Comparator.comparingDouble(h -> number(h, sort.compareTo("3") < 0 ? "price" : "area"));
            rows.sort(sort.equals("2") || sort.equals("4") ? by.reversed() : by);
        }
        return rows.stream().map(this::house).collect(Collectors.toList());
    }

    private JsonObject homeLists(List<JsonObject> houses) {
        JsonObject o = ok();
        o.add("entireList", gson.toJsonTree(houses.stream().filter(h -> "1".equals(str(h, "rentType"))).limit(PAGE_SIZE).collect(Collectors.toList())));
        o.add("shareList", gson.toJsonTree(houses.stream().filter(h -> !"1".equals(str(h, "rentType"))).limit(PAGE_SIZE).collect(Collectors.toList())));
        return o;
    }

    // ---------------------------------------------------------------- the paths of Service

    private void on(String path, Function<JsonObject, JsonObject> handler) {
        routes.put(path, handler);
    }

    private void routes() {
        // members: codes, sign-up, sign-in, passwords
        on("registersendcode", in -> {
            JsonObject m = first("member", "memberPhone", str(in, "mobile"));
            if ("1".equals(str(in, "type")) && m != null)
                return fail("该手机号已注册");
            if ("2".equals(str(in, "type")) && m == null)
                return fail("该手机号未注册");
            all("code").removeAll(where("code", "mobile", str(in, "mobile")));
            JsonObject sent = copy(in, "mobile", "type");
            sent.addProperty("code", code());
            all("code").add(sent);
            System.out.println("Rental server stand-in: code " + str(sent, "code") + " sent to " + str(in, "mobile"));
            return ok();
        });
        on("register", in -> {
            String referral = str(in, "referralCode");
            if (first("member", "memberPhone", str(in, "mobile")) != null)
                return fail("该手机号已注册");
            if (!empty(referral) && first("member", "referralCode", referral) == null)
                return fail("推荐码不存在");
            if (!takeCode(str(in, "mobile"), str(in, "checkCode")))
                return fail("验证码错误");
            JsonObject m = newMember(str(in, "mobile"), str(in, "password"), referral);
            m.addProperty("isLandlord", "1".equals(str(in, "type")) ? "1" : "0");
            return signIn(m);
        });
        on("login", in -> {
            JsonObject m = first("member", "memberPhone", str(in, "mobile"));
            if (m == null || !Objects.equals(str(m, "password"), str(in, "password")))
                return fail("账号或密码错误");
            return signIn(m);
        });
        on("forgetpass", in -> {
            JsonObject m = first("member", "memberPhone", str(in, "mobile"));
            if (m == null)
                return fail("该手机号未注册");
            if (!Objects.equals(str(in, "newpassword"), str(in, "newpasswordconfirm")))
                return fail("两次输入的密码不一致");
            if (!takeCode(str(in, "mobile"), str(in, "checkCode")))
                return fail("验证码错误");
            return set(m, "password", str(in, "newpassword"));
        });
        on("thirdpartylogin", in -> {
            JsonObject m = empty(str(in, "openid")) ? null : first("member", "openId", str(in, "openid"));
            return m == null ? ok("count", 0) : signIn(m);
        });
        on("thirdbinding", in -> {
            if (!takeCode(str(in, "mobile"), str(in, "checkcode")))
                return fail("验证码错误");
            JsonObject m = first("member", "memberPhone", str(in, "mobile"));
            if (m == null)
                m = newMember(str(in, "mobile"), str(in, "password"), str(in, "referralCode"));
            m.addProperty("openId", str(in, "openId"));
            m.addProperty("loginType", str(in, "logintype"));
            return signIn(m);
        });
        on("updatepassword", in -> {
            JsonObject m = member(str(in, "memberInfoId"));
            if (m == null || !Objects.equals(str(m, "password"), str(in, "oldpass")))
                return fail("原密码错误");
            if (!Objects.equals(str(in, "newpass"), str(in, "newpasswordconfirm")))
                return fail("两次输入的密码不一致");
            return set(m, "password", str(in, "newpass"));
        });
        on("updatePayPassword", in -> {
            JsonObject m = member(str(in, "memberId"));
            if (m == null || !Objects.equals(str(m, "payPassword"), str(in, "oldPayPassword")))
                return fail("原支付密码错误");
            return set(m, "payPassword", str(in, "payPassword"));
        });
        on("updatephone", in -> {
            if (first("member", "memberPhone", str(in, "newmobile")) != null)
                return fail("该手机号已注册");
            if (!takeCode(str(in, "newmobile"), str(in, "checkcode")))
                return fail("验证码错误");
            return set(member(str(in, "memberId")), "memberPhone", str(in, "newmobile"));
        });

        // the member's profile, certifications and points
        on("selectmemberInfo", in -> ok("memberInfo", shown(member(str(in, "memberInfoId")))));
        on("updatenike", in -> set(member(str(in, "memberInfoId")), "nike", str(in, "nike")));
        on("renren-api//api/updateimg", in -> set(member(str(in, "memberInfoId")), "avgurl", str(in, "imgurl")));
        on("idCard", in -> {
            JsonObject m = member(str(in, "memberId"));
            for (String field : new String[]{"memberName", "idCardNo", "idCardUrl1", "idCardUrl2", "idCardUrl3", "payPassword"})
                m.add(field, in.get(field));
            return set(m, "idCardIsauth", "1");
        });
        on("profession", in -> {
            JsonObject m = member(str(in, "memberId"));
            m.add("skillAssUrl", in.get("skillAssUrl"));
            m.add("skillAssUrl1", in.get("skillAssUrl1"));
            return set(m, "skillAssIsauth", "2");
        });
        on("becrowdmemberInfo", in -> {
            JsonObject m = member(str(in, "memberInfoId"));
            if (empty(str(m, "referralCode")))
                m.addProperty("referralCode", "R" + str(m, "memberInfoId"));
            return set(m, "isCrowdsourcing", "1");
        });
        on("selectcrowdsourcingmemberInfo", in -> {
            JsonObject m = member(str(in, "memberInfoId"));
            JsonObject dto = copy(m, "nike", "avgurl", "referralCode", "idCardIsauth", "skillAssIsauth");
            dto.add("iscrow", m.get("isCrowdsourcing"));
            JsonObject points = points(str(m, "memberInfoId"));
            dto.add("thisSourse", points.get("thisSourse"));
            dto.add("grade", points.get("grade"));
            return ok("crowdsourcingDTO", dto);
        });
        on("selectmemberPoint", in -> {
            JsonObject o = page(in, "list", where("point", "memberId", str(in, "memberInfoId")));
            JsonObject dto = points(str(in, "memberInfoId"));
            dto.add("list", o.remove("list"));
            o.add("memberPointDTO", dto);
            return o;
        });
        on("chatList", in -> {
            JsonObject me = shown(member(str(in, "memberId")));
            String referral = str(me, "referralCode");
            me.addProperty("signBill", String.valueOf(where("order", "referrerId", str(me, "memberInfoId")).size()));
            JsonObject o = ok("memberInfo", me);
            o.add("chatList", gson.toJsonTree(where("member", m -> !empty(referral) && referral.equals(str(m, "referrer")))
                    .stream().map(m -> {
                        JsonObject row = shown(m);
                        row.addProperty("signBill", String.valueOf(where("order", "referrerId", str(m, "memberInfoId")).size()));
                        return row;
                    }).collect(Collectors.toList())));
            o.add("custServiceList", gson.toJsonTree(where("member", "isWaiter", "1").stream().map(RentalServer::shown).collect(Collectors.toList())));
            return o;
        });

        // home, search and houses
        on("bannerList", in -> ok("adverList", all("banner")));
        on("homePage", in -> {
            String city = str(in, "cityName");
            JsonObject o = homeLists(search(copy(in, "cityName"), h -> true));
            o.add("regionList", gson.toJsonTree(where("region", r -> empty(city)
                    || city.replace("市", "").equals(str(r, "cityName").replace("市", "")))));
            return o;
        });
        on("houseList", in -> page(in, "houseList", search(in, h -> true)));
        on("regionList", in -> page(in, "houseList", search(in, h -> true)));
        on("crowdsourcingList", in -> page(in, "houseList", search(in, h -> !empty(str(h, "commission")))));
        on("mainfindnearbyhouse", in -> {
            JsonObject filter = new JsonObject();
            filter.add("cityName", in.get("city"));
            List<JsonObject> near = search(filter, h -> !empty(str(h, "commission")));
            if (!empty(str(in, "latitude")) && !empty(str(in, "longitude")))
                near.sort(Comparator.comparingDouble(h -> Math.hypot(number(h, "latitude") - number(in, "latitude"),
                        number(h, "longitude") - number(in, "longitude"))));
            return homeLists(near);
        });
        on("houseInfo", in -> {
            JsonObject h = house(str(in, "houseId"));
            if (h == null)
                return fail("房源不存在");
            JsonObject o = ok("houseInfo", house(h));
            JsonArray images = new JsonArray();
            for (JsonElement url : array(h, "images")) {
                JsonObject image = copy(h, "sorceId");
                image.addProperty("imageId", str(h, "sorceId") + "-" + images.size());
                image.add("imageUrl", url);
                images.add(image);
            }
            o.add("imageInfo", images);
            for (String kind : new String[]{"roomInfo", "publicInfo"}) {
                JsonArray infos = new JsonArray();
                JsonArray types = array(h, kind).deepCopy();
                // A whole house's detail page reads all its facilities from roomInfo.
                if (kind.equals("roomInfo") && "1".equals(str(h, "rentType")))
                    types.addAll(array(h, "publicInfo"));
                for (JsonElement infoType : types) {
                    JsonObject info = new JsonObject();
                    info.add("houseId", h.get("sorceId"));
                    info.add("infoType", infoType);
                    info.addProperty("number", 1);
                    infos.add(info);
                }
                o.add(kind, infos);
            }
            String parent = str(h, "parentId");
            o.add("sharedRentInfo", gson.toJsonTree(where("house", r -> !empty(parent) && parent.equals(str(r, "parentId")))
                    .stream().map(this::house).collect(Collectors.toList())));
            o.addProperty("collect", collected(str(in, "memberId"), str(h, "sorceId")) != null);
            return o;
        });
        on("searchArea", in -> ok("searchArea", where("city", c -> empty(str(in, "name"))
                || str(in, "name").replace("市", "").equals(str(c, "name").replace("市", "")))));
        on("searchHistory", in -> {
            List<JsonObject> history = where("history", "phoneId", str(in, "phoneId"));
            java.util.Collections.reverse(history);
            return ok("historyList", history.subList(0, Math.min(PAGE_SIZE, history.size())));
        });
        on("insertHistory", in -> {
            if (empty(str(in, "searchContent")))
                return fail("搜索内容为空");
            all("history").removeAll(where("history", r -> Objects.equals(str(r, "phoneId"), str(in, "phoneId"))
                    && str(in, "searchContent").equals(str(r, "searchContent"))));
            add("history", "historyId", copy(in, "phoneId", "searchContent"));
            return ok();
        });
        on("delHistory", in -> {
            all("history").removeAll(where("history", "phoneId", str(in, "phoneId")));
            return ok();
        });

        // collections
        on("addCollect", in -> {
            if (house(str(in, "houseId")) == null)
                return fail("房源不存在");
            if (collected(str(in, "memberId"), str(in, "houseId")) != null)
                return fail("已收藏该房源");
            add("collect", "collectId", copy(in, "memberId", "houseId"));
            return ok();
        });
        on("cancleCollect", in -> {
            JsonObject collect = collected(str(in, "memberId"), str(in, "houseId"));
            if (collect == null)
                return fail("未收藏该房源");
            all("collect").remove(collect);
            return ok();
        });
        on("queryCollect", in -> page(in, "collect", withHouse(where("collect", "memberId", str(in, "memberId")))));

        // the landlord's houses, entrusting, prices, tenants' applications
        on("findMyHouse", in -> page(in, "LandlordDTO", landlordRows(where("house", h -> Objects.equals(str(h, "ownerId"), str(in, "ownerId"))
                && same(in, "entrustType", h, "entrustType")))));
        // The houses the crowd member entrusted for their owners: those of the member's entrusts (olHostId).
        on("getfinishonline", in -> page(in, "LandlordDTO", landlordRows(where("house", h -> !empty(str(h, "olHostId"))
                && Objects.equals(str(first("host", "olHostId", str(h, "olHostId")), "memberId"), str(in, "ownerId"))))));
        on("findMyHouselist", in -> page(in, "LandlordDTO", where("house", h -> !empty(str(in, "parentId"))
                && str(in, "parentId").equals(str(h, "parentId"))).stream().map(this::house).collect(Collectors.toList())));
        on("updateleasetype", in -> {
            if (!where("adjust", a -> Objects.equals(str(a, "houseId"), str(in, "houseId"))
                    && Objects.equals(str(a, "adjType"), str(in, "leasetype")) && "0".equals(str(a, "applyState"))).isEmpty())
                return fail("已提交申请，请等待审核");
            JsonObject adjust = copy(in, "houseId", "memberId");
            adjust.add("adjType", in.get("leasetype"));
            adjust.addProperty("applyState", "0");
            add("adjust", "houseTypeAdjustmentId", adjust);
            return ok();
        });
        on("selectApplyRecord", in -> page(in, "HouseTypeAdjustment", withHouse(where("adjust", a ->
                Objects.equals(str(a, "memberId"), str(in, "memberId")) && Objects.equals(str(a, "adjType"), str(in, "type"))))));
        on("laoreletApply", in -> {
            JsonObject h = houseOrFlat(str(in, "houseId"));
            if (h == null || !Objects.equals(str(h, "ownerId"), str(in, "memberId")))
                return fail("不是您的房源");
            // isApply: "0" none, "2" under review, "3" refused, "4" approved
            if ("2".equals(str(h, "isApply")))
                return fail("已提交申请，请等待审核");
            add("relet", "reletId", copy(in, "memberId", "houseId"));
            return set(h, "isApply", "2");
        });
        on("modifyRentFee", in -> {
            JsonObject h = house(str(in, "houseId"));
            if (h == null || !Objects.equals(str(h, "ownerId"), str(in, "memberId")))
                return fail("不是您的房源");
            if (empty(str(in, "rentpay")))
                return fail("请输入租金");
            JsonObject adjustment = copy(in, "houseId");
            adjustment.add("membeId", in.get("memberId"));
            adjustment.add("rentPay", in.get("rentpay"));
            adjustment.addProperty("rentState", "0");
            add("rentAdjustment", "rentAdjustmentId", adjustment);
            return ok();
        });
        on("selectApplyUpdateMoney", in -> page(in, "rentAdjustment", withHouse(where("rentAdjustment", "membeId", str(in, "memberId")))));
        on("inspectionList", in -> page(in, "inspectionList", withHouse(where("inspection", "ownerId", str(in, "memberId")))));
        on("selectApplyList", in -> page(in, "ApplyDTO", withHouse(where("apply", a -> Objects.equals(str(a, "applyType"), str(in, "applyType"))
                && Objects.equals(str(a, "applyStatus"), str(in, "applyStatus"))
                && Objects.equals(str(house(str(a, "houseId")), "ownerId"), str(in, "memberId"))))
                .stream().map(a -> merge(a, copy(member(str(a, "tenantId")), "memberName", "memberPhone"))).collect(Collectors.toList())));
        on("confirmCheckOut", in -> decide(in, true));
        on("confirmSublet", in -> decide(in, false));
        on("findMyHouseOrderList", in -> page(in, "LaoHouseDTO", where("house", h -> Objects.equals(str(h, "ownerId"), str(in, "memberId"))
                && !empty(str(h, "tenantId"))).stream().map(h -> {
                    JsonObject v = merge(house(h), copy(member(str(h, "tenantId")), "memberPhone"));
                    v.add("userName", copy(member(str(h, "tenantId")), "memberName").get("memberName"));
                    v.add("endtime", h.get("endTime"));
                    return v;
                }).collect(Collectors.toList())));
        on("findMyHouseRentBillList", in -> page(in, "OwnerBillEntity", where("bill", b -> Objects.equals(str(b, "houseId"), str(in, "houseId"))
                && same(in, "type", b, "type"))));
        on("selectOwnerMeterBill", in -> page(in, "OwnerMeterBillEntity", where("ownerMeterBill", b -> empty(str(in, "houseId"))
                ? Objects.equals(str(b, "ownerId"), str(in, "memberId")) : str(in, "houseId").equals(str(b, "houseId")))));
        on("serverMember", in -> {
            JsonObject o = page(in, "serverMember", where("butler", "memberId", str(in, "memberId")));
            o.addProperty("pageTotal", String.valueOf(o.get("pageTotal")));
            return o;
        });

        // the tenant's house, applications, lock, meters, bills, orders and contracts
        on("isRenter", in -> {
            JsonObject h = rented(str(in, "memberId"));
            JsonObject info = h == null ? new JsonObject() : copy(h, "rentType");
            info.addProperty("houseId", str(h, "sorceId"));
            info.addProperty("status", h != null);
            info.addProperty("message", h == null ? "您还未租房子" : "租客");
            return ok("isRenter", info);
        });
        on("checkServers", in -> {
            JsonObject h = rented(str(in, "memberId"));
            return h == null ? fail("您还未租房子，不能申请服务") : ok("houseId", h.get("sorceId"));
        });
        on("selectMyHouse", in -> page(in, "MyHouseDTO", where("house", "tenantId", str(in, "memberId")).stream().map(h -> {
            JsonObject v = house(h);
            String pending = where("apply", a -> Objects.equals(str(a, "houseId"), str(h, "sorceId"))
                    && "0".equals(str(a, "applyStatus"))).isEmpty() ? "0" : "1";
            v.addProperty("isInfoApply", pending);
            v.addProperty("isInrent", daysLeft(h) >= 0 ? "1" : "0");
            v.add("leaseId", h.get("orderId"));
            v.add("rentOrderId", h.get("orderId"));
            v.add("memberPhone", member(str(in, "memberId")).get("memberPhone"));
            if (!v.has("isRenewable"))
                v.addProperty("isRenewable", "0");
            return v;
        }).collect(Collectors.toList())));
        on("selectMyHousenew", in -> {
            JsonObject h = empty(str(in, "houseId")) ? rented(str(in, "memberId")) : house(str(in, "houseId"));
            return ok("housesource", h == null ? null : copy(house(h), "rentStatus", "sorceId"));
        });
        on("addApply", in -> {
            JsonObject h = rented(str(in, "memberId"));
            if (h == null || !Objects.equals(str(h, "sorceId"), str(in, "houseId")))
                return fail("您未租住该房源");
            if (!where("apply", a -> Objects.equals(str(a, "houseId"), str(in, "houseId")) && "0".equals(str(a, "applyStatus"))).isEmpty())
                return fail("已提交申请，请等待审核");
            JsonObject apply = copy(in, "houseId", "applyType");
            apply.add("tenantId", in.get("memberId"));
            apply.add("memberId", in.get("memberId"));
            apply.add("orderId", h.get("orderId"));
            apply.addProperty("applyStatus", "0");
            apply.addProperty("isFinish", "0");
            add("apply", "applyId", apply);
            return ok();
        });
        on("selectApply", in -> page(in, "SelectApplyDto", withHouse(where("apply", a -> Objects.equals(str(a, "memberId"), str(in, "memberId"))
                && Objects.equals(str(a, "applyType"), str(in, "applyType"))))));
        on("withdrawalCheck", in -> {
            JsonObject o = ok();
            o.addProperty("type", where("bill", b -> Objects.equals(str(b, "houseId"), str(in, "houseId"))
                    && Objects.equals(str(b, "draweeId"), str(in, "memberId")) && !"0".equals(str(b, "paymentStatus"))).isEmpty());
            return o;
        });
        on("renren-api/yunding/SelectLockPassWord", in -> {
            JsonObject h = lockOf(in);
            return h == null ? fail("无权查看该房屋的密码") : merge(ok(), copy(h, "lockpass", "plockpass"));
        });
        on("renren-api/yunding/UpdatePass", in -> {
            JsonObject h = lockOf(in);
            if (h == null)
                return fail("无权修改该房屋的密码");
            if (str(in, "password") == null || !str(in, "password").matches("\\d{6}"))
                return fail("密码须为6位数字");
            return set(h, "1".equals(str(in, "type")) ? "plockpass" : "lockpass", str(in, "password"));
        });
        on("renren-api/yunding/SelectTemporaryLockPassWord", in -> {
            JsonObject h = lockOf(in);
            if (h == null)
                return fail("无权获取该房屋的密码");
            h.addProperty("temporaryPassword", code());
            return ok("password", h.get("temporaryPassword"));
        });
        on("selectMeterNumber", in -> {
            JsonObject h = house(str(in, "houseId"));
            if (h == null)
                return fail("房源不存在");
            JsonObject meter = copy(h, "waterMeterNo", "eleMeterNo", "gasMeterNo");
            meter.add("houseId", h.get("sorceId"));
            meter.add("meterId", h.get("sorceId"));
            return ok("meterNumber", meter);
        });
        on("checkBillStatus", in -> {
            JsonObject h = rented(str(in, "memberId"));
            long days = h == null ? -1 : daysLeft(h);
            JsonObject info = new JsonObject();
            info.addProperty("status", days >= 0 && days <= settings.get("remindDays").getAsInt());
            info.addProperty("day", days + "天");
            return ok("statusInfo", info);
        });
        on("selectRentBill", in -> page(in, "RentBillEntity", where("bill", "draweeId", str(in, "memberId"))));
        on("selectMeterBill", in -> page(in, "MeterBillEntity", withHouse(where("meterBill", "memberId", str(in, "memberId")))));
        on("selectServerOrder", in -> page(in, "ServerApplyEntity", where("serverOrder", "memberId", str(in, "memberId"))));
        on("selRentOrder", in -> page(in, "rentOrderList", withHouse(where("order", o -> Objects.equals(str(o, "memberId"), str(in, "memberId"))
                && same(in, "payState", o, "payState")))));
        on("deleteOrder", in -> {
            JsonObject order = first("order", "rentOrderId", str(in, "orderId"));
            if (order == null)
                return fail("订单不存在");
            if (!"1".equals(str(order, "payState")))
                return fail("已支付的订单不能取消");
            all("order").remove(order);
            return ok();
        });
        on("selectcontractlist", in -> page(in, "ContractTemplateDTO", withHouse(where("contract", c ->
                Objects.equals(str(c, "memberId"), str(in, "memberId")) && same(in, "memberType", c, "memberType")))));
        on("pendingContract", in -> page(in, "pendList", withHouse(where("contract", c ->
                Objects.equals(str(c, "memberId"), str(in, "memberId")) && "0".equals(str(c, "iseffective"))))
                .stream().peek(c -> c.add("memberInfoId", c.get("memberId"))).collect(Collectors.toList())));

        // evaluations of orders
        on("queryComment", in -> page(in, "queryComment", evaluations("memberId", in)));
        on("crowfindrentorder", in -> page(in, "queryComment", evaluations("referrerId", in)));
        on("addComment", in -> {
            JsonObject order = first("order", "rentOrderId", str(in, "orderId"));
            if (order == null || !Objects.equals(str(order, "memberId"), str(in, "memberId")))
                return fail("订单不存在");
            if ("1".equals(str(order, "commentFlag")))
                return fail("该订单已评价");
            if (empty(str(in, "commentContent")))
                return fail("请输入评价内容");
            add("comment", "commentId", copy(in, "memberId", "orderId", "commentContent", "commentStart"));
            order.add("commentStart", in.get("commentStart"));
            return set(order, "commentFlag", "1");
        });

        // home services, their staff and receipts
        on("serversApply", in -> {
            JsonObject h = rented(str(in, "memberId"));
            if (h == null)
                return fail("您还未租房子，不能申请服务");
            if (empty(str(in, "serverProject")))
                return fail("请选择服务项目");
            JsonObject apply = copy(in, "houseId", "memberId", "serverType", "serverProject", "applyDiscribe", "serverImg");
            // As the back office does: to the staff member who serves the house, to be accepted (2), else to be assigned (1).
            JsonObject butler = first("butler", "houseId", str(h, "sorceId"));
            apply.add("serverPersonalId", butler == null ? null : butler.get("serverPersonalId"));
            apply.addProperty("serverState", butler == null ? "1" : "2");
            apply.addProperty("applyTime", now());
            add("serverApply", "serverApplyId", apply);
            return ok();
        });
        on("cancelServer", in -> {
            JsonObject apply = first("serverApply", "serverApplyId", str(in, "serverApplyId"));
            if (apply == null)
                return fail("服务申请不存在");
            if (!SERVICE_TABS.get("1").contains(str(apply, "serverState")))
                return fail("服务已开始，不能取消");
            return set(apply, "serverState", "7");
        });
        on("applyRecord", in -> page(in, "serverApplyList", where("serverApply", a -> Objects.equals(str(a, "memberId"), str(in, "memberId"))
                && SERVICE_TABS.getOrDefault(str(in, "serverState"), "").contains(str(a, "serverState")))));
        on("serverList", in -> page(in, "serverList", where("serverApply", a -> Objects.equals(str(a, "serverPersonalId"), str(in, "serverPersonalId"))
                && same(in, "serverState", a, "serverState")).stream().map(this::serviceInfo).collect(Collectors.toList())));
        on("selFeedback", in -> {
            JsonObject apply = first("serverApply", "serverApplyId", str(in, "serverApplyId"));
            return ok("feedbackInfo", apply == null ? null : serviceInfo(apply));
        });
        on("addFeedback", in -> {
            JsonObject apply = first("serverApply", "serverApplyId", str(in, "serverApplyId"));
            if (apply == null)
                return fail("服务申请不存在");
            if ("1".equals(str(apply, "feedbackState")))
                return fail("已提交过回执");
            for (String field : new String[]{"feedbackImg", "estimateMoney", "remark"})
                apply.add(field, in.get(field));
            JsonObject order = copy(apply, "memberId", "serverProject", "serverType");
            order.add("applyId", apply.get("serverApplyId"));
            order.add("money", in.get("estimateMoney"));
            order.addProperty("payState", "1");
            order.addProperty("orderState", "1");
            order.addProperty("serveTime", now());
            order.addProperty("delFlag", "0");
            add("serverOrder", "serverOrderId", order);
            // Accepted with its receipt: on to the staff's next tab, to be booked (3).
            apply.addProperty("serverState", "3");
            return set(apply, "feedbackState", "1");
        });

        // the wallet and the bank card
        on("selWallet", in -> {
            JsonObject m = member(str(in, "memberId"));
            JsonObject wallet = copy(m, "walletMoney");
            wallet.add("memberId", m.get("memberInfoId"));
            wallet.add("walletId", m.get("memberInfoId"));
            return ok("walletEntity", wallet);
        });
        on("selWalletDetail", in -> page(in, "walletDetailsList", where("walletDetail", "memberId", str(in, "memberId"))));
        on("selBankCard", in -> ok("bankCardDTO", first("bankCard", "memberId", str(in, "memberId"))));
        on("addBankCard", in -> {
            if (first("bankCard", "memberId", str(in, "memberId")) != null)
                return fail("已绑定银行卡");
            if (empty(str(in, "bankCardNo")) || empty(str(in, "bankCardName")))
                return fail("请填写银行卡信息");
            add("bankCard", "bankCardId", copy(in, "memberId", "memberName", "bankCardNo", "bankCardName"));
            return ok();
        });
        on("updateBankCard", in -> {
            JsonObject card = first("bankCard", "bankCardId", str(in, "bankCardId"));
            if (card == null)
                return fail("银行卡不存在");
            card.add("bankCardName", in.get("bankCardName"));
            return set(card, "bankCardNo", str(in, "bankCardNo"));
        });

        // crowdsourcing: owners' entrusting, shares of houses
        on("getonline", in -> page(in, "OnlineHostInfoDTO", where("host", "memberId", str(in, "memberId"))));
        on("entrustInfo", in -> page(in, "entrustInfoList", where("host", "memberId", str(in, "memberId"))));
        on("verifyPhone", in -> {
            JsonObject m = first("member", "memberPhone", str(in, "phone"));
            if (m == null)
                return fail("该手机号未注册");
            if (!Objects.equals(str(m, "memberName"), str(in, "name")))
                return fail("姓名与手机号不符");
            JsonObject info = copy(m, "memberInfoId", "memberName", "memberPhone", "sex");
            info.addProperty("status", "1");
            info.addProperty("message", "验证通过");
            return ok("memberInfo", info);
        });
        on("addHouseShare", in -> {
            if (house(str(in, "houseId")) == null)
                return fail("房源不存在");
            JsonObject share = copy(in, "houseId", "memberId", "monthlyPay", "shareType");
            share.addProperty("startTime", now());
            share.add("referralCode", member(str(in, "memberId")).get("referralCode"));
            add("share", "shareId", share);
            return ok("weburl", Map.of("webUrl", url() + str(settings, "sharePage") + "?shareId=" + str(share, "shareId")));
        });
        on("houseShareList", in -> page(in, "ShareHouseListDTO", withHouse(where("share", "memberId", str(in, "memberId"))).stream()
                .filter(s -> Objects.equals(str(in, "status"), "1".equals(str(s, "rentState")) ? "2" : "1")).collect(Collectors.toList())));

        // information, pages, feedback, uploads
        on("findinformation", in -> page(in, "information", where("information", "infoType", str(in, "type"))));
        on("findinformationInfo", in -> {
            JsonObject info = first("information", "informationId", str(in, "informationId"));
            if (info == null)
                return fail("资讯不存在");
            info.addProperty("browseCount", String.valueOf((int) number(info, "browseCount") + 1));
            return ok("information", info);
        });
        on("getweburl", in -> {
            String page = str(settings.getAsJsonObject("pages"), str(in, "type"));
            return page == null ? fail("页面不存在") : ok("weburl", Map.of("webUrl", url() + page));
        });
        on("findOur", in -> ok("count", Map.of("ourContent", str(settings, "about"))));
        on("opinions", in -> {
            if (empty(str(in, "content")))
                return fail("请输入反馈内容");
            add("advice", "adviceId", copy(in, "content"));
            return ok();
        });
        on("mobiUploadOne", in -> in.getAsJsonArray("urls") == null || in.getAsJsonArray("urls").size() == 0
                ? fail("请选择图片") : ok("url", in.getAsJsonArray("urls").get(0)));
        on("mobiUpload", in -> in.getAsJsonArray("urls") == null || in.getAsJsonArray("urls").size() == 0
                ? fail("请选择图片") : ok("urls", in.getAsJsonArray("urls")));
    }

    private JsonObject collected(String memberId, String houseId) {
        return where("collect", c -> !empty(memberId) && memberId.equals(str(c, "memberId"))
                && Objects.equals(str(c, "houseId"), houseId)).stream().findFirst().orElse(null);
    }

    /** The points a member has, with the grade they reach and the points of the next grade. */
    private JsonObject points(String memberId) {
        List<JsonObject> points = where("point", "memberId", memberId);
        int total = points.stream().mapToInt(p -> (int) number(p, "pointScore")).sum();
        String today = now().substring(0, 10);
        int ofToday = points.stream().filter(p -> String.valueOf(str(p, "createTime")).startsWith(today)).mapToInt(p -> (int) number(p, "pointScore")).sum();
        JsonObject dto = new JsonObject();
        dto.addProperty("thisSourse", String.valueOf(total));
        dto.addProperty("todaySourse", String.valueOf(ofToday));
        for (JsonElement grade : settings.getAsJsonArray("grades")) {
            int from = grade.getAsJsonArray().get(1).getAsInt();
            if (total >= from) {
                dto.add("grade", grade.getAsJsonArray().get(0));
            } else {
                dto.addProperty("nextSourse", String.valueOf(from));
                break;
            }
        }
        return dto;
    }

    /** The landlord's answer to a tenant's application: check-out also ends the tenancy; a sublet stays open until the next tenant comes. */
    private JsonObject decide(JsonObject in, boolean checkOut) {
        JsonObject apply = first("apply", "applyId", str(in, "applyId"));
        if (apply == null || "1".equals(str(apply, "applyStatus")))
            return fail("申请不存在或已处理");
        apply.addProperty("applyStatus", "1");
        apply.addProperty("isFinish", checkOut ? "1" : "0");
        JsonObject h = house(str(apply, "houseId"));
        if (checkOut && h != null)
            h.remove("tenantId");
        return ok();
    }

    /**
     * The landlord's houses as the lists show them: the rooms of a shared flat as one row for the flat (houseId its
     * parentId, let only when every room is), which opens the list of its rooms (findMyHouselist).
     */
    private List<JsonObject> landlordRows(List<JsonObject> houses) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject h : houses) {
            JsonObject v = house(h);
            boolean shared = "2".equals(str(h, "rentType"));
            JsonObject flat = shared ? rows.get("flat " + str(h, "parentId")) : null;
            if (flat != null) {
                if ("0".equals(str(v, "rentState")))
                    flat.addProperty("rentState", "0");
                continue;
            }
            if (shared)
                v.add("houseId", h.get("parentId"));
            rows.put(shared ? "flat " + str(h, "parentId") : str(h, "sorceId"), v);
        }
        return new ArrayList<>(rows.values());
    }

    /** Days until the house's lease ends (negative once it has ended). */
    private static long daysLeft(JsonObject h) {
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd").parse(str(h, "endTime"));
            return (end.getTime() - System.currentTimeMillis()) / 86400000L;
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** The house whose lock the member may use: the tenant's or the owner's. */
    private JsonObject lockOf(JsonObject in) {
        JsonObject h = houseOrFlat(str(in, "houseId"));
        String member = str(in, "memberId");
        return h != null && member != null && (member.equals(str(h, "tenantId")) || member.equals(str(h, "ownerId"))) ? h : null;
    }

    /** The member's orders (or those the crowd member brought in) with their evaluation state. */
    private List<JsonObject> evaluations(String who, JsonObject in) {
        return withHouse(where("order", o -> Objects.equals(str(o, who), str(in, "memberId")) && "2".equals(str(o, "payState"))
                && Objects.equals(str(in, "commentFlag"), empty(str(o, "commentFlag")) ? "0" : str(o, "commentFlag"))))
                .stream().peek(o -> o.add("orderId", o.get("rentOrderId"))).collect(Collectors.toList());
    }

    /** A service application as staff see it: with the tenant's name and phone and the house's address. */
    private JsonObject serviceInfo(JsonObject apply) {
        JsonObject tenant = member(str(apply, "memberId"));
        JsonObject v = merge(apply, copy(tenant, "memberName", "memberPhone"));
        v.add("houseAddress", house(house(str(apply, "houseId"))).get("houseAddress"));
        return v;
    }

    // ---------------------------------------------------------------- web pages

    /** The page under /pages/ for its query, and for the form posted to it; null where there is none (404). */
    private String webPage(String name, Map<String, String> q, Map<String, String> form) {
        JsonObject h = house(q.get("houseId"));
        JsonObject m = member(q.get("memberId"));
        JsonArray text = settings.getAsJsonObject("texts").getAsJsonArray(name);
        if (text != null)
            return html(text.get(0).getAsString(), p(text.get(1).getAsString()));
        switch (name) {
            case "guide.html":
                return html("关于我们", p(str(settings, "about")));
            case "rules.html":
            case "agreement.html": {
                JsonArray rule = settings.getAsJsonObject("rules").getAsJsonArray(q.getOrDefault("ruleType", ""));
                return rule == null ? null : html(rule.get(0).getAsString(), p(rule.get(1).getAsString()) + (h == null ? "" : houseLines(h)));
            }
            case "information.html": {
                JsonObject info = first("information", "informationId", q.get("informationId"));
                return info == null ? null : html(str(info, "infoTitle"), p(str(info, "createTime"), str(info, "infoContent")));
            }
            case "ad.html": {
                JsonObject ad = first("banner", "adId", q.get("ADId"));
                return ad == null ? null : html(str(ad, "adName"), p(str(ad, "adContent")));
            }
            case "invite.html": {
                JsonObject inviter = first("member", "referralCode", q.get("referralCode"));
                return inviter == null ? null : html("邀请有礼", p(str(inviter, "nike") + "邀请您注册Ralbenor",
                        "邀请码：" + str(inviter, "referralCode")));
            }
            case "share.html": {
                JsonObject share = first("share", "shareId", q.get("shareId"));
                return share == null ? null : html("房源分享", houseLines(house(str(share, "houseId"))));
            }
            case "sublet.html": {
                JsonObject apply = first("apply", "applyId", q.get("applyId"));
                return apply == null ? null : html("转租签约", houseLines(house(str(apply, "houseId")))
                        + p("新租客：" + str(member(q.get("newMemberId")), "memberName")));
            }
            case "contract.html": {
                JsonObject c = first("contract", "contractId", q.get("contractId"));
                return c == null ? null : html("租赁合同", p("合同编号：" + str(c, "contractId"), ("1".equals(str(c, "memberType"))
                        ? "出租方：" : "承租方：") + str(member(str(c, "memberId")), "memberName")) + houseLines(house(str(c, "houseId")))
                        + p("签订日期：" + str(c, "collectionTime"), "1".equals(str(c, "iseffective")) ? "合同已生效" : "合同待签署"));
            }
            case "exam.html":
                // The page's script hands the score to the app (getScore), which makes a crowd member from 60.
                return html("众包考试", "<form onsubmit=\"AndroidWebView.getScore(this.answer.value == '1' ? 100 : 0); return false\">\n"
                        + "<p>带看时应如实介绍房源吗？</p>\n<p><label><input type=\"radio\" name=\"answer\" value=\"1\">应该</label> "
                        + "<label><input type=\"radio\" name=\"answer\" value=\"0\">不必</label></p>\n<p><button>交卷</button></p></form>\n");
            case "soon.html":
                return entrustPage(q, form);
            case "withdraw.html":
                return withdrawPage(m, q, form);
            case "pay.html":
                return payPage(q, form);
            default: {
                String title = HOUSE_PAGES.get(name);
                if (title == null || h == null)
                    return null;
                String body = houseLines(h) + (m == null ? "" : p("会员：" + str(m, "memberName")));
                return html(title, name.startsWith("check") ? body + p("水表：" + str(h, "waterMeterNo"),
                        "电表：" + str(h, "eleMeterNo"), "燃气表：" + str(h, "gasMeterNo")) : body);
            }
        }
    }

    /**
     * The entrust form (soon.html) of a crowd member (userId) for an owner who is a member (memberId), met through
     * an entrust of theirs (onHostId): it records a new entrust (host) and its house, which the member's entrusted
     * houses list; then the page's script sends the app back to its list (finishActivity).
     */
    private String entrustPage(Map<String, String> q, Map<String, String> form) {
        JsonObject owner = member(q.get("memberId"));
        if (first("host", "olHostId", q.get("onHostId")) == null || owner == null)
            return null;
        if (form == null)
            return html("房屋委托", p("业主：" + str(owner, "memberName") + " " + str(owner, "memberPhone"),
                    "委托方式：" + ENTRUST_TYPES.getOrDefault(q.getOrDefault("entrustType", ""), ""))
                    + form("提交委托", "<input type=\"hidden\" name=\"images\" id=\"images\">\n"
                            + "<p><button type=\"button\" onclick=\"AndroidWebView.showInfoFromJs('1', '1')\">上传房屋照片</button></p>\n",
                    "houseTitle", "房源名称", "cityName", "城市", "region", "区域", "houseAddress", "详细地址", "price", "月租金（元）", "content", "备注")
                    + "<script>function showInfoFromJava1(urls) { document.getElementById('images').value = urls.replace(/[\\[\\] ]/g, ''); }</script>\n");
        if (empty(form.get("houseTitle")) || empty(form.get("houseAddress")) || empty(form.get("price")))
            return html("房屋委托", p("请填写房源名称、详细地址和月租金"));
        JsonObject entrust = new JsonObject();
        entrust.addProperty("memberId", q.get("userId"));
        entrust.add("name", owner.get("memberName"));
        entrust.add("phone", owner.get("memberPhone"));
        entrust.addProperty("region", form.getOrDefault("cityName", "") + form.getOrDefault("region", ""));
        entrust.addProperty("address", form.get("houseAddress"));
        entrust.addProperty("referralCode", q.get("referralCode"));
        entrust.addProperty("content", form.getOrDefault("content", ""));
        entrust.addProperty("entrustStatus", "1");
        add("host", "olHostId", entrust);
        JsonObject h = new JsonObject();
        for (String field : new String[]{"houseTitle", "cityName", "region", "houseAddress", "price"})
            h.addProperty(field, form.getOrDefault(field, ""));
        String image = form.getOrDefault("images", "").split(",")[0];
        h.addProperty("houseImage", image.isEmpty() ? url() + UPLOADS + "house.png" : image);
        h.addProperty("rentType", "1");
        h.addProperty("entrustType", q.get("entrustType"));
        h.add("ownerId", owner.get("memberInfoId"));
        h.add("phone", owner.get("memberPhone"));
        h.add("olHostId", entrust.get("olHostId"));
        add("house", "sorceId", h).add("parentId", h.get("sorceId"));
        return html("房屋委托", p("委托已提交，请等待审核") + "<script>AndroidWebView.finishActivity()</script>\n");
    }

    /** The withdrawal page (withdraw.html): the amount goes from the member's balance to a row of the wallet's detail. */
    private String withdrawPage(JsonObject m, Map<String, String> q, Map<String, String> form) {
        if (m == null)
            return null;
        if (form == null)
            return html("零钱提现", p("可提现余额：¥ " + str(m, "walletMoney"), "提现到："
                    + Map.of("1", "微信", "2", "支付宝", "3", "银行卡").getOrDefault(q.getOrDefault("applyType", ""), ""))
                    + form("确认提现", "", "amount", "提现金额（元）"));
        String amount = form.getOrDefault("amount", "").trim();
        double value = amount.matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(amount) : 0;
        if (value <= 0 || value > number(m, "walletMoney"))
            return html("零钱提现", p("提现金额须大于0且不超过可提现余额"));
        m.addProperty("walletMoney", String.format(Locale.ROOT, "%.2f", number(m, "walletMoney") - value));
        JsonObject detail = new JsonObject();
        detail.add("memberId", m.get("memberInfoId"));
        detail.addProperty("purpose", "零钱提现");
        detail.addProperty("walletMoney", amount);
        detail.addProperty("walletStatus", "2");
        detail.addProperty("delFlag", "0");
        add("walletDetail", "walDetailsId", detail);
        return html("零钱提现", p("提现申请已提交") + "<script>AndroidWebView.finishMoney()</script>\n");
    }

    /** A bill's payment page (pay.html): the bill of its query (payTypeSyx, billId) is paid. */
    private String payPage(Map<String, String> q, Map<String, String> form) {
        String[] kind = PAYABLE.get(q.getOrDefault("payTypeSyx", ""));
        JsonObject bill = kind == null ? null : first(kind[0], kind[1], q.get("billId"));
        if (bill == null)
            return null;
        if (kind[3].equals(str(bill, kind[2])))
            return html("账单支付", p("该账单已支付"));
        if (form == null)
            return html("账单支付", p("应付金额：" + str(bill, kind[4]) + "元") + form("确认支付", ""));
        bill.addProperty(kind[2], kind[3]);
        return html("账单支付", p("支付成功"));
    }

    private static String houseLines(JsonObject h) {
        return p("房源：" + str(h, "houseTitle"), "地址：" + str(h, "houseAddress"), "租金：" + str(h, "price") + "元/月");
    }

    /** A form that posts back to its page: the markup given, a text field for each name and label, and its button. */
    private static String form(String button, String markup, String... fields) {
        StringBuilder b = new StringBuilder("<form method=\"post\">\n").append(markup);
        for (int i = 0; i < fields.length; i += 2)
            b.append("<p><label>").append(esc(fields[i + 1])).append(" <input name=\"").append(fields[i]).append("\"></label></p>\n");
        return b.append("<p><button>").append(esc(button)).append("</button></p></form>\n").toString();
    }

    /** Each line a paragraph. */
    private static String p(String... lines) {
        StringBuilder b = new StringBuilder();
        for (String line : lines)
            b.append("<p>").append(esc(line)).append("</p>\n");
        return b.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body><h1>"
                + esc(title) + "</h1>\n" + body + "</body></html>\n";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
