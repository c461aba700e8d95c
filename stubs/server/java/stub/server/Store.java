// Stand-in backend server for the Rumo app (tests and the start command run it in-process).
package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * The stand-in server's whole state, in memory. Public so that tests can read and change it
 * (lock on the server while it runs). Entity fields that the app reads carry the app's
 * bean names; transient fields are the server's own and never go out.
 */
public class Store {
    /** uid (and IM account) of the customer-service account the feedback screen chats with. */
    public static final long SERVICE_UID = 183444841672212480L;
    public static final long MEMBERSHIP_PRICE = 19800;
    public static final long COUPON_CENTS = 2000;
    public static final int SIGN_IN_REWARD = 100;
    public static final int SHARE_REWARD = 500;
    public static final long SMS_TTL = 10 * 60 * 1000L;

    /** A user, with the field names of the app's UserBean. */
    public static class User {
        public long uid;
        public String guid;
        public String nickname;
        public long rumoId;
        public short sex;
        public short height;
        public short weight;
        public String career;
        public String imageUrl;
        public String originImageUrl;
        public String videoUrl;
        public String brief;
        public String birthDay;
        public String payPassword;
        public int vip;
        public String mobile;
        public int distance;
        public int isSignIn;
        public int signInRewardAmount = SIGN_IN_REWARD;
        public int shareRewardAmount = SHARE_REWARD;
        public int isDisplay = 1;
        public int isOnlyOpenToVip;
        public String lockScreenX;
        public String lockScreenY;
        public long lastTime;
        public String lastLat;
        public String lastLng;
        public String cupSize;
        public String remark;
        public long giftId1;
        public long giftId2;
        public String alipay;
        public int isAllowInvited;
        public short isVip;
        public short hotelLevel;
        public String source;
        public String income;
        public String complianceRate = "";
        public String imId;

        public transient String passwordMd5;
        public transient String token;
        public transient String imToken;
        public transient long referrer;
        public transient long createTime;
        public transient String signInDay;
        public transient long amount;
        public transient long coin;
        public transient String alipayUid;
        public transient boolean screenProtect;
        public transient boolean shieldContact;
        public transient Set<String> contacts = new HashSet<>();
        public transient String imMsgAlert = "1";
        public transient String inviteMsgAlert = "1";
        public transient String notifyDetailAlert = "1";
        public transient int couponAll;
        public transient int couponUsed;
        public transient String couponMonth;
        /** Closed by the service: log-in answers 1062. */
        public transient boolean disabled;
        /** follow / black: target uid -> time, in the order they were made. */
        public transient Map<Long, Long> follows = new LinkedHashMap<>();
        public transient Map<Long, Long> blacks = new LinkedHashMap<>();
        public transient List<Photo> photos = new ArrayList<>();
    }

    /** Album entry (PhotoBean). */
    public static class Photo {
        public long photoId;
        public int index;
        public short type;
        public String text;
        public String url;
        public int width;
        public int height;
    }

    /** Catalogue gift; level 0 one hour, 1 eight hours, 2 small chat gift, -1 membership. */
    public static class CatalogGift {
        public long giftId;
        public String name;
        public long price;
        public int level;

        CatalogGift(long giftId, String name, long price, int level) {
            this.giftId = giftId;
            this.name = name;
            this.price = price;
            this.level = level;
        }
    }

    /** An owned gift (GiftBean); status 0 held, 1 pledged to an order, 2 given away, 3 cashed. */
    public static class OwnedGift {
        public long id;
        public long userId;
        public long giftId;
        public String name;
        public String url;
        public long price;
        public long createTime;
        public int status;
    }

    /** A date order (OrderBean keys are filled in when it goes out). */
    public static class Order {
        public long id, userId, partnerId, giftId, createTime, updateTime;
        public long price, userCommentId, partnerCommentId;
        public int timeType, status, hotelLevel;
        public String hotelName, hotelAddress, lat, lng;
        /** The inviter's owned gift held by this order. */
        public long heldGiftId;
        public boolean accepted, removedByUser, removedByPartner;
        public String cancelReason;
        public long cancelReasonBy;
    }

    /** A rating (CommentBean); userId = the rated user. */
    public static class Comment {
        public long commentId, userId, authorId, orderId;
        public short score;
        public String content, createTime;
    }

    /** A balance change (DetailsBean); type 1 in, 2 cancel/refund, 3 out. */
    public static class Bill {
        public long id, userId, createTime;
        public int type, status, price, balance;
        public String name, imageUrl;
    }

    /** A cash-out request; no payout service, status 0 = waiting. */
    public static class Withdrawal {
        public long id, userId, amount, createTime;
        public String alipayUid;
        public int status;
    }

    /** A coin transfer; status 200 waiting, 210 confirmed by the sender, 220 sent back by the receiver. */
    public static class Transfer {
        public long id, fromUid, toUid, coinCount, createTime;
        public int status;
    }

    /** An Alipay payment; no payout or payment service exists here, so it stays unpaid. */
    public static class Payment {
        public String tradeNo;
        public long uid, giftId, amount, createTime;
        public boolean discounted, paid;
    }

    public static class Report {
        public long id, uid, targetUid, createTime;
        public String content;
    }

    public static class SmsCode {
        public String mobile, purpose, code;
        public long expires;
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, CatalogGift> catalog = new LinkedHashMap<>();
    public final Map<Long, OwnedGift> gifts = new LinkedHashMap<>();
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final List<Bill> bills = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final Map<Long, Transfer> transfers = new LinkedHashMap<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** Every SMS code sent, oldest first. */
    public final List<SmsCode> sms = new ArrayList<>();
    /** IM relay messages (JSON objects as posted), in arrival order. */
    public final List<com.google.gson.JsonObject> im = new ArrayList<>();
    /** Uploaded files by key. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Set<String> uploadTokens = new HashSet<>();
    private long seq = 1000;

    public Store() {
        seed();
    }

    public synchronized long nextId() {
        return ++seq;
    }

    /** Start data the app's code expects: the customer-service account and the gift catalogue. */
    private void seed() {
        User cs = new User();
        cs.uid = SERVICE_UID;
        cs.imId = String.valueOf(SERVICE_UID);
        cs.rumoId = 100000;
        cs.nickname = "Rumo Customer Service";
        cs.sex = 1;
        cs.isDisplay = 0;
        cs.brief = "Feedback and help";
        cs.createTime = System.currentTimeMillis();
        users.put(cs.uid, cs);
        gift(1, "Membership", MEMBERSHIP_PRICE, -1, 0xD4AF37);
        gift(2, "Rose bouquet", 5200, 0, 0xE53935);
        gift(3, "Chocolate box", 9900, 0, 0x6D4C41);
        gift(4, "Perfume", 19900, 0, 0xAB47BC);
        gift(5, "Lipstick", 29900, 0, 0xC2185B);
        gift(6, "Handbag", 99900, 1, 0x3949AB);
        gift(7, "Necklace", 199900, 1, 0x00ACC1);
        gift(8, "Watch", 299900, 1, 0x455A64);
        gift(9, "Rose", 100, 2, 0xF44336);
        gift(10, "Kiss", 500, 2, 0xFF4081);
        gift(11, "Heart", 1000, 2, 0xD81B60);
    }

    private void gift(long id, String name, long price, int level, int rgb) {
        catalog.put(id, new CatalogGift(id, name, price, level));
        files.put(giftKey(id), png(rgb));
    }

    /** File key of a catalogue gift's picture. */
    public static String giftKey(long giftId) {
        return "gifts/" + giftId + ".png";
    }

    static byte[] png(int rgb) {
        try {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(rgb));
            g.fillOval(8, 8, 80, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(long uid, String token) {
        User u = users.get(uid);
        return u != null && token != null && token.equals(u.token) ? u : null;
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /** Resets the monthly coupon count when the month has changed. */
    public static void rollCoupons(User u) {
        String month = today().substring(0, 7);
        if (!month.equals(u.couponMonth)) {
            u.couponMonth = month;
            u.couponUsed = 0;
        }
    }

    /** Changes a balance by price cents and writes the bill entry. */
    public Bill charge(User u, int type, long price, String name, String imageUrl) {
        u.amount += price;
        Bill b = new Bill();
        b.id = nextId();
        b.userId = u.uid;
        b.type = type;
        b.price = (int) price;
        b.name = name;
        b.imageUrl = imageUrl;
        b.balance = (int) u.amount;
        b.createTime = System.currentTimeMillis();
        bills.add(b);
        return b;
    }

    /** Adds an owned gift record (status 0) of a catalogue gift. */
    public OwnedGift addGift(long uid, CatalogGift c) {
        OwnedGift g = new OwnedGift();
        g.id = nextId();
        g.userId = uid;
        g.giftId = c.giftId;
        g.name = c.name;
        g.price = c.price;
        g.createTime = System.currentTimeMillis();
        gifts.put(g.id, g);
        return g;
    }

    public boolean blocked(long a, long b) {
        User ua = users.get(a);
        User ub = users.get(b);
        return ua != null && ua.blacks.containsKey(b) || ub != null && ub.blacks.containsKey(a);
    }
}
