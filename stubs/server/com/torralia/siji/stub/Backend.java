/*
 * 后端替身（stand-in）：代替 App 无法取得的服务端——my-wuliu-web 业务接口（Constants.Url）、commonapi 接口（Constants.Url1）、
 * 图片上传服务（UploadFile/PostFile）、车队 findUser 查询、刷脸认证服务 letsp.tspsp.com、百度驾车路线、天气城市列表、协议页面、路线地图页和限额说明页。
 * 数据保存在内存中，启动时读取同目录的 seed.json；短信验证码由本替身生成并打印到 System.out（代替短信网关）。
 * 微信支付、支付宝、银联代扣/代付和会员开通一律回答未支付/失败。
 * 用法：Backend.start() 在 127.0.0.1 的空闲端口启动（每个类加载器一次），设置 System property "siji.server" 并返回基地址。
 */
package com.torralia.siji.stub;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    interface H { String h(Map<String, String> p) throws Exception; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, H> routes = new HashMap<>();
    static final Map<String, String> sms = new ConcurrentHashMap<>();          // 手机号 -> 最近的验证码
    public static final Map<String, Map<String, String>> tokens = new HashMap<>();    // token -> 参数
    static final Set<String> faceTokens = new HashSet<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Random rnd = new Random();
    static String base, lastCode;
    static int codeErrors, seq = 1000;
    public static JsonObject db;
    static HttpServer server;

    public static synchronized String start() {
        if (base != null) return base;
        try {
            reset();
            routes();
            do { // 端口号中不含 "200"，失败回复里的地址便不含 "200"
                if (server != null) server.stop(0);
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } while (String.valueOf(server.getAddress().getPort()).contains("200"));
            server.createContext("/", Backend::handle);
            server.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("siji.server", base);
        System.out.println("[后端替身] 已启动 " + base);
        return base;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** 测试用：恢复种子数据和改过的接口，清掉验证码和 token。 */
    public static synchronized void reset() {
        routes.putAll(stamped);
        stamped.clear();
        db = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        sms.clear();
        tokens.clear();
        lastCode = null;
    }

    static final Map<String, H> stamped = new HashMap<>();

    /** 测试用：此接口的回复（成功与失败）带上服务器时间戳，其数字含 "200"；reset 时复原。 */
    public static synchronized void stamp(String path) {
        final H h = routes.get("my-wuliu-web/" + path);
        stamped.putIfAbsent("my-wuliu-web/" + path, h);
        routes.put("my-wuliu-web/" + path, p -> h.h(p).replaceFirst("\\{", "{\"timestamp\":1766020000000,"));
    }

    /** 测试用：该手机号最近一次收到的短信验证码（没有则为 null）。 */
    public static String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    // ---------------------------------------------------------------- HTTP
    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || !ct.contains("json")) form(new String(bo.toByteArray(), StandardCharsets.UTF_8), p);
        }
        byte[] out;
        String type = "application/json;charset=UTF-8", html;
        int status = 200;
        synchronized (Backend.class) {
            try {
                if (path.startsWith("files/")) {
                    out = files.get(path);
                    if (out == null && path.endsWith(".wav")) out = wav();
                    if (out == null && path.equals(s(db.getAsJsonObject("edition"), "apk"))) // 最新安装包
                        out = ("apk " + s(db.getAsJsonObject("edition"), "editionnum")).getBytes(StandardCharsets.UTF_8);
                    type = path.endsWith(".wav") ? "audio/wav" : path.endsWith(".png") ? "image/png" : "image/jpeg";
                    if (out == null) { status = 404; out = new byte[0]; }
                } else if (path.equals("qr")) {
                    out = qr(p.get("text"));
                    type = "image/png";
                } else if ((html = pageBody(path, p)) != null) {
                    out = ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html;charset=UTF-8";
                } else {
                    H h = routes.get(path);
                    String body = h == null ? fail("404", "无此接口") : h.h(p);
                    if (h == null) status = 404;
                    if (path.endsWith(".xml")) type = "text/xml;charset=UTF-8";
                    out = body.getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = fail("500", "服务器错误").getBytes(StandardCharsets.UTF_8);
            }
        }
        String shown = type.startsWith("image") || type.startsWith("audio") ? out.length + " bytes" : new String(out, StandardCharsets.UTF_8);
        System.out.println("[后端替身] " + ex.getRequestMethod() + " /" + path + " " + (p.containsKey("file_content") ? "(图片)" : p) + " -> "
                + (shown.length() > 300 ? shown.substring(0, 300) + "…" : shown));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** 页面的正文：协议页（seed 的 pages）、路线地图页、限额说明页；不是页面时为 null。 */
    static String pageBody(String path, Map<String, String> p) {
        if (path.equals("H5Map.html")) // 起点、终点（经度 x，纬度 y）
            return "<h3>路线</h3><p>起点：" + p.get("mbstart_x") + "," + p.get("mbstart_y") + "</p><p>终点：" + p.get("mbend_x") + "," + p.get("mbend_y") + "</p>";
        if (path.equals("my-wuliu-web/bankpay.jsp")) {
            StringBuilder t = new StringBuilder("<h3>限额说明</h3><table border=\"1\"><tr><th>银行</th><th>单笔限额</th><th>单日限额</th></tr>");
            for (JsonElement e : col("bankLimits"))
                t.append("<tr><td>").append(s(e.getAsJsonObject(), "bank")).append("</td><td>").append(s(e.getAsJsonObject(), "single"))
                        .append("</td><td>").append(s(e.getAsJsonObject(), "daily")).append("</td></tr>");
            return t + "</table>";
        }
        String key = path.replace(".html", "");
        return path.endsWith(".html") ? s(db.getAsJsonObject("pages"), key) : null;
    }

    static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- 信封与工具
    static String env(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    static String ok(Object data) { return env("200", "操作成功", data); }

    static String ok(Object data, String msg) { return env("200", msg, data); }

    /** 失败回复只有 code 和 message，不含 "200"。 */
    static String fail(String code, String msg) {
        String s = env(code, msg, null);
        if (s.contains("200")) throw new IllegalStateException("失败回复含 200: " + s);
        return s;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    static double d(JsonObject o, String k) { return num(s(o, k)); }

    static double num(String v) {
        try { return v == null ? 0 : Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty() || v.equals("null"); }

    static String m(double v) { return String.format(Locale.US, "%.2f", v); }

    static String id(String prefix) { return prefix + (++seq); }

    static JsonArray col(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    static List<JsonObject> where(String col, String k, String v) {
        List<JsonObject> l = new ArrayList<>();
        if (k != null && v == null) return l;
        for (JsonElement e : col(col)) if (k == null || v.equals(s(e.getAsJsonObject(), k))) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject find(String col, String k, String v) {
        List<JsonObject> l = v == null ? Collections.<JsonObject>emptyList() : where(col, k, v);
        return l.isEmpty() ? null : l.get(0);
    }

    static JsonArray arr(Collection<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    static JsonArray page(List<JsonObject> l, Map<String, String> p) {
        int n = (int) num(p.getOrDefault("numPerPage", "10")), pg = Math.max(1, (int) num(p.getOrDefault("pageNum", "1")));
        if (n <= 0) n = 10;
        return arr(l.subList(Math.min(l.size(), (pg - 1) * n), Math.min(l.size(), pg * n)));
    }

    static void sortDesc(List<JsonObject> l, final String k) {
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return Double.compare(d(b, k), d(a, k)); }
        });
    }

    static String uid(Map<String, String> p) {
        for (String k : new String[]{"userId", "userID", "userid", "userLoginId", "userloginId", "UserLoginId", "user_token", "driverId"})
            if (!empty(p.get(k))) return p.get(k);
        return null;
    }

    static JsonObject user(String uid) { return find("users", "userLoginId", uid); }

    static JsonObject driver(JsonObject u) {
        return u == null || !u.has("driver") || u.get("driver").isJsonNull() ? null : u.getAsJsonObject("driver");
    }

    static JsonObject goods(String id) {
        JsonObject g = find("goods", "goodsGrowthId", id);
        return g != null ? g : find("goods", "goodsId", id);
    }

    static JsonObject json(Map<String, String> p) {
        return empty(p.get("jsonStr")) ? new JsonObject() : JsonParser.parseString(p.get("jsonStr")).getAsJsonObject();
    }

    static Map<String, String> tp(Map<String, String> p) { return tokens.get(p.get("accessToken")); }

    static boolean payPwdOk(JsonObject u, String pwd) { return u != null && !empty(s(u, "paymentPwd")) && s(u, "paymentPwd").equals(pwd); }

    static void addCash(JsonObject u, double v) { u.addProperty("cashAmount", Math.round((d(u, "cashAmount") + v) * 100) / 100.0); }

    static JsonObject record(String type, String trx, String status, String payer, String receiver, String payerName, String receiverName,
                             double amount, String way, String orderNo) {
        JsonObject r = obj("recordId", id("p"), "payerUserNo", payer, "receiverUserNo", receiver, "payerName", payerName, "receiverName", receiverName,
                "receiverAccountType", type, "trxType", trx, "status", status, "orderAmount", amount, "payerPayAmount", amount, "payWayName", way,
                "merchantOrderNo", orderNo, "createTime", System.currentTimeMillis(), "field1", payerName, "field3", receiverName, "field4", way);
        col("records").add(r);
        return r;
    }

    static void points(JsonObject u, int n, String why) {
        u.addProperty("integral", (int) d(u, "integral") + n);
        col("integrals").add(obj("userId", s(u, "userLoginId"), "createDate", System.currentTimeMillis(), "integral", n, "integralType", why));
    }

    static String issueSms(String phone) {
        if (empty(phone)) return fail("300", "手机号不能为空");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, code);
        lastCode = code;
        codeErrors = 0;
        System.out.println("[短信网关] 向 " + phone + " 发送验证码 " + code);
        return ok(null, "验证码发送成功");
    }

    static boolean smsOk(String phone, String code) {
        if (phone == null || code == null || !code.equals(sms.get(phone))) return false;
        sms.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- 路由表
    static void u(String path, H h) { routes.put("my-wuliu-web/" + path, h); }

    static void routes() {
        // A 启动、基础数据
        u("baseedition/findeditionnum", Backend::edition);
        u("basepicture/findpicture", p -> ok(db.getAsJsonObject("advert")));
        u("basecity/findcitybycode", p -> ok(arr(where("regions", "parent", p.get("code") == null || "9999".equals(p.get("code")) ? "0" : p.get("code")))));
        u("basecommonsense/querylist", p -> ok(page(where("articles", null, null), p)));
        u("baseopinion/save", Backend::feedback);
        u("baseinformation/querylist", Backend::messages);
        u("baseinformation/findCount", Backend::messageCount);
        u("config/findNoSecretPhone", p -> ok(db.get("servicePhone")));
        // B 账号、实名
        u("baseuserlogin/login", Backend::login);
        routes.put("commonapi/1.0/yunpian/SendSMS", p -> issueSms(first(p, "tel", "phone", "mobile", "accountPhone")));
        u("baseuserlogin/sendSMS", p -> issueSms(first(p, "tel", "phone", "mobile", "accountPhone")));
        u("baseuserlogin/checkCode", Backend::checkCode);
        u("baseuserlogin/findbyuser", Backend::findByUser);
        u("baseuserlogin/replaceheadSculpture", Backend::headSculpture);
        u("baseuserlogin/loginout", Backend::logout);
        u("baseuserlogin/checkpeoplecard", Backend::checkPeopleCard);
        u("baseuserlogin/updatephone", Backend::updatePhone);
        u("basedriver/findbyuserid", Backend::driverStatus);
        u("basedriver/createbasedriverandcardedvo", Backend::createDriver);
        u("basedriver/updatebyuserid", Backend::updateDriver);
        routes.put("commonapi/1.0/alibabacloud/OpFaceVerifyData", Backend::faceEndDate);
        routes.put("commonapi/1.0/tspsp/GetAppToken", p -> { String t = "zg" + UUID.randomUUID().toString().replace("-", ""); faceTokens.add(t); return ok(t); });
        routes.put("api/api/face/getFaceQRCode", Backend::faceQr);
        routes.put("api/api/face/getTpFaceVerifyResult", Backend::faceResult);
        routes.put("auth/oauth/token", p -> { String t = "zg" + UUID.randomUUID().toString().replace("-", ""); faceTokens.add(t);
            return GSON.toJson(obj("code", "0", "access_token", t, "token_type", "bearer", "expires_in", 3600)); });
        // C 车辆
        u("basecar/mycars", p -> ok(arr(where("cars", "driverId", uid(p)))));
        u("basedriver/createbasecarandcardvo", Backend::createCar);
        u("basedriver/updatecarbyuserid", Backend::updateCar);
        u("basecar/stop", Backend::stopCar);
        u("basecar/enablement", Backend::enableCar);
        u("basecar/findCarsById", Backend::findCarsById);
        // D 货源、抢单、顺路
        u("basegoods/querylist", Backend::goodsList);
        u("basegoods/showgoods", Backend::showGoods);
        u("baseorder/createBefore", Backend::createBefore);
        u("baseorder/create", Backend::createOrder);
        u("baserunroute/save", Backend::saveRoute);
        u("baserunroute/querylist", p -> ok(arr(where("routes", "userId", uid(p))), s(user(uid(p)), "routeNotice") == null ? "0" : s(user(uid(p)), "routeNotice")));
        u("baserunroute/delete", p -> { col("routes").remove(find("routes", "runRouteId", p.get("runRouteId"))); return ok(null); });
        u("baseuserlogin/routeNotice", p -> { JsonObject us = user(uid(p)); if (us == null) return fail("300", "用户不存在");
            us.addProperty("routeNotice", p.get("notice")); return ok(null); });
        // E 运单、装卸货、结算
        u("baseorder/querylist", Backend::orders);
        u("baseorder/findSJHistoryOrderBills", Backend::history);
        u("baseorder/abolishorder", Backend::abolish);
        u("baseorder/abolishorderreason", Backend::abolishReason);
        u("baseorder/delete", p -> { JsonObject o = find("orders", "orderbillid", p.get("orderGrowthId")); if (o == null) return fail("300", "运单不存在");
            o.addProperty("deleted", true); return ok(null); });
        u("baseorder/balanceAccounts", Backend::balanceAccounts);
        u("basecustaccount/withhold", Backend::withhold);
        u("baseevaluate/create", Backend::evaluate);
        u("baseorder/findCode", p -> fail("300", "未开通轨迹定位服务"));
        u("basepound/create", Backend::loadPound);
        u("basepound/findpound", Backend::findPound);
        u("basepound/update", Backend::unloadPound);
        u("basepound/updatePound", Backend::updatePound);
        u("baseorder/editRejectStatus", Backend::editReject);
        u("orderEntrust/findOrderEntrust", p -> { JsonObject e = find("entrusts", "orderId", p.get("orderId")); return e == null ? fail("300", "暂无委托") : ok(e); });
        u("bankaccount/banklist", p -> ok(arr(where("bankaccounts", "userId", uid(p)))));
        u("orderEntrust/preview", Backend::entrustPreview);
        u("orderEntrust/insert", Backend::entrustInsert);
        u("bankaccount/insert", Backend::bankInsert);
        u("bankaccount/delete", Backend::bankDelete);
        // F 钱包、支付
        u("oAuthToken/token", p -> { String t = UUID.randomUUID().toString().replace("-", ""); tokens.put(t, p);
            return GSON.toJson(obj("code", "200", "message", "成功", "access_token", t)); });
        u("basecustaccount/findaccountbyuserid", Backend::wallet);
        u("basecustaccount/check", Backend::checkPayPwd);
        u("basecustaccount/updatebyuserid", Backend::setPayPwd);
        u("rppayproduct/owerlist", p -> ok(arr(Collections.singletonList(obj("product_code", db.get("payoutChannel"))))));
        u("rppayproduct/querylist", p -> ok(arr(where("payproducts", "productType", p.get("productType")))));
        u("alipay/payment", p -> fail("300", "支付宝支付未开通，未支付"));
        u("weixinpay/driver", p -> fail("300", "微信支付未开通，未支付"));
        u("citic/findbyuserid", Backend::ownCards);
        u("citic/createcitic", Backend::payCardInsert);
        u("rpTradePaymentRecord/insert", Backend::insertRecord);
        u("manager/insertWithdrawals", Backend::insertRecord);
        u("basecustaccount/findaccountuserid", Backend::canAfford);
        u("rpTradePaymentRecord/consumption", Backend::consumption);
        u("rpTradePaymentRecord/insertFilling", Backend::insertFilling);
        u("rpTradePaymentRecord/findByBillId", p -> { JsonObject b = find("records", "recordId", p.get("billId"));
            return b == null ? fail("300", "账单不存在") : ok(b.get("lines")); });
        u("basecustaccount/recharge", p -> fail("300", "银行卡支付未开通，未支付"));
        u("basecustaccount/rechargeFilling", p -> payBill(p, num(p.get("amount")) / 100, false));
        u("basecustaccount/rechargeOil", p -> payBill(p, num(p.get("amount")), false));
        u("basecustaccount/carteamrecharge", p -> payBill(p, num(p.get("amount")) / 100, true));
        u("chinapay/dk", p -> fail("300", "银联代扣未开通，未支付"));
        u("chinapay/df", p -> fail("300", "银联代付未开通，未付款"));
        u("chinapay/dfSingleQuery", Backend::singleQuery);
        u("chinapay/dkSingleQuery", Backend::singleQuery);
        u("citic/singlerecord", p -> { JsonObject r = find("records", "recordId", p.get("recordId"));
            return r != null && "1".equals(s(r, "status")) ? ok(rec(r)) : fail("300", "交易未完成"); });
        u("basecustaccount/creategj", Backend::createVip);
        u("basecustaccount/withdrawals", p -> fail("300", "提现通道未开通，未付款"));
        u("basedriver/finddriveraccount", Backend::teamAccountOfDriver);
        u("rpTradePaymentRecord/findByOrder", Backend::orderBill);
        u("rpTradePaymentRecord/findByOrderList", Backend::orderBills);
        u("rpTradePaymentRecord/findByPara", Backend::records);
        u("basecompanymakemoneylist/findList", p -> { List<JsonObject> l = new ArrayList<>();
            for (JsonObject r : where("records", "receiverUserNo", uid(p))) if ("1".equals(s(r, "receiverAccountType"))) l.add(rec(r)); return ok(page(l, p)); });
        u("baseVoucher/findlist", Backend::vouchers);
        // G 油气站
        u("basenear/queryCar", p -> verified(user(uid(p))) ? ok(null) : fail("300", "请先完成司机认证"));
        u("basenear/querylists", Backend::stations);
        u("basenear/getStationMsg", p -> { JsonObject st = find("stations", "shopId", p.get("si_id")); return st == null ? fail("300", "油站不存在") : ok(st); });
        u("basenear/getPayInfo", p -> stationOrder(p, true));
        u("basenear/getRefuelInfo", p -> stationOrder(p, false));
        u("basenear/toPay", Backend::stationPay);
        u("basenear/findById", p -> { JsonObject o = find("stationOrders", "unique_str", p.get("unique_str")); if (o == null) return fail("300", "订单不存在");
            return ok(obj("amount", "1".equals(s(o, "paid")) ? s(o, "payAmount") : "0.00", "pamount", s(o, "payAmount"), "discountPT", s(o, "discountpt"))); });
        u("basegas/rqjudge", p -> { JsonObject us = user(uid(p)); return us != null && us.get("rqEligible").getAsBoolean() ? ok(null) : fail("300", "您暂无福利金资格"); });
        u("basegas/rqaccount", Backend::rqAccount);
        u("basegas/gaspayment", Backend::rqPay);
        u("basegas/showrecord", p -> { List<JsonObject> l = where("rqrecords", "userId", uid(p)); sortDesc(l, "createTime"); return ok(page(l, p)); });
        // H 积分、分享、签到
        u("integral/querylist", p -> { List<JsonObject> l = where("integrals", "userId", uid(p)); sortDesc(l, "createDate"); return ok(arr(l)); });
        u("basecustaccount/integralLifting", Backend::integralLifting);
        u("baseshare/ownerintegral", p -> ok(db.get("integralRule")));
        u("baseshare/findlist", Backend::invitees);
        u("baseshare/exchangeDetails", Backend::shareExchanges);
        u("baseshare/findcount", p -> env("200", fmt(shareAvailable(uid(p))), new JsonPrimitive(where("users", "inviter", uid(p)).size())));
        u("baseshare/exchange", Backend::shareExchange);
        u("baseuserlogin/createurl", p -> ok(base + "invite.html?u=" + uid(p)));
        u("baseuserlogin/createurlqr", p -> ok(base + "qr?text=" + URLEncoder.encode(base + "invite.html?u=" + uid(p), "UTF-8")));
        u("QR/createUserId", p -> ok(base + "qr?text=" + URLEncoder.encode(uid(p) + "," + p.get("type"), "UTF-8")));
        u("QR/create", p -> { JsonObject c = find("cars", "carId", p.get("carId")); return c == null ? fail("300", "您还没有车辆")
                : ok(base + "qr?text=" + URLEncoder.encode(s(c, "licencePlate"), "UTF-8")); });
        u("basesignin/querylist", Backend::signins);
        u("basesignin/create", Backend::signin);
        // I 司机加入车队
        u("basecarteam/findteam", Backend::findTeam);
        u("rpTradePaymentRecord/updatecarteam", Backend::joinTeam);
        // J 车队端
        u("motorcadeApp/login", Backend::fleetLogin);
        u("motorcadeApp/findAccount", p -> { JsonObject t = team(p); return t == null ? fail("300", "车队不存在") : ok(obj("amount", m(d(t, "amount")))); });
        u("motorcadeApp/goCards", p -> ok(arr(where("paycards", "userId", uid(p)))));
        u("motorcadeApp/deleteCard", p -> { JsonObject c = find("paycards", "bankAccountId", p.get("accountId"));
            if (c == null || !s(c, "userId").equals(uid(p))) return fail("300", "银行卡不存在"); col("paycards").remove(c); return ok(null); });
        u("motorcadeApp/checkPayPwd", p -> { JsonObject t = team(p); return t != null && s(t, "payPwd").equals(p.get("paymentPwd")) ? ok(null, "验证成功") : fail("300", "支付密码错误"); });
        u("motorcadeApp/checkPwd", Backend::fleetCheckPwd);
        u("motorcadeApp/updatePwd", Backend::fleetUpdatePwd);
        u("motorcadeApp/updateShPayPwd", p -> { JsonObject t = team(p); if (t == null || empty(p.get("newPwd"))) return fail("300", "修改失败");
            t.addProperty("payPwd", p.get("newPwd")); return ok(null, "修改成功"); });
        u("motorcadepay/dk", p -> fail("300", "银联代扣未开通，未支付"));
        u("motorcadepay/df", p -> fail("300", "银联代付未开通，未付款"));
        u("motorcadepay/dkSingleQuery", Backend::singleQuery);
        u("motorcadeApp/findByPara", Backend::records);
        u("motorcadedriver/fuzzydriver", Backend::teamDrivers);
        u("motorcadedriver/unclassifieddriver", p -> { p.put("type", "0"); return teamDrivers(p); });
        u("motorcadedriver/distributiondriver", p -> moveDriver(p, 0, 2));
        u("motorcadedriver/backowndriver", p -> moveDriver(p, 2, -1));
        u("motorcadedriver/backtodriver", p -> moveDriver(p, 3, -1));
        u("motorcadedriver/driverpaid", Backend::driverPaid);
        u("motorcadedriver/receivabledriver", Backend::driverRecover);
        u("motorcadedriver/driverrecord", p -> teamLog(p, "driver"));
        u("motorcadedriver/recordmoney", p -> teamLog(p, "money"));
        // 其他外部地址
        routes.put("UploadFile/PostFile", Backend::upload);
        routes.put("manager_zy/appSysUser/findUser", p -> { JsonObject f = find("fleetAccounts", "userName", p.get("USERNAME"));
            return GSON.toJson(obj("list", f == null ? null : obj("PHONE", s(f, "PHONE")))); });
        routes.put("direction/v2/driving", Backend::driving);
        routes.put("data5/city.xml", Backend::cityXml);
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (!empty(p.get(k))) return p.get(k);
        return null;
    }

    static String fmt(double v) { return v == Math.floor(v) ? String.valueOf((long) v) : m(v); }

    // ---------------------------------------------------------------- A
    static String edition(Map<String, String> p) {
        String latest = s(db.getAsJsonObject("edition"), "editionnum");
        String[] a = (p.get("editionnum") == null ? "0" : p.get("editionnum")).split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? (int) num(a[i]) : 0, y = i < b.length ? (int) num(b[i]) : 0;
            if (x != y) {
                if (x > y) break;
                return env("300", "发现新版本 " + latest + "，请下载更新", new JsonPrimitive(base + s(db.getAsJsonObject("edition"), "apk")));
            }
        }
        return ok(latest, "已是最新版本");
    }

    static String feedback(Map<String, String> p) {
        if (empty(p.get("text"))) return fail("300", "请输入反馈内容");
        col("feedback").add(obj("userLoginId", uid(p), "text", p.get("text"), "createTime", System.currentTimeMillis()));
        return ok(null, "提交成功");
    }

    static List<JsonObject> myMessages(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : where("messages", null, null))
            if ("all".equals(s(o, "recipientsId")) || s(o, "recipientsId").equals(uid)) l.add(o);
        sortDesc(l, "createTime");
        return l;
    }

    static String messages(Map<String, String> p) {
        List<JsonObject> l = myMessages(uid(p));
        JsonArray a = new JsonArray();
        for (JsonObject o : l) { // 已读记在各人名下：发给所有人的通知，一人读过不算别人已读
            if (!o.has("readBy")) o.add("readBy", new JsonArray());
            if (!o.getAsJsonArray("readBy").contains(new JsonPrimitive(uid(p)))) o.getAsJsonArray("readBy").add(uid(p));
            JsonObject c = o.deepCopy(); c.remove("readBy"); a.add(c);
        }
        return ok(a);
    }

    static String messageCount(Map<String, String> p) {
        int n = 0;
        for (JsonObject o : myMessages(uid(p))) if (!o.has("readBy") || !o.getAsJsonArray("readBy").contains(new JsonPrimitive(uid(p)))) n++;
        return ok(n);
    }

    // ---------------------------------------------------------------- B 账号
    static JsonObject loginData(JsonObject u) {
        return obj("userLoginGrowthId", (int) num(s(u, "userLoginId").replaceAll("\\D", "")), "userLoginId", s(u, "userLoginId"), "accountPhone", s(u, "accountPhone"),
                "roleGrowthId", 1, "securityLevel", 1, "userOnLine", 1, "firstVisit", u.get("firstVisit"), "previousVisit", u.get("lastVisit"),
                "lastVisit", u.get("lastVisit"), "logOnCount", u.get("logOnCount"), "peopleCard", s(u, "peopleCard"), "memberLevel", "1".equals(s(u, "vip")) ? 1 : 0,
                "realName", s(u, "realName"));
    }

    static String login(Map<String, String> p) {
        String phone = first(p, "accountPhone", "phone", "userName", "tel", "mobile"), code = first(p, "code", "verifyCode", "smsCode");
        String pwd = first(p, "password", "pwd", "passWord");
        JsonObject u = find("users", "accountPhone", phone);
        if (code != null) {
            if (!smsOk(phone, code)) return fail("300", "验证码错误");
            if (u == null) { // 新手机号：注册
                u = obj("userLoginId", id("d"), "accountPhone", phone, "password", pwd == null ? "" : pwd, "paymentPwd", "", "realName", "", "peopleCard", "",
                        "evaluateRate", 0, "headSculpture", "", "carTeamId", "", "carTeamName", "", "cashAmount", 0, "integral", 0, "vip", "0",
                        "rqEligible", false, "rqAmount", 0, "routeNotice", "0", "inviter", first(p, "inviter", "shareUserId"), "logOnCount", 0,
                        "firstVisit", System.currentTimeMillis());
                col("users").add(u);
            }
        } else if (u == null || empty(pwd) || !pwd.equals(s(u, "password"))) {
            return fail("300", "账号或密码错误");
        }
        u.addProperty("logOnCount", (int) d(u, "logOnCount") + 1);
        u.addProperty("lastVisit", System.currentTimeMillis());
        u.addProperty("online", true);
        return ok(loginData(u), "登录成功");
    }

    static String checkCode(Map<String, String> p) {
        String c = p.get("verifyCode");
        if (lastCode != null && lastCode.equals(c)) {
            lastCode = null;
            sms.values().remove(c);
            return ok(null, "验证成功");
        }
        if (++codeErrors >= 5) { lastCode = null; codeErrors = 0; return fail("400", "验证码错误次数过多，请重新登录"); }
        return fail("300", "验证码错误");
    }

    static String findByUser(Map<String, String> p) {
        JsonObject u = user(uid(p));
        if (u == null) return fail("300", "用户不存在");
        return ok(obj("userLoginId", s(u, "userLoginId"), "accountPhone", s(u, "accountPhone"), "realName", empty(s(u, "realName")) ? null : s(u, "realName"),
                "evaluateRate", u.get("evaluateRate"), "headSculpture", empty(s(u, "headSculpture")) ? null : s(u, "headSculpture"),
                "carTeamName", empty(s(u, "carTeamName")) ? null : s(u, "carTeamName"), "carTeamId", empty(s(u, "carTeamId")) ? null : s(u, "carTeamId")));
    }

    static String headSculpture(Map<String, String> p) {
        JsonObject u = user(uid(p));
        if (u == null || empty(p.get("headSculpture"))) return fail("300", "更换失败");
        u.addProperty("headSculpture", p.get("headSculpture"));
        return ok(null, "更换成功");
    }

    static String logout(Map<String, String> p) {
        JsonObject u = find("users", "accountPhone", p.get("accountPhone"));
        if (u != null) u.addProperty("online", false);
        return ok(null, "退出成功");
    }

    static String checkPeopleCard(Map<String, String> p) {
        JsonObject u = user(uid(p));
        return u != null && !empty(s(u, "peopleCard")) && s(u, "peopleCard").equalsIgnoreCase(p.get("peoplecard")) ? ok(null, "验证成功")
                : fail("300", "身份证号与实名信息不一致");
    }

    static String updatePhone(Map<String, String> p) {
        JsonObject u = user(uid(p));
        String np = p.get("newphone");
        if (u == null || empty(np)) return fail("300", "手机号不能为空");
        if (find("users", "accountPhone", np) != null) return fail("300", "该手机号已注册");
        if (!smsOk(np, p.get("code"))) return fail("300", "验证码错误");
        u.addProperty("accountPhone", np);
        return ok(null, "手机号修改成功");
    }

    static boolean verified(JsonObject u) {
        JsonObject dr = driver(u);
        return dr != null && dr.get("isAuthentication").getAsInt() == 1;
    }

    static String driverStatus(Map<String, String> p) {
        JsonObject dr = driver(user(uid(p)));
        if (dr == null) return fail("300", "您还未进行司机认证");
        int a = dr.get("isAuthentication").getAsInt();
        JsonObject data = dr.deepCopy();
        data.remove("faceVerified");
        if (empty(s(data, "homeAddress"))) data.remove("homeAddress");
        return env(a == 1 ? "200" : a == 0 ? "301" : "305", a == 1 ? "已认证" : a == 0 ? "认证审核中" : "认证未通过", data);
    }

    static String createDriver(Map<String, String> p) {
        JsonObject j = json(p), u = user(s(j, "userLoginId"));
        if (u == null) return fail("300", "用户不存在");
        if (driver(u) != null) return fail("300", "您已提交过司机认证");
        if (empty(s(j, "driverName")) || empty(s(j, "peopleCard"))) return fail("300", "姓名和身份证号不能为空");
        for (JsonObject o : where("users", null, null))
            if (o != u && s(j, "peopleCard").equalsIgnoreCase(s(o, "peopleCard"))) return fail("300", "该身份证号已被注册");
        JsonObject dr = obj("isAuthentication", 0, "faceVerified", false, "driverName", s(j, "driverName"), "iDCardNo", s(j, "peopleCard"), "mobile", s(j, "mobile"),
                "homeAddress", s(j, "homeAddress"), "remark", "");
        for (String k : new String[]{"cardedFace", "cardedBack", "driverLicenseFace", "driverLicenseBack", "cardedHand"}) dr.addProperty(k, s(j, k) == null ? "" : s(j, k));
        u.add("driver", dr);
        u.addProperty("realName", s(j, "driverName"));
        u.addProperty("peopleCard", s(j, "peopleCard"));
        return ok(null, "提交成功，请等待审核");
    }

    static String updateDriver(Map<String, String> p) {
        JsonObject j = json(p), u = user(s(j, "userLoginId")), dr = driver(u);
        if (dr == null || dr.get("isAuthentication").getAsInt() != 2) return fail("300", "当前认证状态不能修改");
        for (String k : new String[]{"driverName", "mobile", "homeAddress", "cardedFace", "cardedBack", "driverLicenseFace", "driverLicenseBack", "cardedHand"})
            if (s(j, k) != null) dr.addProperty(k, s(j, k));
        if (s(j, "peopleCard") != null) { dr.addProperty("iDCardNo", s(j, "peopleCard")); u.addProperty("peopleCard", s(j, "peopleCard")); }
        if (s(j, "driverName") != null) u.addProperty("realName", s(j, "driverName"));
        dr.addProperty("isAuthentication", 0);
        dr.addProperty("remark", "");
        return ok(null, "提交成功，请等待审核");
    }

    static String faceEndDate(Map<String, String> p) {
        JsonObject dr = driver(user(uid(p)));
        if (dr == null) return fail("300", "司机不存在");
        dr.addProperty("validityTo", p.get("end_date"));
        return ok(null);
    }

    static JsonObject faceDriver(Map<String, String> p) {
        for (JsonObject u : where("users", null, null)) {
            JsonObject dr = driver(u);
            if (dr != null && !empty(p.get("idCard")) && p.get("idCard").equalsIgnoreCase(s(dr, "iDCardNo"))
                    && (empty(p.get("realName")) || p.get("realName").equals(s(dr, "driverName")))) return dr;
        }
        return null;
    }

    static String faceQr(Map<String, String> p) {
        if (!faceTokens.contains(p.get("access_token"))) return GSON.toJson(obj("code", "401", "msg", "token无效"));
        JsonObject dr = faceDriver(p);
        if (dr == null) return GSON.toJson(obj("code", "1", "msg", "身份信息与司机记录不符"));
        String no = "F" + (++seq);
        dr.addProperty("faceOrder", no);
        return GSON.toJson(obj("code", "0", "msg", "成功", "data", obj("orderNumber", no)));
    }

    static String faceResult(Map<String, String> p) {
        if (!faceTokens.contains(p.get("access_token"))) return GSON.toJson(obj("code", "401", "msg", "token无效"));
        JsonObject dr = faceDriver(p);
        if (dr == null) return GSON.toJson(obj("code", "1", "msg", "未找到刷脸记录"));
        return GSON.toJson(obj("code", "0", "msg", "成功", "data", GSON.toJson(obj("identifyRet", dr.get("faceVerified").getAsBoolean() ? "Y" : "N",
                "realName", s(dr, "driverName")))));
    }

    // ---------------------------------------------------------------- C 车辆
    static final String[] CAR_KEYS = {"carModels", "licencePlate", "carColor", "vehicleEnergyType", "drivingLicenseFace", "drivingLicenseBake", "examine",
            "transport", "trailerVehiclePlateFace", "drivingPhoto"};

    static String createCar(Map<String, String> p) {
        JsonObject j = json(p);
        if (user(s(j, "driverId")) == null) return fail("300", "用户不存在");
        if (empty(s(j, "licencePlate"))) return fail("300", "车牌号不能为空");
        if (find("cars", "licencePlate", s(j, "licencePlate")) != null) return fail("300", "该车牌已被注册");
        JsonObject c = obj("carId", id("c"), "driverId", s(j, "driverId"), "isAuthentication", 0, "carStatus", 0, "count", 0, "energyType", 0);
        for (String k : CAR_KEYS) if (!empty(s(j, k))) c.addProperty(k, s(j, k)); // 没有值的字段不存也不回：App 以 null 判断未上传的照片
        col("cars").add(c);
        return ok(null, "提交成功，请等待认证");
    }

    static String updateCar(Map<String, String> p) {
        JsonObject c = find("cars", "carId", p.get("carId"));
        if (c == null || c.get("isAuthentication").getAsInt() != 2) return fail("300", "当前车辆状态不能修改");
        for (String k : CAR_KEYS) if (!empty(p.get(k))) c.addProperty(k, p.get(k));
        c.addProperty("isAuthentication", 0);
        c.remove("remark");
        return ok(null, "修改成功");
    }

    static String stopCar(Map<String, String> p) {
        JsonObject c = find("cars", "carId", p.get("carId"));
        if (c == null || !s(c, "driverId").equals(uid(p))) return fail("300", "车辆不存在");
        c.addProperty("carStatus", 0);
        return ok(null, "已停用");
    }

    static String enableCar(Map<String, String> p) {
        JsonObject c = find("cars", "carId", p.get("carId"));
        if (c == null || !s(c, "driverId").equals(uid(p))) return fail("300", "车辆不存在");
        if (c.get("isAuthentication").getAsInt() != 1) return fail("300", "车辆未认证通过，不能启用");
        for (JsonObject o : where("cars", "driverId", uid(p))) o.addProperty("carStatus", o == c ? 1 : 0);
        return ok(null, "已启用");
    }

    static List<JsonObject> approvedCars(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : where("cars", "driverId", uid)) if (c.get("isAuthentication").getAsInt() == 1) l.add(c);
        return l;
    }

    static String findCarsById(Map<String, String> p) {
        if (user(uid(p)) == null) return fail("300", "用户不存在");
        List<JsonObject> l = where("cars", "driverId", uid(p)); // 车辆被驳回且没有认证通过的车辆时不能抢单；其余情况交给 createBefore 判断
        for (JsonObject c : l) if (c.get("isAuthentication").getAsInt() == 2 && approvedCars(uid(p)).isEmpty()) return fail("300", "您的车辆认证未通过，请前往修改");
        return ok(arr(l));
    }

    // ---------------------------------------------------------------- D 货源
    static boolean region(String filter, String code) {
        if (empty(filter) || "100000".equals(filter)) return true; // 省、市、区码去掉末尾的 00 后互为前缀即属同一地区（区县码可选到市级货源）
        String f = filter.replaceAll("(00)+$", ""), c = code == null ? "" : code.replaceAll("(00)+$", "");
        return !c.isEmpty() && (code.startsWith(f) || filter.startsWith(c));
    }

    static String goodsList(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        String q = p.get("consignerName");
        for (JsonObject g : where("goods", null, null)) {
            if (p.get("goodsTypes") != null && !p.get("goodsTypes").equals(s(g, "goodsTypes"))) continue;
            if (p.get("shopIdy") != null && !p.get("shopIdy").equals(s(g, "shopIdy"))) continue;
            if (num(s(g, "vehicleCount")) <= 0 || !region(p.get("consignerId"), s(g, "consignerId")) || !region(p.get("consigneeId"), s(g, "consigneeId"))) continue;
            if (!empty(q) && !(s(g, "consignerName") + s(g, "consigneeName") + s(g, "companyName") + s(g, "goodsName") + s(g, "goodsAddress")).contains(q)) continue;
            l.add(g);
        }
        sortDesc(l, "createTime");
        return ok(page(l, p));
    }

    static JsonObject enabledCar(String uid) {
        for (JsonObject c : approvedCars(uid)) if (c.get("carStatus").getAsInt() == 1) return c;
        return null;
    }

    static String showGoods(Map<String, String> p) {
        JsonObject g = goods(p.get("id"));
        if (g == null) return fail("300", "货源不存在或已下架");
        JsonObject data = g.deepCopy(), c = enabledCar(uid(p));
        data.addProperty("altogetherCount", s(g, "vehicleCount"));
        if (c != null) data.addProperty("licencePlate", s(c, "licencePlate")); // 没有启用车辆时不回车牌
        return ok(data);
    }

    static String createBefore(Map<String, String> p) {
        JsonObject u = user(uid(p)), dr = driver(u);
        if (u == null) return fail("300", "用户不存在");
        if (dr == null) return fail("305", "您还未进行司机认证，请先认证");
        if (dr.get("isAuthentication").getAsInt() != 1) {
            JsonObject data = dr.deepCopy();
            data.remove("faceVerified");
            return env("302", dr.get("isAuthentication").getAsInt() == 0 ? "司机认证审核中" : "司机认证未通过，请修改后重新提交", data);
        }
        List<JsonObject> cars = where("cars", "driverId", uid(p));
        if (!cars.isEmpty() && approvedCars(uid(p)).isEmpty()) return env("306", "您的车辆还未认证通过", arr(cars));
        return ok(arr(cars));
    }

    static String createOrder(Map<String, String> p) {
        JsonObject j = json(p), u = user(s(j, "creatUserId")), g = goods(s(j, "goodsId")), c = find("cars", "carId", s(j, "carId"));
        if (u == null || g == null) return fail("300", "货源不存在");
        if (c == null || !s(c, "driverId").equals(s(u, "userLoginId")) || c.get("isAuthentication").getAsInt() != 1) return fail("300", "车辆未认证通过");
        for (JsonObject o : where("orders", "userLoginId", s(u, "userLoginId")))
            if (s(o, "goodsid").equals(s(g, "goodsGrowthId")) && o.get("orderstate").getAsInt() >= 2 && o.get("orderstate").getAsInt() <= 3 && !o.has("deleted"))
                return fail("300", "您已抢到该货源，请勿重复抢单");
        int left = (int) num(s(g, "vehicleCount"));
        if (left <= 0) return fail("300", "货已抢完");
        g.addProperty("vehicleCount", String.valueOf(left - 1));
        col("orders").add(obj("orderbillid", id("o"), "goodsid", s(g, "goodsGrowthId"), "userLoginId", s(u, "userLoginId"), "carid", s(c, "carId"),
                "orderstate", 2, "createtime", System.currentTimeMillis(), "abolishstatus", "1"));
        return ok(null, "抢单成功");
    }

    static String saveRoute(Map<String, String> p) {
        if (empty(p.get("jsonStr"))) return env("200", "操作成功", arr(where("cars", "driverId", uid(p)))); // GrabActivity 用此地址查车辆
        JsonObject j = json(p);
        String uid = uid(p);
        if (empty(s(j, "origin")) || empty(s(j, "destination"))) return fail("300", "请选择起点和终点");
        for (JsonObject r : where("routes", "userId", uid))
            if (s(r, "origin").equals(s(j, "origin")) && s(r, "destination").equals(s(j, "destination"))) return fail("201", "该路线已存在");
        col("routes").add(obj("runRouteId", id("r"), "userId", uid, "origin", s(j, "origin"), "originName", s(j, "originName"),
                "destination", s(j, "destination"), "destinationName", s(j, "destinationName"), "driverGrowthId", uid));
        return ok(null, "保存成功");
    }

    // ---------------------------------------------------------------- E 运单
    static final String[][] ORDER_FROM_GOODS = {{"companyName", "companyName"}, {"goodsName", "goodsname"}, {"vehicleType", "vehicletype"},
            {"consignerName", "consignerName"}, {"consigneeName", "consigneeName"}, {"freighterTel", "consignertel"}, {"dischargerTel", "consigneetel"},
            {"headSculpture", "ownerHeadSculpture"}, {"evaluateRate", "evaluateRate"}, {"currentFreight", "currentFreight"}, {"isHideFare", "isHideFare"},
            {"goodsAddress", "zhuanghuodi"}, {"unloadSite", "xiehuodi"}, {"zcoordinate", "zcoordinate"}, {"xcoordinate", "xcoordinate"},
            {"shipmentsite", "shipmentsite"}, {"unloadsite", "unloadsite"}, {"onlyNetweight", "onlyNetweight"}, {"adequate", "adequate"},
            {"informationFees", "messagecharge"}, {"unloadcharge", "unloadcharge"}, {"goodsPrice", "goodsprice"}, {"realName", "realname"}};

    static JsonObject orderView(JsonObject o) {
        JsonObject g = goods(s(o, "goodsid")), c = find("cars", "carId", s(o, "carid")), u = user(s(o, "userLoginId"));
        JsonObject v = obj("orderbillid", s(o, "orderbillid"), "goodsid", s(o, "goodsid"), "orderstate", o.get("orderstate"), "carid", s(o, "carid"),
                "createtime", o.get("createtime"), "licenceplate", c == null ? "" : s(c, "licencePlate"), "drivername", s(u, "realName"),
                "frozenFreightType", 0, "frozenFreightText", "", "current_process", "0", "rejectReason", s(o, "rejectReason"),
                "abolishstatus", s(o, "abolishstatus") == null ? "1" : s(o, "abolishstatus"));
        for (String[] k : ORDER_FROM_GOODS) if (g != null && g.has(k[0])) v.add(k[1], g.get(k[0]));
        return v;
    }

    static List<JsonObject> myOrders(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : where("orders", "userLoginId", uid)) if (!o.has("deleted") && o.get("orderstate").getAsInt() != 0) l.add(o);
        sortDesc(l, "createtime");
        return l;
    }

    static String orders(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : myOrders(uid(p))) // 状态 5（已完成）含已评价的 6
            if (empty(p.get("state")) || p.get("state").equals(s(o, "orderstate")) || ("5".equals(p.get("state")) && state(o) == 6)) l.add(orderView(o));
        return ok(page(l, p));
    }

    static String history(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : myOrders(uid(p))) if (o.get("orderstate").getAsInt() >= 5 && o.get("orderstate").getAsInt() <= 6) l.add(orderView(o));
        return ok(page(l, p));
    }

    static JsonObject order(Map<String, String> p) { return find("orders", "orderbillid", first(p, "orderId", "OrderBillId")); }

    static int state(JsonObject o) { return o == null ? -1 : o.get("orderstate").getAsInt(); }

    static String abolish(Map<String, String> p) {
        JsonObject o = order(p);
        if (state(o) != 2) return fail("302", "运单状态已变更");
        if ("2".equals(s(o, "abolishstatus"))) return fail("302", "货主已取消该运单");
        if (expired(o)) return fail("301", "运单已超过五小时失效");
        if (System.currentTimeMillis() - d(o, "createtime") < db.get("abolishFreeMinutes").getAsInt() * 60000L) { // 抢单后不久可直接放弃
            p.put("obolishReason", "抢单后直接放弃");
            return abolishReason(p);
        }
        return fail("300", "请选择放弃原因");
    }

    /** 抢单超过五小时未装货的运单失效，不再可装货，记为已放弃。 */
    static boolean expired(JsonObject o) {
        if (state(o) != 2 || System.currentTimeMillis() - d(o, "createtime") <= 5 * 3600000L) return false;
        o.addProperty("orderstate", 0);
        return true;
    }

    static String abolishReason(Map<String, String> p) {
        JsonObject o = order(p);
        if (state(o) != 2) return fail("300", "运单状态已变更，不能放弃");
        if (empty(p.get("obolishReason"))) return fail("300", "请填写放弃原因");
        o.addProperty("orderstate", 0);
        o.addProperty("abolishreason", p.get("obolishReason"));
        JsonObject g = goods(s(o, "goodsid"));
        if (g != null) g.addProperty("vehicleCount", String.valueOf((int) num(s(g, "vehicleCount")) + 1));
        return ok(null, "已放弃运单");
    }

    static String balanceAccounts(Map<String, String> p) {
        JsonObject o = order(p);
        if (state(o) != 4) return fail("300", "运单状态已变更");
        if (where("bankaccounts", "userId", s(o, "userLoginId")).isEmpty()) return fail("201", "您还没有绑定收款银行卡，请先设置");
        o.addProperty("remindTime", System.currentTimeMillis());
        return ok(null, "已提醒货主结算");
    }

    static String withhold(Map<String, String> p) {
        JsonObject o = order(p);
        if (state(o) != 2 || !"2".equals(s(o, "abolishstatus"))) return fail("300", "运单状态已变更");
        o.addProperty("orderstate", 0);
        o.addProperty("withhold", p.get("type"));
        if ("1".equals(p.get("type"))) { // 不同意：货主赔付 10 元
            JsonObject u = user(s(o, "userLoginId")), g = goods(s(o, "goodsid"));
            addCash(u, 10);
            record("23", "1", "1", s(g, "companyName"), s(u, "userLoginId"), s(g, "companyName"), s(u, "realName"), 10, "取消赔付", s(o, "orderbillid"));
        }
        return ok(null, "处理成功");
    }

    static String evaluate(Map<String, String> p) {
        JsonObject j = json(p), o = find("orders", "orderbillid", s(j, "evaluatedetailsId"));
        if (state(o) != 5) return fail("300", "该运单不能评价");
        j.addProperty("createTime", System.currentTimeMillis());
        col("evaluations").add(j);
        o.addProperty("orderstate", 6);
        points(user(s(o, "userLoginId")), 10, "3"); // 3 完成运单
        return ok(null, "评价成功");
    }

    static String loadPound(Map<String, String> p) {
        JsonObject j = json(p), o = find("orders", "orderbillid", s(j, "orderId"));
        if (o != null && "2".equals(s(o, "abolishstatus"))) return fail("300", "货主已取消该运单");
        if (expired(o)) return fail("302", "运单已超过五小时失效");
        if (state(o) != 2) return fail("303", "运单状态已变更");
        if (empty(s(j, "shipmentImg"))) return fail("301", "磅单图片上传失败");
        col("pounds").add(obj("orderId", s(o, "orderbillid"), "rougHeight", s(j, "rougHeight"), "tareHeight", s(j, "tareHeight"),
                "originalSuttle", s(j, "originalSuttle"), "receivable", s(j, "receivable"), "shipmentImg", s(j, "shipmentImg"), "shipmentTime", System.currentTimeMillis()));
        o.addProperty("orderstate", 3);
        return ok(null, "装货成功");
    }

    static JsonObject bill(JsonObject o) {
        JsonObject pd = find("pounds", "orderId", s(o, "orderbillid")), g = goods(s(o, "goodsid"));
        if (pd == null || g == null) return null;
        double orig = d(pd, "originalSuttle"), net = pd.has("netReceipts") ? d(pd, "netReceipts") : orig, freight = d(g, "currentFreight");
        double chun = Math.min(orig, net), yunfei = freight * chun, deficit = pd.has("deficit") ? d(pd, "deficit") : Math.max(0, orig - net);
        double allowed = orig * d(g, "consume") / 1000, koukuan = Math.max(0, deficit - allowed) * d(g, "goodsPrice");
        double info = d(g, "informationFees"), unload = d(g, "unloadcharge"), wastage = d(pd, "wastage");
        return obj("originalSuttle", String.format(Locale.US, "%.3f", orig), "netReceipts", String.format(Locale.US, "%.3f", net), "isHideFare", s(g, "isHideFare"),
                "freight", m(freight), "finalPrice", m(freight), "chun", String.format(Locale.US, "%.3f", chun), "yunfei", m(yunfei), "messageCharge", m(info),
                "unloadcharge", m(unload), "consumeType", s(g, "consumeType"), "consume", m(d(g, "consume")), "deficit", String.format(Locale.US, "%.3f", deficit),
                "goodsPrice", m(d(g, "goodsPrice")), "koukuan", m(koukuan), "wastage", m(wastage), "isInsure", s(g, "isInsure"), "inAmount", s(g, "inAmount"),
                "premiums", s(g, "premiums"), "inPayer", s(g, "inPayer"), "ordercreatetime", o.get("createtime"), "createTime", pd.get("shipmentTime"),
                "shipmentTime", pd.get("shipmentTime"), "disburdenTime", pd.has("disburdenTime") ? pd.get("disburdenTime") : new JsonPrimitive(0),
                "shipmentImg", s(pd, "shipmentImg"), "disburdenImg", s(pd, "disburdenImg") == null ? "" : s(pd, "disburdenImg"),
                "orderAmount", m(yunfei - info - unload - koukuan - wastage));
    }

    static String findPound(Map<String, String> p) {
        JsonObject o = order(p), b = o == null ? null : bill(o);
        return b == null ? fail("300", "暂无磅单信息") : ok(b);
    }

    static String unloadPound(Map<String, String> p) {
        JsonObject j = json(p), o = find("orders", "orderbillid", s(j, "orderId")), pd = find("pounds", "orderId", s(j, "orderId"));
        if (state(o) != 3 || pd == null) return fail("300", "运单状态已变更");
        if (System.currentTimeMillis() - d(pd, "shipmentTime") < db.get("unloadGapMinutes").getAsInt() * 60000L) return fail("321", "装货与卸货时间间隔不能少于10分钟");
        if (empty(s(j, "disburdenImg"))) return fail("301", "磅单图片上传失败");
        for (String k : new String[]{"netReceipts", "wastage", "deficit", "disburdenImg"}) pd.addProperty(k, s(j, k));
        pd.addProperty("unloadRougHeight", s(j, "rougHeight"));
        pd.addProperty("unloadTareHeight", s(j, "tareHeight"));
        pd.addProperty("disburdenTime", System.currentTimeMillis());
        o.addProperty("orderstate", 4);
        return ok(null, "success");
    }

    static String updatePound(Map<String, String> p) {
        JsonObject j = json(p), o = find("orders", "orderbillid", s(j, "orderId")), pd = find("pounds", "orderId", s(j, "orderId"));
        if (pd == null || (state(o) != 4 && state(o) != 9)) return fail("300", "运单状态已变更");
        for (String k : new String[]{"originalSuttle", "netReceipts", "deficit", "shipmentImg", "disburdenImg"}) if (!empty(s(j, k))) pd.addProperty(k, s(j, k));
        return ok(null, "修改成功");
    }

    static String editReject(Map<String, String> p) {
        JsonObject o = order(p);
        if (state(o) != 9) return fail("300", "运单状态已变更");
        o.addProperty("orderstate", 4);
        o.remove("rejectReason");
        return ok(null, "已重新提交");
    }

    static String entrustPreview(Map<String, String> p) {
        JsonObject o = order(p), u = user(uid(p));
        if (o == null || u == null) return fail("300", "运单不存在");
        return ok(obj("userName", s(u, "realName"), "peopleCard", s(u, "peopleCard"), "licencePlate", s(orderView(o), "licenceplate"), "bankAccountNo", p.get("bankAccountNo")));
    }

    static String entrustInsert(Map<String, String> p) {
        if (order(p) == null) return fail("300", "运单不存在");
        col("entrusts").remove(find("entrusts", "orderId", p.get("orderId")));
        col("entrusts").add(obj("orderId", p.get("orderId"), "userId", uid(p), "status", p.get("status"), "bank_account_no", p.get("bankAccountNo"),
                "user_name", p.get("bankAccountName")));
        return ok(null, "委托成功");
    }

    static String bankInsert(Map<String, String> p) {
        JsonObject u = user(uid(p));
        String no = p.get("bankAccountNo") == null ? null : p.get("bankAccountNo").replace(" ", "");
        if (u == null || empty(no) || empty(p.get("bankAccountName"))) return fail("300", "请填写完整的银行卡信息");
        for (JsonObject b : where("bankaccounts", "userId", uid(p))) if (no.equals(s(b, "bank_account_no"))) return fail("300", "该银行卡已绑定");
        if ("1".equals(p.get("status")) && !p.get("bankAccountName").equals(s(u, "realName"))) return fail("300", "本人银行卡户名须与实名认证姓名一致");
        col("bankaccounts").add(obj("userId", uid(p), "bank_account_name", p.get("bankAccountName"), "bank_account_no", no, "status", "1".equals(p.get("status")) ? "1" : "2"));
        return ok(null, "绑卡成功");
    }

    static String bankDelete(Map<String, String> p) {
        for (JsonObject b : where("bankaccounts", "userId", uid(p)))
            if (s(b, "bank_account_no").equals(p.get("bankAccountNo"))) { col("bankaccounts").remove(b); return ok(null, "删除成功"); }
        return fail("300", "银行卡不存在");
    }

    // ---------------------------------------------------------------- F 钱包
    static String wallet(Map<String, String> p) {
        Map<String, String> t = tp(p);
        JsonObject u = t == null ? null : user(uid(t));
        if (u == null) return fail("300", "授权失败");
        JsonObject acc = obj("cashAmount", m(d(u, "cashAmount")), "integral", String.valueOf((int) d(u, "integral")));
        if (!empty(s(u, "paymentPwd"))) acc.addProperty("paymentPwd", "******");
        return ok(obj("custAccount", acc));
    }

    static String checkPayPwd(Map<String, String> p) {
        JsonObject u = user(uid(p));
        if (u == null || empty(s(u, "paymentPwd"))) return fail("300", "未设置支付密码");
        return payPwdOk(u, p.get("paymentPwd")) ? ok(null, "验证成功") : fail("300", "支付密码错误");
    }

    static String setPayPwd(Map<String, String> p) {
        JsonObject u = user(uid(p));
        String np = first(p, "paymentPwd", "newPwd", "pwd", "newPaymentPwd"), old = first(p, "oldPwd", "oldPaymentPwd");
        if (u == null || empty(np)) return fail("300", "密码不能为空");
        if (old != null && !payPwdOk(u, old)) return fail("300", "原支付密码错误");
        u.addProperty("paymentPwd", np);
        return ok(null, "支付密码设置成功");
    }

    /** 司机的付款卡：banklist 中的本人卡（status 1），按付款页读取的字段。 */
    static String ownCards(Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (JsonObject b : where("bankaccounts", "userId", uid(p)))
            if ("1".equals(s(b, "status"))) a.add(obj("bankName", "银行卡", "bankAccountNo", s(b, "bank_account_no"), "bankAccountName", s(b, "bank_account_name"),
                    "bankAccountType", "储蓄卡", "cardNo", s(user(uid(p)), "peopleCard")));
        return ok(a);
    }

    static String payCardInsert(Map<String, String> p) {
        String no = p.get("bankAccountNo") == null ? null : p.get("bankAccountNo").replace(" ", "");
        if (uid(p) == null || empty(no)) return fail("300", "请填写完整的银行卡信息");
        for (JsonObject c : where("paycards", "userId", uid(p))) if (no.equals(s(c, "bankAccountNo"))) return fail("300", "该银行卡已绑定");
        col("paycards").add(obj("userId", uid(p), "bankAccountId", id("b"), "bankName", first(p, "bankName", "openBank") == null ? "银行卡" : first(p, "bankName", "openBank"), "bankAccountNo", no,
                "bankAccountName", p.get("bankAccountName"), "bankAccountType", first(p, "bankAccountType") == null ? "储蓄卡" : p.get("bankAccountType"),
                "cardNo", first(p, "cardNo", "certNo")));
        return ok(null, "绑卡成功");
    }

    static String insertRecord(Map<String, String> p) {
        JsonObject j = json(p);
        if (empty(s(j, "payerUserNo"))) return fail("300", "付款人不能为空");
        JsonObject r = record(s(j, "receiverAccountType"), s(j, "trxType"), "2", s(j, "payerUserNo"), s(j, "receiverUserNo"), s(j, "payerName"),
                s(j, "merchantName") == null ? s(j, "payerName") : s(j, "merchantName"), d(j, "payerPayAmount"), "银行卡", s(j, "merchantNo"));
        return ok(s(r, "recordId"));
    }

    static String canAfford(Map<String, String> p) {
        JsonObject u = user(uid(p));
        double money = num(p.get("money"));
        if (u == null) return fail("201", "用户不存在");
        if (money <= 0) return fail("202", "请输入正确的金额");
        return d(u, "cashAmount") + d(u, "credit") + voucherFor(uid(p), null) >= money ? ok(null) : fail("300", "可用余额不足");
    }

    static double voucherFor(String uid, String shop) {
        double v = 0;
        for (JsonObject c : where("vouchers", "userId", uid)) if ("1".equals(s(c, "voucherstate")) && (shop == null || shop.equals(s(c, "shopid")))) v = Math.max(v, d(c, "voucheramount"));
        return v;
    }

    static JsonObject split(String uid, double amount, String shop) {
        JsonObject st = find("stations", "shopId", shop);
        double dj = Math.min(amount, voucherFor(uid, shop)), rest = amount - dj;
        double pt = st == null ? 0 : Math.round(rest * (1 - num(s(st, "discount")) / 10) * 100) / 100.0;
        double sx = Math.min(Math.round((rest - pt) * 100) / 100.0, d(user(uid), "credit")); // 有授信额度（credit）时先用授信
        return obj("pt", pt, "lq", Math.round((rest - pt - sx) * 100) / 100.0, "sx", sx, "sh", 0, "dj", dj);
    }

    static String consumption(Map<String, String> p) {
        if (user(uid(p)) == null) return fail("300", "用户不存在");
        return ok(split(uid(p), num(p.get("amount")), p.get("shopId")));
    }

    static String insertFilling(Map<String, String> p) {
        JsonObject j = json(p), u = user(s(j, "payerUserNo"));
        if (u == null) return fail("301", "用户不存在");
        String type = s(j, "receiverAccountType");
        JsonObject sp = split(s(u, "userLoginId"), num(p.get("Amount_Payable")), s(j, "merchantNo"));
        if (d(sp, "lq") > d(u, "cashAmount") && teamEntry(s(u, "userLoginId")) == null) return fail("300", "可用余额不足，请先充值");
        JsonObject r = record(type, "3", "2", s(u, "userLoginId"), s(j, "merchantNo"), s(u, "realName"), s(j, "merchantName"), num(p.get("Amount_Payable")), "零钱", s(j, "merchantNo"));
        JsonArray lines = new JsonArray();
        if (d(sp, "lq") > 0 || d(sp, "sx") == 0) lines.add(obj("receiverAccountType", type, "payerPayAmount", d(sp, "lq")));
        if (d(sp, "sx") > 0) lines.add(obj("receiverAccountType", "5".equals(type) ? "21" : "12", "payerPayAmount", d(sp, "sx")));
        if (d(sp, "dj") > 0) lines.add(obj("receiverAccountType", "5".equals(type) ? "9" : "19", "payerPayAmount", d(sp, "dj")));
        if (d(sp, "pt") > 0) lines.add(obj("receiverAccountType", "25", "payerPayAmount", d(sp, "pt")));
        r.add("lines", lines);
        r.add("split", sp);
        return ok(s(r, "recordId"));
    }

    static String payBill(Map<String, String> p, double amount, boolean team) {
        JsonObject u = user(uid(p)), r = find("records", "recordId", p.get("recordId"));
        if (u == null || r == null || !r.has("split")) return fail("300", "账单不存在");
        if (!payPwdOk(u, p.get("pwd"))) return fail("300", "支付密码错误");
        if ("1".equals(s(r, "status"))) return fail("300", "账单已支付");
        JsonObject sp = r.getAsJsonObject("split"), te = teamEntry(uid(p));
        double cash = d(sp, "lq");
        if (Math.abs(amount - cash) > 0.005 && Math.abs(amount - d(r, "orderAmount")) > 0.005) return fail("300", "支付金额与账单不符"); // 分也要对上
        if (team) {
            if (te == null || d(te, "amount") < cash) return fail("300", "车队气费余额不足");
            te.addProperty("amount", Math.round((d(te, "amount") - cash) * 100) / 100.0);
        } else {
            if (d(u, "cashAmount") < cash) return fail("300", "可用余额不足");
            addCash(u, -cash);
        }
        u.addProperty("credit", Math.round((d(u, "credit") - d(sp, "sx")) * 100) / 100.0);
        if (d(sp, "dj") > 0) for (JsonObject c : where("vouchers", "userId", uid(p)))
            if ("1".equals(s(c, "voucherstate")) && s(c, "shopid").equals(s(r, "merchantOrderNo"))) { c.addProperty("voucherstate", "2"); break; }
        r.addProperty("status", "1");
        r.addProperty("payWayName", team ? "车队气费" : "零钱");
        return ok(null, "支付成功");
    }

    /** 交易记录对外的样子（去掉内部的分账明细）。 */
    static JsonObject rec(JsonObject r) {
        JsonObject c = r.deepCopy();
        c.remove("lines");
        c.remove("split");
        return c;
    }

    static String singleQuery(Map<String, String> p) {
        Map<String, String> t = tp(p);
        JsonObject r = t == null ? null : find("records", "recordId", first(t, "MerSeqId", "TransId"));
        return r != null && "1".equals(s(r, "status")) ? ok(rec(r)) : fail("300", "交易未成功");
    }

    static String createVip(Map<String, String> p) {
        Map<String, String> t = tp(p);
        JsonObject u = t == null ? null : user(uid(t));
        if (u == null) return fail("300", "授权失败");
        if ("1".equals(s(u, "vip"))) return fail("201", "您已是会员");
        return fail("300", "会员费未支付，开通失败");
    }

    static JsonObject teamEntry(String uid) {
        for (JsonObject e : where("teamDrivers", "userLoginId", uid)) if (e.get("type").getAsInt() >= 2) return e;
        return null;
    }

    static String teamAccountOfDriver(Map<String, String> p) {
        JsonObject e = teamEntry(uid(p));
        if (e == null) return fail("300", "未加入车队");
        return ok(obj("cashamount", m(d(e, "amount")), "carteamid", s(e, "carteamId"), "carteamname", s(find("carteams", "carteamid", s(e, "carteamId")), "carteamname")));
    }

    static String orderBill(Map<String, String> p) {
        JsonObject o = order(p), b = o == null ? null : bill(o);
        return b == null || state(o) < 4 ? fail("300", "暂无账单") : ok(b);
    }

    static String orderBills(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : myOrders(uid(p))) {
            if (state(o) < 4 || state(o) == 9) continue;
            JsonObject v = orderView(o), b = bill(o);
            l.add(obj("orderbillid", s(v, "orderbillid"), "isHideFare", s(v, "isHideFare"), "voucheramount", 0, "messagecharge", v.get("messagecharge"),
                    "consignerName", s(v, "consignerName"), "consigneeName", s(v, "consigneeName"), "licenceplate", s(v, "licenceplate"),
                    "currentFreight", v.get("currentFreight"), "netReceipts", b == null ? null : s(b, "netReceipts")));
        }
        JsonArray a = page(l, p);
        return a.size() == 0 ? fail("201", "暂无账单") : ok(a);
    }

    static String records(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        String me = uid(p), type = p.get("receiverAccountType");
        for (JsonObject r : where("records", null, null))
            if ((me != null && (me.equals(s(r, "payerUserNo")) || me.equals(s(r, "receiverUserNo")))) && (empty(type) || type.equals(s(r, "receiverAccountType")))) {
                l.add(rec(r));
            }
        sortDesc(l, "createTime");
        return ok(page(l, p));
    }

    static String vouchers(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : where("vouchers", "userId", uid(p)))
            if ((empty(p.get("shopid")) || p.get("shopid").equals(s(c, "shopid"))) && "1".equals(s(c, "voucherstate"))) l.add(c);
        return ok(arr(l));
    }

    // ---------------------------------------------------------------- G 油气站
    static double dist(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(num(lat1)), a2 = Math.toRadians(num(lat2)), dl = Math.toRadians(num(lng2) - num(lng1));
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String stations(Map<String, String> p) {
        String[] at = (p.get("siteNum") == null ? "0,0" : p.get("siteNum")).split(",");
        final String la = at[0], lo = at.length > 1 ? at[1] : "0";
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject st : where("stations", "shopType", p.get("ShopType")))
            if (empty(p.get("shopName")) || s(st, "shopName").contains(p.get("shopName"))) {
                JsonObject c = st.deepCopy();
                c.addProperty("distance", Math.round(dist(la, lo, s(st, "latitude"), s(st, "longitude"))));
                l.add(c);
            }
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return Double.compare(d(a, "distance"), d(b, "distance")); }
        });
        return ok(page(l, p));
    }

    static String stationOrder(Map<String, String> p, boolean consumption) {
        JsonObject st = find("stations", "shopId", p.get("si_id")), u = user(uid(p));
        if (st == null || u == null) return fail("300", "油站不存在");
        if (!"1".equals(s(st, "status"))) return fail("300", "油站已关闭");
        JsonObject o = null;
        if (!consumption && empty(p.get("money"))) { // 未填金额：取最近一笔订单
            for (JsonObject x : where("stationOrders", "userId", uid(p))) if (s(x, "shopId").equals(s(st, "shopId"))) o = x;
            if (o == null) return fail("300", "请输入加油金额");
        } else if (!consumption && p.containsKey("amounts")) { // 支付后取回已付订单
            for (JsonObject x : where("stationOrders", "userId", uid(p))) if ("1".equals(s(x, "paid"))) o = x;
            if (o == null) return fail("300", "订单不存在");
        } else {
            double money = num(p.get("money"));
            if (money <= 0) return fail("300", "请输入正确的金额");
            double pay = Math.round(money * num(s(st, "discount")) / 10 * 100) / 100.0;
            o = obj("unique_str", id("U"), "userId", uid(p), "shopId", s(st, "shopId"), "name", s(st, "shopName"), "samount", m(money), "payAmount", m(pay),
                    "discountpt", s(st, "discount"), "fuelname", s(st, "fuelname"), "discount_money", m(money - pay),
                    "quantity", String.format(Locale.US, "%.2f", money / num(s(st, "price"))), "paid", "0");
            col("stationOrders").add(o);
        }
        JsonObject data = o.deepCopy();
        data.addProperty("refuel_img_url", base + "qr?text=" + o.get("unique_str").getAsString());
        data.addProperty("audio_url", base + "files/" + o.get("unique_str").getAsString() + ".wav");
        return ok(data);
    }

    static String stationPay(Map<String, String> p) {
        JsonObject u = user(uid(p)), o = null;
        for (JsonObject x : where("stationOrders", "userId", uid(p))) if ("0".equals(s(x, "paid"))) o = x;
        if (u == null || o == null) return fail("300", "没有待支付的订单");
        if (!payPwdOk(u, p.get("pwd"))) return fail("300", "支付密码错误");
        if (d(u, "cashAmount") < d(o, "payAmount")) return fail("300", "可用余额不足");
        addCash(u, -d(o, "payAmount"));
        o.addProperty("paid", "1");
        record("5", "3", "1", uid(p), s(o, "shopId"), s(u, "realName"), s(o, "name"), d(o, "payAmount"), "零钱", s(o, "unique_str"));
        return ok(null, "支付成功");
    }

    static String rqAccount(Map<String, String> p) {
        JsonObject u = user(uid(p));
        if (u == null || !u.get("rqEligible").getAsBoolean()) return fail("300", "您暂无福利金资格");
        JsonObject data = obj("accounts", obj("amount", m(d(u, "rqAmount"))));
        if (!empty(s(u, "paymentPwd"))) data.addProperty("paymentPwd", "******");
        return ok(data);
    }

    static String rqPay(Map<String, String> p) {
        JsonObject u = user(uid(p));
        double a = num(p.get("amount"));
        if (u == null || !u.get("rqEligible").getAsBoolean()) return fail("300", "您暂无福利金资格");
        if (empty(p.get("qrcode"))) return fail("300", "二维码无效");
        if (a <= 0 || a > d(u, "rqAmount")) return fail("300", "福利金余额不足");
        u.addProperty("rqAmount", Math.round((d(u, "rqAmount") - a) * 100) / 100.0);
        JsonObject c = enabledCar(uid(p));
        col("rqrecords").add(obj("userId", uid(p), "amount", a, "createTime", System.currentTimeMillis(), "state", "2", "encryptName", p.get("qrcode"),
                "licencePlate", c == null ? null : s(c, "licencePlate"))); // 没有车辆时不回车牌
        return ok(null, "油气消费成功");
    }

    // ---------------------------------------------------------------- H 积分、分享、签到
    static String integralLifting(Map<String, String> p) {
        Map<String, String> t = tp(p);
        JsonObject u = t == null ? null : user(uid(t));
        int n = t == null ? 0 : (int) num(t.get("integral"));
        if (u == null) return fail("300", "授权失败");
        if (!payPwdOk(u, t.get("pwd"))) return fail("300", "支付密码错误");
        if (n <= 0 || n % 10 != 0 || n > d(u, "integral") - 200) return fail("300", "兑换积分须为10的整数倍且不超过可兑换积分");
        points(u, -n, "4"); // 4 积分兑换
        addCash(u, n / 10.0);
        record("14", "1", "1", s(u, "userLoginId"), s(u, "userLoginId"), s(u, "realName"), s(u, "realName"), n / 10.0, "积分兑换", "");
        return ok(null, "兑换成功");
    }

    static String mask(String phone) { return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7); }

    static String invitees(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : where("users", "inviter", uid(p)))
            l.add(obj("accountPhone", mask(s(u, "accountPhone")), "realName", s(u, "realName"), "RZQK", verified(u) ? "已认证" : "未认证",
                    "JLJE", verified(u) ? fmt(db.get("inviteReward").getAsDouble()) : "0"));
        return ok(page(l, p));
    }

    static String shareExchanges(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject me = user(uid(p));
        for (JsonObject x : where("shareExchanges", "userId", uid(p)))
            l.add(obj("accountPhone", mask(s(me, "accountPhone")), "realName", s(me, "realName"), "RZQK", "已兑换", "JLJE", s(x, "amount")));
        return ok(page(l, p));
    }

    static double shareAvailable(String uid) {
        double v = 0;
        for (JsonObject u : where("users", "inviter", uid)) if (verified(u)) v += db.get("inviteReward").getAsDouble();
        for (JsonObject x : where("shareExchanges", "userId", uid)) v -= d(x, "amount");
        return Math.max(0, v);
    }

    static String shareExchange(Map<String, String> p) {
        JsonObject u = user(uid(p));
        double avail = shareAvailable(uid(p)), a = num(p.get("amount"));
        if (u == null || avail <= 0) return fail("205", "暂无可兑换金额");
        if (Math.abs(a - avail) > 0.001) return fail("300", "兑换金额有误");
        col("shareExchanges").add(obj("userId", uid(p), "amount", fmt(a), "createTime", System.currentTimeMillis()));
        addCash(u, a);
        record("13", "1", "1", uid(p), uid(p), s(u, "realName"), s(u, "realName"), a, "邀请奖励", "");
        return ok(null, "兑换成功，奖励已转入零钱");
    }

    static String day(long t) { return new SimpleDateFormat("yyyyMMdd").format(new Date(t)); }

    static String signins(Map<String, String> p) {
        List<JsonObject> l = where("signins", "userId", uid(p));
        Set<String> days = new HashSet<>();
        for (JsonObject o : l) days.add(day(o.get("signdatetime").getAsLong()));
        long now = System.currentTimeMillis();
        if (!days.contains(day(now))) now -= 86400000L;
        int streak = 0;
        while (days.contains(day(now - streak * 86400000L))) streak++;
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(obj("signdatetime", o.get("signdatetime")));
        return ok(a, streak == 0 ? "null" : String.valueOf(streak));
    }

    static String signin(Map<String, String> p) {
        Map<String, String> t = tp(p);
        JsonObject u = t == null ? null : user(uid(t));
        if (u == null) return fail("301", "授权失败");
        for (JsonObject o : where("signins", "userId", uid(t)))
            if (day(o.get("signdatetime").getAsLong()).equals(day(System.currentTimeMillis()))) return fail("300", "今天已经签到过了");
        col("signins").add(obj("userId", uid(t), "signdatetime", System.currentTimeMillis()));
        points(u, 5, "1"); // 1 签到
        return ok(null, "签到成功，积分+5");
    }

    // ---------------------------------------------------------------- I 车队（司机端）
    static String findTeam(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : where("carteams", null, null))
            if (empty(p.get("name")) || s(t, "carteamname").contains(p.get("name"))) l.add(obj("carteamid", s(t, "carteamid"), "carteamname", s(t, "carteamname")));
        return ok(page(l, p));
    }

    static String joinTeam(Map<String, String> p) {
        JsonObject u = user(uid(p)), t = find("carteams", "carteamid", p.get("carTeamId"));
        if (u == null || t == null) return fail("300", "车队不存在");
        for (JsonObject e : where("teamDrivers", "userLoginId", uid(p)))
            if (s(e, "carteamId").equals(s(t, "carteamid"))) return fail("300", "您已申请加入该车队");
        col("teamDrivers").add(obj("carteamId", s(t, "carteamid"), "userLoginId", uid(p), "type", 0, "amount", 0));
        u.addProperty("carTeamId", s(t, "carteamid"));
        u.addProperty("carTeamName", s(t, "carteamname"));
        return ok(null, "申请成功，等待车队审核");
    }

    // ---------------------------------------------------------------- J 车队端
    static JsonObject fleet(Map<String, String> p) { return find("fleetAccounts", "RELATION_ID", uid(p)); }

    static JsonObject team(Map<String, String> p) {
        JsonObject f = fleet(p);
        return find("carteams", "carteamid", f != null ? s(f, "CARTEAMID") : p.get("carteamId"));
    }

    static String fleetLogin(Map<String, String> p) {
        JsonObject f = find("fleetAccounts", "userName", p.get("userName"));
        if (f == null || !s(f, "pwd").equals(p.get("pwd"))) return fail("300", "用户名或密码错误");
        JsonObject data = f.deepCopy();
        data.remove("pwd");
        data.addProperty("CarTeamName", s(find("carteams", "carteamid", s(f, "CARTEAMID")), "carteamname"));
        return ok(data, "登录成功");
    }

    static String fleetCheckPwd(Map<String, String> p) {
        JsonObject f = fleet(p), t = team(p);
        String pwd = first(p, "pwd", "oldPwd", "password", "paymentPwd");
        if (f == null) f = find("fleetAccounts", "userName", p.get("userName"));
        if (f == null) return fail("300", "用户不存在");
        boolean pay = p.get("type") != null && !"1".equals(p.get("type"));
        String want = pay ? s(t, "payPwd") : s(f, "pwd");
        return want != null && want.equals(pwd) ? ok(null, "验证成功") : fail("300", "原密码错误");
    }

    static String fleetUpdatePwd(Map<String, String> p) {
        JsonObject f = find("fleetAccounts", "userName", p.get("userName"));
        if (f == null) f = fleet(p);
        if (f == null || empty(p.get("newPwd"))) return fail("300", "修改失败");
        f.addProperty("pwd", p.get("newPwd"));
        return ok(null, "修改成功");
    }

    static String teamId(Map<String, String> p) {
        if (!empty(p.get("carteamId"))) return p.get("carteamId");
        JsonObject f = fleet(p);
        return f == null ? null : s(f, "CARTEAMID");
    }

    static JsonObject driverRow(JsonObject e) {
        JsonObject u = user(s(e, "userLoginId")), c = enabledCar(s(e, "userLoginId"));
        return obj("userLoginId", s(e, "userLoginId"), "accountPhone", s(u, "accountPhone"), "driverName", s(u, "realName"), "drivername", s(u, "realName"),
                "amount", e.get("amount"), "type", e.get("type"), "licenseplate", c == null ? "" : s(c, "licencePlate"));
    }

    static String teamDrivers(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : where("teamDrivers", "carteamId", teamId(p))) {
            JsonObject r = driverRow(e);
            if (!s(e, "type").equals(p.get("type"))) continue;
            if (!empty(p.get("accountphone")) && !s(r, "accountPhone").contains(p.get("accountphone"))) continue;
            if (!empty(p.get("realname")) && !String.valueOf(s(r, "driverName")).contains(p.get("realname"))) continue;
            l.add(r);
        }
        return ok(page(l, p));
    }

    /** 按司机在车队中的记录定位；带 carteamId 时须属于该车队。 */
    static JsonObject teamEntry(Map<String, String> p, int type) {
        for (JsonObject e : where("teamDrivers", "userLoginId", p.get("userId")))
            if (e.get("type").getAsInt() == type && (empty(p.get("carteamId")) || p.get("carteamId").equals(s(e, "carteamId")))) return e;
        return null;
    }

    static void log(JsonObject e, String kind, int type, int status, double money) {
        JsonObject c = enabledCar(s(e, "userLoginId"));
        col("teamLogs").add(obj("carteamId", s(e, "carteamId"), "userLoginId", s(e, "userLoginId"), "kind", kind, "type", type, "status", status,
                "makemoney", money, "creattime", System.currentTimeMillis(), "licenseplate", c == null ? "" : s(c, "licencePlate")));
    }

    static String moveDriver(Map<String, String> p, int from, int to) {
        JsonObject e = teamEntry(p, from);
        if (e == null) return fail("300", "司机不存在");
        if (to < 0) {
            if (d(e, "amount") > 0) return fail("300", "请先回收该司机的气费");
            col("teamDrivers").remove(e);
            JsonObject u = user(s(e, "userLoginId"));
            if (u != null) { u.addProperty("carTeamId", ""); u.addProperty("carTeamName", ""); }
            log(e, "driver", from, 0, 0);
            return ok(null, "已移除");
        }
        e.addProperty("type", to);
        log(e, "driver", to, 1, 0);
        return ok(null, "审核通过");
    }

    static String driverPaid(Map<String, String> p) {
        JsonObject e = teamEntry(p, 3);
        if (e == null) e = teamEntry(p, 2);
        double a = num(p.get("Amount"));
        JsonObject t = e == null ? null : find("carteams", "carteamid", s(e, "carteamId"));
        if (t == null) return fail("300", "司机不存在");
        if (a <= 0) return fail("300", "请输入正确的金额");
        if (a > d(t, "amount")) return fail("300", "车队余额不足");
        t.addProperty("amount", Math.round((d(t, "amount") - a) * 100) / 100.0);
        e.addProperty("amount", Math.round((d(e, "amount") + a) * 100) / 100.0);
        log(e, "money", 1, 1, a);
        return ok(null, "分配成功");
    }

    static String driverRecover(Map<String, String> p) {
        JsonObject e = teamEntry(p, 3);
        if (e == null) e = teamEntry(p, 2);
        JsonObject t = e == null ? null : find("carteams", "carteamid", s(e, "carteamId"));
        if (t == null) return fail("300", "司机不存在");
        double a = d(e, "amount");
        if (a <= 0) return fail("300", "该司机没有可回收的气费");
        t.addProperty("amount", Math.round((d(t, "amount") + a) * 100) / 100.0);
        e.addProperty("amount", 0);
        log(e, "money", 2, 1, a);
        return ok(null, "回收成功");
    }

    static String teamLog(Map<String, String> p, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : where("teamLogs", "carteamId", teamId(p)))
            if (kind.equals(s(x, "kind"))) {
                JsonObject r = x.deepCopy(), u = user(s(x, "userLoginId")), c = enabledCar(s(x, "userLoginId"));
                r.addProperty("drivername", s(u, "realName"));
                if (!r.has("licenseplate")) r.addProperty("licenseplate", c == null ? "" : s(c, "licencePlate"));
                if (!r.has("makemoney")) r.addProperty("makemoney", 0);
                if (!r.has("status")) r.addProperty("status", 1);
                l.add(r);
            }
        sortDesc(l, "creattime");
        return ok(page(l, p));
    }

    // ---------------------------------------------------------------- 上传、外部地址
    static String upload(Map<String, String> p) {
        if (empty(p.get("file_content"))) return GSON.toJson(obj("code", "400", "info", "文件内容为空"));
        byte[] b;
        try { b = Base64.getMimeDecoder().decode(p.get("file_content")); } catch (IllegalArgumentException e) {
            return GSON.toJson(obj("code", "400", "info", "文件格式错误"));
        }
        String ext = empty(p.get("file_extension")) ? ".jpg" : p.get("file_extension");
        String name = "files/" + UUID.randomUUID().toString().replace("-", "") + (ext.startsWith(".") ? ext : "." + ext);
        files.put(name, b);
        return ok(base + name, "上传成功");
    }

    static String driving(Map<String, String> p) {
        String[] a = (p.get("origin") == null ? "0,0" : p.get("origin")).split(","), b = (p.get("destination") == null ? "0,0" : p.get("destination")).split(",");
        if (a.length < 2 || b.length < 2) return GSON.toJson(obj("status", 2, "message", "参数错误"));
        long meters = Math.round(dist(a[0], a[1], b[0], b[1]) * 1.25); // 直线距离乘道路系数
        JsonArray routes = new JsonArray();
        routes.add(obj("distance", meters, "duration", meters / 15));
        return GSON.toJson(obj("status", 0, "message", "ok", "result", obj("routes", routes)));
    }

    static String cityXml(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cities>");
        for (JsonObject r : where("regions", "parent", "0")) sb.append("<city code=\"").append(s(r, "code")).append("\">").append(s(r, "name")).append("</city>");
        return sb.append("</cities>").toString();
    }

    static byte[] qr(String text) throws Exception {
        BitMatrix bm = new QRCodeWriter().encode(text == null ? "" : text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")); // 车牌含汉字
        BufferedImage img = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bm.getWidth(); x++) for (int y = 0; y < bm.getHeight(); y++) img.setRGB(x, y, bm.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /** 加油提示音：0.3 秒 8kHz 单声道 16 位 440Hz 提示音。 */
    static byte[] wav() {
        int n = 2400;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }
}
