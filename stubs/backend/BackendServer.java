// Stands in for the app's backend: the app API (/app/..., /app2/...), the wallet API (/wallet/v1/...),
// the image server (/image/...) and the agreement pages in one small HTTP server on 127.0.0.1, with all state in memory.
// Codes that would go out by SMS are printed to System.out. Start: java backend.BackendServer [port]
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs each JSON request's route under the server's lock, so every handler shares the maps, the
 * `seq` counter and `message`, which a handler may overwrite before `handle` wraps the result as
 * {status 100, message, result}; a thrown Fail instead becomes its own status with a null result,
 * and HTTP 404 when that status is 404. Login, code requests and image upload are served before
 * the Auth header is looked up, and the other endpoints need a token issued by UserLogin. Orders
 * start at state -3, TheDoor confirms them to 0, and wallet or cash-on-delivery payment needs
 * state 1 and moves them to 2.
 */
public class BackendServer implements HttpHandler {
    /** AES/ECB/PKCS5Padding key of the "key" bodies and of the encrypted pay orders. */
    private static final byte[] AES_KEY = "fh-shipper-key16".getBytes(StandardCharsets.UTF_8);
    private static final String[] STATE_TEXT = {"未确认", "", "", "待处理", "待付款", "服务中", "待结款", "已完成", "处理中", "已处理"};
    // 费率表（元）：专线运输每立方（轻货/板式）及最低价，上门收货，送货，搬楼，安装
    private static final double PRICE_QINGHUO = 180, PRICE_BANSHI = 120, PRICE_ZUIDI = 50;
    private static final double SMSH_BASE = 20, SMSH_PER_M3 = 10, PS_PER_M3 = 15, PS_MIN = 30;
    private static final double BL_PER_M3 = 5, BL_FLOOR_PER_M3 = 3, AZ_QINGHUO = 20, AZ_BANSHI = 40, AZ_MIN = 30;
    private static final double PREMIUM_RATE = 0.003, PREMIUM_MIN = 2;
    private static final int WATER_PAGE = 10;
    // The agreement pages the app opens in its web view: path -> {title, one-line body}
    private static final Map<String, String[]> PAGES = new HashMap<>();
    static {
        PAGES.put("/insuranceAgreement_fh.html", new String[]{"保险条款", "这是货物运输保险的保险条款页。"});
        PAGES.put("/recharge_agreement.html", new String[]{"充值协议", "这是钱包充值的充值协议页。"});
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService executor;

    private final Map<String, User> users = new HashMap<>();        // phone -> user
    private final Map<String, User> tokens = new HashMap<>();       // Auth -> user
    private final Map<String, String> loginCodes = new HashMap<>(); // phone -> code
    private final Map<String, String> lastCodes = new HashMap<>();  // phone -> last code sent
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();
    private final List<String[]> regions = new ArrayList<>();       // {number, name}
    private int seq = 1000;
    private String message;                                          // message of the current answer

    static class User {
        String uid = UUID.randomUUID().toString(), acc, nickname, touxiang, sheng = "", shi = "", xian = "", xxdz = "";
        double balance;
        String pw = "";
        boolean pwReset;
        final List<Map<String, Object>> addresses = new ArrayList<>(), products = new ArrayList<>(), water = new ArrayList<>();
    }

    static class Order {
        String oid, uid, fuwuxiangmu, shr_name, shr_tel, shr_sheng, shr_shi, shr_xian, shr_xxdz, tmallnumber, remark;
        String zhifufangshi = "未支付", cid = "", mid = "", mname = "", pzimg = "", pjct = "", joinRoles;
        int state = -3, shr_dianti, shr_louceng, scores;
        double hedging, fee_smsh, fee_zxys, fee_ps, fee_bl, fee_az, insurance, volume_qinghuo, volume_banshi, fee;
        Date addtime = new Date(), paytime;
        final List<Map<String, Object>> list = new ArrayList<>();
        final List<String[]> trace = new ArrayList<>();             // {remark, addtime}
    }

    /** A failed request: answered as {status, message, result: null}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/regions.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) regions.add(line.split("\\s+", 2));
        }
        reader.close();
        images.put("banner1.png", png(640, 240, 0x3F7FBF));
        images.put("banner2.png", png(640, 240, 0xE08A2E));
        images.put("banner3.png", png(640, 240, 0x4CA65A));
        images.put("avatar.png", png(96, 96, 0x9E9E9E));
        images.put("proof.png", png(320, 240, 0x2E9E9A));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at http://127.0.0.1:" + s.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code "sent" to this phone (login or pay-password code), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Back-office step (tests): moves an order to a state, as the carrier's staff would. */
    public synchronized boolean setOrderState(String oid, int state) {
        Order o = orders.get(oid);
        if (o == null || state < -3 || state > 6 || STATE_TEXT[state + 3].isEmpty()) return false;
        if (state >= 2 && o.mid.isEmpty()) {
            o.mid = "M" + (++seq);
            o.mname = "李师傅";
        }
        if (state >= 2 && o.paytime == null) o.paytime = new Date();
        if (state == 4 && o.pzimg.isEmpty()) o.pzimg = "http://127.0.0.1:" + getPort() + "/image/proof.png";
        moveTo(o, state, "订单状态更新为：" + STATE_TEXT[state + 3]);
        return true;
    }

    /** Test step: an order for this phone through OrderAdd's own code (body as OrderAdd's JSON); returns its oid. */
    public synchronized String createOrder(String phone, String body) {
        User u = users.get(phone);
        JsonObject b = json(body);
        b.addProperty("uid", u.uid);
        return (String) ((Map<?, ?>) orderAdd(u, b)).get("oid");
    }

    /** Test look-up: the state of an order. */
    public synchronized int orderState(String oid) {
        return orders.get(oid).state;
    }

    /** Test look-up: the wallet balance of this phone, two decimals. */
    public synchronized String balance(String phone) {
        return money(users.get(phone).balance);
    }

    /** Operator step (tests): whether recharge offers run; without them getPayActivites answers an empty list. */
    public volatile boolean payActivities = true;

    /** Operator step (tests): how many of the three home banners run. */
    public volatile int banners = 3;

    /** Payment-provider step (tests): credits a recharge to the wallet of this phone. */
    public synchronized void creditWallet(String phone, double amount) {
        User u = users.get(phone);
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        u.balance = round(u.balance + amount);
        addWater(u, 1, amount, "CZ" + (++seq));
    }

    /** Payment-provider step (tests): pays a withdrawal out of the wallet of this phone. */
    public synchronized void withdraw(String phone, double amount) {
        User u = users.get(phone);
        u.balance = round(u.balance - amount);
        addWater(u, 3, amount, "TX" + (++seq));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        // "//app/..." arrives as authority "app" + path "/...": put it back together
        URI uri = ex.getRequestURI();
        String path = ((uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getPath()).replaceAll("/+", "/");
        String type = "application/json;charset=UTF-8";
        byte[] out;
        int code = 200;
        if (path.startsWith("/image/") && !path.equals("/image/upload")) {
            synchronized (this) {
                out = images.get(path.substring(7));
            }
            if (out == null) {
                code = 404;
                out = new byte[0];
            }
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (PAGES.containsKey(path)) {
            String[] page = PAGES.get(path);
            out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head><body><p>"
                    + page[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                synchronized (this) {
                    message = "操作成功";
                    Object result = route(ex, path, body);
                    answer.put("status", 100);
                    answer.put("message", message);
                    answer.put("result", result);
                }
            } catch (Fail f) {
                answer.put("status", f.status);
                answer.put("message", f.getMessage());
                answer.put("result", null);
                if (f.status == 404) code = 404;
            }
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object route(HttpExchange ex, String path, byte[] body) {
        String[] s = path.substring(1).split("/");
        String head = s.length >= 3 ? s[0] + "/" + s[1] + "/" + s[2] : path.substring(1);
        String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + getPort());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8);
        switch (head) {
            case "app/User/GetVerifyCode": {
                String phone = arg(s, 3);
                if (phone.length() != 11 || !phone.startsWith("1")) throw new Fail(101, "您输入的手机号码有误");
                String c = String.valueOf(1000 + random.nextInt(9000));
                loginCodes.put(phone, c);
                send(phone, "登录验证码", c);
                return "";
            }
            case "app/User/UserLogin": {
                JsonObject b = aes(text);
                String phone = str(b, "acc"), c = loginCodes.get(phone);
                if (phone.length() != 11 || !phone.startsWith("1")) throw new Fail(101, "您输入的手机号码有误");
                if (c == null) throw new Fail(102, "请先获取验证码");
                if (!c.equals(str(b, "verifycode"))) throw new Fail(103, "验证码错误");
                loginCodes.remove(phone);
                User u = users.get(phone);
                if (u == null) {
                    u = new User();
                    u.acc = phone;
                    u.nickname = "用户" + phone.substring(7);
                    u.touxiang = base + "/image/avatar.png";
                    users.put(phone, u);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                ex.getResponseHeaders().set("Auth", token);
                return map("uid", u.uid, "state", "1", "touxiang", u.touxiang, "xxdz", u.xxdz,
                        "sheng", u.sheng, "shi", u.shi, "xian", u.xian);
            }
            case "image/upload": {
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                images.put(name, filePart(ex.getRequestHeaders().getFirst("Content-Type"), body));
                return map("src", base + "/image/" + name);
            }
        }
        User u = tokens.get(ex.getRequestHeaders().getFirst("Auth"));
        if (u == null) throw new Fail(999, "登录已失效，请重新登录");
        switch (head) {
            case "app/User/GetUser":
                own(u, arg(s, 3));
                return map("acc", u.acc, "nickname", u.nickname, "touxiang", u.touxiang,
                        "sheng", u.sheng, "shi", u.shi, "xian", u.xian, "xxdz", u.xxdz);
            case "app/User/UserPut": {
                JsonObject b = json(text);
                own(u, str(b, "uid"));
                if (b.has("sheng")) u.sheng = str(b, "sheng");
                if (b.has("shi")) u.shi = str(b, "shi");
                if (b.has("xian")) u.xian = str(b, "xian");
                if (b.has("nickname")) u.nickname = str(b, "nickname");
                if (b.has("xxdz")) u.xxdz = str(b, "xxdz");
                if (b.has("touxiang")) u.touxiang = str(b, "touxiang");
                return "";
            }
            case "app/User/UserSignOut":
                tokens.remove(ex.getRequestHeaders().getFirst("Auth"));
                return "";
            case "app/User/Suggestion": {
                JsonObject b = json(text);
                own(u, str(b, "uid"));
                String content = str(b, "content");
                if (content.isEmpty() || content.length() > 500) throw new Fail(101, "请输入500字以内的内容");
                suggestions.add(map("uid", u.uid, "content", content, "type", str(b, "type"), "addtime", time(new Date())));
                return "";
            }
            case "app/User/WeekReport":
                own(u, arg(s, 3));
                return s.length > 7 ? weekDetail(u, s[6], s[7]) : weeks(u);
            case "app/User/CAddress": {
                own(u, arg(s, 3));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> a : u.addresses) {
                    if (Boolean.TRUE.equals(a.get("isdefault"))) list.add(0, a);
                    else if (!"true".equals(arg(s, 4))) list.add(a);
                }
                return list;
            }
            case "app/User/CAddressAdd": {
                JsonObject b = json(text);
                own(u, str(b, "uid"));
                Map<String, Object> a = map("cid", String.valueOf(++seq), "isdefault", false, "uid", u.uid);
                address(u, a, b);
                u.addresses.add(a);
                defaults(u, a);
                return a;
            }
            case "app/User/CAddressPut": {
                JsonObject b = json(text);
                Map<String, Object> a = find(u.addresses, "cid", str(b, "cid"), "地址不存在");
                address(u, a, b);
                defaults(u, a);
                return null;
            }
            case "app/User/CAddressDel":
                u.addresses.remove(find(u.addresses, "cid", arg(s, 3), "地址不存在"));
                defaults(u, null);
                message = "删除成功";
                return "";
            case "app/Order/OrderAdd":
                return orderAdd(u, json(text));
            case "app/Order/GetOrder": {
                Order o = order(u, arg(s, 3));
                Map<String, Object> m = map("oid", o.oid, "ordernumber", o.oid, "fuwuxiangmu", Integer.parseInt(o.fuwuxiangmu),
                        "shr_name", o.shr_name, "shr_tel", o.shr_tel, "shr_sheng", o.shr_sheng, "shr_shi", o.shr_shi,
                        "shr_xian", o.shr_xian, "shr_xxdz", o.shr_xxdz, "shr_dianti", o.shr_dianti, "shr_louceng", o.shr_louceng,
                        "totalvolume", round(o.volume_qinghuo + o.volume_banshi), "scj", round(o.fee * 1.4), "list", o.list);
                m.putAll(quote(o));
                return m;
            }
            case "app/Order/TheDoor": {
                JsonObject b = json(text);
                Order o = order(u, str(b, "oid"));
                if (o.state != -3) throw new Fail(101, "订单已确认");
                find(u.addresses, "cid", str(b, "cid"), "请选择发货地址");
                o.cid = str(b, "cid");
                moveTo(o, 0, o.fuwuxiangmu.startsWith("1") ? "已申请上门收货，等待处理" : "订单已确认，等待处理");
                return map("uid", u.uid, "oid", o.oid, "cid", o.cid);
            }
            case "app/Order/OrderList":
                own(u, arg(s, 3));
                return s.length > 6 ? orderList(u, toInt(s[4]), toInt(s[5]), toInt(s[6])) : unpaid(u);
            case "app/Order/OrderDetail":
                return detail(order(u, arg(s, 3)));
            case "app/Order/Track": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] t : order(u, arg(s, 3)).trace) list.add(0, map("remark", t[0], "addtime", t[1]));
                return list;
            }
            case "app/Order/OrderDel": {
                Order o = order(u, arg(s, 3));
                if (o.state != -3) throw new Fail(101, "订单已确认，不能删除");
                orders.remove(o.oid);
                message = "删除成功";
                return "";
            }
            case "app/Order/Evaluate": {
                JsonObject b = json(text);
                Order o = order(u, str(b, "oid"));
                int scores = (int) num(b, "scores");
                if (o.state != 4) throw new Fail(101, "订单未完成，不能评价");
                if (o.scores > 0) throw new Fail(102, "订单已评价");
                if (scores < 1 || scores > 5 || str(b, "remark").isEmpty()) throw new Fail(103, "请评分并填写评价内容");
                o.scores = scores;
                o.pjct = str(b, "remark");
                trace(o, "您已评价配安师傅：" + scores + "星");
                return "";
            }
            case "app2/CalculationPremium.ashx":
                return String.format(Locale.US, "%.2f", premium(toDouble(q.get("fee"))));
            case "app/Home/Banners": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 1; i <= banners; i++) list.add(map("imgurl", base + "/image/banner" + i + ".png"));
                return list;
            }
            case "app/Product/ProductList": {
                own(u, arg(s, 3));
                int page = Math.max(1, toInt(arg(s, 4))), size = Math.max(1, toInt(arg(s, 5)));
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = u.products.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                    list.add(u.products.get(i));
                }
                return map("totalPage", (u.products.size() + size - 1) / size, "list", list);
            }
            case "app/Product/ProductAdd": {
                JsonObject b = json(text);
                own(u, str(b, "uid"));
                if (str(b, "name").isEmpty() || str(b, "pclass").isEmpty()) throw new Fail(101, "请填写商品类别和名称");
                addProduct(u, (int) num(b, "cpid"), str(b, "pclass"), str(b, "name"), num(b, "volume"), (int) num(b, "ptype"), str(b, "img"));
                return "";
            }
            case "app/Product/ProductDel":
                u.products.remove(find(u.products, "pid", toInt(arg(s, 3)), "商品不存在"));
                message = "删除成功";
                return "";
            case "app/ProductClass/GetClass":
                return categories();
            case "app/im/getssx.ashx": {
                String number = q.containsKey("number") ? q.get("number") : "";
                int parent = number.isEmpty() ? 0 : toInt(number);
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] r : regions) {
                    int n = Integer.parseInt(r[0]);
                    if (parentOf(n) == parent) list.add(map("name", r[1], "number", r[0], "next", hasChildren(n) ? "y" : "n"));
                }
                return list;
            }
            case "wallet/v1/w":
                return wallet(u, arg(s, 3), text, q);
            case "wallet/v1/unifiedorder":
                return unifiedOrder(u, aes(text));
        }
        throw new Fail(404, "接口不存在: " + path);
    }

    // ---------------------------------------------------------------- wallet

    private Object wallet(User u, String name, String text, Map<String, String> q) {
        switch (name) {
            case "fhWallet":
                return map("balance", String.format(Locale.US, "%.2f", u.balance), "pw", !u.pw.isEmpty());
            case "getPayActivites":
                if (!payActivities) return new ArrayList<>();
                return java.util.Arrays.asList(map("i", "100", "ac", "充100得105元"),
                        map("i", "500", "ac", "充500得530元"), map("i", "1000", "ac", "充1000得1080元"));
            case "sendPwCode": {
                String c = String.valueOf(100000 + random.nextInt(900000));
                loginCodes.put("pw:" + u.acc, c);
                send(u.acc, "支付密码验证码", c);
                return "";
            }
            case "checkPwCode": {
                String c = loginCodes.get("pw:" + u.acc);
                if (c == null || !c.equals(str(aes(text), "smscode"))) throw new Fail(101, "验证码错误");
                loginCodes.remove("pw:" + u.acc);
                u.pwReset = true;
                return "";
            }
            case "checkPw":
                if (u.pw.isEmpty()) throw new Fail(101, "未设置支付密码");
                if (!u.pw.equals(str(aes(text), "oldpw"))) throw new Fail(102, "支付密码错误");
                return "";
            case "updatePw": {
                JsonObject b = aes(text);
                String pw = str(b, "pw"), old = str(b, "oldpw");
                if (!pw.matches("\\d{6}")) throw new Fail(101, "支付密码须为6位数字");
                boolean first = u.pw.isEmpty();
                if (!first && !u.pwReset && !u.pw.equals(old)) throw new Fail(102, "原支付密码错误");
                u.pw = pw;
                u.pwReset = false;
                message = first ? "设置密码成功" : "修改密码成功";
                return "";
            }
            case "water": {
                int type = toInt(q.get("type")), page = Math.max(1, toInt(q.get("p")));
                List<Map<String, Object>> all = new ArrayList<>(), list = new ArrayList<>();
                for (Map<String, Object> w : u.water) {
                    int t = (Integer) w.get("type");
                    if (type == 0 || t == type || (type == 5 && (t == 2 || t == 3))) all.add(0, w);
                }
                for (int i = (page - 1) * WATER_PAGE; i < all.size() && list.size() < WATER_PAGE; i++) list.add(all.get(i));
                return map("lastPage", page * WATER_PAGE >= all.size(), "list", list);
            }
        }
        throw new Fail(404, "接口不存在: " + name);
    }

    private Object unifiedOrder(User u, JsonObject b) {
        String payType = str(b, "payType"), payNo = "P" + System.currentTimeMillis() + (++seq);
        double amount;
        List<Order> list = new ArrayList<>();
        if ("1".equals(str(b, "type"))) {
            JsonArray ids = b.has("tradeIds") && b.get("tradeIds").isJsonArray() ? b.getAsJsonArray("tradeIds") : new JsonArray();
            if (ids.size() == 0) throw new Fail(101, "请选择订单");
            amount = 0;
            for (JsonElement id : ids) {
                Order o = order(u, id.getAsString());
                if (o.state != 1) throw new Fail(102, "订单" + o.oid + "不是待付款状态");
                if ("1".equals(payType) && !"logis".equals(o.joinRoles)) throw new Fail(103, "订单" + o.oid + "不支持货到付款");
                list.add(o);
                amount = round(amount + o.fee);
            }
            if ("4".equals(payType)) {
                if (u.pw.isEmpty()) throw new Fail(104, "请先设置支付密码");
                if (!u.pw.equals(str(b, "pw"))) throw new Fail(105, "支付密码错误");
                if (u.balance < amount) throw new Fail(106, "钱包余额不足");
                u.balance = round(u.balance - amount);
            }
            if ("4".equals(payType) || "1".equals(payType)) {
                for (Order o : list) {
                    o.zhifufangshi = "4".equals(payType) ? "钱包支付" : "货到付款";
                    o.paytime = new Date();
                    if ("4".equals(payType)) addWater(u, 4, o.fee, o.oid);
                    moveTo(o, 2, ("4".equals(payType) ? "已使用钱包支付￥" + money(o.fee) : "已选择货到付款") + "，订单服务中");
                }
                message = "支付成功";
                return "";
            }
        } else if ("2".equals(str(b, "type"))) {
            amount = round(num(b, "fee"));
            if (amount <= 0) throw new Fail(101, "请输入正确的充值金额");
        } else {
            throw new Fail(101, "支付类型错误");
        }
        // 微信 / 支付宝：只生成加密的支付单，款项要等支付平台通知，订单和余额都不变
        String subject = list.isEmpty() ? "钱包充值" : str(b, "body");
        if ("3".equals(payType)) {
            Map<String, Object> wx = map("appid", "wx-stand-in", "partnerid", "fh-wallet", "prepayid", "wx" + payNo,
                    "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", md5(gson.toJson(wx)));
            return encrypt(gson.toJson(wx));
        }
        if ("2".equals(payType)) {
            String info = "out_trade_no=\"" + payNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + money(amount) + "\"";
            return encrypt(gson.toJson(map("orderInfo", info + "&sign=\"" + md5(info) + "\"")));
        }
        throw new Fail(107, "不支持的支付方式");
    }

    private void addWater(User u, int type, double amount, String tradeno) {
        u.water.add(map("ctime", time(new Date()), "amount", money(amount), "type", type, "tradeno", tradeno));
    }

    // ---------------------------------------------------------------- orders

    private Object orderAdd(User u, JsonObject b) {
        own(u, str(b, "uid"));
        String fw = str(b, "fuwuxiangmu");
        if (!fw.matches("[12](1000|1100|1110|1111)")) throw new Fail(101, "请选择发货服务");
        JsonArray goods = b.has("list") && b.get("list").isJsonArray() ? b.getAsJsonArray("list") : new JsonArray();
        if (goods.size() == 0) throw new Fail(102, "请添加商品信息");
        if (str(b, "shr_name").isEmpty() || str(b, "shr_tel").isEmpty() || str(b, "shr_xxdz").isEmpty()) {
            throw new Fail(103, "请填写收货人信息");
        }
        Order o = new Order();
        o.oid = new SimpleDateFormat("yyyyMMdd", Locale.US).format(o.addtime) + (++seq);
        o.uid = u.uid;
        o.fuwuxiangmu = fw;
        o.shr_name = str(b, "shr_name");
        o.shr_tel = str(b, "shr_tel");
        o.shr_sheng = str(b, "shr_sheng");
        o.shr_shi = str(b, "shr_shi");
        o.shr_xian = str(b, "shr_xian");
        o.shr_xxdz = str(b, "shr_xxdz");
        o.shr_dianti = (int) num(b, "shr_dianti");
        o.shr_louceng = (int) num(b, "shr_louceng");
        o.tmallnumber = str(b, "tmallnumber");
        o.remark = str(b, "remark");
        o.hedging = num(b, "hedging");
        // 只走专线、由发货方自己送到物流点的订单，可货到付款
        o.joinRoles = fw.startsWith("2") ? "logis" : "";
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            int ptype = (int) num(g, "ptype"), amount = Math.max(1, (int) num(g, "amount"));
            double volume = num(g, "volume");
            String productid = "";
            if ((int) num(g, "isproductst") == 1) {
                productid = String.valueOf(addProduct(u, (int) num(g, "pid"), str(g, "goodCategoryName"), str(g, "name"),
                        volume, ptype, str(g, "imgurl")));
            }
            if (ptype == 2) o.volume_banshi += volume * amount;
            else o.volume_qinghuo += volume * amount;
            o.list.add(map("productid", productid, "pclass", str(g, "goodCategoryName"), "name", str(g, "name"),
                    "ptype", ptype, "amount", amount, "volume", volume, "x", num(g, "x"), "y", num(g, "y"),
                    "x_unit", str(g, "x_unit"), "y_unit", str(g, "y_unit"), "imgurl", str(g, "imgurl")));
        }
        o.volume_qinghuo = round(o.volume_qinghuo);
        o.volume_banshi = round(o.volume_banshi);
        double v = o.volume_qinghuo + o.volume_banshi;
        String extra = fw.substring(1);
        o.fee_zxys = round(Math.max(PRICE_ZUIDI, o.volume_qinghuo * PRICE_QINGHUO + o.volume_banshi * PRICE_BANSHI));
        o.fee_smsh = fw.startsWith("1") ? round(SMSH_BASE + SMSH_PER_M3 * v) : 0;
        o.fee_ps = extra.equals("1000") ? 0 : round(Math.max(PS_MIN, PS_PER_M3 * v));
        o.fee_bl = extra.startsWith("11", 1) ? round(BL_PER_M3 * v + (o.shr_dianti == 1 ? 0
                : BL_FLOOR_PER_M3 * v * Math.max(0, o.shr_louceng - 1))) : 0;
        o.fee_az = extra.equals("1111") ? round(Math.max(AZ_MIN, AZ_QINGHUO * o.volume_qinghuo + AZ_BANSHI * o.volume_banshi)) : 0;
        o.insurance = premium(o.hedging);
        // 应付金额（与客户端的合计一致）：专线运输 + 送货 + 搬楼 + 安装 + 保费；上门收货费另收
        o.fee = round(o.fee_zxys + o.fee_ps + o.fee_bl + o.fee_az + o.insurance);
        orders.put(o.oid, o);
        trace(o, "已生成报价单，待确认");
        Map<String, Object> m = map("oid", o.oid);
        m.putAll(quote(o));
        return m;
    }

    private Map<String, Object> quote(Order o) {
        return map("fee_smsh", o.fee_smsh, "fee_zxys", o.fee_zxys, "fee_ps", o.fee_ps, "fee_bl", o.fee_bl,
                "fee_az", o.fee_az, "insurance", o.insurance, "volume_qinghuo", o.volume_qinghuo,
                "volume_banshi", o.volume_banshi, "price_qinghuo", PRICE_QINGHUO, "price_banshi", PRICE_BANSHI,
                "price_zuidi", PRICE_ZUIDI, "fee", o.fee);
    }

    private Map<String, Object> detail(Order o) {
        return map("ordernumber", o.oid, "state", o.state, "fuwuxiangmu", Integer.parseInt(o.fuwuxiangmu),
                "tmallnumber", o.tmallnumber, "remark", o.remark, "zhifufangshi", o.zhifufangshi,
                "shr_name", o.shr_name, "shr_tel", o.shr_tel, "shr_sheng", o.shr_sheng, "shr_shi", o.shr_shi,
                "shr_xian", o.shr_xian, "shr_xxdz", o.shr_xxdz, "shr_dianti", o.shr_dianti == 1 ? "有电梯" : "无电梯",
                "shr_louceng", o.shr_louceng, "fee_smsh", o.fee_smsh, "fee_zxys", o.fee_zxys, "fee_ps", o.fee_ps,
                "fee_az", o.fee_az, "fee_bl", o.fee_bl, "insurance", o.insurance, "fee_sjzc", o.fee,
                "addtime", time(o.addtime), "pzimg", o.pzimg, "mid", o.mid, "mname", o.mname, "scores", o.scores,
                "pjct", o.pjct, "joinRoles", o.joinRoles, "list", o.list);
    }

    private Map<String, Object> row(Order o) {
        return map("oid", o.oid, "state", o.state, "fee", o.fee, "shr_name", o.shr_name, "shr_sheng", o.shr_sheng,
                "shr_shi", o.shr_shi, "shr_xian", o.shr_xian, "shr_xxdz", o.shr_xxdz, "addtime", time(o.addtime),
                "imgurl", o.list.isEmpty() ? "" : o.list.get(0).get("imgurl"),
                "joinRoles", o.joinRoles, "fuwuxiangmu", o.fuwuxiangmu);
    }

    private Object orderList(User u, int page, int size, int filter) {
        // 标签 0 待处理（-3 未确认、0 待处理、1 待付款），1 服务中，3 已完成（3 待结款、4 已完成），4 问题件（5、6）
        String states = filter == 0 ? ",-3,0,1," : filter == 1 ? ",2," : filter == 3 ? ",3,4," : filter == 4 ? ",5,6," : "";
        List<Order> all = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid.equals(u.uid) && states.contains("," + o.state + ",")) all.add(0, o);
        return page(all, page, size);
    }

    private List<Map<String, Object>> unpaid(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid.equals(u.uid) && o.state == 1) list.add(0, row(o));
        return list;
    }

    private Map<String, Object> page(List<Order> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        int totalPage = (all.size() + size - 1) / size;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && list.size() < size; i++) list.add(row(all.get(i)));
        return map("totalRow", all.size(), "pageNumber", page, "totalPage", totalPage, "pageSize", size,
                "firstPage", page == 1, "lastPage", page >= totalPage, "list", list);
    }

    /** Weeks (Monday to Sunday) with paid orders, newest first; the current week is always listed. */
    private Object weeks(User u) {
        Map<String, Double> sums = new LinkedHashMap<>();
        sums.put(weekStart(new Date()), 0.0);
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid.equals(u.uid) && o.paytime != null && o.state != 5 && o.state != 6) paid.add(0, o);
        for (Order o : paid) {
            String st = weekStart(o.paytime);
            sums.put(st, round((sums.containsKey(st) ? sums.get(st) : 0) + o.fee));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            list.add(map("st", e.getKey(), "et", day(e.getKey(), 6), "zongjia", money(e.getValue())));
        }
        return map("list", list);
    }

    private Object weekDetail(User u, String st, String et) {
        String end = day(et, 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.uid.equals(u.uid) || o.paytime == null || o.state == 5 || o.state == 6) continue;
            String d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(o.paytime);
            if (d.compareTo(st) >= 0 && d.compareTo(end) < 0) {
                list.add(0, map("oid", o.oid, "shr_name", o.shr_name, "shr_sheng", o.shr_sheng, "shr_shi", o.shr_shi,
                        "shr_xian", o.shr_xian, "shr_xxdz", o.shr_xxdz, "time", time(o.paytime), "zongjia", money(o.fee)));
            }
        }
        return map("totalRow", list.size(), "pageNumber", 1, "totalPage", 1, "pageSize", Math.max(50, list.size()),
                "firstPage", true, "lastPage", true, "list", list);
    }

    private void moveTo(Order o, int state, String remark) {
        o.state = state;
        trace(o, remark);
    }

    private void trace(Order o, String remark) {
        o.trace.add(new String[]{remark, time(new Date())});
    }

    private Order order(User u, String oid) {
        Order o = orders.get(oid);
        if (o == null || !o.uid.equals(u.uid)) throw new Fail(101, "订单不存在");
        return o;
    }

    private static double premium(double value) {
        return value <= 0 ? 0 : round(Math.max(PREMIUM_MIN, value * PREMIUM_RATE));
    }

    // ---------------------------------------------------------------- goods, addresses, regions

    private int addProduct(User u, int cpid, String pclass, String name, double volume, int ptype, String img) {
        int pid = ++seq;
        u.products.add(map("pid", pid, "cpid", cpid, "pclass", pclass, "name", name, "volume", volume,
                "ptype", ptype == 2 ? 2 : 1, "img", img));
        return pid;
    }

    private static List<Map<String, Object>> categories() {
        String[][] data = {{"客厅", "11 沙发", "12 茶几", "13 电视柜"}, {"卧室", "21 床", "22 衣柜", "23 床头柜"},
                {"餐厅", "31 餐桌", "32 餐椅"}, {"书房", "41 书桌", "42 书柜"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] first : data) {
            List<Map<String, Object>> second = new ArrayList<>();
            for (int i = 1; i < first.length; i++) {
                second.add(map("cid", Integer.parseInt(first[i].split(" ")[0]), "name", first[i].split(" ")[1]));
            }
            list.add(map("name", first[0], "list", second));
        }
        return list;
    }

    private void address(User u, Map<String, Object> a, JsonObject b) {
        if (str(b, "lianxiren").isEmpty() || str(b, "telphone").isEmpty()) throw new Fail(101, "请填写联系人和电话");
        for (String k : new String[]{"lianxiren", "telphone", "sheng", "shi", "xian", "xxdz"}) a.put(k, str(b, k));
        a.put("isdefault", b.has("isdefault") && b.get("isdefault").getAsBoolean());
    }

    /** Keeps exactly one default address while there are any: the given one if it is default. */
    private void defaults(User u, Map<String, Object> chosen) {
        boolean any = false;
        for (Map<String, Object> a : u.addresses) {
            if (chosen != null && Boolean.TRUE.equals(chosen.get("isdefault")) && a != chosen) a.put("isdefault", false);
            any |= Boolean.TRUE.equals(a.get("isdefault"));
        }
        if (!any && !u.addresses.isEmpty()) u.addresses.get(0).put("isdefault", true);
    }

    private static int parentOf(int n) {
        return n % 10000 == 0 ? 0 : n % 100 == 0 ? n / 10000 * 10000 : n / 100 * 100;
    }

    private boolean hasChildren(int n) {
        for (String[] r : regions) if (parentOf(Integer.parseInt(r[0])) == n) return true;
        return false;
    }

    // ---------------------------------------------------------------- helpers

    private void own(User u, String uid) {
        if (!u.uid.equals(uid)) throw new Fail(101, "用户信息不符");
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value, String missing) {
        for (Map<String, Object> m : list) if (String.valueOf(m.get(key)).equals(String.valueOf(value))) return m;
        throw new Fail(101, missing);
    }

    private void send(String phone, String what, String code) {
        lastCodes.put(phone, code);
        System.out.println("[backend stand-in] SMS to " + phone + ": " + what + " " + code);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Fail(101, "请求数据有误");
    }

    /** {"key": URL-encoded Base64 of AES/ECB/PKCS5Padding JSON} -> the JSON. */
    private static JsonObject aes(String text) {
        try {
            String key = URLDecoder.decode(str(json(text), "key"), "UTF-8");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            return json(new String(c.doFinal(Base64.getMimeDecoder().decode(key)), StandardCharsets.UTF_8));
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(101, "请求数据解密失败");
        }
    }

    private static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String k) {
        return toDouble(str(o, k));
    }

    private static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(String s) {
        return (int) toDouble(s);
    }

    private static String arg(String[] s, int i) {
        return i < s.length ? s[i] : "";
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d);
    }

    private static String weekStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static String day(String date, int plus) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.DAY_OF_MONTH, plus);
            return f.format(c.getTime());
        } catch (Exception e) {
            throw new Fail(101, "日期格式有误");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The bytes of the multipart part named "file" (the whole body when it is not multipart). */
    private static byte[] filePart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return body;
        String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = all.indexOf(boundary); start >= 0; ) {
            int next = all.indexOf("\r\n" + boundary, start + boundary.length());
            int headEnd = all.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            if (all.substring(start, headEnd).contains("name=\"file\"")) {
                return all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        throw new Fail(101, "没有上传文件");
    }

    /** A solid-colour RGB PNG (the banners, the default avatar and the proof photo). */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
