// Stand-in backend server for the Rumo app (tests and the start command run it in-process).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import stub.server.RumoServer.Api;
import stub.server.RumoServer.Env;
import stub.server.RumoServer.Fail;
import stub.server.RumoServer.Req;
import stub.server.Store.Order;
import stub.server.Store.Photo;
import stub.server.Store.User;

/** Accounts, profiles, people lists, relations, photos, settings and locations. */
class UserApi {
    private static final Random RANDOM = new Random();
    private static final String[] GREETINGS = {
            "Hi, nice to meet you!", "Hello! How is your day going?", "Hi there, want to chat?",
            "Hey, I liked your profile. Shall we talk?"};

    static void routes(Map<String, Api> m) {
        m.put("sms/send/for_reg", r -> sendSms(r, "reg"));
        m.put("sms/send/for_find_password", r -> sendSms(r, "find_password"));
        m.put("user/register", UserApi::register);
        m.put("user/login", UserApi::login);
        m.put("user/forget/password", UserApi::forgetPassword);
        m.put("user/get/self", r -> profile(r, r.me()));
        // A public profile; the IM stand-in asks it without a login for names and avatars.
        m.put("user/get/other", r -> other(r, r.user("otherUserId")));
        m.put("user/get/by_rumo_id", UserApi::byRumoId);
        m.put("user/update", UserApi::update);
        m.put("face/check/1v1", UserApi::faceCheck);
        m.put("user/list/near", UserApi::near);
        m.put("user/list/recommend", UserApi::recommend);
        m.put("user/greet/random", UserApi::greet);
        m.put("user/sign_in", UserApi::signIn);
        m.put("user/allow_invited/set", r -> flag(r, "isAllowInvited"));
        m.put("user/only_open_to_vip/set", r -> flag(r, "isOnlyOpenToVip"));
        m.put("user/display/set", r -> flag(r, "isDisplay"));
        m.put("user/private_screen_protect/set", r -> flag(r, "screenProtect"));
        m.put("user/private_screen_protect/is_on", r -> r.me().screenProtect ? 1 : 0);
        m.put("user/shield_contact/set", r -> flag(r, "shieldContact"));
        m.put("user/shield_contact/is_on", r -> r.me().shieldContact ? 1 : 0);
        m.put("user/contact/upload", UserApi::uploadContacts);
        m.put("user/notify_config/get", UserApi::notifyConfig);
        m.put("user/notify_config/set", UserApi::setNotifyConfig);
        m.put("user/complain", UserApi::complain);
        m.put("location/add", UserApi::addLocation);
        m.put("location/get/last", UserApi::lastLocation);
        m.put("user_relationship/follow", r -> relate(r, r.me().follows, true));
        m.put("user_relationship/cancel/follow", r -> relate(r, r.me().follows, false));
        m.put("user_relationship/is_follow", r -> r.me().follows.containsKey(r.l("targetUid")) ? 1L : 0L);
        m.put("user_relationship/black", r -> relate(r, r.me().blacks, true));
        m.put("user_relationship/cancel/black", r -> relate(r, r.me().blacks, false));
        m.put("user_relationship/is_black", r -> r.me().blacks.containsKey(r.l("targetUid")) ? 1L : 0L);
        m.put("user_relationship/list/follow", r -> relationList(r, r.me().follows));
        m.put("user_relationship/list/fans", UserApi::fans);
        m.put("user_relationship/list/black", r -> relationList(r, r.me().blacks));
        m.put("user/list/photo", UserApi::photos);
        m.put("user/upload/file", UserApi::uploadFiles);
        m.put("user/delete/photos", UserApi::deletePhotos);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account with the server's defaults (nothing filled in by the guide yet). */
    static User create(Store st, String mobile, String password, String guid) {
        User u = new User();
        u.uid = st.nextId() * 1000 + RANDOM.nextInt(1000);
        u.imId = String.valueOf(u.uid);
        u.rumoId = 100000 + st.users.size();
        u.mobile = mobile;
        u.guid = guid;
        u.passwordMd5 = md5(password);
        u.createTime = System.currentTimeMillis();
        u.lastTime = u.createTime;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.imToken = UUID.randomUUID().toString().replace("-", "");
        st.users.put(u.uid, u);
        return u;
    }

    /** A user as seen by self (own), else the public view for another user (no mobile, token, face photo or pay data). */
    static JsonObject userJson(Store st, User u, boolean own) {
        u.imId = String.valueOf(u.uid);
        u.isSignIn = Store.today().equals(u.signInDay) ? 1 : 0;
        u.isVip = (short) (u.vip > 0 ? 1 : 0);
        u.complianceRate = complianceRate(st, u);
        JsonObject o = RumoServer.GSON.toJsonTree(u).getAsJsonObject();
        o.remove("payPassword");
        if (!own) {
            for (String k : new String[]{"mobile", "guid", "originImageUrl", "alipay", "remark", "isSignIn",
                    "signInRewardAmount", "shareRewardAmount"}) {
                o.remove(k);
            }
        }
        return o;
    }

    /** Share of accepted dates the partner did not call off, e.g. "100%"; "" before any. */
    static String complianceRate(Store st, User u) {
        int accepted = 0;
        int kept = 0;
        for (Order o : st.orders.values()) {
            if (o.partnerId == u.uid && o.accepted) {
                accepted++;
                if (o.status != 130) {
                    kept++;
                }
            }
        }
        return accepted == 0 ? "" : (kept * 100 / accepted) + "%";
    }

    static Map<String, Object> profile(Req r, User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user", userJson(r.st, u, true));
        p.put("token", u.token);
        p.put("imToken", u.imToken);
        p.put("imId", String.valueOf(u.uid));
        return p;
    }

    static Map<String, Object> other(Req r, User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user", userJson(r.st, u, false));
        return p;
    }

    /** A finished sign-up has at least the basic profile. */
    static boolean finished(User u) {
        return u.nickname != null && !u.nickname.isEmpty();
    }

    private static Object sendSms(Req r, String purpose) throws Fail {
        String mobile = r.p("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(1001, "Please enter an 11-digit mobile number");
        }
        User u = r.st.userByMobile(mobile);
        if (purpose.equals("reg") && u != null && finished(u)) {
            throw new Fail(1011, "This number is already registered");
        }
        if (purpose.equals("find_password") && u == null) {
            throw new Fail(1005, "This number is not registered");
        }
        Store.SmsCode c = new Store.SmsCode();
        c.mobile = mobile;
        c.purpose = purpose;
        c.code = String.format("%04d", RANDOM.nextInt(10000));
        c.expires = System.currentTimeMillis() + Store.SMS_TTL;
        r.st.sms.add(c);
        // The code is only printed to the server's standard output; no text message is sent. Tests
        // and manual runs must read it from this log line before calling register or
        // forget-password.
        System.out.println("[rumo-server] SMS to " + mobile + " (" + purpose + "): your code is " + c.code);
        return String.valueOf(r.st.nextId());
    }

    /** Checks and uses up the newest unexpired code of that purpose. */
    private static void useSms(Req r, String mobile, String purpose, String code) throws Fail {
        for (int i = r.st.sms.size() - 1; i >= 0; i--) {
            Store.SmsCode c = r.st.sms.get(i);
            if (c.mobile.equals(mobile) && c.purpose.equals(purpose)) {
                if (c.code.equals(code) && c.expires > System.currentTimeMillis()) {
                    c.expires = 0;
                    return;
                }
                break;
            }
        }
        throw new Fail(1003, "The verification code is wrong or has expired");
    }

    private static void checkPassword(String password) throws Fail {
        if (password == null || password.length() < 6) {
            throw new Fail(1006, "The password needs at least 6 characters");
        }
    }

    private static Object register(Req r) throws Fail {
        String mobile = r.p("mobile", "").trim();
        String password = r.p("password");
        useSms(r, mobile, "reg", r.p("smsCode", "").trim());
        checkPassword(password);
        User u = r.st.userByMobile(mobile);
        if (u != null && finished(u)) {
            throw new Fail(1011, "This number is already registered");
        }
        if (u != null) {
            // An unfinished sign-up starts again on the same account.
            u.passwordMd5 = md5(password);
            u.token = UUID.randomUUID().toString().replace("-", "");
            return profile(r, u);
        }
        u = create(r.st, mobile, password, r.p("guid"));
        try {
            User referrer = r.st.users.get(Long.parseLong(r.p("bdCode", "").trim()));
            if (referrer != null && referrer != u) {
                u.referrer = referrer.uid;
                r.st.charge(referrer, 1, referrer.shareRewardAmount, "Invitation reward", null);
            }
        } catch (NumberFormatException e) {
            // A channel name rather than a referrer.
            u.source = r.p("bdCode", "").isEmpty() ? null : r.p("bdCode");
        }
        return profile(r, u);
    }

    private static Object login(Req r) throws Fail {
        User u = r.st.userByMobile(r.p("mobile", "").trim());
        if (u == null) {
            throw new Fail(1005, "This number is not registered");
        }
        if (!md5(r.p("password", "")).equals(u.passwordMd5)) {
            throw new Fail(1002, "Wrong mobile number or password");
        }
        if (u.disabled) {
            throw new Fail(1062, "This account has been closed. Register a new one?");
        }
        if (!finished(u)) {
            throw new Fail(1061, "Your sign-up was not finished. Register again?");
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.lastTime = System.currentTimeMillis();
        if (r.p("guid") != null) {
            u.guid = r.p("guid");
        }
        if (u.originImageUrl == null || u.originImageUrl.isEmpty()) {
            return new Env(3001, "Please verify your face and set an avatar", profile(r, u));
        }
        if (u.imageUrl == null || u.imageUrl.isEmpty()) {
            return new Env(3002, "Please set an avatar with your face", profile(r, u));
        }
        return profile(r, u);
    }

    private static Object forgetPassword(Req r) throws Fail {
        String mobile = r.p("mobile", "").trim();
        User u = r.st.userByMobile(mobile);
        if (u == null) {
            throw new Fail(1005, "This number is not registered");
        }
        useSms(r, mobile, "find_password", r.p("smsCode", "").trim());
        checkPassword(r.p("newPassword"));
        u.passwordMd5 = md5(r.p("newPassword"));
        // Every device has to log in again with the new password.
        u.token = UUID.randomUUID().toString().replace("-", "");
        return new Env(0, "Password changed", null);
    }

    private static Object byRumoId(Req r) throws Fail {
        r.me();
        String text = r.p("rumoId", "").trim();
        for (User u : r.st.users.values()) {
            if (String.valueOf(u.rumoId).equals(text) && finished(u)) {
                return other(r, u);
            }
        }
        throw new Fail(1004, "No user has the id " + text);
    }

    private static Object update(Req r) throws Fail {
        User u = r.me();
        if (r.p("nickname") != null) {
            if (r.p("nickname").trim().isEmpty()) {
                throw new Fail(1007, "The nickname cannot be empty");
            }
            u.nickname = r.p("nickname").trim();
        }
        if (r.p("sex") != null) {
            u.sex = (short) r.i("sex", u.sex);
        }
        if (r.p("height") != null) {
            u.height = (short) r.i("height", u.height);
        }
        if (r.p("weight") != null) {
            u.weight = (short) r.i("weight", u.weight);
        }
        u.career = r.p("career", u.career);
        u.birthDay = r.p("birthDay", u.birthDay);
        u.brief = r.p("brief", u.brief);
        u.cupSize = r.p("cupSize", u.cupSize);
        u.imageUrl = r.p("imageUrl", u.imageUrl);
        u.videoUrl = r.p("videoUrl", u.videoUrl);
        u.originImageUrl = r.p("originImageUrl", u.originImageUrl);
        if (r.p("giftId1") != null) {
            u.giftId1 = wishGift(r, "giftId1");
        }
        if (r.p("giftId2") != null) {
            u.giftId2 = wishGift(r, "giftId2");
        }
        return profile(r, u);
    }

    private static long wishGift(Req r, String name) throws Fail {
        long id = r.l(name);
        if (id <= 0) {
            return 0;
        }
        Store.CatalogGift c = r.st.catalog.get(id);
        if (c == null || c.level < 0) {
            throw new Fail(3101, "This gift does not exist");
        }
        return id;
    }

    /** Stand-in for 1:1 face matching: both pictures must be files uploaded to this server. */
    private static Object faceCheck(Req r) throws Fail {
        r.me();
        if (!stored(r, r.p("imageUrl")) || !stored(r, r.p("originImageUrl"))) {
            throw new Fail(1071, "No face was found in the picture, please choose another one");
        }
        return null;
    }

    private static boolean stored(Req r, String url) {
        int at = url == null ? -1 : url.indexOf("/files/");
        if (at < 0) {
            return false;
        }
        byte[] b = r.st.files.get(url.substring(at + 7).replaceAll("\\?.*", ""));
        return b != null && b.length > 0;
    }

    /** Whether viewer may see u in lists. */
    private static boolean visible(Store st, User viewer, User u) {
        return u != viewer && finished(u) && u.isDisplay == 1 && !u.disabled && !st.blocked(viewer.uid, u.uid)
                && (u.isOnlyOpenToVip == 0 || viewer.vip > 0)
                && !(u.shieldContact && viewer.mobile != null && u.contacts.contains(viewer.mobile));
    }

    static double distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a = Math.toRadians(Double.parseDouble(lat1));
            double b = Math.toRadians(Double.parseDouble(lat2));
            double d = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.sin((b - a) / 2) * Math.sin((b - a) / 2) + Math.cos(a) * Math.cos(b) * Math.sin(d / 2) * Math.sin(d / 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** Users not shown yet (filterIds): by distance when isNear=1, else the recently active first. */
    private static Object near(Req r) throws Fail {
        User me = r.me();
        String lat = r.p("lat", me.lastLat);
        String lng = r.p("lng", me.lastLng);
        Set<String> shown = new HashSet<>(Arrays.asList(r.p("filterIds", "").split(",")));
        List<User> list = new ArrayList<>();
        Map<User, Double> meters = new HashMap<>();
        for (User u : r.st.users.values()) {
            if (visible(r.st, me, u) && !shown.contains(String.valueOf(u.uid))) {
                meters.put(u, distance(lat, lng, u.lastLat, u.lastLng));
                list.add(u);
            }
        }
        if ("1".equals(r.p("isNear"))) {
            list.sort(Comparator.comparingDouble(meters::get));
        } else {
            list.sort(Comparator.comparingLong((User u) -> -u.lastTime));
        }
        int size = Math.max(1, r.i("size", 20));
        JsonArray data = new JsonArray();
        for (User u : list.subList(0, Math.min(size, list.size()))) {
            JsonObject o = userJson(r.st, u, false);
            o.addProperty("distance", meters.get(u) == Double.MAX_VALUE ? 0 : meters.get(u).intValue());
            data.add(o);
        }
        return new Env(0, "ok", data).with("hasMore", list.size() > size);
    }

    private static Object recommend(Req r) throws Fail {
        User me = r.me();
        List<JsonObject> list = new ArrayList<>();
        for (User u : r.st.users.values()) {
            if (u.referrer == me.uid) {
                list.add(0, userJson(r.st, u, false));
            }
        }
        return RumoServer.page(r, list);
    }

    private static Object greet(Req r) throws Fail {
        User me = r.me();
        List<User> list = new ArrayList<>();
        for (User u : r.st.users.values()) {
            if (visible(r.st, me, u) && u.sex != me.sex) {
                list.add(u);
            }
        }
        if (list.isEmpty()) {
            throw new Fail(1008, "Nobody is around to greet right now, try again later");
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("user", userJson(r.st, list.get(RANDOM.nextInt(list.size())), false));
        g.put("firstGreeting", GREETINGS[RANDOM.nextInt(GREETINGS.length)]);
        return g;
    }

    private static Object signIn(Req r) throws Fail {
        User u = r.me();
        if (Store.today().equals(u.signInDay)) {
            throw new Fail(1009, "You have already signed in today");
        }
        u.signInDay = Store.today();
        r.st.charge(u, 1, u.signInRewardAmount, "Daily sign-in", null);
        return new Env(0, String.format("Signed in: %.2f added to your balance", u.signInRewardAmount / 100.0), null);
    }

    /** Sets an on/off setting from param on ("1"/"0"). */
    private static Object flag(Req r, String field) throws Fail {
        User u = r.me();
        String on = r.p("on", "");
        if (!on.equals("0") && !on.equals("1")) {
            throw new Fail(1000, "Parameter on must be 0 or 1");
        }
        boolean b = on.equals("1");
        switch (field) {
            case "isAllowInvited": u.isAllowInvited = b ? 1 : 0; break;
            case "isOnlyOpenToVip": u.isOnlyOpenToVip = b ? 1 : 0; break;
            case "isDisplay": u.isDisplay = b ? 1 : 0; break;
            case "screenProtect": u.screenProtect = b; break;
            default: u.shieldContact = b; break;
        }
        return null;
    }

    /** Phone numbers of the user's contacts: param mobiles, comma-separated. */
    private static Object uploadContacts(Req r) throws Fail {
        User u = r.me();
        u.contacts.clear();
        for (String s : r.p("mobiles", "").split(",")) {
            String digits = s.replaceAll("\\D", "");
            if (digits.length() >= 11) {
                u.contacts.add(digits.substring(digits.length() - 11));
            }
        }
        return u.contacts.size();
    }

    private static Object notifyConfig(Req r) throws Fail {
        User u = r.me();
        Map<String, String> c = new LinkedHashMap<>();
        c.put("imMsgAlert", u.imMsgAlert);
        c.put("inviteMsgAlert", u.inviteMsgAlert);
        c.put("notifyDetailAlert", u.notifyDetailAlert);
        return c;
    }

    private static Object setNotifyConfig(Req r) throws Fail {
        User u = r.me();
        u.imMsgAlert = bit(r, "imMsgAlert", u.imMsgAlert);
        u.inviteMsgAlert = bit(r, "inviteMsgAlert", u.inviteMsgAlert);
        u.notifyDetailAlert = bit(r, "notifyDetailAlert", u.notifyDetailAlert);
        return null;
    }

    private static String bit(Req r, String name, String old) throws Fail {
        String v = r.p(name);
        if (v != null && !v.equals("0") && !v.equals("1")) {
            throw new Fail(1000, "Parameter " + name + " must be 0 or 1");
        }
        return v == null ? old : v;
    }

    private static Object complain(Req r) throws Fail {
        User me = r.me();
        User target = r.user("targetUid");
        if (r.p("content", "").trim().isEmpty()) {
            throw new Fail(1000, "Please choose a reason");
        }
        Store.Report rep = new Store.Report();
        rep.id = r.st.nextId();
        rep.uid = me.uid;
        rep.targetUid = target.uid;
        rep.content = r.p("content");
        rep.createTime = System.currentTimeMillis();
        r.st.reports.add(rep);
        return new Env(0, "Thanks, your report has been sent", null);
    }

    static void locate(User u, String lat, String lng) throws Fail {
        try {
            Double.parseDouble(lat);
            Double.parseDouble(lng);
        } catch (RuntimeException e) {
            throw new Fail(1000, "The location is not valid");
        }
        u.lastLat = lat;
        u.lastLng = lng;
        u.lastTime = System.currentTimeMillis();
    }

    private static Object addLocation(Req r) throws Fail {
        locate(r.me(), r.p("lat"), r.p("lng"));
        return null;
    }

    private static Object lastLocation(Req r) throws Fail {
        r.me();
        User u = r.user("userId");
        if (u.lastLat == null) {
            throw new Fail(1010, "This user's location is not known yet");
        }
        Map<String, String> loc = new LinkedHashMap<>();
        loc.put("lat", u.lastLat);
        loc.put("lng", u.lastLng);
        return loc;
    }

    private static Object relate(Req r, Map<Long, Long> rel, boolean add) throws Fail {
        User me = r.me();
        User target = r.user("targetUid");
        if (target == me) {
            throw new Fail(1012, "You cannot do this to yourself");
        }
        if (add) {
            rel.putIfAbsent(target.uid, System.currentTimeMillis());
        } else {
            rel.remove(target.uid);
        }
        return null;
    }

    private static Object relationList(Req r, Map<Long, Long> rel) {
        List<JsonObject> list = new ArrayList<>();
        for (Long uid : rel.keySet()) {
            User u = r.st.users.get(uid);
            if (u != null) {
                list.add(0, userJson(r.st, u, false));
            }
        }
        return RumoServer.page(r, list);
    }

    private static Object fans(Req r) throws Fail {
        User me = r.me();
        List<User> list = new ArrayList<>();
        for (User u : r.st.users.values()) {
            if (u.follows.containsKey(me.uid)) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingLong((User u) -> -u.follows.get(me.uid)));
        List<JsonObject> out = new ArrayList<>();
        for (User u : list) {
            out.add(userJson(r.st, u, false));
        }
        return RumoServer.page(r, out);
    }

    private static Object photos(Req r) throws Fail {
        r.me();
        User u = r.user("otherUserId");
        List<Photo> list = new ArrayList<>(u.photos);
        return r.p("page") == null ? list : RumoServer.page(r, list);
    }

    /** Replaces the caller's album with exactly the posted list, keeping ids of known urls. */
    private static Object uploadFiles(Req r) throws Fail {
        User u = r.me();
        if (r.json == null || !(r.json.get("files") instanceof JsonArray)) {
            throw new Fail(1000, "No files were sent");
        }
        List<Photo> album = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            String url = str(f, "url");
            if (url == null || url.isEmpty()) {
                url = str(f, "key") == null ? null : r.files() + "/" + str(f, "key");
            }
            if (url == null) {
                throw new Fail(1000, "A file has neither url nor key");
            }
            Photo p = null;
            for (Photo old : u.photos) {
                if (old.url.equals(url)) {
                    p = old;
                }
            }
            if (p == null) {
                p = new Photo();
                p.photoId = r.st.nextId();
            }
            p.url = url;
            p.index = album.size();
            p.type = (short) (f.has("type") ? f.get("type").getAsInt() : 20);
            p.text = str(f, "brief");
            p.width = f.has("width") ? f.get("width").getAsInt() : 0;
            p.height = f.has("height") ? f.get("height").getAsInt() : 0;
            album.add(p);
        }
        u.photos = album;
        return null;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static Object deletePhotos(Req r) throws Fail {
        User u = r.me();
        Set<String> ids = new HashSet<>(Arrays.asList(r.p("photoIds", "").split(",")));
        u.photos.removeIf(p -> ids.contains(String.valueOf(p.photoId)));
        for (int i = 0; i < u.photos.size(); i++) {
            u.photos.get(i).index = i;
        }
        return null;
    }
}
