// Stand-in backend server for the Rumo app (tests and the start command run it in-process).
package stub.server;

import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.server.RumoServer.Api;
import stub.server.RumoServer.Env;
import stub.server.RumoServer.Fail;
import stub.server.RumoServer.Req;
import stub.server.Store.CatalogGift;
import stub.server.Store.OwnedGift;
import stub.server.Store.Transfer;
import stub.server.Store.User;

/** Gifts, gift store, wallet, bills, cash-outs, coin transfers and Alipay payments. */
class PayApi {
    static void routes(Map<String, Api> m) {
        m.put("gift/list/system", PayApi::catalog);
        m.put("gift/list/system/small", PayApi::smallGifts);
        m.put("gift/list/my", PayApi::myGifts);
        m.put("gift/get", PayApi::getGift);
        m.put("gift/pay/by_balance", PayApi::buyGift);
        m.put("gift/give/by_balance", PayApi::giveGift);
        m.put("pay/gift/discount", PayApi::cashGift);
        m.put("user/discount/info", PayApi::discountInfo);
        m.put("user/vip/discount/count", PayApi::couponCount);
        m.put("pay/balance/get", PayApi::balance);
        m.put("pay/bill/list", PayApi::bills);
        m.put("pay/withdraw/apply", PayApi::withdraw);
        m.put("pay/bind/alipay", PayApi::bindAlipay);
        m.put("pay/alipay/private/sign", PayApi::sign);
        m.put("order/gift/to_alipay", PayApi::toAlipay);
        m.put("order/coin/transfer/add", PayApi::transfer);
        m.put("order/coin/transfer/confirm", r -> settleTransfer(r, true));
        m.put("order/coin/transfer/cancel", r -> settleTransfer(r, false));
        m.put("order/get/status", PayApi::transferStatus);
    }

    static String giftUrl(Req r, long giftId) {
        return r.files() + "/" + Store.giftKey(giftId);
    }

    static JsonObject giftJson(Req r, CatalogGift c) {
        JsonObject o = new JsonObject();
        o.addProperty("giftId", c.giftId);
        o.addProperty("name", c.name);
        o.addProperty("url", giftUrl(r, c.giftId));
        o.addProperty("price", c.price);
        o.addProperty("status", 0);
        return o;
    }

    static JsonObject giftJson(Req r, OwnedGift g) {
        g.url = giftUrl(r, g.giftId);
        return RumoServer.GSON.toJsonTree(g).getAsJsonObject();
    }

    static CatalogGift catalogGift(Req r, String param) throws Fail {
        CatalogGift c = r.st.catalog.get(r.l(param));
        if (c == null || c.level < 0) {
            throw new Fail(3101, "This gift does not exist");
        }
        return c;
    }

    /** level 0 one-hour gifts, 1 eight-hour gifts, absent: every store gift. */
    private static Object catalog(Req r) {
        List<JsonObject> list = new ArrayList<>();
        int level = r.i("level", -1);
        for (CatalogGift c : r.st.catalog.values()) {
            if (c.level >= 0 && c.level <= 1 && (level < 0 || c.level == level)) {
                list.add(giftJson(r, c));
            }
        }
        return list;
    }

    private static Object smallGifts(Req r) throws Fail {
        r.me();
        List<JsonObject> list = new ArrayList<>();
        for (CatalogGift c : r.st.catalog.values()) {
            if (c.level == 2) {
                list.add(giftJson(r, c));
            }
        }
        return list;
    }

    private static Object myGifts(Req r) throws Fail {
        User me = r.me();
        List<JsonObject> list = new ArrayList<>();
        for (OwnedGift g : r.st.gifts.values()) {
            if (g.userId == me.uid) {
                list.add(0, giftJson(r, g));
            }
        }
        return list;
    }

    private static Object getGift(Req r) throws Fail {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("gift", giftJson(r, catalogGift(r, "id")));
        return d;
    }

    /** Cents off the next store purchase: a member's monthly coupon, while one is left. */
    static long discount(User u) {
        Store.rollCoupons(u);
        return u.vip > 0 && u.couponUsed < u.couponAll ? Store.COUPON_CENTS : 0;
    }

    private static Object discountInfo(Req r) throws Fail {
        User u = r.me();
        long off = discount(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("isDiscount", off > 0 ? 1 : 0);
        d.put("price", off);
        d.put("reason", off > 0 ? "Member coupon (" + (u.couponAll - u.couponUsed) + " left this month)" : "");
        return d;
    }

    private static Object couponCount(Req r) throws Fail {
        User u = r.me();
        Store.rollCoupons(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("allCount", u.couponAll);
        d.put("usedCount", u.couponUsed);
        return d;
    }

    private static void useCoupon(User u, long off) {
        if (off > 0) {
            u.couponUsed++;
        }
    }

    private static Object buyGift(Req r) throws Fail {
        User u = r.me();
        CatalogGift c = catalogGift(r, "id");
        long off = Math.min(c.price, discount(u));
        if (u.amount < c.price - off) {
            throw new Fail(2001, "Your balance is too low for this gift");
        }
        useCoupon(u, off);
        r.st.charge(u, 3, -(c.price - off), "Bought gift " + c.name, giftUrl(r, c.giftId));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("gift", giftJson(r, r.st.addGift(u.uid, c)));
        return d;
    }

    private static Object giveGift(Req r) throws Fail {
        User u = r.me();
        User target = r.user("targetUid");
        CatalogGift c = catalogGift(r, "giftId");
        if (target == u) {
            throw new Fail(1012, "You cannot give a gift to yourself");
        }
        if (r.st.blocked(u.uid, target.uid)) {
            throw new Fail(1013, "You cannot give gifts to this user");
        }
        if (u.amount < c.price) {
            throw new Fail(2001, "Your balance is too low for this gift");
        }
        r.st.charge(u, 3, -c.price, "Gift " + c.name + " to " + target.nickname, giftUrl(r, c.giftId));
        r.st.addGift(target.uid, c);
        return null;
    }

    /** Turns an owned gift into balance at its price; the record leaves the usable gifts. */
    private static Object cashGift(Req r) throws Fail {
        User u = r.me();
        OwnedGift g = r.st.gifts.get(r.l("id"));
        if (g == null || g.userId != u.uid) {
            throw new Fail(3102, "This gift is not yours");
        }
        if (g.status != 0) {
            throw new Fail(3103, "This gift is no longer available");
        }
        g.status = 3;
        r.st.charge(u, 1, g.price, "Cashed gift " + g.name, giftUrl(r, g.giftId));
        return new Env(0, String.format("%.2f added to your balance", g.price / 100.0), null);
    }

    private static Object balance(Req r) throws Fail {
        User u = r.me();
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("uid", u.uid);
        b.put("amount", u.amount);
        b.put("coin", u.coin);
        b.put("status", 0);
        b.put("authStatus", 0);
        b.put("alipay", u.alipay == null ? "" : u.alipay);
        b.put("alipayUid", u.alipayUid == null ? "" : u.alipayUid);
        b.put("weixin", "");
        b.put("trueName", "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("balance", b);
        return d;
    }

    private static Object bills(Req r) throws Fail {
        User u = r.me();
        List<Store.Bill> list = new ArrayList<>();
        for (Store.Bill b : r.st.bills) {
            if (b.userId == u.uid) {
                list.add(0, b);
            }
        }
        return RumoServer.page(r, list);
    }

    /** Records a cash-out and takes it off the balance; the payout itself is an outside service. */
    private static Object withdraw(Req r) throws Fail {
        User u = r.me();
        long amount = r.l("amount");
        if (u.alipayUid == null || u.alipayUid.isEmpty()) {
            throw new Fail(2003, "Please bind an Alipay account first");
        }
        if (amount <= 0 || amount > u.amount) {
            throw new Fail(2001, "The amount is more than your balance");
        }
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = r.st.nextId();
        w.userId = u.uid;
        w.amount = amount;
        w.alipayUid = u.alipayUid;
        w.createTime = System.currentTimeMillis();
        r.st.withdrawals.add(w);
        r.st.charge(u, 3, -amount, "Cash-out to Alipay", null);
        return new Env(0, "Cash-out requested, it arrives within 3 working days", null);
    }

    private static Object bindAlipay(Req r) throws Fail {
        User u = r.me();
        if (r.p("alipayUid", "").isEmpty()) {
            throw new Fail(1000, "Alipay account is missing");
        }
        u.alipayUid = r.p("alipayUid");
        u.alipay = r.p("alipayName", "");
        return null;
    }

    /** Stand-in for signing with the merchant key (there is none here): a digest of the content. */
    private static Object sign(Req r) throws Fail {
        r.me();
        return Base64.getEncoder().encodeToString(UserApi.md5(r.p("content", "")).getBytes(StandardCharsets.UTF_8));
    }

    /** Creates a pending Alipay payment and answers its app-pay order string; never paid by itself. */
    private static Object toAlipay(Req r) throws Fail {
        User u = r.me();
        long giftId = r.l("giftId");
        CatalogGift c = r.st.catalog.get(giftId);
        if (c == null) {
            throw new Fail(3101, "This gift does not exist");
        }
        Store.Payment p = new Store.Payment();
        p.tradeNo = "RUMO" + r.st.nextId();
        p.uid = u.uid;
        p.giftId = giftId;
        long off = c.level < 0 ? 0 : Math.min(c.price, discount(u));
        p.discounted = off > 0;
        p.amount = c.price - off;
        p.createTime = System.currentTimeMillis();
        r.st.payments.put(p.tradeNo, p);
        String biz = "{\"out_trade_no\":\"" + p.tradeNo + "\",\"total_amount\":\"" + String.format("%.2f", p.amount / 100.0)
                + "\",\"subject\":\"" + c.name + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String body = "app_id=rumo-standin&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + enc(ts) + "&version=1.0";
        Map<String, Object> d = new LinkedHashMap<>();
        // The sign parameter here is the URL-encoded MD5 hex digest of the parameter string.
        // Alipay's RSA2 sign type expects a Base64 SHA256withRSA signature made with the
        // merchant's private key, so Alipay itself would not accept this order string.
        d.put("bodyString", body + "&sign=" + enc(UserApi.md5(body)));
        return d;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Object transfer(Req r) throws Fail {
        User u = r.me();
        User target = r.user("targetUid");
        long count = r.l("coinCount");
        if (target == u) {
            throw new Fail(1012, "You cannot transfer to yourself");
        }
        if (count <= 0) {
            throw new Fail(1000, "Please enter a number of coins");
        }
        if (u.coin < count) {
            throw new Fail(2002, "You do not have enough coins");
        }
        u.coin -= count;
        Transfer t = new Transfer();
        t.id = r.st.nextId();
        t.fromUid = u.uid;
        t.toUid = target.uid;
        t.coinCount = count;
        t.status = 200;
        t.createTime = System.currentTimeMillis();
        r.st.transfers.put(t.id, t);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", t.id);
        return new Env(0, "ok", d).with("orderId", t.id);
    }

    /** The sender confirms (coins to the receiver, 210) or the receiver sends it back (220). */
    private static Object settleTransfer(Req r, boolean confirm) throws Fail {
        User u = r.me();
        Transfer t = r.st.transfers.get(r.l("id"));
        if (t == null || (confirm ? t.fromUid : t.toUid) != u.uid) {
            throw new Fail(4004, "This transfer is not yours to settle");
        }
        if (t.status != 200) {
            throw new Fail(4005, "This transfer has already been settled");
        }
        t.status = confirm ? 210 : 220;
        r.st.users.get(confirm ? t.toUid : t.fromUid).coin += t.coinCount;
        return null;
    }

    private static Object transferStatus(Req r) throws Fail {
        User u = r.me();
        Transfer t = r.st.transfers.get(r.l("id"));
        if (t == null || t.fromUid != u.uid && t.toUid != u.uid) {
            throw new Fail(4004, "This transfer does not exist");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", t.status);
        return new Env(0, "ok", d).with("status", t.status);
    }
}
