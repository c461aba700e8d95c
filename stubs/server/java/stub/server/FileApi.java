// Stand-in backend server for the Rumo app (tests and the start command run it in-process).
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stub.server.RumoServer.Api;
import stub.server.RumoServer.Fail;
import stub.server.RumoServer.Req;

/** Object store (upload tokens, uploads, file serving) and the IM relay. */
class FileApi {
    static void routes(Map<String, Api> m) {
        m.put("qiniu/common/token", FileApi::token);
        m.put("upload", FileApi::upload);
        m.put("im/send", FileApi::imSend);
        m.put("im/fetch", FileApi::imFetch);
    }

    /** No login needed (the sign-up guide asks before it has one). */
    private static Object token(Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        r.st.uploadTokens.add(token);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("domain", r.files());
        return d;
    }

    /** Keeps the raw body under key (the content hash when no key is given); answers {key, hash}. */
    private static Object upload(Req r) throws Fail {
        if (!r.st.uploadTokens.contains(r.p("token", ""))) {
            throw new Fail(401, "Upload token is not valid");
        }
        String hash;
        try {
            hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(r.body)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String key = r.p("key", "").isEmpty() ? hash : r.p("key");
        r.st.files.put(key, r.body);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("key", key);
        d.put("hash", hash);
        return d;
    }

    /** GET /files/K: the stored bytes; a query (Qiniu image/video suffixes) is ignored. */
    static void serveFile(Req r, HttpExchange ex) throws IOException {
        byte[] b = r.st.files.get(r.path.substring("files/".length()));
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(b));
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /** Body = one message as JSON; it is kept for its receiver (`to`). */
    private static Object imSend(Req r) throws Fail {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(1000, "The message is not JSON");
        }
        if (!msg.has("to") || !msg.has("from")) {
            throw new Fail(1000, "A message needs from and to");
        }
        if (!msg.has("time")) {
            msg.addProperty("time", System.currentTimeMillis());
        }
        r.st.im.add(msg);
        return null;
    }

    /** Every message to account with time > after, oldest first. */
    private static Object imFetch(Req r) throws Fail {
        String account = r.p("account", "");
        long after = r.p("after") == null ? 0 : r.l("after");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : r.st.im) {
            if (account.equals(m.get("to").getAsString()) && m.get("time").getAsLong() > after) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        return list;
    }
}
