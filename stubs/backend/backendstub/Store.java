// Stand-in of the app's backend (the operator's server is not rebuilt): the in-memory state
// (users, tokens, SMS codes, carts, orders, reports) and the small seeded catalogue (four
// vending machines in Shanghai, their goods slots, b2b shop goods, merchants and activities),
// plus the JSON shapes the app reads for catalogue objects and orders.
package backendstub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the seeded catalogue and account state in memory and renders it as JSON objects. The
 * constructor seeds four machines, nine goods, per-machine slots, three merchants, three
 * activities sorted newest first, and one user with a balance of 10000 cents and MD5-hashed
 * passwords. Every seeded picture is stored in files as a 48x48 solid PNG under /img/, with its
 * colour cycling by the current file count, and its URL is prefixed with base. A slot id is the
 * machine id times 1000 plus the goods id, so machine 2 with goods 15 gives 2015. Lookups scan
 * lists and return null when nothing matches. newOrder numbers orders from 10001, and addLine adds
 * the current goods price times count to the order amount. money renders cents as "yuan.cents", so
 * 550 becomes "5.50". Order and cart JSON group their lines by machine in first-seen order.
 * orderRowJson reads the first line, so the order must not be empty.
 */
final class Store {
    static final class User {
        long id;
        String phone, password, tradePassword, userType = "0";
        long balance, points, createdAt; // balance in cents, points whole
        final List<CartLine> cart = new ArrayList<>();
    }

    static final class Machine {
        String id, machNo, title, name, address, placement, district, img;
        double lat, lng;
    }

    static final class Goods {
        String id, name, shortName, type, img, code;
        long price, orgPrice, createTime, updateTime; // prices in cents
    }

    /** A goods item at a machine (b2c slot, or b2b shop offer when shop is true). */
    static final class Slot {
        String mateDetailId;
        Machine machine;
        Goods goods;
        int invQty, monthSales;
        boolean shop;
    }

    static final class Merchant {
        String busiId, name, logo, desc, welcome;
        long createTime;
    }

    static final class Activity {
        String id, subject, content, listImg, detailImg;
        Merchant merchant;
        long start, end;
        boolean banner;
    }

    static final class CartLine {
        long id;
        Slot slot;
        int count;
    }

    static final class Line {
        Slot slot;
        long price;
        int count;
        String pickupCode;
    }

    static final class Order {
        String id, status = "3", source, externalNo, merchantNo, payType, payMethod;
        User user;
        long amount, createdAt, paidAt;
        final List<Line> lines = new ArrayList<>();
    }

    final String base; // http://127.0.0.1:port
    final Map<String, byte[]> files = new HashMap<>(); // served path -> bytes
    final List<Machine> machines = new ArrayList<>();
    final List<Slot> slots = new ArrayList<>();
    final List<Merchant> merchants = new ArrayList<>();
    final List<Activity> activities = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>(); // by phone
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // phone|type -> {code, expiresAt}
    final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code sent
    final Map<String, Long> loginResetGrants = new HashMap<>(); // phone -> expiresAt
    final Map<Long, Long> tradeResetGrants = new HashMap<>(); // userId -> expiresAt
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<String> outbox = new ArrayList<>();
    final List<JSONObject> faultReports = new ArrayList<>();
    final List<JSONObject> shopOrders = new ArrayList<>();
    long nextUserId = 1, nextOrderId = 10001, nextLineId = 1, nextUpload = 1;

    Store(String base) {
        this.base = base;
        seed();
    }

    private static final int[] COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B, 0x6D4C41};

    /** Registers a placeholder picture and answers its URL. */
    private String image(String name) {
        String path = "/img/" + name + ".png";
        files.put(path, Png.solid(48, 48, COLOURS[files.size() % COLOURS.length]));
        return base + path;
    }

    private void seed() {
        long now = System.currentTimeMillis(), day = 86_400_000L;
        String[][] ms = {
            {"1", "YM0001", "人民广场站售卖机", "人民广场1号", "上海市黄浦区人民大道120号地铁站B1层", "地铁站厅", "黄浦区", "31.2323", "121.4756"},
            {"2", "YM0002", "陆家嘴站售卖机", "陆家嘴2号", "上海市浦东新区陆家嘴环路1000号", "商场一楼", "浦东新区", "31.2397", "121.4998"},
            {"3", "YM0003", "徐家汇站售卖机", "徐家汇3号", "上海市徐汇区虹桥路1号", "写字楼大堂", "徐汇区", "31.1950", "121.4373"},
            {"4", "YM0004", "静安寺站售卖机", "静安寺4号", "上海市静安区南京西路1699号", "地铁站出口", "静安区", "31.2235", "121.4454"}};
        for (String[] r : ms) {
            Machine m = new Machine();
            m.id = r[0]; m.machNo = r[1]; m.title = r[2]; m.name = r[3]; m.address = r[4];
            m.placement = r[5]; m.district = r[6]; m.lat = Double.parseDouble(r[7]); m.lng = Double.parseDouble(r[8]);
            m.img = image("machine" + m.id);
            machines.add(m);
        }
        // id, name, shortName, type, code (QR goodsNo), salePrice, orgPrice (cents)
        Object[][] gs = {
            {"11", "可乐 330ml", "可乐", "饮料", "G011", 300L, 350L},
            {"12", "矿泉水 550ml", "矿泉水", "饮料", "G012", 200L, 200L},
            {"13", "红烧牛肉面", "方便面", "食品", "G013", 550L, 600L},
            {"14", "原味薯片 70g", "薯片", "零食", "G014", 600L, 700L},
            {"15", "夹心饼干", "饼干", "零食", "G015", 850L, 900L},
            {"16", "维生素功能饮料", "功能饮料", "饮料", "G016", 600L, 650L},
            {"101", "可乐 330ml×24罐", "可乐整箱", "饮料", "B101", 6000L, 7200L},
            {"102", "矿泉水 550ml×24瓶", "矿泉水整箱", "饮料", "B102", 3600L, 4800L},
            {"103", "红烧牛肉面×12袋", "方便面整箱", "食品", "B103", 5400L, 6000L}};
        Map<String, Goods> goods = new HashMap<>();
        for (Object[] r : gs) {
            Goods g = new Goods();
            g.id = (String) r[0]; g.name = (String) r[1]; g.shortName = (String) r[2]; g.type = (String) r[3];
            g.code = (String) r[4]; g.price = (Long) r[5]; g.orgPrice = (Long) r[6];
            g.createTime = now - 90 * day; g.updateTime = now - 10 * day;
            g.img = image("goods" + g.id);
            goods.put(g.id, g);
        }
        // machine id -> b2c goods ids; machines 1 and 2 also offer the b2b shop goods
        String[][] stock = {{"11", "12", "13", "14"}, {"11", "12", "15", "16"}, {"12", "13", "14", "16"}, {"11", "14", "15"}};
        for (int i = 0; i < machines.size(); i++) {
            for (String gid : stock[i]) addSlot(machines.get(i), goods.get(gid), false, 5 + (i * 7 + gid.length() * 3) % 16);
            if (i < 2) for (String gid : new String[] {"101", "102", "103"}) addSlot(machines.get(i), goods.get(gid), true, 50);
        }
        String[][] mer = {
            {"1", "街角便利", "街角便利店，24小时营业，提供饮料、零食和鲜食。", "欢迎光临街角便利！"},
            {"2", "拾光咖啡", "社区咖啡馆，每一杯都用心调制。", "欢迎来到拾光咖啡，祝您有美好的一天！"},
            {"3", "小满零食", "零食小铺，精选好零食。", "欢迎光临小满零食！"}};
        for (String[] r : mer) {
            Merchant m = new Merchant();
            m.busiId = r[0]; m.name = r[1]; m.desc = r[2]; m.welcome = r[3];
            m.createTime = now - (100 - Integer.parseInt(r[0])) * day;
            m.logo = image("logo" + m.busiId);
            merchants.add(m);
        }
        // id, merchant index, subject, content, days since start, banner (merchant 3 has none)
        Object[][] acts = {
            {"1", 0, "饮料第二件半价", "活动期间在街角便利售卖机购买任意饮料，第二件半价。", 10, true},
            {"2", 1, "新品拿铁买一送一", "拾光咖啡新品拿铁限时买一送一，每人限一次。", 5, true},
            {"3", 0, "扫码支付立减1元", "使用余额扫码支付，每单立减1元。", 2, false}};
        for (Object[] r : acts) {
            Activity a = new Activity();
            a.id = (String) r[0]; a.merchant = merchants.get((Integer) r[1]); a.subject = (String) r[2];
            a.content = (String) r[3]; a.start = now - (Integer) r[4] * day; a.end = now + 30 * day;
            a.banner = (Boolean) r[5];
            a.listImg = image("act" + a.id + "_list");
            a.detailImg = image("act" + a.id + "_detail");
            activities.add(a);
        }
        activities.sort((x, y) -> Long.compare(y.start, x.start)); // newest first
        User u = new User();
        u.id = nextUserId++; u.phone = BackendStub.USER_PHONE; u.createdAt = now;
        u.password = md5(BackendStub.USER_PASSWORD); u.tradePassword = md5(BackendStub.USER_TRADE_PASSWORD);
        u.balance = 10000;
        users.put(u.phone, u);
    }

    private void addSlot(Machine m, Goods g, boolean shop, int qty) {
        Slot s = new Slot();
        s.mateDetailId = String.valueOf(Integer.parseInt(m.id) * 1000 + Integer.parseInt(g.id));
        s.machine = m; s.goods = g; s.shop = shop; s.invQty = qty; s.monthSales = qty * 3 % 40 + 2;
        slots.add(s);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    Machine machine(String id) {
        for (Machine m : machines) if (m.id.equals(id)) return m;
        return null;
    }

    Machine machineByNo(String no) {
        for (Machine m : machines) if (m.machNo.equalsIgnoreCase(no)) return m;
        return null;
    }

    Slot slot(String mateDetailId) {
        for (Slot s : slots) if (s.mateDetailId.equals(mateDetailId)) return s;
        return null;
    }

    Slot slot(Machine m, String goodsId) {
        for (Slot s : slots) if (s.machine == m && s.goods.id.equals(goodsId)) return s;
        return null;
    }

    List<Slot> slotsOf(Machine m, boolean shop) {
        List<Slot> r = new ArrayList<>();
        for (Slot s : slots) if (s.machine == m && s.shop == shop) r.add(s);
        return r;
    }

    Order newOrder(User u, String source) {
        Order o = new Order();
        o.id = String.valueOf(nextOrderId++);
        o.user = u; o.source = source; o.createdAt = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    void addLine(Order o, Slot s, int count) {
        Line l = new Line();
        l.slot = s; l.price = s.goods.price; l.count = count;
        o.lines.add(l);
        o.amount += l.price * count;
    }

    // ---- JSON shapes ----

    /** Goods item of /goods/{machineId} and /shop/goods/{machNo}. */
    JSONObject goodsJson(Slot s) throws JSONException {
        Goods g = s.goods;
        return new JSONObject().put("id", g.id).put("name", g.name).put("deleted", "0")
            .put("createTime", g.createTime).put("updateTime", g.updateTime).put("shortName", g.shortName)
            .put("type", g.type).put("img", g.img).put("code", g.code).put("machine", s.machine.machNo)
            .put("salePrice", money(g.price)).put("orgPrice", money(g.orgPrice))
            .put("monthSales", String.valueOf(s.monthSales)).put("invQty", String.valueOf(s.invQty))
            .put("machineId", s.machine.id).put("mateDetailId", s.mateDetailId);
    }

    JSONObject machineJson(Machine m) throws JSONException {
        return new JSONObject().put("machineId", m.id).put("title", m.title).put("machineName", m.name)
            .put("address", m.address).put("assetCode", m.machNo).put("code", m.machNo)
            .put("placement", m.placement).put("district", m.district).put("metroImg", m.img)
            .put("latitude", String.valueOf(m.lat)).put("longitude", String.valueOf(m.lng));
    }

    JSONObject activityJson(Activity a) throws JSONException {
        return new JSONObject().put("id", a.id).put("busiId", a.merchant.busiId).put("busiName", a.merchant.name)
            .put("subject", a.subject).put("content", a.content).put("startTime", a.start).put("endTime", a.end)
            .put("imageListUrl", a.listImg).put("imageDetailUrl", a.detailImg).put("isBanner", a.banner);
    }

    JSONObject merchantJson(Merchant m) throws JSONException {
        Activity latest = null;
        for (Activity a : activities) if (a.merchant == m && (latest == null || a.start > latest.start)) latest = a;
        return new JSONObject().put("busiId", m.busiId).put("name", m.name).put("logo", m.logo)
            .put("desc", m.desc).put("createTime", m.createTime)
            .put("welcomeMsg", new JSONObject().put("name", m.welcome))
            .put("latestActivity", latest == null ? JSONObject.NULL : activityJson(latest));
    }

    /** Order detail (/order/{id}, /balance/pay data): lines grouped by machine. */
    JSONObject orderJson(Order o) throws JSONException {
        Map<Machine, JSONArray> byMachine = new LinkedHashMap<>();
        for (Line l : o.lines) {
            byMachine.computeIfAbsent(l.slot.machine, k -> new JSONArray()).put(new JSONObject()
                .put("goodsId", l.slot.goods.id).put("mateDetailId", l.slot.mateDetailId)
                .put("goodsName", l.slot.goods.name).put("imgUrl", l.slot.goods.img)
                .put("salePrice", money(l.price)).put("count", l.count)
                .put("code", l.pickupCode == null ? JSONObject.NULL : l.pickupCode));
        }
        JSONArray ms = new JSONArray();
        for (Map.Entry<Machine, JSONArray> e : byMachine.entrySet()) ms.put(machineJson(e.getKey()).put("goods", e.getValue()));
        return new JSONObject().put("orderId", o.id).put("status", o.status).put("amount", money(o.amount))
            .put("createTime", o.createdAt).put("machines", ms);
    }

    /** Row of /list/order. */
    JSONObject orderRowJson(Order o) throws JSONException {
        Line first = o.lines.get(0);
        return new JSONObject().put("id", o.id).put("status", o.status).put("orderAmount", money(o.amount))
            .put("createTime", o.createdAt).put("imgUrl", first.slot.goods.img).put("goodsName", first.slot.goods.name)
            .put("address", first.slot.machine.address).put("metroImg", first.slot.machine.img);
    }

    /** /cart data: the user's cart grouped by machine. */
    JSONObject cartJson(User u) throws JSONException {
        Map<Machine, JSONArray> byMachine = new LinkedHashMap<>();
        for (CartLine c : u.cart) {
            Goods g = c.slot.goods;
            byMachine.computeIfAbsent(c.slot.machine, k -> new JSONArray()).put(new JSONObject()
                .put("id", String.valueOf(c.id)).put("mateDetailId", c.slot.mateDetailId).put("goodsId", g.id)
                .put("goodsName", g.name).put("imgUrl", g.img).put("code", g.code).put("count", c.count)
                .put("salePrice", money(g.price)));
        }
        JSONArray ms = new JSONArray();
        for (Map.Entry<Machine, JSONArray> e : byMachine.entrySet()) ms.put(machineJson(e.getKey()).put("goods", e.getValue()));
        return new JSONObject().put("orderId", String.valueOf(100000 + u.id)).put("status", "0").put("machines", ms);
    }
}
