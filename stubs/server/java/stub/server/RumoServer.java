// Stand-in backend server for the Rumo app (tests and the start command run it in-process).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Rumo backend, the NetEase IM relay and the Qiniu object store: answers every
 * path the app calls (on any host), with the {code,message,data} envelope, state in memory.
 * Start it with {@link #start(int)} or {@code main(port)}.
 */
public class RumoServer {
    /** Code for "token invalid / not logged in". */
    public static final int TOKEN_INVALID = 9001;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: returns the data (wrapped as code 0) or an Env; throws Fail for errors. */
    interface Api {
        Object handle(Req r) throws Fail;
    }

    /** A non-zero answer with a readable message. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A whole envelope, for answers with more than data (hasMore, status, orderId, message). */
    static class Env extends LinkedHashMap<String, Object> {
        Env(int code, String message, Object data) {
            put("code", code);
            put("message", message);
            if (data != null) {
                put("data", data);
            }
        }

        Env with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    /** One request: path, Host header, merged query/form/JSON params and the body. */
    static class Req {
        final Store st;
        final String path;
        final String host;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        JsonObject json;

        Req(Store st, String path, String host, byte[] body) {
            this.st = st;
            this.path = path;
            this.host = host;
            this.body = body;
        }

        String p(String name) {
            return params.get(name);
        }

        String p(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        long l(String name) throws Fail {
            try {
                return Long.parseLong(p(name, "").trim());
            } catch (NumberFormatException e) {
                throw new Fail(1000, "Parameter " + name + " is missing or not a number");
            }
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller by uid + token; 9001 when not logged in or the token is no longer valid. */
        Store.User me() throws Fail {
            Store.User u = null;
            try {
                u = st.userByToken(Long.parseLong(p("uid", "")), p("token"));
            } catch (NumberFormatException ignored) {
            }
            if (u == null) {
                throw new Fail(TOKEN_INVALID, "Please log in again");
            }
            return u;
        }

        Store.User user(String name) throws Fail {
            Store.User u = st.users.get(l(name));
            if (u == null) {
                throw new Fail(1004, "This user does not exist");
            }
            return u;
        }

        /** Base URL of the files served here, as the app should load them. */
        String files() {
            return "http://" + host + "/files";
        }
    }

    private Store store = new Store();
    private final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;

    public static RumoServer start(int port) {
        RumoServer s = new RumoServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on port " + port, e);
        }
        UserApi.routes(s.routes);
        PayApi.routes(s.routes);
        OrderApi.routes(s.routes);
        FileApi.routes(s.routes);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Clears all state and re-creates the start data. */
    public void reset() {
        synchronized (this) {
            store = new Store();
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        RumoServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Rumo stand-in server on " + s.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf("/roxm/");
        String key = at >= 0 ? path.substring(at + 6) : path.replaceAll("^/+", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        Object answer;
        int status = 200;
        synchronized (this) {
            Req r = new Req(store, key, host != null ? host : "127.0.0.1:" + port(), body);
            parse(r, ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (key.startsWith("files/")) {
                FileApi.serveFile(r, ex);
                return;
            }
            if (!key.equals("upload") && !key.equals("im/send") && body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || type != null && type.contains("json")) {
                    r.json = JsonParser.parseString(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            r.params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } else {
                    parse(r, text);
                }
            }
            Api api = routes.get(key);
            if (api == null) {
                status = 404;
                answer = new Env(404, "Unknown path /" + key, null);
            } else {
                try {
                    Object data = api.handle(r);
                    answer = data instanceof Env || key.equals("upload") ? data : new Env(0, "ok", data);
                } catch (Fail f) {
                    answer = new Env(f.code, f.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    answer = new Env(500, "Server error: " + e, null);
                }
            }
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(Req r, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One page of a list (page 1-based, size 20 by default), newest first as given. */
    static Env page(Req r, List<?> all) {
        int size = Math.max(1, r.i("size", 20));
        int page = Math.max(1, r.i("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new Env(0, "ok", new ArrayList<>(all.subList(from, to))).with("hasMore", to < all.size());
    }

    // ---- test hooks (all lock on the server) ----

    /** The live state; lock on this server while touching it from a test thread. */
    public synchronized Store store() {
        return store;
    }

    public synchronized Store.User userByMobile(String mobile) {
        return store.userByMobile(mobile);
    }

    public synchronized Store.User user(long uid) {
        return store.users.get(uid);
    }

    /** Sets the balance (cents) of a user, without a bill entry. */
    public synchronized void setBalance(long uid, long cents) {
        store.users.get(uid).amount = cents;
    }

    /** Sets the coins (1/100 coin) of a user. */
    public synchronized void setCoin(long uid, long coin) {
        store.users.get(uid).coin = coin;
    }

    /** The last SMS code sent to a mobile (any purpose), or null. */
    public synchronized String lastSmsCode(String mobile) {
        String code = null;
        for (Store.SmsCode c : store.sms) {
            if (c.mobile.equals(mobile)) {
                code = c.code;
            }
        }
        return code;
    }

    /**
     * Adds a finished account (as if registered and through the sign-up guide) that a test can log
     * in as or meet in the lists; sex 0 female, 1 male.
     */
    public synchronized Store.User addUser(String mobile, String password, String nickname, int sex) {
        Store.User u = UserApi.create(store, mobile, password, null);
        u.nickname = nickname;
        u.sex = (short) sex;
        u.birthDay = "1995_06_01";
        u.height = 170;
        u.weight = 55;
        u.career = "";
        u.brief = "";
        u.lastTime = System.currentTimeMillis();
        // A face check and an avatar as the guide would leave them (a picture file served here).
        store.files.put("avatars/" + u.uid + ".png", Store.png(sex == 0 ? 0xF06292 : 0x64B5F6));
        u.imageUrl = url() + "/files/avatars/" + u.uid + ".png";
        u.originImageUrl = u.imageUrl;
        return u;
    }

    public synchronized List<Store.Order> orders() {
        return new ArrayList<>(store.orders.values());
    }

    public synchronized List<Store.Report> reports() {
        return new ArrayList<>(store.reports);
    }

    public synchronized List<Store.Withdrawal> withdrawals() {
        return new ArrayList<>(store.withdrawals);
    }

    public synchronized List<Store.Transfer> transfers() {
        return new ArrayList<>(store.transfers.values());
    }

    public synchronized List<Store.Payment> payments() {
        return new ArrayList<>(store.payments.values());
    }
}
