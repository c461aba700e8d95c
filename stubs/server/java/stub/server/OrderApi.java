// Stand-in backend server for the Rumo app (tests and the start command run it in-process).
package stub.server;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stub.server.RumoServer.Api;
import stub.server.RumoServer.Env;
import stub.server.RumoServer.Fail;
import stub.server.RumoServer.Req;
import stub.server.Store.CatalogGift;
import stub.server.Store.Comment;
import stub.server.Store.Order;
import stub.server.Store.OwnedGift;
import stub.server.Store.User;

/**
 * Date orders and ratings. Status: 0 unpaid, 10 sent, 20 accepted, 30 arrived, 40 started,
 * 50 finished, 110 declined, 120 cancelled by the inviter, 130 cancelled by the partner.
 * The inviter's gift is held by the order: it goes back on decline, on a cancel before acceptance
 * and on the partner's cancel; it goes to the partner when the date is finished or when the
 * inviter cancels an accepted date.
 */
class OrderApi {
    static void routes(Map<String, Api> m) {
        m.put("order/create", OrderApi::create);
        m.put("order/pay/by_gift", OrderApi::payByGift);
        m.put("order/get", r -> data(r, mine(r, r.me())));
        m.put("order/list/by_user", r -> list(r, true));
        m.put("order/list/by_partner", r -> list(r, false));
        m.put("order/accept", r -> move(r, false, 20, 10));
        m.put("order/decline", r -> move(r, false, 110, 10));
        m.put("order/arrive", OrderApi::arrive);
        m.put("order/start", r -> move(r, null, 40, 20, 30));
        m.put("order/to_cancel/by_user", OrderApi::toCancel);
        m.put("order/cancel/by_user", r -> move(r, true, 120, 10, 20, 30));
        m.put("order/cancel/by_partner", r -> move(r, false, 130, 10, 20, 30));
        m.put("order/save/cancel_reason", OrderApi::cancelReason);
        m.put("order/remove", OrderApi::remove);
        m.put("comment/publish", OrderApi::publish);
        m.put("comment/list/by_other", OrderApi::comments);
    }

    static JsonObject orderJson(Req r, Order o) {
        User u = r.st.users.get(o.userId);
        User p = r.st.users.get(o.partnerId);
        CatalogGift c = r.st.catalog.get(o.giftId);
        boolean phones = o.status >= 20 && o.status <= 40;
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("userId", o.userId);
        j.addProperty("partnerId", o.partnerId);
        j.addProperty("giftId", o.giftId);
        j.addProperty("userTrueName", u.nickname);
        j.addProperty("userImageUrl", u.imageUrl);
        j.addProperty("userVirtualPhone", phones ? u.mobile : "");
        j.addProperty("partnerTrueName", p.nickname);
        j.addProperty("partnerImageUrl", p.imageUrl);
        j.addProperty("partnerVirtualPhone", phones ? p.mobile : "");
        j.addProperty("price", o.price);
        j.addProperty("type", 0);
        j.addProperty("timeType", o.timeType);
        j.addProperty("createTime", o.createTime);
        j.addProperty("updateTime", o.updateTime);
        j.addProperty("status", o.status);
        j.addProperty("userCommentId", o.userCommentId);
        j.addProperty("partnerCommentId", o.partnerCommentId);
        j.addProperty("hotelName", o.hotelName);
        j.addProperty("hotelAddress", o.hotelAddress);
        j.addProperty("lat", o.lat);
        j.addProperty("lng", o.lng);
        j.addProperty("hotelLevel", o.hotelLevel);
        j.addProperty("giftName", c.name);
        j.addProperty("giftUrl", PayApi.giftUrl(r, o.giftId));
        j.addProperty("isUserComment", o.userCommentId != 0 ? 1 : 0);
        j.addProperty("isPartnerComment", o.partnerCommentId != 0 ? 1 : 0);
        return j;
    }

    private static Object data(Req r, Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order", orderJson(r, o));
        return d;
    }

    /** The order of param id when the caller is one of its two sides. */
    private static Order mine(Req r, User me) throws Fail {
        Order o = r.st.orders.get(r.l("id"));
        if (o == null || o.userId != me.uid && o.partnerId != me.uid) {
            throw new Fail(4001, "This date does not exist");
        }
        return o;
    }

    private static Object create(Req r) throws Fail {
        User me = r.me();
        User partner = r.user("partnerId");
        CatalogGift c = PayApi.catalogGift(r, "giftId");
        if (partner == me) {
            throw new Fail(1012, "You cannot invite yourself");
        }
        if (partner.isAllowInvited != 1 || r.st.blocked(me.uid, partner.uid)) {
            throw new Fail(4002, partner.nickname + " is not accepting invitations now");
        }
        String lat = r.p("lat");
        String lng = r.p("lng");
        try {
            Double.parseDouble(lat);
            Double.parseDouble(lng);
        } catch (RuntimeException e) {
            throw new Fail(1000, "Please choose a place");
        }
        Order o = new Order();
        o.id = r.st.nextId();
        o.userId = me.uid;
        o.partnerId = partner.uid;
        o.giftId = c.giftId;
        o.price = c.price;
        o.timeType = r.i("timeType", 1) == 1 ? 1 : 2;
        o.lat = lat;
        o.lng = lng;
        o.hotelName = r.p("hotelName", "");
        o.hotelAddress = r.p("hotelAddress", "");
        o.hotelLevel = r.i("hotelLevel", 0);
        o.createTime = o.updateTime = System.currentTimeMillis();
        r.st.orders.put(o.id, o);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", o.id);
        return d;
    }

    /** Pledges one of the inviter's owned gifts of the order's kind and sends the invitation. */
    private static Object payByGift(Req r) throws Fail {
        User me = r.me();
        Order o = mine(r, me);
        if (o.userId != me.uid || o.status != 0) {
            throw new Fail(4003, "This invitation has already been sent");
        }
        for (OwnedGift g : r.st.gifts.values()) {
            if (g.userId == me.uid && g.giftId == o.giftId && g.status == 0) {
                g.status = 1;
                o.heldGiftId = g.id;
                set(o, 10);
                return data(r, o);
            }
        }
        throw new Fail(3104, "You do not own this gift yet, please get it first");
    }

    private static void set(Order o, int status) {
        o.status = status;
        o.updateTime = System.currentTimeMillis();
    }

    /** Moves an order to status `to` from one of `from`; byUser: true inviter, false partner, null either. */
    private static Object move(Req r, Boolean byUser, int to, int... from) throws Fail {
        User me = r.me();
        Order o = mine(r, me);
        if (byUser != null && (byUser ? o.userId : o.partnerId) != me.uid) {
            throw new Fail(4006, "Only the " + (byUser ? "inviter" : "invited user") + " can do this");
        }
        boolean allowed = false;
        for (int f : from) {
            allowed |= o.status == f;
        }
        if (!allowed) {
            throw new Fail(4007, "The date is no longer in a state that allows this");
        }
        int old = o.status;
        set(o, to);
        if (to == 20) {
            o.accepted = true;
        } else if (to == 50 || to == 120 && old >= 20) {
            settle(r.st, o, true);
        } else if (to >= 110) {
            settle(r.st, o, false);
        }
        return data(r, o);
    }

    /** The held gift goes to the partner (toPartner) or back to the inviter. */
    private static void settle(Store st, Order o, boolean toPartner) {
        OwnedGift g = st.gifts.get(o.heldGiftId);
        if (g == null || g.status != 1) {
            return;
        }
        if (toPartner) {
            g.status = 2;
            st.addGift(o.partnerId, st.catalog.get(o.giftId));
        } else {
            g.status = 0;
        }
    }

    private static Object arrive(Req r) throws Fail {
        User me = r.me();
        if (r.p("lat") != null && r.p("lng") != null) {
            UserApi.locate(me, r.p("lat"), r.p("lng"));
        }
        return move(r, null, 30, 20);
    }

    /** Tells the inviter what cancelling would do now (no change). */
    private static Object toCancel(Req r) throws Fail {
        User me = r.me();
        Order o = mine(r, me);
        if (o.userId != me.uid) {
            return new Env(4006, "Only the inviter can cancel this date this way", null);
        }
        if (o.status == 10) {
            return new Env(0, "The invitation has not been accepted yet. If you cancel it, the gift comes back to you.", null);
        }
        if (o.status == 20 || o.status == 30) {
            return new Env(0, "The date has been accepted. If you cancel it now, the gift goes to your date.", null);
        }
        return new Env(4007, "This date can no longer be cancelled.", null);
    }

    private static Object cancelReason(Req r) throws Fail {
        User me = r.me();
        Order o = mine(r, me);
        if (o.status < 110) {
            throw new Fail(4007, "This date has not been cancelled");
        }
        o.cancelReason = r.p("note", "");
        o.cancelReasonBy = me.uid;
        return null;
    }

    /** Hides the order from my list; an active one is cancelled first by my side. */
    private static Object remove(Req r) throws Fail {
        User me = r.me();
        Order o = mine(r, me);
        boolean isUser = o.userId == me.uid;
        if (o.status == 0) {
            set(o, 120);
        } else if (o.status >= 10 && o.status <= 40) {
            int old = o.status;
            set(o, isUser ? 120 : old == 10 ? 110 : 130);
            settle(r.st, o, isUser && old >= 20);
        }
        if (isUser) {
            o.removedByUser = true;
        } else {
            o.removedByPartner = true;
        }
        return data(r, o);
    }

    private static Object list(Req r, boolean asUser) throws Fail {
        User me = r.me();
        List<JsonObject> list = new ArrayList<>();
        for (Order o : r.st.orders.values()) {
            if (asUser ? o.userId == me.uid && !o.removedByUser
                    : o.partnerId == me.uid && !o.removedByPartner && o.status != 0) {
                list.add(0, orderJson(r, o));
            }
        }
        return RumoServer.page(r, list);
    }

    /** Rates the other side of a started or finished date; both rated finishes it. */
    private static Object publish(Req r) throws Fail {
        User me = r.me();
        Order o = r.st.orders.get(r.l("orderId"));
        if (o == null || o.userId != me.uid && o.partnerId != me.uid) {
            throw new Fail(4001, "This date does not exist");
        }
        if (o.status != 40 && o.status != 50) {
            throw new Fail(4007, "The date has not started yet");
        }
        boolean isUser = o.userId == me.uid;
        if ((isUser ? o.userCommentId : o.partnerCommentId) != 0) {
            throw new Fail(4008, "You have already rated this date");
        }
        int score = r.i("score", 0);
        if (score < 10 || score > 50) {
            throw new Fail(1000, "Please give 1 to 5 stars");
        }
        Comment c = new Comment();
        c.commentId = r.st.nextId();
        c.orderId = o.id;
        c.authorId = me.uid;
        c.userId = isUser ? o.partnerId : o.userId;
        c.score = (short) score;
        c.content = r.p("content", "");
        c.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        r.st.comments.put(c.commentId, c);
        if (isUser) {
            o.userCommentId = c.commentId;
        } else {
            o.partnerCommentId = c.commentId;
        }
        o.updateTime = System.currentTimeMillis();
        if (o.status == 40 && o.userCommentId != 0 && o.partnerCommentId != 0) {
            set(o, 50);
            settle(r.st, o, true);
        }
        return new Env(0, "Thanks for your rating", null);
    }

    private static Object comments(Req r) throws Fail {
        r.me();
        User target = r.user("userId");
        List<JsonObject> list = new ArrayList<>();
        for (Comment c : r.st.comments.values()) {
            if (c.userId == target.uid) {
                User author = r.st.users.get(c.authorId);
                JsonObject j = RumoServer.GSON.toJsonTree(c).getAsJsonObject();
                j.remove("orderId");
                j.addProperty("nickname", author.nickname);
                j.addProperty("profile", author.imageUrl);
                list.add(0, j);
            }
        }
        return r.p("page") == null ? list : RumoServer.page(r, list);
    }
}
