// Stand-in of the app's backend (the operator's server, which also commands the vending
// machines, is not rebuilt): a small in-memory HTTP server on a free loopback port that answers
// the app's 35 POST endpoints under /v1 (the ones com.elmenix.buss.ServerOper callers name) with
// the fields the app reads, serves the image URLs it hands out (GET /img/...), and offers a small
// Java API for tests and the start: address, SMS outbox, pickup at a machine, state read-back.
// There is no SMS: verification and pickup codes go to an outbox printed to stdout.
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStub {
    /** The seeded account (balance 100.00, trade password set); passwords are sent as MD5 hex. */
    public static final String USER_PHONE = "13800138000", USER_PASSWORD = "test1234", USER_TRADE_PASSWORD = "pay12345";

    /** Balance (yuan) of accounts registered from now on; the app has no top-up call. */
    public volatile double startingBalance = 100.00;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final long TEN_MINUTES = 600_000L;
    private static final int PAGE = 10;
    private static final double NEARBY = 50_000; // metres: /machine finds none farther than this
    private static final String[] PARAM_ROUTES = {"/merchant/list/", "/goods/", "/bag/addcount/", "/bag/subcount/",
        "/bag/del/", "/order/", "/pickupCode/", "/shop/goods/"};
    private static final List<String> PUBLIC = Arrays.asList("/vcode", "/user", "/token", "/verify/login/password",
        "/find/login/password", "/index", "/banner", "/merchant/list/", "/machine", "/goods/", "/shop/goods/",
        "/scan/shop/order");

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store s;
    private final Random random = new Random();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        s = new Store("http://" + address());
        server.createContext("/", this::exchange);
        server.start();
    }

    // ---------------------------------------------------------------- Java API

    /** A new, seeded server on a free loopback port. */
    public static BackendStub start() {
        try {
            return new BackendStub();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value for ServerOper.SERVERIP. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Every SMS "sent" so far, e.g. "to 13800138000: 验证码 123456". */
    public List<String> outbox() {
        synchronized (s) {
            return new ArrayList<>(s.outbox);
        }
    }

    /** The last verification code sent to that phone, or null. */
    public String lastCode(String phone) {
        synchronized (s) {
            return s.lastCodes.get(phone);
        }
    }

    /** The goods of a paid order (status "1") were taken from the machine: status "2". */
    public void markPickedUp(String orderId) {
        synchronized (s) {
            Store.Order o = s.orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            if (!"1".equals(o.status)) throw new IllegalStateException("order " + orderId + " has status " + o.status);
            o.status = "2";
        }
    }

    /** Balance of the account in yuan. */
    public double balance(String phone) {
        synchronized (s) {
            return user(phone).balance / 100.0;
        }
    }

    /** "3" unpaid, "1" paid and awaiting pickup, "2" picked up; null for an unknown order. */
    public String orderStatus(String orderId) {
        synchronized (s) {
            Store.Order o = s.orders.get(orderId);
            return o == null ? null : o.status;
        }
    }

    /** Number of lines (slots) in the account's cart. */
    public int cartSize(String phone) {
        synchronized (s) {
            return user(phone).cart.size();
        }
    }

    /** Fault reports: phone, fault, machineAddr, machineNo, imgUrls (array), createTime. */
    public List<JSONObject> faultReports() {
        synchronized (s) {
            return copies(s.faultReports);
        }
    }

    /** b2b delivery orders: items [{goodsId,count,unit}], contactName, contactPhone, deliveryAddr,
     *  deliveryTime, deliveryRemark, machineId (as sent), phone (when logged in), createTime. */
    public List<JSONObject> shopOrders() {
        synchronized (s) {
            return copies(s.shopOrders);
        }
    }

    private Store.User user(String phone) {
        Store.User u = s.users.get(phone);
        if (u == null) throw new IllegalArgumentException("no account " + phone);
        return u;
    }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> r = new ArrayList<>();
        try {
            for (JSONObject o : list) r.add(new JSONObject(o.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) {
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/img/") && method.equals("GET")) {
                byte[] f;
                synchronized (s) {
                    f = s.files.get(path);
                }
                if (f == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                    ex.sendResponseHeaders(200, f.length);
                    ex.getResponseBody().write(f);
                }
                return;
            }
            JSONObject out;
            if (!path.startsWith("/v1/")) {
                out = err("404", "not found: " + path);
            } else if (!method.equals("POST")) {
                out = err("405", "POST only");
            } else {
                synchronized (s) {
                    out = api(ex, path.substring(3), in);
                }
            }
            sendJson(ex, out.toString());
        } catch (Throwable t) { // never let an exception escape: the app's handler would exit the JVM
            try {
                sendJson(ex, "{\"code\":\"500\",\"message\":" + JSONObject.quote(String.valueOf(t)) + "}");
            } catch (Throwable ignored) {
                // the exchange is already answered or gone
            }
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    private static JSONObject ok(String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("code", "0").put("message", message);
        return data == null ? o : o.put("data", data);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return ok("成功", data);
    }

    private static JSONObject err(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static JSONObject err(String message) throws JSONException {
        return err("1", message);
    }

    /** A body field as trimmed text ("" when missing or null); numbers arrive as their text. */
    private static String str(JSONObject b, String k) {
        return b.isNull(k) ? "" : b.optString(k).trim();
    }

    private static int num(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private Store.User tokenUser(HttpExchange ex) {
        String v = ex.getRequestHeaders().getFirst("Token");
        if (v == null) return null;
        v = v.trim(); // the app sends back " <token>" (section 2 of the contract)
        if (v.regionMatches(true, 0, "Token:", 0, 6)) v = v.substring(6).trim();
        return s.tokens.get(v);
    }

    private void sms(String phone, String text) {
        String line = "to " + phone + ": " + text;
        s.outbox.add(line);
        System.out.println("[backend-stub] " + line);
    }

    private boolean useCode(String phone, String type, String code) {
        String[] c = s.codes.get(phone + "|" + type);
        if (c == null || code.isEmpty() || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            return false;
        }
        s.codes.remove(phone + "|" + type);
        return true;
    }

    private static boolean grant(Long expiresAt) {
        return expiresAt != null && expiresAt >= System.currentTimeMillis();
    }

    private Store.Order ownOrder(Store.User u, String id) {
        Store.Order o = s.orders.get(id);
        return o != null && o.user == u ? o : null;
    }

    private JSONObject api(HttpExchange ex, String path, byte[] in) throws Exception {
        String route = path, arg = "";
        for (String p : PARAM_ROUTES) {
            if (path.startsWith(p)) {
                route = p;
                arg = path.substring(p.length());
                break;
            }
        }
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JSONObject b;
        try {
            b = ctype.startsWith("multipart/") ? new JSONObject() : new JSONObject(new String(in, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            b = new JSONObject();
        }
        Store.User u = tokenUser(ex);
        boolean open = PUBLIC.contains(route) && !(route.equals("/vcode") && str(b, "type").equals("2"));
        if (!open && u == null) return err("401", "请先登录");
        long now = System.currentTimeMillis();
        switch (route) {
            // ---------------- accounts
            case "/vcode": {
                String phone = str(b, "phone"), type = str(b, "type");
                if (type.equals("2")) {
                    phone = u.phone; // the app's phone field is an unfilled TextView: trust the token
                } else if (!PHONE.matcher(phone).matches()) {
                    return err("手机号格式不正确");
                } else if (type.equals("0") && s.users.containsKey(phone)) {
                    return err("该手机号已注册");
                } else if (type.equals("1") && !s.users.containsKey(phone)) {
                    return err("该手机号未注册");
                } else if (!type.equals("0") && !type.equals("1")) {
                    return err("验证码类型错误");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                s.codes.put(phone + "|" + type, new String[] {code, String.valueOf(now + TEN_MINUTES)});
                s.lastCodes.put(phone, code);
                sms(phone, "验证码 " + code);
                return ok("验证码已发送", null);
            }
            case "/user": {
                String phone = str(b, "phone"), password = str(b, "password");
                if (!PHONE.matcher(phone).matches()) return err("手机号格式不正确");
                if (password.isEmpty()) return err("密码不能为空");
                if (s.users.containsKey(phone)) return err("该手机号已注册");
                // An empty code is the app's debug bypass (MyBeeConfig.BYPASS_SMS_CODE): accepted as such.
                String vcode = str(b, "vcode");
                if (!vcode.isEmpty() && !useCode(phone, "0", vcode)) return err("验证码错误或已过期");
                Store.User n = new Store.User();
                n.id = s.nextUserId++;
                n.phone = phone;
                n.password = password;
                n.balance = Math.round(startingBalance * 100);
                n.createdAt = now;
                s.users.put(phone, n);
                return ok("注册成功", null);
            }
            case "/token": {
                Store.User t = s.users.get(str(b, "phone"));
                if (t == null || !t.password.equalsIgnoreCase(str(b, "password"))) return err("手机号或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                s.tokens.put(token, t);
                ex.getResponseHeaders().set("Token", token);
                return ok("登录成功", t.userType);
            }
            case "/verify/login/password": {
                String phone = str(b, "phone");
                if (!s.users.containsKey(phone)) return err("该手机号未注册");
                if (!useCode(phone, "1", str(b, "vcode"))) return err("验证码错误或已过期");
                s.loginResetGrants.put(phone, now + TEN_MINUTES);
                return ok("验证成功", null);
            }
            case "/find/login/password": {
                String phone = str(b, "phone"), password = str(b, "password");
                if (!grant(s.loginResetGrants.get(phone)) || !s.users.containsKey(phone)) return err("请先验证短信验证码");
                if (password.isEmpty()) return err("密码不能为空");
                s.loginResetGrants.remove(phone);
                s.users.get(phone).password = password;
                return ok("密码设置成功", null);
            }
            case "/modify/login/password": {
                String newPassword = str(b, "newPassword");
                if (!u.password.equalsIgnoreCase(str(b, "oldPassword"))) return err("原密码错误");
                if (newPassword.isEmpty()) return err("新密码不能为空");
                u.password = newPassword;
                return ok("密码修改成功，请重新登录", null);
            }
            case "/has/trade/password":
                return ok(u.tradePassword != null);
            case "/set/trade/password": {
                String password = str(b, "password");
                if (u.tradePassword != null) return err("支付密码已设置");
                if (password.isEmpty()) return err("支付密码不能为空");
                u.tradePassword = password;
                return ok("支付密码设置成功", null);
            }
            case "/modify/trade/password": {
                String newPassword = str(b, "newPassword");
                if (u.tradePassword == null) return err("尚未设置支付密码");
                if (!u.tradePassword.equalsIgnoreCase(str(b, "oldPassword"))) return err("原支付密码错误");
                if (newPassword.isEmpty()) return err("新密码不能为空");
                u.tradePassword = newPassword;
                return ok("密码修改成功", null);
            }
            case "/verify/trade/password":
                if (!useCode(u.phone, "2", str(b, "vcode"))) return err("验证码错误或已过期");
                s.tradeResetGrants.put(u.id, now + TEN_MINUTES);
                return ok("验证成功", null);
            case "/find/trade/password": {
                String password = str(b, "password");
                if (!grant(s.tradeResetGrants.get(u.id))) return err("请先验证短信验证码");
                if (password.isEmpty()) return err("支付密码不能为空");
                s.tradeResetGrants.remove(u.id);
                u.tradePassword = password;
                return ok("密码设置成功", null);
            }
            case "/balance":
                return ok(new JSONObject().put("amount", Store.money(u.balance)).put("ponitAmount", String.valueOf(u.points)));
            // ---------------- home, merchants, machines, goods
            case "/index":
            case "/banner": {
                JSONArray a = new JSONArray();
                for (Store.Activity act : s.activities) {
                    if (act.start <= now && now <= act.end && (route.equals("/index") || act.banner)) a.put(s.activityJson(act));
                }
                return ok(a);
            }
            case "/merchant/list/": {
                int page = Math.max(1, num(arg, 1));
                JSONArray a = new JSONArray();
                for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, s.merchants.size()); i++) {
                    a.put(s.merchantJson(s.merchants.get(i)));
                }
                return ok(new JSONObject().put("pageNo", page).put("total", s.merchants.size()).put("results", a));
            }
            case "/machine":
                return machines(str(b, "latitude"), str(b, "longitude"));
            case "/goods/":
            case "/shop/goods/": {
                boolean shop = route.equals("/shop/goods/");
                Store.Machine m = shop ? s.machineByNo(arg) : s.machine(arg);
                if (m == null) return err("未找到该售卖机");
                JSONArray a = new JSONArray();
                for (Store.Slot sl : s.slotsOf(m, shop)) a.put(s.goodsJson(sl));
                return ok(a);
            }
            // ---------------- cart and orders
            case "/buynow":
            case "/bag/add": {
                Store.Machine m = s.machine(str(b, "machineId"));
                Store.Slot sl = m == null ? null : s.slot(m, str(b, "goodsId"));
                int count = num(str(b, "count"), 0);
                if (sl == null) return err("该售卖机没有此商品");
                if (count < 1) return err("数量不正确");
                if (sl.invQty < 1) return err("库存不足");
                if (route.equals("/buynow")) {
                    if (count > sl.invQty) return err("库存不足");
                    Store.Order o = s.newOrder(u, "buynow");
                    s.addLine(o, sl, count);
                    return ok("下单成功", new JSONObject().put("orderId", o.id).put("amount", Store.money(o.amount)));
                }
                Store.CartLine line = cartLine(u, sl.mateDetailId);
                if (line == null) {
                    line = new Store.CartLine();
                    line.id = s.nextLineId++;
                    line.slot = sl;
                    u.cart.add(line);
                }
                line.count = Math.min(line.count + count, sl.invQty);
                return ok("已加入购物车", null);
            }
            case "/cart":
                return ok(s.cartJson(u));
            case "/bag/addcount/":
            case "/bag/subcount/": {
                Store.CartLine line = cartLine(u, arg);
                if (line == null) return err("购物车中没有该商品");
                if (route.equals("/bag/subcount/")) {
                    line.count = Math.max(1, line.count - 1);
                } else if (line.count >= line.slot.invQty) {
                    return err("库存不足");
                } else {
                    line.count++;
                }
                return ok(null);
            }
            case "/bag/del/": { // always "0": any other answer crashes the cart screen
                Store.CartLine line = cartLine(u, arg);
                if (line != null) u.cart.remove(line);
                return ok("删除成功", null);
            }
            case "/bag/submit": {
                List<Store.CartLine> picked = new ArrayList<>();
                for (String id : str(b, "ids").split(",")) {
                    Store.CartLine line = cartLine(u, id.trim());
                    if (line != null && !picked.contains(line)) picked.add(line);
                }
                if (picked.isEmpty()) return err("请选择要结算的商品");
                for (Store.CartLine line : picked) {
                    if (line.count > line.slot.invQty) return err(line.slot.goods.name + " 库存不足");
                }
                Store.Order o = s.newOrder(u, "bag");
                for (Store.CartLine line : picked) {
                    s.addLine(o, line.slot, line.count);
                    u.cart.remove(line);
                }
                return ok("订单已生成", new JSONObject().put("orderId", o.id).put("amount", Store.money(o.amount)));
            }
            case "/list/order": {
                int page = Math.max(1, num(str(b, "pageNo"), 1));
                String status = String.valueOf(num(str(b, "status"), 3));
                List<Store.Order> mine = new ArrayList<>();
                for (Store.Order o : s.orders.values()) if (o.user == u && o.status.equals(status)) mine.add(0, o);
                JSONArray a = new JSONArray();
                for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, mine.size()); i++) a.put(s.orderRowJson(mine.get(i)));
                return ok(new JSONObject().put("pageNo", page).put("total", mine.size()).put("results", a));
            }
            case "/order/": {
                Store.Order o = ownOrder(u, arg);
                return o == null ? err("订单不存在") : ok(s.orderJson(o));
            }
            case "/pickupCode/": {
                Store.Order o = ownOrder(u, arg);
                if (o == null) return err("订单不存在");
                if (!o.status.equals("1")) return err("该订单不是待取货状态");
                StringBuilder t = new StringBuilder("订单 " + o.id + " 提货码");
                for (Store.Line l : o.lines) t.append(' ').append(l.slot.goods.shortName).append(' ').append(l.pickupCode);
                sms(u.phone, t.toString());
                return ok("发送成功", null);
            }
            // ---------------- payment
            case "/balance/pay":
                return balancePay(u, ownOrder(u, str(b, "orderId")), str(b, "password"));
            case "/ali/pay":
            case "/wx/payForOrder": {
                Store.Order o = ownOrder(u, str(b, "orderNo")); // orderNo = the internal order id here
                if (o == null) return err("订单不存在");
                if (!o.status.equals("3")) return err("该订单已支付");
                if (route.equals("/ali/pay")) {
                    return ok("app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.id + "&total_amount="
                        + Store.money(o.amount) + "&subject=order" + o.id + "&sign=stub");
                }
                String nonce = UUID.randomUUID().toString().replace("-", "");
                return ok(new JSONObject().put("appid", "wxstub0000000000").put("partnerid", "1900000000")
                    .put("prepayid", "wx" + o.id + now).put("noncestr", nonce)
                    .put("timestamp", String.valueOf(now / 1000)).put("sign", Store.md5(o.id + nonce).toUpperCase()));
            }
            // ---------------- QR flows
            case "/scan/order":
                return scanOrder(u, b);
            case "/scan/shop/order":
                return shopOrder(u, b);
            // ---------------- support
            case "/image/android/upload": {
                byte[] img;
                try {
                    img = ctype.startsWith("multipart/") ? multipartFile(in) : Base64.getMimeDecoder().decode(str(b, "file"));
                } catch (IllegalArgumentException e) {
                    img = null;
                }
                if (img == null || img.length == 0) return err("图片格式错误");
                boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
                String p = "/img/upload/" + (s.nextUpload++) + (png ? ".png" : ".jpg");
                s.files.put(p, img);
                return ok("上传成功", new JSONObject().put("url", s.base + p));
            }
            case "/reportFault": {
                String fault = str(b, "fault"), addr = str(b, "machineAddr"), no = str(b, "machineNo");
                if (fault.isEmpty() || addr.isEmpty() || no.isEmpty()) return err("请填写完整的故障信息");
                JSONArray urls = new JSONArray();
                for (String x : str(b, "imgUrls").split(",")) if (!x.trim().isEmpty()) urls.put(x.trim());
                s.faultReports.add(new JSONObject().put("phone", u.phone).put("fault", fault).put("machineAddr", addr)
                    .put("machineNo", no).put("imgUrls", urls).put("createTime", now));
                return ok("提交成功", null);
            }
            default:
                return err("404", "未知接口: " + path);
        }
    }

    private static Store.CartLine cartLine(Store.User u, String mateDetailId) {
        for (Store.CartLine c : u.cart) if (c.slot.mateDetailId.equals(mateDetailId)) return c;
        return null;
    }

    private JSONObject machines(String latText, String lngText) throws JSONException {
        double lat, lng;
        try {
            lat = Double.parseDouble(latText);
            lng = Double.parseDouble(lngText);
        } catch (RuntimeException e) {
            lat = lng = Double.NaN;
        }
        boolean known = Math.abs(lat) <= 90 && Math.abs(lng) <= 180 && (Math.abs(lat) > 1e-6 || Math.abs(lng) > 1e-6);
        List<double[]> order = new ArrayList<>(); // {index, metres}
        for (int i = 0; i < s.machines.size(); i++) {
            Store.Machine m = s.machines.get(i);
            order.add(new double[] {i, known ? metres(lat, lng, m.lat, m.lng) : 0});
        }
        order.sort((x, y) -> Double.compare(x[1], y[1]));
        if (known && order.get(0)[1] > NEARBY) return err("附近没有找到售卖机");
        JSONArray a = new JSONArray();
        for (double[] o : order) {
            String d = !known ? "" : o[1] < 1000 ? Math.round(o[1]) + "m" : String.format("%.1fkm", o[1] / 1000);
            a.put(s.machineJson(s.machines.get((int) o[0])).put("distance", d));
        }
        return ok(a);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.toRadians(1), dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private JSONObject balancePay(Store.User u, Store.Order o, String password) throws JSONException {
        if (o == null) return err("订单不存在");
        if (!o.status.equals("3")) return err("该订单已支付");
        if (u.tradePassword == null) return err("请先设置支付密码");
        if (!u.tradePassword.equalsIgnoreCase(password)) return err("支付密码错误");
        if (u.balance < o.amount) return err("余额不足");
        for (Store.Line l : o.lines) if (l.count > l.slot.invQty) return err(l.slot.goods.name + " 库存不足");
        u.balance -= o.amount;
        u.points += o.amount / 100;
        o.status = "1";
        o.payMethod = "balance";
        o.paidAt = System.currentTimeMillis();
        for (Store.Line l : o.lines) {
            l.slot.invQty -= l.count;
            l.slot.monthSales += l.count;
            l.pickupCode = String.format("%08d", random.nextInt(100_000_000));
        }
        return ok("支付成功", s.orderJson(o));
    }

    private JSONObject scanOrder(Store.User u, JSONObject b) throws JSONException {
        String orderNo = str(b, "orderNo");
        Store.Machine m = s.machineByNo(str(b, "machNo"));
        if (orderNo.isEmpty()) return err("订单号不能为空");
        for (Store.Order o : s.orders.values()) {
            if (orderNo.equals(o.externalNo)) { // re-scan of the same code
                if (o.user != u || !o.status.equals("3")) return err("该订单已支付或已失效");
                return ok(new JSONObject().put("orderId", o.id).put("amount", Store.money(o.amount)));
            }
        }
        if (m == null) return err("未找到该售卖机");
        Store.Slot sl = null;
        for (Store.Slot x : s.slotsOf(m, false)) if (x.goods.code.equalsIgnoreCase(str(b, "goodsNo"))) sl = x;
        if (sl == null) return err("该售卖机没有此商品");
        if (sl.invQty < 1) return err("库存不足");
        Store.Order o = s.newOrder(u, "scan");
        o.externalNo = orderNo;
        o.merchantNo = str(b, "merchantNo");
        o.payType = str(b, "payType");
        s.addLine(o, sl, 1); // the price is the catalogue's; the code's goodsPrice is not trusted
        return ok("下单成功", new JSONObject().put("orderId", o.id).put("amount", Store.money(o.amount)));
    }

    private JSONObject shopOrder(Store.User u, JSONObject b) throws JSONException {
        JSONArray items = new JSONArray();
        for (String part : str(b, "goods").split(",")) { // "12=3=BOX,15=1=UNIT," (trailing comma)
            if (part.trim().isEmpty()) continue;
            String[] f = part.trim().split("=");
            boolean known = false;
            for (Store.Slot sl : s.slots) known |= sl.shop && f.length == 3 && sl.goods.id.equals(f[0]);
            if (!known || num(f[1], 0) < 1 || !(f[2].equals("UNIT") || f[2].equals("BOX"))) return err("商品信息有误: " + part);
            items.put(new JSONObject().put("goodsId", f[0]).put("count", num(f[1], 0)).put("unit", f[2]));
        }
        if (items.length() == 0) return err("请添加商品");
        String name = str(b, "contactName"), phone = str(b, "contactPhone"), addr = str(b, "deliveryAddr");
        if (name.isEmpty() || addr.isEmpty()) return err("请填写联系人和配送地址");
        if (!PHONE.matcher(phone).matches()) return err("联系电话格式不正确");
        JSONObject o = new JSONObject().put("items", items).put("contactName", name).put("contactPhone", phone)
            .put("deliveryAddr", addr).put("deliveryTime", str(b, "deliveryTime"))
            .put("deliveryRemark", str(b, "deliveryRemark")).put("machineId", str(b, "machineId"))
            .put("createTime", System.currentTimeMillis());
        if (u != null) o.put("phone", u.phone);
        s.shopOrders.add(o);
        return ok("订单已提交", null);
    }

    /** The first part of a multipart body; its boundary is read from the body itself (the app's
     *  unused multipart helper declares a boundary that does not match the one it writes). */
    private static byte[] multipartFile(byte[] in) {
        String t = new String(in, StandardCharsets.ISO_8859_1);
        int eol = t.indexOf("\r\n");
        if (!t.startsWith("--") || eol < 0) return null;
        int start = t.indexOf("\r\n\r\n", eol);
        int end = start < 0 ? -1 : t.indexOf("\r\n" + t.substring(0, eol), start + 4);
        return end < 0 ? null : Arrays.copyOfRange(in, start + 4, end);
    }
}
