/*
 * Drives real screens against the harness's stub server and checks list paging, logout on an
 * invalid token, HTTP error handling and the common parameters sent with requests. For tests that
 * need a fixed reply or the raw form fields, answerLocally starts an in-process HttpServer, points
 * rumo.host at it and records each /roxm/ request into received; stopLocal shuts it down after
 * each test. The handler thread adds to received while the test thread reads it, and changes to
 * the stub store are made while holding the server object's monitor.
 */
package com.belmevan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belmevan.android.Harness;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.util.MD5Utils;
import com.belmevan.base.event.RefreshListEvent;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stub.server.Store;

/** The request layer and paged lists under the screens that use them (issue 3). */
public class RequestLayerTest extends Harness {
    /**
     * Set only by tests that call answerLocally; it stays null when the harness server answers.
     */
    private HttpServer local;
    /** Path and form params of each app request the local server got. */
    private final List<Map<String, String>> received = new ArrayList<>();

    @After
    public void stopLocal() {
        if (local != null) {
            local.stop(0);
        }
    }

    /** Points rumo.host at a local server that answers every request with this status and body. */
    private void answerLocally(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back when rumo.host is built.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            Map<String, String> request = new HashMap<>();
            request.put("path", exchange.getRequestURI().getPath());
            try (InputStream in = exchange.getRequestBody(); Scanner s = new Scanner(in, "UTF-8")) {
                // The "\\A" delimiter makes the scanner return the whole body as one token. An
                // empty body gives "", which splits into one empty pair and is stored as an empty
                // key with an empty value.
                String form = s.useDelimiter("\\A").hasNext() ? s.next() : "";
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    // The limit of 2 keeps any later '=' inside the value; a key with no '=' maps
                    // to "".
                    request.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            synchronized (received) {
                if (request.get("path").startsWith("/roxm/")) {
                    received.add(request); // not the IM client's polling
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        local.start();
        System.setProperty("rumo.host", "http://127.0.0.1:" + local.getAddress().getPort());
    }

    private int receivedCount() {
        synchronized (received) {
            return received.size();
        }
    }

    private static HeaderFooterAdapter<?> adapterOf(RecyclerView list) {
        return (HeaderFooterAdapter<?>) list.getAdapter();
    }

    /** Scrolls to the last row and lets the scroll settle, as a user's swipe ends. */
    private void scrollToEnd(RecyclerView list) {
        // The last index is the footer row. Idling for three seconds lets the smooth scroll finish
        // and any load-more request it triggers start.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void billListPagesRefreshReplacesLoadMoreAppendsAndTheEndShowsNoMore() {
        // 25 bills fill a first page of 20 and a second of 5. Amounts are i * 100 cents, so bill
        // 25 shows "+25.00".
        Store.User me = loginAs("13800000011", "Ann", 0);
        synchronized (server) {
            for (int i = 1; i <= 25; i++) {
                server.store().charge(me, 1, i * 100, "bill " + i, null);
            }
        }
        Activity screen = open("rumo://list/details");
        RecyclerView list = view(screen, R.id.recylcler_view);
        HeaderFooterAdapter<?> adapter = adapterOf(list);
        // Item count 21 is the 20 data rows plus the footer.
        waitFor(() -> adapter.getDataCount() == 20);
        // Newest first, each row parsed into the screen's bean; the footer follows the data.
        assertEquals(21, adapter.getItemCount());
        assertTrue(texts(list).containsAll(Arrays.asList("bill 25", "+25.00")));
        View footer = list.getLayoutManager().findViewByPosition(20);
        // The footer may not be laid out yet; if it is, it stays hidden while more pages may
        // follow.
        assertTrue(footer == null || footer.getVisibility() == View.GONE);

        scrollToEnd(list);
        waitFor(() -> adapter.getDataCount() == 25);
        assertEquals(26, adapter.getItemCount());
        scrollToEnd(list);
        // After the short page of 5, the list treats the end as reached, and scrolling again adds
        // no rows.
        assertEquals("the end is not asked for again", 25, adapter.getDataCount());
        footer = list.getLayoutManager().findViewByPosition(25);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.no_more_panel).getVisibility());
        // The loading panel is INVISIBLE, not GONE, while the no-more panel shows.
        assertEquals(View.INVISIBLE, footer.findViewById(R.id.loading_more_panel).getVisibility());

        synchronized (server) {
            server.store().charge(me, 1, 2600, "bill 26", null);
        }
        // Refresh reloads from the first page, so the 25 rows are replaced by the 20 newest, with
        // bill 26 on top. The extra idle lets the adapter settle before scrolling to the top.
        EventBus.getDefault().post(new RefreshListEvent(""));
        waitFor(() -> adapter.getDataCount() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(0);
        idle();
        assertTrue(texts(list).contains("bill 26"));
    }

    @Test
    public void tokenInvalidAnswerLogsOutAndOpensTheLandingScreen() {
        loginAs("13800000012", "Bob", 1);
        // Logging in elsewhere issues a new token; the device's old one now answers 9001.
        post("/roxm/user/login", "mobile", "13800000012", "password", "secret1");
        // Earlier starts are cleared so the next started activity read is the one opened by the
        // logout.
        shadowOf(app()).clearNextStartedActivities();
        open("rumo://wallet/balance");
        // The balance request meets the stale token; the test waits until the app has cleared the
        // login, then checks the landing intent.
        waitFor(() -> !UserConfig.isLogined());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(Uri.parse("rumo://story"), next.getData());
    }

    @Test
    public void httpErrorReachesTheScreensErrorListener() throws Exception {
        loginAs("13800000013", "Cat", 0);
        // Every request gets a 500 with an HTML body. The screen shows the generic network-error
        // toast and the user stays logged in, unlike the invalid-token case.
        answerLocally(500, "<html>Internal Server Error</html>");
        open("rumo://wallet/balance");
        waitForToast();
        assertEquals("Network error, please try again", toast());
        // The first recorded request is the balance fetch, which shows it reached the local
        // server.
        assertEquals("/roxm/pay/balance/get", received.get(0).get("path"));
        assertTrue(UserConfig.isLogined());
    }

    @Test
    public void everyRequestCarriesTheGeneratedParamsAndTheCallersOwnWin() throws Exception {
        loginAs("13800000014", "Dan", 1);
        answerLocally(200, "{\"code\":0,\"message\":\"ok\"}");
        // A sign-up still in progress sends its new account's uid and token over the saved ones.
        UserProfileBean signUp = new UserProfileBean();
        signUp.user = new UserBean();
        signUp.user.uid = 777;
        signUp.token = "new-account-token";
        // The in-progress profile passed as an extra supplies the uid and token that are expected
        // over the saved login's.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://guide/block_contact"))
                .putExtra("extra_user_profile", signUp);
        Activity screen = launch(intent);
        click(screen, R.id.switcher);
        // The switcher click sends the shield setting; the test waits for two recorded /roxm/
        // requests in total.
        waitFor(() -> receivedCount() == 2);

        List<String> paths = new ArrayList<>();
        for (Map<String, String> request : received) {
            paths.add(request.get("path"));
            assertEquals("777", request.get("uid"));
            assertEquals("new-account-token", request.get("token"));
            assertEquals("Android", request.get("f"));
            assertFalse(request.get("v").isEmpty());
            assertFalse(request.get("guid").isEmpty());
            // The sign is recomputed from each request's own v and t plus the salt, so the test
            // needs no clock.
            assertEquals(MD5Utils.md5Digest(request.get("v") + request.get("t") + "SIGN_SALT"), request.get("sign"));
        }
        assertTrue(paths.contains("/roxm/user/shield_contact/set"));
        assertEquals("1", received.get(paths.indexOf("/roxm/user/shield_contact/set")).get("on"));
    }

    @Test
    public void messageListHeaderComesFirstAndTheRowsFollowIt() {
        Store.User me = loginAs("13800000015", "Eve", 0);
        Store.User other = server.addUser("13800000016", "secret1", "Finn", 1);
        JsonObject message = new JsonObject();
        message.addProperty("uuid", "m1");
        message.addProperty("from", other.imId);
        message.addProperty("to", me.imId);
        message.addProperty("msgType", "text");
        message.addProperty("content", "Hello Eve");
        message.addProperty("time", System.currentTimeMillis());
        // The other user's text message is delivered over IM before the chat screen opens.
        sendIm(message);
        Activity home = open("rumo://home/chat");
        RecyclerView list = view(home, R.id.recylcler_view);
        waitFor(() -> adapterOf(list).getDataCount() == 1 && texts(list).contains("Hello Eve"));
        // Two items are the header plus the single message row.
        assertEquals(2, adapterOf(list).getItemCount());
        // Position 0 is the header, which shows the unread count.
        assertEquals(Arrays.asList("1 unread messages"), texts(list.getLayoutManager().findViewByPosition(0)));
        assertTrue(texts(list.getLayoutManager().findViewByPosition(1)).contains("Hello Eve"));
    }
}
