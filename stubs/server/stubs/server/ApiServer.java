// Stand-in for the app's API server. It answers every action the app sends (GET <action>?<params>&ver&time&
// device&hash, checked the way cn.ixterix.http.HttpClient computes the hash) with {"result","message","content"}:
// result 0 is success, above 0 an error, 100 "not logged in" (a wrong user_id/user_token pair). State lives in
// memory: users (registered by mobile; passwords kept as the app sends them, md5 of mobile+password), login
// codes (written to the log, never into a reply), tokens, addresses, works, orders priced from the catalogue
// (stubs/server/data/catalogue.json) with quantities, coupons and the wallet, balances, points, sign-ins and
// coupon codes. /upload/token issues the credentials the object store (ObjectStore) checks. /pay/alipay and
// /pay/wechat answer what the payment SDKs take; nothing here ever marks an order paid: markPaid, a test's own
// call, stands for the payment notice.
// Files it serves besides the actions: /files/template/<id>.zip (a template's archive), /files/font/<file>,
// /files/image/<name>.jpg (generated pictures for the catalogue's image URLs).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves each request in handle: paths under /files/ come from the catalogue, and everything else
 * passes checkHash. Then action picks one handler and runs it under this server's lock; its
 * content becomes result 0, while a thrown Failure becomes its result and message. All state lives
 * in the maps and counters below and is touched only under that lock. The synchronized test
 * methods share that lock, so a test's markPaid or setOrderState never interleaves with a request.
 * An order moves through worksAdd and uploadFinish for its works, price and orderAdd for itself,
 * then markPaid, uploadFinish and setOrderState.
 */
public class ApiServer {

    /**
     * Secret appended to every request's signed string in checkHash. It is also the key for the
     * Alipay HMAC and the WeChat signature built below.
     */
    static final String SALT = "HASH_SALT_PLACEHOLDER";
    /**
     * Result auth gives for an unknown user, a missing token or a token that no longer matches,
     * for example after a newer login replaced it.
     */
    static final int NOT_LOGGED_IN = 100;

    // ---- state ---------------------------------------------------------------------------------------------

    static class User {
        /**
         * Gson skips transient fields, so gson.toJsonTree writes only the fields without transient
         * into the login and bind replies. The password, wallet, logs and other transient fields
         * stay on the server.
         */
        int user_id;
        String nick_name;
        String user_mobile;
        int user_type;
        int shop_id;
        String shop_name = "";
        /**
         * 1 while the account has no mobile, as after a first third-party login; loggedIn sets it
         * and userBind clears it.
         */
        int user_bind;
        /**
         * Only the newest token is valid: loggedIn replaces it on every login and userSignOut
         * clears it.
         */
        String user_token;
        /**
         * Compared exactly as sent. It is null for accounts made by code, one-tap or third-party
         * login, and userPassword lets such accounts set one without an old password.
         */
        transient String password;
        transient String openId;
        transient float balance;
        transient int score;
        transient List<Address> addresses = new ArrayList<>();
        transient List<JsonObject> balanceLog = new ArrayList<>();
        transient List<JsonObject> scoreLog = new ArrayList<>();
        transient Set<String> redeemedCodes = new HashSet<>();
        transient Set<Integer> sharedWorks = new HashSet<>();
        /**
         * Day of the last sign-in as yyyy-MM-dd, compared as text with today and yesterday in
         * scoreSignin.
         */
        transient String lastSignDay;
        /**
         * Length of the current sign-in streak; scoreSignin drops it to 0 once a day is missed.
         */
        transient int signDays;
        transient boolean unread;
    }

    static class Address {
        /**
         * Unique across all users, taken from nextAddressId.
         */
        int address_id;
        String receiver;
        String province;
        String city;
        String district;
        String address;
        String phone;
        /**
         * 1 marks the default address. userSetting keeps at most one default per user and makes
         * the first address the default when none is left.
         */
        int type;
    }

    static class Work {
        int worksId;
        int userId;
        int productId;
        int attributeId;
        int templateId;
        int shopId;
        int activityId;
        String createTime;
        /**
         * Epoch seconds as text, refreshed by worksModify and uploadFinish, whereas createTime is
         * a formatted date.
         */
        String lastTime;
        /**
         * Set by uploadFinish; only uploaded works appear in works/index.
         */
        boolean uploaded;
        /**
         * Set when an order takes the work and cleared again if orderDelete cancels that order.
         */
        boolean ordered;
        /**
         * Deleted works stay in the map so orders holding them still render; ownWork treats them
         * as absent.
         */
        boolean deleted;
    }

    static class Coupon {
        int coupon_data_id;
        String coupon_name;
        /**
         * 1 is a rate coupon, where amount_rate is the share of the price still paid; any other
         * value takes off the fixed amount, as worked out in discount.
         */
        int amount_type;
        float amount_rate;
        float amount;
        float amount_min;
        /**
         * Stored state is 1 usable or 4 used. Expiry is never stored: couponState derives it on
         * each read from endMillis.
         */
        int coupon_state;
        String start_time;
        String end_time;
        /**
         * Empty for a coupon valid on any product; otherwise the product id as text, compared with
         * String.valueOf of a work's product id.
         */
        String product_id;
        String product_name;
        transient int userId;
        transient long endMillis;
    }

    /**
     * One priced work inside an order. amountOrder is price times unit times num, and amountCoupon
     * is the discount from the line's own coupon.
     */
    static class Line {
        Work work;
        JsonObject attribute;
        JsonObject product;
        int unit;
        int num;
        float amountOrder;
        float freight;
        float amountCoupon;
        Coupon coupon;
        /**
         * Assigned only when orderAdd stores the order, so lines priced for order/calculate keep
         * 0.
         */
        int suborderId;
    }

    static class Order {
        int orderId;
        int userId;
        int state;
        /**
         * A copy of the user's address taken when ordering or when the address is modified, so
         * later edits in user/setting leave the order unchanged.
         */
        Address address;
        List<Line> lines = new ArrayList<>();
        /**
         * Order-wide coupon applied to the goods total after line coupons; its discount,
         * extraAmount, is already counted in orderCoupon.
         */
        Coupon extraCoupon;
        float extraAmount;
        /**
         * What is left to pay after coupons and wallet. At 0 or below, orderAdd marks the order
         * paid at once.
         */
        float orderSum;
        /**
         * Sum of every line coupon plus the extra coupon.
         */
        float orderCoupon;
        /**
         * Taken from the wallet when the order is stored, and refunded if orderDelete cancels the
         * order.
         */
        float orderBalance;
        float freight;
        /** What the wallet could pay (min of balance and amount due), shown beside the wallet toggle. */
        float available;
        String createTime;
        String payTime;
        String payMethod = "";
        String tradeNo = "";
        String deliveryNo = "";
        String deliveryCompany = "";
        String deliveryTime = "";
        /**
         * Set by orderDelete. Hidden orders drop out of the order list and fail ownOrder.
         */
        boolean hidden;
        /**
         * Records appended by trace in time order; traceJson sends them newest first.
         */
        List<JsonObject> trace = new ArrayList<>();
    }

    private final SimpleHttp http;
    private final Catalogue catalogue = Catalogue.get();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /**
     * Null until useStore is called; each reader falls back to ObjectStore.current() at the time
     * it runs.
     */
    private ObjectStore store;

    /**
     * Insertion order matters. Lists built from these maps are reversed to show the newest first,
     * and userByMobile returns the earliest match.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * Maps a mobile to {code, expiry in epoch millis}; the entry disappears once useCode accepts
     * the code.
     */
    private final Map<String, String[]> codes = new HashMap<>();
    /**
     * Every code sent, kept after use so tests can still read it through lastCode.
     */
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Integer, Work> works = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    /**
     * Ids only count up and are never reused, even after an account is deleted or an order hidden.
     */
    private int nextUserId = 10001;
    private int nextAddressId = 1;
    private int nextWorksId = 20001;
    private int nextOrderId = 30001;
    private int nextSuborderId = 900001;
    private int nextCouponId = 501;
    private int nextRecordId = 1;

    private ApiServer(int port) throws IOException {
        // Every request the SimpleHttp listener accepts is passed to handle.
        http = new SimpleHttp(port, this::handle, "api-server");
    }

    /** Starts on the loopback interface; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        System.out.println("[api] API server on " + server.url());
        return server;
    }

    public int port() {
        return http.port();
    }

    /** Base URL for System property ixterix.api, e.g. http://127.0.0.1:18080. */
    public String url() {
        // Replies prefer the Host header the client sent. This form serves requests without one
        // and also builds the Alipay notify_url.
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop();
    }

    /** The object store whose uploads this server reads (work pages, thumbnails); default: ObjectStore.current(). */
    public void useStore(ObjectStore objectStore) {
        store = objectStore;
    }

    // ---- the outside world, for tests ----------------------------------------------------------------------

    /** The last login code sent to a mobile (as an SMS would deliver it), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The id of the user registered with this mobile, or 0. */
    public synchronized int userId(String mobile) {
        User u = userByMobile(mobile);
        return u == null ? 0 : u.user_id;
    }

    /** The payment notice: an unpaid order (state 0) becomes paid (state 1). */
    public synchronized void markPaid(int orderId) {
        Order o = orders.get(orderId);
        // Only an unpaid order can be paid. A second call throws, and so does a call on an order
        // settled in full by orderAdd, which is already in state 1.
        if (o == null || o.state != 0) {
            throw new IllegalStateException("order " + orderId + " is not awaiting payment");
        }
        o.state = 1;
        o.payTime = now();
        o.payMethod = "在线支付";
        // The trade number is the current time as yyyyMMddHHmmss digits followed by the order id,
        // e.g. ending in 30001 for order 30001.
        o.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + orderId;
        trace(o, "订单已支付，等待上传作品");
        System.out.println("[api] order " + orderId + " paid");
    }

    /** The ids of a user's coupons, oldest first, as the coupon page lists them. */
    public synchronized List<Integer> couponIds(int userId) {
        // Includes used and expired coupons as well, in the order they were granted.
        List<Integer> ids = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if (c.userId == userId) {
                ids.add(c.coupon_data_id);
            }
        }
        return ids;
    }

    /** Moves an order on (e.g. 3 to be shipped, 4 shipped, 5 done, 12 to be modified), as the shop would. */
    public synchronized void setOrderState(int orderId, int state) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalStateException("no order " + orderId);
        }
        o.state = state;
        // Delivery details are made only the first time an order reaches state 4: order 30001 gets
        // tracking number SF1000030001. Any other state just changes the number and adds a trace
        // line.
        if (state == 4 && o.deliveryNo.isEmpty()) {
            o.deliveryCompany = "顺丰速运";
            o.deliveryNo = "SF" + (1000000000L + orderId);
            o.deliveryTime = now();
        }
        trace(o, "订单状态：" + stateText(state));
    }

    /** An order's state, or -1 when there is no such order. */
    public synchronized int orderState(int orderId) {
        Order o = orders.get(orderId);
        return o == null ? -1 : o.state;
    }

    /** Marks whether the user has unread messages (as the shop sending one would); /user/data's message_flag. */
    public synchronized void setUnread(int userId, boolean unread) {
        users.get(userId).unread = unread;
    }

    /** Credits (or with a negative amount debits) a user's wallet. */
    public synchronized void addBalance(int userId, float amount, String comment) {
        User u = users.get(userId);
        // Goes through balance, so the amount is rounded to cents and logged like any other wallet
        // movement.
        balance(u, amount, comment);
    }

    /** Credits points to a user. */
    public synchronized void addScore(int userId, int points, String desc) {
        scoreRecord(users.get(userId), 1, points, desc, null);
    }

    /** Exchanges points for a catalogue prize, as the points shop does; a coupon prize grants its coupon. */
    public synchronized void exchangePrize(int userId, int prizeId) {
        User u = users.get(userId);
        JsonObject prize = catalogue.byId("prizes", "prize_id", prizeId);
        // Points are checked before any coupon is granted, so a refused exchange changes nothing.
        if (u == null || prize == null || u.score < Catalogue.i(prize, "score")) {
            throw new IllegalStateException("cannot exchange prize " + prizeId);
        }
        Coupon c = null;
        String code = Catalogue.s(prize, "coupon_code");
        if (!code.isEmpty()) {
            c = grantCoupon(u, codeEntry(code));
        }
        // The coupon's id is stored on the score record so scoreIndex can later show that coupon's
        // state; it is 0 when the prize grants no coupon.
        scoreRecord(u, 2, Catalogue.i(prize, "score"), "兑换" + Catalogue.s(prize, "prize_name"), prize)
                .addProperty("coupon_id", c == null ? 0 : c.coupon_data_id);
    }

    // ---- request handling ----------------------------------------------------------------------------------

    /** The query parameters of one request, in order. */
    static class Params {
        /**
         * Pairs are kept in request order because checkHash signs the values by position. When a
         * name repeats, str reads its first value.
         */
        final List<String[]> list;

        Params(List<String[]> list) {
            this.list = list;
        }

        boolean has(String name) {
            return str(name) != null;
        }

        String str(String name) {
            for (String[] p : list) {
                if (p[0].equals(name)) {
                    return p[1];
                }
            }
            return null;
        }

        String text(String name) {
            String s = str(name);
            return s == null ? "" : s;
        }

        /**
         * A missing or non-numeric value gives 0: the exception from trim or parseInt falls back
         * to number, which catches its own. A decimal such as "12.7" fails parseInt, parses as
         * 12.7 and is cut to 12.
         */
        int integer(String name) {
            String s = str(name);
            try {
                return Integer.parseInt(s.trim());
            } catch (RuntimeException e) {
                return (int) number(name);
            }
        }

        /**
         * Missing or unparsable values give 0, so only has can tell an explicit 0 from an absent
         * one.
         */
        float number(String name) {
            String s = str(name);
            try {
                return Float.parseFloat(s.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    /** An error reply. */
    static class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        /**
         * Written into the reply's result field. 404 also sets the HTTP status; every other result
         * keeps 200.
         */
        final int result;

        Failure(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    private SimpleHttp.Response handle(SimpleHttp.Request request) throws Exception {
        String path = SimpleHttp.decode(request.rawPath);
        // Replies name this server by the Host the client used, so a device that reached it
        // through another address gets URLs that work for it. Any {api} placeholder in the content
        // is swapped for this base at the end.
        String base = request.header("Host") == null ? url() : "http://" + request.header("Host");
        // File downloads skip both the hash check and the lock.
        if (path.startsWith("/files/")) {
            return file(path.substring("/files/".length()));
        }
        List<String[]> params = request.params();
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            // The hash is checked before the lock is taken and before any handler runs, so a bad
            // signature changes no state.
            checkHash(params);
            JsonElement content;
            // One lock around every handler keeps the maps consistent between requests and with
            // the synchronized test methods.
            synchronized (this) {
                content = action(path, new Params(params));
            }
            reply.addProperty("result", 0);
            reply.addProperty("message", "");
            // A handler that returns null gives an empty string as content.
            reply.add("content", content == null ? new JsonPrimitive("") : content);
        } catch (Failure f) {
            reply.addProperty("result", f.result);
            reply.addProperty("message", f.getMessage());
            reply.addProperty("content", "");
            if (f.result == 404) {
                status = 404;
            }
        }
        System.out.println("[api] " + path + " -> " + reply.get("result") + " " + reply.get("message").getAsString());
        String body = gson.toJson(reply).replace("{api}", base);
        return new SimpleHttp.Response(status).body(body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** hash = md5(the values in order + ver + time + device + salt), as HttpClient.getURL builds it. */
    private static void checkHash(List<String[]> params) throws Failure {
        // Finds the last parameter named ver. Every value before it is signed in order; parameter
        // names are not part of the hash.
        int ver = -1;
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i)[0].equals("ver")) {
                ver = i;
            }
        }
        if (ver < 0) {
            throw new Failure(1, "签名错误");
        }
        // For ?a=1&b=x&ver=3&time=T&device=D&hash=H the check passes when H equals md5Hex of
        // "1x3TD" followed by SALT. Other parameters after ver are not covered.
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < ver; i++) {
            sign.append(params.get(i)[1]);
        }
        Params p = new Params(params);
        sign.append(p.text("ver")).append(p.text("time")).append(p.text("device")).append(SALT);
        if (!md5Hex(sign.toString()).equals(p.text("hash"))) {
            throw new Failure(1, "签名错误");
        }
    }

    private SimpleHttp.Response file(String name) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        if (name.startsWith("template/") && name.endsWith(".zip")) {
            try {
                // Skips the nine characters of "template/" and the trailing ".zip". A non-numeric
                // id leaves data null and ends in 404.
                data = catalogue.templateArchive(Integer.parseInt(name.substring(9, name.length() - 4)));
            } catch (NumberFormatException ignored) {
            }
            type = "application/zip";
        } else if (name.startsWith("font/")) {
            data = catalogue.font(name.substring(5));
            type = "font/ttf";
        } else if (name.startsWith("image/") && name.endsWith(".jpg")) {
            String label = name.substring(6, name.length() - 4);
            data = Catalogue.image(label, 600, label.startsWith("banner") ? 1000 : 400, "", "jpg");
            type = "image/jpeg";
        }
        // Unknown names, and anything the catalogue returns null for, answer 404 as plain text
        // rather than the JSON envelope.
        if (data == null) {
            return new SimpleHttp.Response(404).body("not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        return new SimpleHttp.Response(200).body(data, type);
    }

    /**
     * Maps each action path to its handler. An unknown path throws result 404, which handle turns
     * into HTTP 404. Most handlers call auth first, so a bad login fails with NOT_LOGGED_IN before
     * any state changes.
     */
    private JsonElement action(String action, Params p) throws Failure {
        switch (action) {
            case "/user/code": return userCode(p);
            case "/user/login": return userLogin(p);
            case "/user/register": return userRegister(p);
            case "/user/forget": return userForget(p);
            case "/user/bind": return userBind(p);
            case "/user/sign/out": return userSignOut(p);
            case "/user/setting": return userSetting(p);
            case "/user/password": return userPassword(p);
            case "/user/balance": return userBalance(p);
            case "/user/data": return userData(auth(p));
            case "/banner/index": return bannerIndex(p);
            case "/product/attribute": return productAttribute(p);
            case "/product/data": return productData(p);
            case "/attribute/data": return attributeData(p);
            case "/attribute/recommend": return attributeRecommend(p);
            case "/template/index": return templateIndex(p);
            case "/template/data": return templateData(p);
            case "/template/page": return catalogue.templatePages(p.integer("template_id"));
            case "/template/font": return templateFont(p);
            case "/works/add": return worksAdd(p);
            case "/works/modify": return worksModify(p);
            case "/works/data": return worksDataAction(p);
            case "/works/index": return worksIndex(p);
            case "/works/delete": return worksDelete(p);
            case "/upload/token": return uploadToken(p);
            case "/upload/finish": return uploadFinish(p);
            case "/cloud/size": return cloudSize(p);
            case "/order/calculate": return orderCalculate(p);
            case "/order/add": return orderAdd(p);
            case "/order/index": return orderIndex(p);
            case "/order/data": return orderDetail(ownOrder(auth(p), p.integer("order_id")));
            case "/order/delete": return orderDelete(p);
            case "/order/trace": return orderTrace(p);
            case "/order/modify": return orderModify(p);
            case "/pay/alipay": return payAlipay(p);
            case "/pay/wechat": return payWechat(p);
            case "/coupon/convert": return couponConvert(p);
            case "/score/index": return scoreIndex(p);
            case "/score/signin": return scoreSignin(p);
            case "/score/share": return scoreShare(p);
            case "/prize/data": return prizeData(p);
            case "/search/index": return searchIndex(p);
            default: throw new Failure(404, "接口不存在：" + action);
        }
    }

    // ---- users ---------------------------------------------------------------------------------------------

    private User auth(Params p) throws Failure {
        // A missing user_id reads as 0, which no user has, so it fails the same way as a wrong
        // token.
        User u = users.get(p.integer("user_id"));
        if (u == null || u.user_token == null || !u.user_token.equals(p.str("user_token"))) {
            throw new Failure(NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.user_mobile)) {
                return u;
            }
        }
        return null;
    }

    private static void checkMobile(String mobile) throws Failure {
        // Accepts only 5 to 15 digits; null, spaces or a leading + are rejected.
        if (mobile == null || !mobile.matches("\\d{5,15}")) {
            throw new Failure(1, "手机号格式不正确");
        }
    }

    private JsonElement userCode(Params p) throws Failure {
        String mobile = p.str("user_mobile");
        checkMobile(mobile);
        boolean registered = userByMobile(mobile) != null;
        // code_type 0 asks for a code to register and 1 for a code for an existing account.
        // Without code_type, or with any other value, a code is sent either way.
        if (p.has("code_type") && p.integer("code_type") == 0 && registered) {
            throw new Failure(101, "该手机号已被注册");
        }
        if (p.has("code_type") && p.integer("code_type") == 1 && !registered) {
            throw new Failure(101, "该手机号未注册");
        }
        // Four digits with leading zeros, e.g. 37 becomes "0037". A new request replaces any
        // earlier code for the mobile, and the earlier code stops working.
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        lastCodes.put(mobile, code);
        System.out.println("[api] login code for " + mobile + ": " + code);
        return null;
    }

    /** True once for the code last sent to the mobile, within ten minutes. */
    private boolean useCode(String mobile, String code) {
        String[] sent = codes.get(mobile);
        // The sent code is compared with the trimmed input. A wrong or expired code leaves the
        // entry in place, so the user can retry until the ten minutes run out.
        if (sent == null || code == null || !sent[0].equals(code.trim()) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private User newUser(String mobile, int type) {
        User u = new User();
        u.user_id = nextUserId++;
        u.user_mobile = mobile;
        u.user_type = type;
        // The nickname comes from the last four digits, e.g. 13800001234 gives 用户1234; without a
        // mobile the user id is used instead.
        u.nick_name = mobile != null && mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + u.user_id;
        users.put(u.user_id, u);
        return u;
    }

    private JsonElement loggedIn(User u) {
        // Each login gets a fresh random token that replaces the old one, so every account has one
        // live session.
        u.user_token = md5Hex(u.user_id + ":" + System.nanoTime() + ":" + random.nextLong());
        u.user_bind = u.user_mobile == null || u.user_mobile.isEmpty() ? 1 : 0;
        // Gson leaves out the transient fields, so the reply carries the profile fields and the
        // new token only.
        return gson.toJsonTree(u);
    }

    private JsonElement userLogin(Params p) throws Failure {
        // user_type picks the login: 0 password, 6 SMS code, 7 one-tap, 1 to 3 third-party open
        // id. Code and one-tap logins create an account for a new mobile; password login never
        // does.
        int type = p.integer("user_type");
        String mobile = p.str("user_mobile");
        User u;
        switch (type) {
            case 0:
                u = userByMobile(mobile);
                if (u == null) {
                    throw new Failure(1, "该手机号未注册");
                }
                // An unknown mobile and a wrong password give different messages. An account with
                // no password can never log in this way.
                if (u.password == null || !u.password.equals(p.str("password"))) {
                    throw new Failure(1, "手机号或密码错误");
                }
                break;
            case 6:
                checkMobile(mobile);
                if (!useCode(mobile, p.str("user_code"))) {
                    throw new Failure(1, "验证码错误");
                }
                u = userByMobile(mobile);
                if (u == null) {
                    u = newUser(mobile, 6);
                }
                break;
            case 7:
                // one-tap login with the SIM's number, which the carrier vouches for
                checkMobile(mobile);
                u = userByMobile(mobile);
                if (u == null) {
                    u = newUser(mobile, 7);
                }
                break;
            case 1:
            case 2:
            case 3:
                String openId = p.str("open_id");
                if (openId == null || openId.isEmpty()) {
                    throw new Failure(1, "登录信息不完整");
                }
                u = null;
                // Matches both open id and type, so the same open id under two platforms makes two
                // accounts. A new third-party account has no mobile, which loggedIn reports as
                // user_bind 1.
                for (User each : users.values()) {
                    if (openId.equals(each.openId) && each.user_type == type) {
                        u = each;
                    }
                }
                if (u == null) {
                    u = newUser(null, type);
                    u.openId = openId;
                }
                break;
            default:
                throw new Failure(1, "不支持的登录方式");
        }
        return loggedIn(u);
    }

    private JsonElement userRegister(Params p) throws Failure {
        String mobile = p.str("user_mobile");
        checkMobile(mobile);
        // The mobile is checked before the code, so registering a taken mobile leaves its code
        // unused.
        if (userByMobile(mobile) != null) {
            throw new Failure(101, "该手机号已被注册");
        }
        if (!useCode(mobile, p.str("user_code"))) {
            throw new Failure(1, "验证码错误");
        }
        // Checked after useCode, so an empty password still uses up the code and a new one must be
        // requested.
        if (p.text("password").isEmpty()) {
            throw new Failure(1, "请输入密码");
        }
        User u = newUser(mobile, 0);
        u.password = p.str("password");
        return loggedIn(u);
    }

    private JsonElement userForget(Params p) throws Failure {
        String mobile = p.str("user_mobile");
        User u = userByMobile(mobile);
        if (u == null) {
            throw new Failure(101, "该手机号未注册");
        }
        if (!useCode(mobile, p.str("user_code"))) {
            throw new Failure(1, "验证码错误");
        }
        if (p.text("password").isEmpty()) {
            throw new Failure(1, "请输入密码");
        }
        // The reset also logs the user in with a new token, ending any other session.
        u.password = p.str("password");
        return loggedIn(u);
    }

    private JsonElement userBind(Params p) throws Failure {
        User u = auth(p);
        String mobile = p.str("user_mobile");
        checkMobile(mobile);
        // The code is used up before the ownership check, so a mobile bound to another account
        // still costs its code. Binding the account's own mobile again is allowed.
        if (!useCode(mobile, p.str("user_code"))) {
            throw new Failure(1, "验证码错误");
        }
        User owner = userByMobile(mobile);
        if (owner != null && owner != u) {
            throw new Failure(1, "该手机号已绑定其他账号");
        }
        u.user_mobile = mobile;
        u.user_bind = 0;
        return gson.toJsonTree(u);
    }

    private JsonElement userSignOut(Params p) throws Failure {
        User u = auth(p);
        // Removes the account, so auth fails for it from now on. Its works, orders and coupons
        // stay in their maps under the old id.
        users.remove(u.user_id);
        // Gson omits null fields, so the reply has no token.
        u.user_token = null;
        System.out.println("[api] account " + u.user_id + " deleted");
        return gson.toJsonTree(u);
    }

    private JsonElement userSetting(Params p) throws Failure {
        User u = auth(p);
        if (p.has("nick_name")) {
            u.nick_name = p.str("nick_name");
        }
        if (p.has("addresses")) {
            JsonArray list;
            try {
                list = gson.fromJson(p.str("addresses"), JsonArray.class);
            } catch (RuntimeException e) {
                throw new Failure(1, "地址格式错误");
            }
            // Each element is handled by its address_id. An id of 0 with a receiver adds an
            // address; an id of this user's with a receiver updates it; such an id without a
            // receiver deletes it; an id the user lacks is skipped.
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                int id = Catalogue.i(a, "address_id");
                Address address = null;
                for (Address each : u.addresses) {
                    if (each.address_id == id) {
                        address = each;
                    }
                }
                // A receiver that is present but JSON null counts as absent, so that element
                // deletes rather than updates.
                boolean hasFields = a.has("receiver") && !a.get("receiver").isJsonNull();
                if (id != 0 && address == null) {
                    continue;
                }
                if (address != null && !hasFields) {
                    // an element carrying only its id deletes the address
                    u.addresses.remove(address);
                    continue;
                }
                if (address == null) {
                    address = new Address();
                    address.address_id = nextAddressId++;
                    u.addresses.add(address);
                }
                address.receiver = Catalogue.s(a, "receiver");
                address.phone = Catalogue.s(a, "phone");
                address.province = Catalogue.s(a, "province");
                address.city = Catalogue.s(a, "city");
                address.district = Catalogue.s(a, "district");
                address.address = Catalogue.s(a, "address");
                address.type = Catalogue.i(a, "type") == 1 ? 1 : 0;
                // A new default clears the flag on every other address, so the last default in one
                // request wins.
                if (address.type == 1) {
                    for (Address each : u.addresses) {
                        if (each != address) {
                            each.type = 0;
                        }
                    }
                }
            }
            // E.g. deleting the default of three addresses leaves none marked, and the first
            // remaining address becomes the default.
            boolean hasDefault = false;
            for (Address each : u.addresses) {
                hasDefault |= each.type == 1;
            }
            if (!hasDefault && !u.addresses.isEmpty()) {
                u.addresses.get(0).type = 1;
            }
        }
        return null;
    }

    private JsonElement userPassword(Params p) throws Failure {
        User u = auth(p);
        // A user without a password can set one without old_password.
        if (u.password != null && !u.password.equals(p.str("old_password"))) {
            throw new Failure(1, "原密码错误");
        }
        if (p.text("password").isEmpty()) {
            throw new Failure(1, "请输入新密码");
        }
        u.password = p.str("password");
        return null;
    }

    private JsonElement userBalance(Params p) throws Failure {
        User u = auth(p);
        List<JsonObject> rows = new ArrayList<>(u.balanceLog);
        // The wallet log is kept oldest first. Reversing a copy shows the newest first without
        // reordering the log.
        Collections.reverse(rows);
        JsonObject page = page(rows, p.integer("page_no"));
        // page returns a generic rows list, which is renamed to the key the app reads for this
        // list.
        page.add("user_balances", page.remove("rows"));
        return page;
    }

    private JsonElement userData(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("score", u.score);
        d.addProperty("balance", round(u.balance));
        d.addProperty("message_flag", u.unread ? 1 : 0);
        // Counts only coupons still usable now, with expiry judged by couponState at the moment of
        // the call.
        int active = 0;
        for (Coupon c : coupons.values()) {
            if (c.userId == u.user_id && couponState(c) == 1) {
                active++;
            }
        }
        d.addProperty("coupon_flag", active > 0 ? 1 : 0);
        d.addProperty("coupon", active);
        d.add("addresses", gson.toJsonTree(u.addresses));
        d.addProperty("user_mobile", u.user_mobile);
        d.addProperty("nick_name", u.nick_name);
        d.addProperty("works_flag", 0);
        return d;
    }

    private void balance(User u, float amount, String comment) {
        // The balance is rounded to cents after each change so repeated float additions don't
        // drift. The log row records the new balance and the amount as either deposit or withdraw.
        u.balance = round(u.balance + amount);
        JsonObject row = new JsonObject();
        row.addProperty("create_time", now());
        row.addProperty("balance", u.balance);
        row.addProperty("deposit", amount > 0 ? round(amount) : 0);
        row.addProperty("withdraw", amount < 0 ? round(-amount) : 0);
        row.addProperty("comment", comment);
        u.balanceLog.add(row);
    }

    /** A page of rows (page_no from 0): {total_page, total_record, page_no, page_size, rows}. */
    private JsonObject page(List<? extends JsonElement> rows, int pageNo) {
        // With page_size 10, 25 rows give total_page 3, and page_no 2 returns rows 20 to 24. A
        // page past the end, or a negative page_no, returns an empty list.
        int size = Catalogue.i(catalogue.root, "page_size");
        JsonObject page = new JsonObject();
        page.addProperty("total_page", (rows.size() + size - 1) / size);
        page.addProperty("total_record", rows.size());
        page.addProperty("page_no", pageNo);
        page.addProperty("page_size", size);
        JsonArray list = new JsonArray();
        for (int i = pageNo * size; i >= 0 && i < rows.size() && i < (pageNo + 1) * size; i++) {
            list.add(rows.get(i));
        }
        page.add("rows", list);
        return page;
    }

    // ---- catalogue -----------------------------------------------------------------------------------------

    private JsonElement bannerIndex(Params p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.array("banners")) {
            // A missing banner_type reads as 0 and matches type-0 banners.
            if (Catalogue.i(e.getAsJsonObject(), "banner_type") == p.integer("banner_type")) {
                list.add(e);
            }
        }
        return list;
    }

    private JsonElement productAttribute(Params p) {
        JsonArray list = catalogue.attributes(p.integer("product_id"));
        // An unknown product gives an empty list rather than an error.
        return list == null ? new JsonArray() : list;
    }

    private JsonElement productData(Params p) throws Failure {
        JsonObject product = catalogue.product(p.integer("product_id"));
        if (product == null) {
            throw new Failure(1, "商品不存在");
        }
        return product;
    }

    private JsonElement attributeData(Params p) throws Failure {
        JsonObject attribute = catalogue.attribute(p.integer("attribute_id"));
        if (attribute == null) {
            throw new Failure(1, "规格不存在");
        }
        return attribute;
    }

    private JsonElement templateIndex(Params p) {
        JsonArray list = new JsonArray();
        for (JsonObject t : catalogue.templates(p.integer("product_id"), p.integer("attribute_id"))) {
            list.add(t);
        }
        return list;
    }

    private JsonElement templateData(Params p) throws Failure {
        JsonObject t = catalogue.template(p.integer("template_id"));
        if (t == null) {
            throw new Failure(1, "模板不存在");
        }
        return t;
    }

    private JsonElement templateFont(Params p) throws Failure {
        JsonObject t = catalogue.template(p.integer("template_id"));
        // Finds the font by its font name within the template. The returned URL starts with {api},
        // which handle swaps for this server's base.
        if (t != null) {
            for (JsonElement f : t.getAsJsonArray("fonts")) {
                if (Catalogue.s(f.getAsJsonObject(), "font").equals(p.str("font_family"))) {
                    return new JsonPrimitive("{api}/files/font/" + Catalogue.s(f.getAsJsonObject(), "font_file"));
                }
            }
        }
        throw new Failure(1, "字体不存在");
    }

    /** For each work in the cart, the product's other attributes that cost more, as upgrades. */
    private JsonElement attributeRecommend(Params p) throws Failure {
        User u = auth(p);
        JsonArray result = new JsonArray();
        for (JsonElement e : parseWorks(p.str("works"))) {
            JsonObject item = e.getAsJsonObject();
            // Works that are unknown or belong to another user are left out of the reply.
            Work w = works.get(Catalogue.i(item, "id"));
            if (w == null || w.userId != u.user_id) {
                continue;
            }
            JsonObject current = catalogue.attribute(w.attributeId);
            JsonArray recommends = new JsonArray();
            JsonArray all = catalogue.attributes(w.productId);
            for (int k = 0; all != null && k < all.size(); k++) {
                JsonObject a = all.get(k).getAsJsonObject();
                // Only attributes dearer than the current one are offered, with the price
                // difference: a current price of 20 and another at 35 give product_price2 15.
                float diff = Catalogue.f(a, "product_price") - Catalogue.f(current, "product_price");
                if (Catalogue.i(a, "attribute_id") != w.attributeId && diff > 0) {
                    JsonObject r = new JsonObject();
                    r.addProperty("comment", "升级为" + Catalogue.s(a, "attribute_desc"));
                    r.addProperty("attribute_id", Catalogue.i(a, "attribute_id"));
                    r.addProperty("attribute_desc", Catalogue.s(a, "attribute_desc"));
                    r.addProperty("product_price", Catalogue.f(a, "product_price"));
                    r.addProperty("product_price2", round(diff));
                    recommends.add(r);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", w.worksId);
            r.addProperty("coupon", 0);
            r.addProperty("unit", Catalogue.i(item, "unit"));
            r.addProperty("num", Catalogue.i(item, "num"));
            r.add("recommends", recommends);
            result.add(r);
        }
        JsonObject content = new JsonObject();
        content.add("works", result);
        return content;
    }

    private JsonElement searchIndex(Params p) {
        JsonObject result = new JsonObject();
        JsonArray items = new JsonArray();
        result.addProperty("type", 0);
        result.add("datas", items);
        // Without a keyword, the hot words are returned with type 0.
        if (!p.has("keyword")) {
            for (JsonElement e : catalogue.array("hot_words")) {
                items.add(e);
            }
            return result;
        }
        String keyword = p.str("keyword").toLowerCase(Locale.ROOT);
        for (JsonElement e : catalogue.array("products")) {
            JsonObject product = e.getAsJsonObject();
            if (Catalogue.s(product, "product_name").toLowerCase(Locale.ROOT).contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("product_id", Catalogue.i(product, "product_id"));
                item.addProperty("product_name", Catalogue.s(product, "product_name"));
                item.addProperty("shop_id", Catalogue.i(product, "shop_id"));
                item.addProperty("shop_name", Catalogue.s(product, "shop_name"));
                items.add(item);
            }
        }
        // Shops are searched only when no product name matched, and type 1 tells the app the list
        // holds shops. With no match in either, the reply is an empty list of type 0.
        if (items.size() == 0) {
            for (JsonElement e : catalogue.array("shops")) {
                if (Catalogue.s(e.getAsJsonObject(), "shop_name").toLowerCase(Locale.ROOT).contains(keyword)) {
                    items.add(e);
                }
            }
            if (items.size() > 0) {
                result.addProperty("type", 1);
            }
        }
        return result;
    }

    // ---- works and uploads ---------------------------------------------------------------------------------

    private Work ownWork(User u, int worksId) throws Failure {
        Work w = works.get(worksId);
        // Deleted works and other users' works fail with the same message as unknown ids.
        if (w == null || w.deleted || w.userId != u.user_id) {
            throw new Failure(1, "作品不存在");
        }
        return w;
    }

    private JsonElement worksAdd(Params p) throws Failure {
        User u = auth(p);
        JsonObject attribute = catalogue.attribute(p.integer("attribute_id"));
        // Both the product and the attribute must be in the catalogue. template_id, shop_id and
        // activity_id are stored as given, 0 when missing.
        if (catalogue.product(p.integer("product_id")) == null || attribute == null) {
            throw new Failure(1, "商品不存在");
        }
        Work w = new Work();
        w.worksId = nextWorksId++;
        w.userId = u.user_id;
        w.productId = p.integer("product_id");
        w.attributeId = p.integer("attribute_id");
        w.templateId = p.integer("template_id");
        w.shopId = p.integer("shop_id");
        w.activityId = p.integer("activity_id");
        w.createTime = now();
        w.lastTime = String.valueOf(System.currentTimeMillis() / 1000);
        works.put(w.worksId, w);
        JsonObject d = new JsonObject();
        d.addProperty("works_id", w.worksId);
        return d;
    }

    private JsonElement worksModify(Params p) throws Failure {
        User u = auth(p);
        Work w = ownWork(u, p.integer("works_id"));
        if (p.has("attribute_id")) {
            if (catalogue.attribute(p.integer("attribute_id")) == null) {
                throw new Failure(1, "规格不存在");
            }
            w.attributeId = p.integer("attribute_id");
        }
        if (p.has("template_id")) {
            w.templateId = p.integer("template_id");
        }
        w.lastTime = String.valueOf(System.currentTimeMillis() / 1000);
        return null;
    }

    private String worksImage(Work w) {
        ObjectStore s = store != null ? store : ObjectStore.current();
        // Without any object store the URL falls back to a fixed local base.
        return (s != null ? s.cdnBase() : "http://127.0.0.1:18081/cdn") + "/works/" + w.worksId + "/thumb";
    }

    private JsonObject worksJson(Work w) {
        JsonObject product = catalogue.product(w.productId);
        JsonObject attribute = catalogue.attribute(w.attributeId);
        JsonObject template = w.templateId == 0 ? null : catalogue.template(w.templateId);
        JsonObject d = new JsonObject();
        d.addProperty("works_id", w.worksId);
        d.addProperty("attribute_id", w.attributeId);
        d.addProperty("product_id", w.productId);
        // works_state is 3 once ordered, 2 once uploaded, and 1 before that.
        d.addProperty("works_state", w.ordered ? 3 : w.uploaded ? 2 : 1);
        d.addProperty("check_state", w.uploaded ? 1 : 0);
        d.addProperty("template_name", template == null ? "" : Catalogue.s(template, "template_name"));
        d.addProperty("attribute_desc", Catalogue.s(attribute, "attribute_desc"));
        d.addProperty("product_name", Catalogue.s(product, "product_name"));
        d.addProperty("template_id", w.templateId);
        d.addProperty("create_time", w.createTime);
        d.addProperty("works_width", Catalogue.i(attribute, "product_width"));
        d.addProperty("works_height", Catalogue.i(attribute, "product_height"));
        d.addProperty("product_price", Catalogue.f(attribute, "product_price"));
        d.addProperty("product_freight", Catalogue.f(attribute, "freight_price"));
        JsonArray checks = checkResult(w);
        // page_count is the number of pages found in the uploaded document, so it is 0 before
        // upload.
        d.addProperty("page_count", checks.size());
        d.addProperty("works_image", worksImage(w));
        d.addProperty("last_time", w.lastTime);
        d.addProperty("shared", 1);
        d.addProperty("shop_id", w.shopId);
        d.add("check_result", checks);
        return d;
    }

    /** One entry per page of the uploaded work (from works/<id>/content.json in the object store). */
    private JsonArray checkResult(Work w) {
        JsonArray list = new JsonArray();
        ObjectStore s = store != null ? store : ObjectStore.current();
        // No store, or no uploaded content.json, gives an empty list.
        byte[] content = s == null ? null : s.get("works/" + w.worksId + "/content.json");
        if (content == null) {
            return list;
        }
        try {
            JsonObject doc = gson.fromJson(new String(content, StandardCharsets.UTF_8), JsonObject.class);
            // Numbers the pages from 1 in PAGEIDS order and reports each one with error 0.
            JsonArray ids = doc.getAsJsonObject("DOCATTRIBUTES").getAsJsonArray("PAGEIDS");
            for (int i = 0; i < ids.size(); i++) {
                JsonObject check = new JsonObject();
                check.addProperty("page", i + 1);
                check.addProperty("error", 0);
                check.addProperty("file", "");
                check.addProperty("page_id", ids.get(i).getAsString());
                list.add(check);
            }
        } catch (RuntimeException ignored) {
            // photo prints upload a list of photos, not a document: no pages to check
        }
        return list;
    }

    private JsonElement worksDataAction(Params p) throws Failure {
        return worksJson(ownWork(auth(p), p.integer("works_id")));
    }

    private JsonElement worksIndex(Params p) throws Failure {
        User u = auth(p);
        List<JsonObject> rows = new ArrayList<>();
        for (Work w : works.values()) {
            // Only uploaded, undeleted works are listed, newest first.
            if (w.userId == u.user_id && w.uploaded && !w.deleted) {
                rows.add(worksJson(w));
            }
        }
        Collections.reverse(rows);
        JsonObject page = page(rows, p.integer("page_no"));
        page.add("works", page.remove("rows"));
        return page;
    }

    private JsonElement worksDelete(Params p) throws Failure {
        User u = auth(p);
        for (JsonElement e : parseWorks(p.str("works"))) {
            Work w = works.get(Catalogue.i(e.getAsJsonObject(), "id"));
            // Unknown or foreign ids are skipped silently. Deletion only sets a flag, so orders
            // holding the work still show it.
            if (w != null && w.userId == u.user_id) {
                w.deleted = true;
            }
        }
        return null;
    }

    private JsonArray parseWorks(String json) throws Failure {
        try {
            // Missing works, a JSON null and malformed JSON all give the same Failure.
            JsonArray list = json == null ? null : gson.fromJson(json, JsonArray.class);
            if (list == null) {
                throw new Failure(1, "作品参数错误");
            }
            return list;
        } catch (RuntimeException e) {
            throw new Failure(1, "作品参数错误");
        }
    }

    private JsonElement uploadToken(Params p) throws Failure {
        User u = auth(p);
        Sts.Credential c = Sts.issue(u.user_id);
        JsonObject d = new JsonObject();
        // access_key carries the credential's secret and access_id its key id.
        d.addProperty("access_key", c.secret);
        d.addProperty("access_id", c.keyId);
        d.addProperty("token", c.token);
        d.addProperty("time", c.expiry);
        return d;
    }

    /** The cloud disk's space in KB: a 1 GB quota and what the user's photos (user/<id>/) leave free. */
    private JsonElement cloudSize(Params p) throws Failure {
        User u = auth(p);
        ObjectStore s = store != null ? store : ObjectStore.current();
        long used = 0;
        // Used space is rounded up to whole KB: 1500 bytes of photos count as 2 KB, leaving
        // current_size 1048574 of the 1048576 KB total.
        for (String key : s.keys("user/" + u.user_id + "/")) {
            used += s.get(key).length;
        }
        int total = 1024 * 1024;
        JsonObject d = new JsonObject();
        d.addProperty("total_size", total);
        d.addProperty("current_size", total - (int) ((used + 1023) / 1024));
        return d;
    }

    private JsonElement uploadFinish(Params p) throws Failure {
        User u = auth(p);
        Work w = ownWork(u, p.integer("works_id"));
        w.uploaded = true;
        w.lastTime = String.valueOf(System.currentTimeMillis() / 1000);
        // Moves each paid order (state 1) that holds this work to state 2 once all its works are
        // uploaded. With works A and B, finishing A alone leaves the order at 1; finishing B then
        // moves it on.
        for (Order o : orders.values()) {
            boolean mine = false;
            boolean all = true;
            for (Line l : o.lines) {
                mine |= l.work == w;
                all &= l.work.uploaded;
            }
            if (mine && all && o.state == 1) {
                o.state = 2;
                trace(o, "作品已上传，等待审核");
            }
        }
        return null;
    }

    // ---- orders --------------------------------------------------------------------------------------------

    /** The priced order for the works JSON, coupons and wallet in the request; nothing is stored. */
    private Order price(User u, Params p) throws Failure {
        Order o = new Order();
        o.userId = u.user_id;
        Set<Integer> usedCoupons = new HashSet<>();
        // payable collects goods plus freight minus line coupons. For example, price 12.5 with
        // unit 2 and num 3 is 75; adding freight 8 and taking off a fixed 10 coupon gives 73.
        float payable = 0;
        for (JsonElement e : parseWorks(p.str("works"))) {
            JsonObject item = e.getAsJsonObject();
            Line l = new Line();
            l.work = ownWork(u, Catalogue.i(item, "id"));
            l.attribute = catalogue.attribute(l.work.attributeId);
            l.product = catalogue.product(l.work.productId);
            // A unit or num below 1, or missing, counts as 1.
            l.unit = Math.max(1, Catalogue.i(item, "unit"));
            l.num = Math.max(1, Catalogue.i(item, "num"));
            l.amountOrder = round(Catalogue.f(l.attribute, "product_price") * l.unit * l.num);
            l.freight = Catalogue.f(l.attribute, "freight_price");
            Coupon c = coupons.get(Catalogue.i(item, "coupon"));
            // A coupon serves one line only, and only if it is this user's, still usable, meets
            // amount_min on this line and fits the product. Otherwise the line is priced without
            // it and no error is raised.
            if (c != null && !usedCoupons.contains(c.coupon_data_id) && usable(c, u, l.work.productId, l.amountOrder)) {
                l.coupon = c;
                l.amountCoupon = discount(c, l.amountOrder);
                usedCoupons.add(c.coupon_data_id);
            }
            o.lines.add(l);
            o.freight += l.freight;
            o.orderCoupon += l.amountCoupon;
            payable += l.amountOrder + l.freight - l.amountCoupon;
        }
        if (o.lines.isEmpty()) {
            throw new Failure(1, "请选择作品");
        }
        // The extra coupon is tested against the goods total after line coupons, freight excluded.
        // It cannot be a coupon a line already used.
        Coupon extra = coupons.get(p.integer("extra_coupon"));
        if (extra != null && !usedCoupons.contains(extra.coupon_data_id)) {
            float goods = 0;
            int productId = 0;
            for (Line l : o.lines) {
                goods += l.amountOrder - l.amountCoupon;
                // A product-bound extra coupon fits only when some line has that product.
                // Otherwise productId stays 0, which a coupon bound to another product rejects.
                if (String.valueOf(l.work.productId).equals(extra.product_id)) {
                    productId = l.work.productId;
                }
            }
            if (usable(extra, u, productId, goods)) {
                o.extraCoupon = extra;
                o.extraAmount = discount(extra, goods);
                o.orderCoupon += o.extraAmount;
                payable -= o.extraAmount;
            }
        }
        // Never below 0, so coupons worth more than the bill just make it free.
        payable = round(Math.max(0, payable));
        // The wallet pays at most the bill and at most a positive balance. Balance 30, payable 73
        // and order_balance 100 give orderBalance 30 and orderSum 43; an order_balance of 0 or
        // none uses no wallet money.
        float available = round(Math.min(Math.max(0, u.balance), payable));
        float requested = p.number("order_balance");
        o.orderBalance = requested > 0 ? round(Math.min(requested, available)) : 0;
        o.orderSum = round(payable - o.orderBalance);
        o.orderCoupon = round(o.orderCoupon);
        o.freight = round(o.freight);
        // order/calculate reports this so the app can show what the wallet could cover, whatever
        // amount was requested.
        o.available = available;
        return o;
    }

    private boolean usable(Coupon c, User u, int productId, float amount) {
        // amount_min is compared with the amount the coupon would apply to: the line amount or the
        // goods total.
        return c.userId == u.user_id && couponState(c) == 1 && amount >= c.amount_min
                && (c.product_id == null || c.product_id.isEmpty() || c.product_id.equals(String.valueOf(productId)));
    }

    private static float discount(Coupon c, float amount) {
        // A rate coupon with amount_rate 0.8 on 50 takes off 10. A fixed 30 on 20 takes off only
        // 20, because the discount is capped at the amount and never negative.
        float d = c.amount_type == 1 ? amount * (1 - c.amount_rate) : c.amount;
        return round(Math.min(amount, Math.max(0, d)));
    }

    private JsonElement orderCalculate(Params p) throws Failure {
        User u = auth(p);
        Order o = price(u, p);
        JsonObject d = new JsonObject();
        float amountOrder = 0;
        JsonArray list = new JsonArray();
        for (Line l : o.lines) {
            amountOrder += l.amountOrder;
            JsonObject w = new JsonObject();
            w.addProperty("works_id", l.work.worksId);
            w.addProperty("original_price", Catalogue.f(l.attribute, "original_price"));
            w.addProperty("origin_freight", l.freight);
            w.addProperty("amount_order", l.amountOrder);
            w.addProperty("amount_freight", l.freight);
            w.addProperty("amount_coupon", l.amountCoupon);
            w.addProperty("amount_total", round(l.amountOrder + l.freight - l.amountCoupon));
            w.addProperty("coupon", l.coupon == null ? 0 : l.coupon.coupon_data_id);
            w.addProperty("coupon_name", l.coupon == null ? "" : l.coupon.coupon_name);
            list.add(w);
        }
        d.addProperty("amount_order", round(amountOrder));
        d.addProperty("amount_freight", o.freight);
        d.addProperty("amount_coupon", o.orderCoupon);
        d.addProperty("amount_total", o.orderSum);
        d.addProperty("extra_coupon", o.extraCoupon == null ? 0 : o.extraCoupon.coupon_data_id);
        d.addProperty("extra_coupon_name", o.extraCoupon == null ? "" : o.extraCoupon.coupon_name);
        // order_balance here is what the wallet could pay, not what was requested. amount_total
        // has already subtracted any requested wallet amount.
        d.addProperty("order_balance", o.available);
        d.add("works", list);
        return d;
    }

    private JsonElement orderAdd(Params p) throws Failure {
        User u = auth(p);
        Address address = null;
        for (Address a : u.addresses) {
            if (a.address_id == p.integer("address_id")) {
                address = a;
            }
        }
        if (address == null) {
            throw new Failure(1, "请选择收货地址");
        }
        // The address check and price run before any id is taken or state changes, so a refused
        // order leaves nothing behind.
        Order o = price(u, p);
        o.orderId = nextOrderId++;
        // A JSON round trip copies the address, so later edits to the user's list don't reach the
        // order.
        Address snapshot = gson.fromJson(gson.toJson(address), Address.class);
        o.address = snapshot;
        o.createTime = now();
        for (Line l : o.lines) {
            l.suborderId = nextSuborderId++;
            l.work.ordered = true;
            if (l.coupon != null) {
                // Coupons become used (4) only when the order is stored; order/calculate leaves
                // them usable.
                l.coupon.coupon_state = 4;
            }
        }
        if (o.extraCoupon != null) {
            o.extraCoupon.coupon_state = 4;
        }
        if (o.orderBalance > 0) {
            balance(u, -o.orderBalance, "订单" + o.orderId + "支付");
        }
        orders.put(o.orderId, o);
        trace(o, "订单已提交");
        // An order covered in full by coupons or wallet skips payment: it goes straight to state
        // 1, labelled as paid by wallet or as needing no payment.
        if (o.orderSum <= 0) {
            o.state = 1;
            o.payTime = now();
            o.payMethod = o.orderBalance > 0 ? "钱包" : "免支付";
            trace(o, "订单已支付，等待上传作品");
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.orderId);
        // The state is sent back as text.
        d.addProperty("state", String.valueOf(o.state));
        return d;
    }

    private Order ownOrder(User u, int orderId) throws Failure {
        Order o = orders.get(orderId);
        // Another user's orders and hidden orders fail like unknown ids.
        if (o == null || o.userId != u.user_id || o.hidden) {
            throw new Failure(1, "订单不存在");
        }
        return o;
    }

    private JsonElement orderIndex(Params p) throws Failure {
        User u = auth(p);
        // Without order_state every visible order is listed; with it, only orders in exactly that
        // state.
        int state = p.has("order_state") ? p.integer("order_state") : -1;
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId != u.user_id || o.hidden || (state != -1 && o.state != state)) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("order_id", o.orderId);
            d.addProperty("source", "android");
            d.addProperty("order_state", o.state);
            d.addProperty("create_time", o.createTime);
            d.addProperty("amount_freight", o.freight);
            d.addProperty("order_sum", o.orderSum);
            d.addProperty("comment_flag", 0);
            JsonArray list = new JsonArray();
            for (Line l : o.lines) {
                JsonObject s = new JsonObject();
                s.addProperty("suborder_id", l.suborderId);
                s.addProperty("works_id", String.valueOf(l.work.worksId));
                s.addProperty("works_image", worksImage(l.work) + "/1.jpg");
                s.addProperty("product_price", Catalogue.f(l.attribute, "product_price"));
                s.addProperty("product_name", Catalogue.s(l.product, "product_name"));
                s.addProperty("product_id", String.valueOf(l.work.productId));
                s.addProperty("attribute_desc", Catalogue.s(l.attribute, "attribute_desc"));
                s.addProperty("product_num", l.num);
                // Lines have no state of their own, so each reports the order's state.
                s.addProperty("suborder_state", o.state);
                list.add(s);
            }
            d.add("works", list);
            rows.add(d);
        }
        Collections.reverse(rows);
        JsonObject page = page(rows, p.integer("page_no"));
        page.add("orders", page.remove("rows"));
        return page;
    }

    private JsonElement orderDetail(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.orderId);
        d.addProperty("order_state", o.state);
        d.addProperty("pay_time", o.payTime);
        d.addProperty("pay_method", o.payMethod);
        d.addProperty("trade_no", o.tradeNo);
        d.addProperty("delivery_no", o.deliveryNo);
        d.addProperty("delivery_company", o.deliveryCompany);
        d.addProperty("create_time", o.createTime);
        d.addProperty("delivery_time", o.deliveryTime);
        d.addProperty("receiver", o.address.receiver);
        d.addProperty("address", o.address.address);
        d.addProperty("province", o.address.province);
        d.addProperty("city", o.address.city);
        d.addProperty("district", o.address.district);
        d.addProperty("phone", o.address.phone);
        d.addProperty("order_coupon", o.orderCoupon);
        d.addProperty("order_balance", o.orderBalance);
        d.addProperty("order_sum", o.orderSum);
        JsonArray list = new JsonArray();
        for (Line l : o.lines) {
            JsonObject s = new JsonObject();
            s.addProperty("suborder_id", l.suborderId);
            // Delivery is tracked per order, so every line repeats the same carrier, number and
            // time.
            s.addProperty("delivery_company", o.deliveryCompany);
            s.addProperty("delivery_no", o.deliveryNo);
            s.addProperty("delivery_time", o.deliveryTime);
            s.addProperty("suborder_state", o.state);
            s.addProperty("works_id", l.work.worksId);
            s.addProperty("works_image", worksImage(l.work) + "/1.jpg");
            s.addProperty("product_id", l.work.productId);
            s.addProperty("product_name", Catalogue.s(l.product, "product_name"));
            s.addProperty("product_price", Catalogue.f(l.attribute, "product_price"));
            s.addProperty("product_num", l.num);
            s.addProperty("attribute_desc", Catalogue.s(l.attribute, "attribute_desc"));
            s.addProperty("comment", "");
            s.addProperty("amount_freight", l.freight);
            s.addProperty("amount_order", l.amountOrder);
            s.addProperty("amount_coupon", l.amountCoupon);
            s.addProperty("amount_total", round(l.amountOrder + l.freight - l.amountCoupon));
            s.addProperty("post_state", 0);
            s.addProperty("post_type", 0);
            list.add(s);
        }
        d.add("works", list);
        return d;
    }

    /** An unpaid order is cancelled (coupons and wallet given back); a finished or cancelled one is removed from the list. */
    private JsonElement orderDelete(Params p) throws Failure {
        User u = auth(p);
        Order o = ownOrder(u, p.integer("order_id"));
        // Orders in state 0 or 2 are cancelled to state 20: their coupons become usable again,
        // their works can be ordered again and wallet money is refunded. Orders in states 5, 20
        // and 21 are only hidden; any other state is refused.
        if (o.state == 0 || o.state == 2) {
            for (Line l : o.lines) {
                if (l.coupon != null) {
                    l.coupon.coupon_state = 1;
                }
                l.work.ordered = false;
            }
            if (o.extraCoupon != null) {
                o.extraCoupon.coupon_state = 1;
            }
            if (o.orderBalance > 0) {
                balance(u, o.orderBalance, "订单" + o.orderId + "取消退款");
            }
            o.state = 20;
            trace(o, "订单已取消");
        } else if (o.state != 5 && o.state != 20 && o.state != 21) {
            throw new Failure(1, "当前订单状态不能删除");
        }
        // Once hidden, the order fails ownOrder, so it cannot be cancelled or refunded twice.
        o.hidden = true;
        return null;
    }

    private JsonElement orderTrace(Params p) throws Failure {
        User u = auth(p);
        int id = p.integer("order_id");
        // order_id may be either an order id or a suborder id. Order ids are tried first, then
        // every line of every order.
        Order o = orders.get(id);
        Line line = null;
        if (o == null) {
            for (Order each : orders.values()) {
                for (Line l : each.lines) {
                    if (l.suborderId == id) {
                        o = each;
                        line = l;
                    }
                }
            }
        }
        // Tracing does not go through ownOrder, so hidden orders can still be traced.
        if (o == null || o.userId != u.user_id) {
            throw new Failure(1, "订单不存在");
        }
        JsonObject t = traceJson(o);
        JsonArray subs = new JsonArray();
        // For a whole order, sub_trace holds one copy of the order's trace per line; for a
        // suborder it stays empty.
        if (line == null) {
            for (int i = 0; i < o.lines.size(); i++) {
                subs.add(traceJson(o));
            }
        }
        t.add("sub_trace", subs);
        return t;
    }

    private JsonObject traceJson(Order o) {
        JsonObject t = new JsonObject();
        t.addProperty("shipping_no", o.deliveryNo);
        t.addProperty("shipping_name", o.deliveryCompany);
        t.addProperty("shipping_state", stateText(o.state));
        t.addProperty("comment", "");
        JsonArray records = new JsonArray();
        for (int i = o.trace.size() - 1; i >= 0; i--) {
            records.add(o.trace.get(i));
        }
        t.add("data", records);
        t.add("sub_trace", new JsonArray());
        return t;
    }

    private void trace(Order o, String content) {
        JsonObject r = new JsonObject();
        // The record stores the state as of this call, so callers change the state before tracing
        // it.
        r.addProperty("state", o.state);
        r.addProperty("time", now());
        r.addProperty("content", content);
        o.trace.add(r);
    }

    private JsonElement orderModify(Params p) throws Failure {
        User u = auth(p);
        Order o = ownOrder(u, p.integer("order_id"));
        Address address = null;
        for (Address a : u.addresses) {
            if (a.address_id == p.integer("address_id")) {
                address = a;
            }
        }
        if (address == null) {
            throw new Failure(1, "地址不存在");
        }
        // Any state above 3 is refused: shipped and finished orders, and also states 12, 20 and
        // 21.
        if (o.state > 3) {
            throw new Failure(1, "订单已发货，不能修改地址");
        }
        o.address = gson.fromJson(gson.toJson(address), Address.class);
        trace(o, "收货地址已修改");
        return new JsonObject();
    }

    private Order payable(Params p) throws Failure {
        Order o = ownOrder(auth(p), p.integer("order_id"));
        // Only unpaid orders with something left to pay reach the payment SDKs; free and
        // wallet-paid orders are already in state 1.
        if (o.state != 0 || o.orderSum <= 0) {
            throw new Failure(1, "订单无需支付");
        }
        return o;
    }

    /** An order string for the Alipay SDK's payV2 (signed here with a stand-in key; nothing is charged). */
    private JsonElement payAlipay(Params p) throws Failure {
        Order o = payable(p);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", String.valueOf(o.orderId));
        biz.addProperty("total_amount", String.format(Locale.US, "%.2f", o.orderSum));
        biz.addProperty("subject", "订单" + o.orderId);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // TreeMap keeps the keys sorted, giving the signed string a fixed order.
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("app_id", "2021000000000000");
        fields.put("biz_content", gson.toJson(biz));
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("notify_url", url() + "/pay/notify");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", now());
        fields.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        // The signature covers the plain key=value pairs, while order_data carries URL-encoded
        // values. The HMAC-SHA256 of the plain string, keyed with SALT and Base64-encoded, is
        // URL-encoded and appended as sign.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String sep = plain.length() == 0 ? "" : "&";
            plain.append(sep).append(e.getKey()).append('=').append(e.getValue());
            encoded.append(sep).append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        encoded.append("&sign=").append(urlEncode(hmac(plain.toString())));
        JsonObject d = new JsonObject();
        d.addProperty("order_data", encoded.toString());
        return d;
    }

    /** The fields of a WeChat PayReq; the signature travels in order_data. */
    private JsonElement payWechat(Params p) throws Failure {
        Order o = payable(p);
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", "YOUR_WECHAT_APP_ID");
        fields.put("partnerid", "1900000109");
        fields.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + o.orderId);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", md5Hex(String.valueOf(random.nextLong())));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        // Builds sorted key=value pairs, each followed by &, then key=SALT. The uppercase MD5 of
        // that string is the signature sent in order_data beside the plain fields.
        for (Map.Entry<String, String> e : fields.entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        plain.append("key=").append(SALT);
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            d.addProperty(e.getKey(), e.getValue());
        }
        d.addProperty("order_data", md5Hex(plain.toString()).toUpperCase(Locale.US));
        return d;
    }

    // ---- coupons, points -----------------------------------------------------------------------------------

    private JsonObject codeEntry(String code) {
        for (JsonElement e : catalogue.array("coupon_codes")) {
            // Codes match regardless of case.
            if (Catalogue.s(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Coupon grantCoupon(User u, JsonObject entry) {
        Coupon c = new Coupon();
        c.coupon_data_id = nextCouponId++;
        c.userId = u.user_id;
        c.coupon_name = Catalogue.s(entry, "coupon_name");
        c.amount_type = Catalogue.i(entry, "amount_type");
        c.amount_rate = Catalogue.f(entry, "amount_rate");
        c.amount = Catalogue.f(entry, "amount");
        c.amount_min = Catalogue.f(entry, "amount_min");
        c.product_id = Catalogue.s(entry, "product_id");
        c.product_name = Catalogue.s(entry, "product_name");
        c.coupon_state = 1;
        c.start_time = now();
        Calendar end = Calendar.getInstance();
        // Valid from now for the entry's number of days; 7 days ends at this same time a week
        // later.
        end.add(Calendar.DAY_OF_MONTH, Catalogue.i(entry, "days"));
        c.endMillis = end.getTimeInMillis();
        c.end_time = format(end.getTime());
        coupons.put(c.coupon_data_id, c);
        return c;
    }

    /** 1 usable, 4 used, 3 expired. */
    private static int couponState(Coupon c) {
        // Expiry is worked out on every read and never written back, so an expired coupon still
        // stores 1.
        if (c.coupon_state == 1 && c.endMillis < System.currentTimeMillis()) {
            return 3;
        }
        return c.coupon_state;
    }

    private JsonElement couponConvert(Params p) throws Failure {
        User u = auth(p);
        String code = p.text("coupon_code").trim();
        JsonObject entry = codeEntry(code);
        if (entry == null) {
            throw new Failure(1, "兑换码无效");
        }
        // Redeemed codes are stored upper-cased, so each user can redeem a code once in any letter
        // case. Other users can still redeem the same code.
        if (!u.redeemedCodes.add(code.toUpperCase(Locale.ROOT))) {
            throw new Failure(1, "该兑换码已兑换");
        }
        grantCoupon(u, entry);
        return null;
    }

    private JsonObject scoreRecord(User u, int type, int points, String desc, JsonObject prize) {
        // Type 2 spends points and any other type earns them. The record's score is always the
        // positive amount; deposit or withdraw shows the direction.
        u.score += type == 2 ? -points : points;
        JsonObject r = new JsonObject();
        r.addProperty("score_id", nextRecordId++);
        r.addProperty("user_id", u.user_id);
        r.addProperty("create_time", now());
        r.addProperty("desc", desc);
        r.addProperty("type", type);
        r.addProperty("score", points);
        r.addProperty("deposit", type == 2 ? 0 : points);
        r.addProperty("withdraw", type == 2 ? points : 0);
        if (prize != null) {
            r.addProperty("prize_id", Catalogue.i(prize, "prize_id"));
            r.addProperty("prize_name", Catalogue.s(prize, "prize_name"));
            r.addProperty("prize_img", Catalogue.s(prize, "prize_img"));
        }
        u.scoreLog.add(r);
        return r;
    }

    /** user_id only (the app sends no token here); type 2 lists the prize exchanges. */
    private JsonElement scoreIndex(Params p) throws Failure {
        User u = users.get(p.integer("user_id"));
        if (u == null) {
            throw new Failure(NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        for (int i = u.scoreLog.size() - 1; i >= 0; i--) {
            // Records go newest first. Each is a copy, so removing coupon_id for the reply leaves
            // the stored log unchanged.
            JsonObject r = u.scoreLog.get(i).deepCopy();
            if (p.has("type") && Catalogue.i(r, "type") != p.integer("type")) {
                continue;
            }
            if (r.has("coupon_id")) {
                Coupon c = coupons.get(Catalogue.i(r, "coupon_id"));
                int state = c == null ? 1 : couponState(c);
                // Maps the coupon's state for the app: used (4) shows 2, expired (3) shows 4, and
                // anything else, including a coupon no longer found, shows 1.
                r.addProperty("coupon_state", state == 4 ? 2 : state == 3 ? 4 : 1);
                r.remove("coupon_id");
            }
            list.add(r);
        }
        return list;
    }

    /**
     * type 0 asks, type 1 signs in for today. is_signed is 1 while today's sign-in is still open, as
     * ScoreEarnActivity reads it (1 shows the red "签到" button); score is what this call earned.
     */
    private JsonElement scoreSignin(Params p) throws Failure {
        User u = auth(p);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(y.getTime());
        // A streak survives only if the last sign-in was today or yesterday. Even a type 0 query
        // resets a broken streak.
        if (!today.equals(u.lastSignDay) && !yesterday.equals(u.lastSignDay)) {
            u.signDays = 0;
        }
        int earned = 0;
        // A second sign-in on the same day earns nothing and adds no record.
        if (p.integer("type") == 1 && !today.equals(u.lastSignDay)) {
            JsonObject rule = catalogue.root.getAsJsonObject("signin");
            u.signDays++;
            u.lastSignDay = today;
            earned = Catalogue.i(rule, "score");
            // Every bonus_days-th day of a streak adds bonus_score: with bonus_days 7, the 7th and
            // 14th days earn the bonus.
            if (u.signDays % Catalogue.i(rule, "bonus_days") == 0) {
                earned += Catalogue.i(rule, "bonus_score");
            }
            scoreRecord(u, 1, earned, "每日签到", null);
        }
        int cycle = Catalogue.i(catalogue.root.getAsJsonObject("signin"), "bonus_days");
        JsonObject d = new JsonObject();
        d.addProperty("is_signed", today.equals(u.lastSignDay) ? 0 : 1);
        d.addProperty("score", earned);
        // days cycles with the bonus: with bonus_days 7, a streak of 7 shows 7 and a streak of 8
        // shows 1.
        d.addProperty("days", u.signDays == 0 ? 0 : (u.signDays - 1) % cycle + 1);
        d.addProperty("total_score", u.score);
        return d;
    }

    /** The first share of a work earns points. */
    private JsonElement scoreShare(Params p) throws Failure {
        User u = auth(p);
        Work w = ownWork(u, p.integer("works_id"));
        int earned = 0;
        // Set.add returns false for a work already shared, so later shares earn 0 and add no
        // record.
        if (u.sharedWorks.add(w.worksId)) {
            earned = Catalogue.i(catalogue.root, "share_score");
            scoreRecord(u, 1, earned, "分享作品", null).addProperty("works_id", w.worksId);
        }
        JsonObject d = new JsonObject();
        d.addProperty("score", earned);
        return d;
    }

    private JsonElement prizeData(Params p) throws Failure {
        auth(p);
        JsonObject prize = catalogue.byId("prizes", "prize_id", p.integer("prize_id"));
        if (prize == null) {
            throw new Failure(1, "奖品不存在");
        }
        JsonObject d = new JsonObject();
        // Copies only these fields; a key the prize lacks is added as JSON null.
        for (String k : new String[]{"prize_id", "prize_name", "score", "type", "attribute_id", "desc", "price"}) {
            d.add(k, prize.get(k));
        }
        d.addProperty("coupon_id", 0);
        return d;
    }

    // ---- helpers -------------------------------------------------------------------------------------------

    private static String stateText(int state) {
        switch (state) {
            case 0: return "待支付";
            case 1: return "待上传";
            case 2: return "待审核";
            case 3: return "待发货";
            case 4: return "待收货";
            case 5: return "已完成";
            case 12: return "待修改";
            case 20: return "已取消";
            case 21: return "已退款";
            default: return "处理中";
        }
    }

    private static String now() {
        return format(new Date());
    }

    /**
     * Local time in the JVM's default zone, as yyyy-MM-dd HH:mm:ss, with a new formatter per call.
     */
    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    static float round(float value) {
        // Rounds to cents, half up: 19.996 becomes 1999.6, rounds to 2000 and returns 20.0.
        return Math.round(value * 100) / 100f;
    }

    static String md5Hex(String s) {
        StringBuilder hex = new StringBuilder();
        for (byte b : ObjectStore.md5(s.getBytes(StandardCharsets.UTF_8))) {
            // Formatter prints a negative byte as its unsigned value, so each byte becomes exactly
            // two lowercase hex digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SALT.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
