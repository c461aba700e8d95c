/*
 * Drives the date-invitation flow through the app's real screens against the stub server `server`,
 * reading and changing its `Store` directly while holding the server's monitor. Each test logs one
 * account into this device, then acts for the other account in one of two ways: by posting to the
 * server's REST paths with a token from `tokenOf`, or by injecting custom IM messages. It moves
 * between activities by clicking views, and it hands each finished child's result to the parent's
 * fragments by hand through `back`. Assertions cover both sides: the toolbar title, the action
 * button shown, toasts and dialog text on screen, and order status codes, held-gift status,
 * comments and IM messages on the server.
 */
package com.belmevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.fragment.ChatMainFragment;
import com.belmevan.android.fragment.ChooseDatePlaceFragment;
import com.belmevan.android.fragment.InviteDateFragment;
import com.belmevan.base.activity.ToolbarActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import stub.server.Store;

/** Jobs 26-31: invite to a date, answer, carry out, cancel, rate, the order list. */
public class DateJobsTest extends Harness {
    /**
     * Catalog id of the gift these invitations pledge: `invitable` sets it as the partner's wished
     * gift, and `invite` puts one into the inviter's hands before ordering.
     */
    private static final long GIFT = 3; // "Chocolate box", a one-hour gift

    /**
     * The inviter is given a balance, so the gift screen offers paying from it. The confirm button
     * stays disabled until both a place and a gift are set. After confirming, the single order has
     * status 10, its held gift has status 1, and the partner receives a type-2000 card carrying
     * the order id.
     */
    @Test
    public void inviteFromChatSendsTheInvitationCard() {
        Store.User man = loginAs("13800000011", "Max", 1);
        Store.User woman = invitable("13800000012", "Lia");
        server.setBalance(man.uid, 20000);
        Activity chat = chat(woman);
        click(chat, R.id.more_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the panel opens then
        waitFor(() -> chat.findViewById(R.id.invite_button) != null);
        click(chat, R.id.invite_button);
        Activity invite = follow(chat);
        // Confirm is checked again after the place is chosen, showing that a place alone does not
        // enable it.
        assertFalse(view(invite, R.id.confirm_button).isEnabled());

        click(invite, R.id.date_location_panel);
        Activity places = follow(invite);
        RecyclerView list = view(places, R.id.recylcler_view);
        waitFor(() -> list.getChildCount() > 0);
        // The first nearby place's name is captured before the click, so both the invite screen
        // and the stored order's hotelName can be compared with it.
        String place = ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
        list.getChildAt(0).performClick();
        // The places activity's result reaches the invite fragment only through this call; without
        // it the location text would never change.
        back(invite, places, InviteDateFragment.REQUEST_LOCATION);
        assertEquals(place, text(invite, R.id.date_location));
        assertFalse(view(invite, R.id.confirm_button).isEnabled());

        click(invite, R.id.date_gift_panel);
        Activity gifts = follow(invite);
        // the partner's wished gift is chosen, payable from the balance
        waitFor(() -> text(gifts, R.id.confirm_button).equals("Pay 99.00 from balance"));
        click(gifts, R.id.confirm_button);
        // `back` asserts that the child is finishing, so the test waits until the gift screen has
        // closed itself.
        waitFor(gifts::isFinishing);
        back(invite, gifts, InviteDateFragment.REQUEST_GIFT);
        assertEquals("Chocolate box", text(invite, R.id.date_gift_title));
        assertTrue(view(invite, R.id.confirm_button).isEnabled());

        click(invite, R.id.confirm_button);
        waitFor(invite::isFinishing);
        // The invite result is handed to the chat fragment under REQUEST_DATE before the chat's
        // card text is checked.
        back(chat, invite, ChatMainFragment.REQUEST_DATE);
        // This test creates only one order, so index 0 is it.
        Store.Order order = server.orders().get(0);
        assertEquals(10, order.status);
        assertEquals(place, order.hotelName);
        assertEquals(GIFT, order.giftId);
        assertEquals(1, server.store().gifts.get(order.heldGiftId).status); // bought and pledged
        assertTrue(texts(chat.getWindow().getDecorView()).contains("Date invitation at " + place));
        JsonObject card = waitForIm(woman, 2000);
        assertEquals(String.valueOf(order.id), card.get("orderId").getAsString());
    }

    /**
     * The invite screen is launched straight from its deep link with the partner's profile as an
     * extra, so no chat is involved. One screen covers three branches: a place found by search, a
     * gift purchase the server reports as unpaid, and a confirm that the server refuses.
     */
    @Test
    public void invitePlaceBySearchUnpaidGiftAndARefusedInvitation() {
        Store.User man = loginAs("13800000081", "Max", 1);
        Store.User woman = invitable("13800000082", "Lia");
        Activity invite = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://date/invite"))
                .putExtra("extra_user", profile(woman)));

        click(invite, R.id.date_location_panel);
        Activity places = follow(invite);
        click(places, R.id.search_place_button);
        Activity search = follow(places);
        type(search, R.id.input_text, "Jing'an");
        RecyclerView found = view(search, R.id.recylcler_view);
        waitFor(() -> found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        back(places, search, ChooseDatePlaceFragment.REQUEST_SEARCH); // handed on as is
        back(invite, places, InviteDateFragment.REQUEST_LOCATION);
        assertEquals("Jing'an Park Hotel", text(invite, R.id.date_location));

        // no balance: Alipay, which answers unpaid
        click(invite, R.id.date_gift_panel);
        Activity store = follow(invite);
        // No balance was set for him in this test, so the store offers buying instead of paying
        // from a balance.
        waitFor(() -> text(store, R.id.confirm_button).equals("Buy for 99.00"));
        click(store, R.id.confirm_button);
        waitForToast();
        assertEquals("Payment failed", toast());
        // A failed payment leaves the store open, yet the server has still recorded one payment
        // attempt, and it is for GIFT.
        assertFalse(store.isFinishing());
        assertEquals(GIFT, server.payments().get(0).giftId);

        // a gift of his own needs no payment; she stops taking invitations meanwhile
        synchronized (server) {
            server.store().addGift(man.uid, server.store().catalog.get(GIFT));
        }
        click(invite, R.id.date_gift_panel);
        Activity mine = follow(invite);
        // Once he owns the gift, the button reads "OK" instead of a price.
        waitFor(() -> text(mine, R.id.confirm_button).equals("OK"));
        click(mine, R.id.confirm_button);
        back(invite, mine, InviteDateFragment.REQUEST_GIFT);
        // Invitations are switched off only after the gift is chosen, so the refusal shows up only
        // when confirm sends the request.
        synchronized (server) {
            woman.isAllowInvited = 0;
        }
        click(invite, R.id.confirm_button);
        waitFor(() -> "Lia is not accepting invitations now".equals(toast()));
        assertFalse(invite.isFinishing());
        // A refused invitation leaves no order behind.
        assertTrue(server.orders().isEmpty());
    }

    /**
     * The woman uses this device. The man's two invitations are created server-side with his own
     * token, and his two cards are injected as IM messages from him, so her chat shows one row per
     * card and each row opens that order's screen.
     */
    @Test
    public void answerInvitationsFromTheChatCards() {
        Store.User woman = loginAs("13800000021", "Lia", 0);
        Store.User man = server.addUser("13800000022", "secret1", "Max", 1);
        String token = tokenOf(man);
        long first = invite(man, token, woman);
        long second = invite(man, token, woman);
        Activity chat = chat(man);
        sendCard(man, woman, first);
        sendCard(man, woman, second);
        RecyclerView rows = view(chat, R.id.recylcler_view);
        waitFor(() -> rows.getChildCount() == 2);

        // Accepting moves the order to status 20 and sends him a type-2001 status message.
        rows.getChildAt(0).findViewById(R.id.content).performClick();
        Activity accept = follow(chat);
        shows(accept, "Waiting for reply", R.id.accept_date_button);
        click(accept, R.id.accept_date_button);
        shows(accept, "Accepted", R.id.confirm_arrive_date_button);
        assertEquals(20, order(first).status);
        assertEquals(20, waitForIm(man, 2001).get("status").getAsInt());
        waitFor(() -> rows.getAdapter().getItemCount() == 3); // her chat with him shows the change

        rows.getChildAt(1).findViewById(R.id.content).performClick();
        Activity decline = follow(chat);
        shows(decline, "Waiting for reply", R.id.deny_date_button);
        click(decline, R.id.deny_date_button);
        // Confirms the decline dialog. The order then moves to 110 and its held gift returns to
        // status 0.
        confirm();
        waitFor(() -> order(second).status == 110);
        waitFor(() -> title(decline).equals("Cancelled"));
        // Once the order is cancelled, the received-invitation panel is no longer shown.
        assertFalse(view(decline, R.id.status_received_panel).isShown());
        assertEquals(0, server.store().gifts.get(order(second).heldGiftId).status); // back to him
    }

    /**
     * She accepts through the server with this device's token, and he reports a position, so the
     * detail screen opens directly in the accepted state with his location available to the map.
     */
    @Test
    public void carryOutDateAsTheInvitedPartner() {
        Store.User woman = loginAs("13800000031", "Lia", 0);
        Store.User man = server.addUser("13800000032", "secret1", "Max", 1);
        String token = tokenOf(man);
        long id = invite(man, token, woman);
        post("/roxm/order/accept", "uid", "" + woman.uid, "token", UserConfig.getUserProfile().token, "id", "" + id);
        post("/roxm/location/add", "uid", "" + man.uid, "token", token, "lat", "31.2400", "lng", "121.4900");
        Activity detail = detail(id);
        shows(detail, "Accepted", R.id.confirm_arrive_date_button);

        click(detail, R.id.place_panel);
        Activity map = follow(detail);
        assertEquals("Peace Garden Hotel", text(map, R.id.title));
        MapView mapView = view(map, R.id.map_view);
        // The location request is asynchronous, so the avatar is clicked on every poll until the
        // camera centres on him. Double.parseDouble("31.2400") equals the literal 31.24, so the
        // exact == comparison can hold.
        waitFor(() -> {
            click(map, R.id.person_avatar);
            return mapView.getMap().getCameraPosition().target.latitude == 31.24;
        });
        // he moves; the map asks for his last location after 5 s
        post("/roxm/location/add", "uid", "" + man.uid, "token", token, "lat", "31.2450", "lng", "121.4950");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> {
            click(map, R.id.person_avatar);
            return mapView.getMap().getCameraPosition().target.latitude == 31.245;
        });

        // The contact panel asks for confirmation first; the resulting intent must be ACTION_CALL
        // to "tel:" plus his mobile.
        click(detail, R.id.contact_panel);
        confirm();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + man.mobile, call.getDataString());

        click(detail, R.id.confirm_arrive_date_button);
        waitFor(() -> order(id).status == 30);
        // The stored 31.2304 differs from the order's place latitude of 31.2342, which shows that
        // arriving reports the device position and not the place.
        assertEquals("31.2304", server.user(woman.uid).lastLat); // where the device is
        assertEquals(30, waitForIm(man, 2001).get("status").getAsInt());
        shows(detail, "Arrived", R.id.cancel_date_button_sent);

        // he starts the date on his phone and tells hers
        post("/roxm/order/start", "uid", "" + man.uid, "token", token, "id", "" + id);
        // The start goes through the server, but her screen moves to "To be rated" only after this
        // type-2001 message with status 40.
        sendStatus(man, woman, id, 40);
        shows(detail, "To be rated", R.id.rate_date_button);
    }

    /**
     * The inviter cancels while the order is still waiting for a reply. The dialog promises the
     * gift back; afterwards the order is 120, the gift is 0 again, and she gets status 120. The
     * reason screen then opens by itself.
     */
    @Test
    public void inviterCancelsWithAReason() {
        Store.User man = loginAs("13800000041", "Max", 1);
        Store.User woman = invitable("13800000042", "Lia");
        long id = invite(man, UserConfig.getUserProfile().token, woman);
        Activity detail = detail(id);
        shows(detail, "Waiting for reply", R.id.cancel_date_button_sent);
        click(detail, R.id.cancel_date_button_sent);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("the gift comes back to you"));
        confirm();
        waitFor(() -> order(id).status == 120);
        assertEquals(0, server.store().gifts.get(order(id).heldGiftId).status);
        assertEquals(120, waitForIm(woman, 2001).get("status").getAsInt());

        // The reason screen is started only after the cancel request answers, hence `next` rather
        // than `follow`.
        Activity reason = next(detail);
        assertTrue(texts(reason.getWindow().getDecorView()).contains("My plans changed"));
        assertFalse(view(reason, R.id.submit_button).isEnabled());
        // Submit is disabled while no reason is picked, so this click must leave the screen open.
        click(reason, R.id.submit_button); // nothing chosen: ignored
        assertFalse(reason.isFinishing());
        // Child 1 of the reason container is the reason later asserted as stored.
        pickReason(reason, 1);
        click(reason, R.id.submit_button);
        waitFor(reason::isFinishing);
        assertEquals("I chose the wrong time or place", order(id).cancelReason);
    }

    /**
     * Four invitations are made. The first three are accepted, the second also arrives, and the
     * fourth is left at status 10. She cancels two of them, he cancels one, and the last is tried
     * with the network unreachable.
     */
    @Test
    public void cancelInTheOtherStatesAndOffline() {
        Store.User woman = loginAs("13800000051", "Lia", 0);
        Store.User man = server.addUser("13800000052", "secret1", "Max", 1);
        String token = tokenOf(man);
        String hers = UserConfig.getUserProfile().token;
        long accepted = invite(man, token, woman);
        long arrived = invite(man, token, woman);
        long his = invite(man, token, woman);
        long offline = invite(man, token, woman);
        // Accepts are posted with her device token, since she is the logged-in account at this
        // point.
        for (long id : new long[] {accepted, arrived, his}) {
            post("/roxm/order/accept", "uid", "" + woman.uid, "token", hers, "id", "" + id);
        }
        post("/roxm/order/arrive", "uid", "" + woman.uid, "token", hers, "id", "" + arrived, "lat", "31.23", "lng", "121.47");

        // she cancels an accepted date: no notice, her own reasons, the gift goes back to him
        Activity detail = detail(accepted);
        shows(detail, "Accepted", R.id.cancel_date_button_accept);
        click(detail, R.id.cancel_date_button_accept);
        // Her confirmation dialog for an accepted date has an empty message, unlike his.
        assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Her cancellations end in 130, while his end in 120.
        waitFor(() -> order(accepted).status == 130);
        assertEquals(0, server.store().gifts.get(order(accepted).heldGiftId).status);
        Activity reason = next(detail);
        assertTrue(texts(reason.getWindow().getDecorView()).contains("The place is too far away"));
        // Her reason list differs from his; child 3 here is stored as "Other".
        pickReason(reason, 3);
        click(reason, R.id.submit_button);
        waitFor(reason::isFinishing);
        assertEquals("Other", order(accepted).cancelReason);

        // and one where she has arrived
        Activity there = detail(arrived);
        // In the arrived state her cancel control is the same button the inviter sees while
        // waiting.
        shows(there, "Arrived", R.id.cancel_date_button_sent);
        click(there, R.id.cancel_date_button_sent);
        confirm();
        waitFor(() -> order(arrived).status == 130);

        // he cancels an accepted date: the notice says the gift goes to her
        signIn(man);
        // After `signIn` this device acts as him, so the accepted order shows the inviter's
        // accepted-state cancel button.
        Activity mine = detail(his);
        shows(mine, "Accepted", R.id.cancel_date_button_is_accepted);
        click(mine, R.id.cancel_date_button_is_accepted);
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("goes to your date"));
        confirm();
        waitFor(() -> order(his).status == 120);
        // When he cancels an accepted date, the held gift ends in status 2 rather than 0.
        assertEquals(2, server.store().gifts.get(order(his).heldGiftId).status);

        // offline he gets a toast and no dialog
        Activity away = detail(offline);
        shows(away, "Waiting for reply", R.id.cancel_date_button_sent);
        // Clearing earlier dialogs lets the later assertNull see only what this click produced.
        ShadowAlertDialog.reset();
        // The host points to port 1 on loopback, so the click's request fails with the asserted
        // network-error toast.
        System.setProperty("rumo.host", "http://127.0.0.1:1");
        click(away, R.id.cancel_date_button_sent);
        waitFor(() -> "Network error, please try again".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The failed request leaves the order untouched at status 10.
        assertEquals(10, order(offline).status);
    }

    /**
     * She accepts and arrives through the server. He then starts the date from his screen, which
     * sets status 40, and rates it.
     */
    @Test
    public void startThenRateTheDate() {
        Store.User man = loginAs("13800000061", "Max", 1);
        Store.User woman = invitable("13800000062", "Lia");
        String hers = tokenOf(woman);
        long id = invite(man, UserConfig.getUserProfile().token, woman);
        post("/roxm/order/accept", "uid", "" + woman.uid, "token", hers, "id", "" + id);
        post("/roxm/order/arrive", "uid", "" + woman.uid, "token", hers, "id", "" + id, "lat", "31.23", "lng", "121.47");
        Activity detail = detail(id);
        shows(detail, "Arrived", R.id.confirm_start_date_button);
        click(detail, R.id.confirm_start_date_button);
        confirm();
        shows(detail, "To be rated", R.id.rate_date_button);
        assertEquals(40, order(id).status);

        click(detail, R.id.rate_date_button);
        Activity rate = follow(detail);
        assertFalse(view(rate, R.id.submit_button).isEnabled());
        // Picking the fourth rating enables submit, and the stored score is 40. No text is typed,
        // so the content is stored as "No comment", against her uid.
        click(rate, R.id.rate4);
        assertTrue(view(rate, R.id.submit_button).isEnabled());
        click(rate, R.id.submit_button);
        waitFor(rate::isFinishing);
        Store.Comment comment = server.store().comments.values().iterator().next();
        assertEquals(40, comment.score);
        assertEquals("No comment", comment.content);
        assertEquals(woman.uid, comment.userId);

        back(detail, rate, 1); // DetailDateFragment.REQUEST_RATE
        waitFor(() -> title(detail).equals("Rated"));
        assertFalse(view(detail, R.id.rate_date_button).isShown());
        // She gets at least two type-2001 messages: one from the start and one from the rating.
        waitFor(() -> imsTo(woman, 2001) >= 2); // start, then the rating
    }

    /**
     * The list places the newer order first: row 1 opens the older order's detail, and a long
     * press on row 0 revokes the newer one. Revoking marks it removedByUser with status 120 and
     * notifies her.
     */
    @Test
    public void orderListOpensAndDeletesOrders() {
        Store.User man = loginAs("13800000071", "Max", 1);
        Store.User woman = invitable("13800000072", "Lia");
        String token = UserConfig.getUserProfile().token;
        long older = invite(man, token, woman);
        long newer = invite(man, token, woman);
        Activity list = open("rumo://list/order");
        RecyclerView rows = view(list, R.id.recylcler_view);
        // Rows are counted by hotel name, since every invitation here uses the same one.
        waitFor(() -> places(rows) == 2);

        rows.getChildAt(1).performClick();
        Activity detail = follow(list);
        shows(detail, "Waiting for reply", R.id.cancel_date_button_sent);

        rows.getChildAt(0).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.revoke_button).performClick();
        confirm();
        waitFor(() -> order(newer).removedByUser);
        assertEquals(120, order(newer).status);
        assertEquals(120, waitForIm(woman, 2001).get("status").getAsInt());
        waitFor(() -> places(rows) == 1);
        // Exactly one order is still visible to him, and it is the older one.
        assertEquals(1, server.orders().stream().filter(o -> !o.removedByUser).count());
        assertEquals(older, server.orders().stream().filter(o -> !o.removedByUser).findFirst().get().id);

        // her list names the man who invited her, and her own call-off reads cancelled like his
        post("/roxm/order/cancel/by_partner", "uid", "" + woman.uid, "token", tokenOf(woman), "id", "" + older);
        // Her list still shows both orders, the one he revoked and the one she cancelled. Both
        // name the inviter and both read "Cancelled", whether the status is 120 or 130.
        signIn(woman);
        RecyclerView hers = view(open("rumo://list/order"), R.id.recylcler_view);
        waitFor(() -> places(hers) == 2);
        assertEquals(2, Collections.frequency(texts(hers), "Max"));
        assertEquals(2, Collections.frequency(texts(hers), "Cancelled"));
    }

    // ---- helpers

    /** Waits for the order screen's title, then the button that this state offers must show. */
    private void shows(Activity detail, String title, int button) {
        // Only the title is waited for; the button is checked once, so it must be shown by the
        // time the title matches.
        waitFor(() -> title(detail).equals(title));
        assertTrue(view(detail, button).isShown());
    }

    /**
     * Throws ClassCastException for any activity that is not a ToolbarActivity.
     */
    private String title(Activity activity) {
        return ((ToolbarActivity) activity).getToolbarTitleView().getText().toString();
    }

    /** A second account that takes invitations and wishes for the one-hour gift. */
    private Store.User invitable(String mobile, String nickname) {
        // The flag and the wished gift are set under the server lock, since the app's requests
        // read the same user object.
        Store.User u = server.addUser(mobile, "secret1", nickname, 0);
        synchronized (server) {
            u.isAllowInvited = 1;
            u.giftId1 = GIFT;
        }
        return u;
    }

    /** Logs an account that is not on this device in, as its own phone would; its token. */
    private String tokenOf(Store.User u) {
        // Logs in with the shared password "secret1" used for every account here, and reads
        // data.token. A response without "data" throws.
        return new Gson().fromJson(post("/roxm/user/login", "mobile", u.mobile, "password", "secret1"),
                JsonObject.class).getAsJsonObject("data").get("token").getAsString();
    }

    /** This device changes hands: the account logs in here. */
    private void signIn(Store.User u) {
        // The login data becomes the current profile before the IM login, because the IM token is
        // read back from that profile.
        UserConfig.setUserProfile(new Gson().fromJson(new Gson().fromJson(
                post("/roxm/user/login", "mobile", u.mobile, "password", "secret1"), JsonObject.class)
                .get("data"), UserProfileBean.class));
        // Logs the IM client in as this uid, so messages addressed to the account reach this
        // device.
        NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(u.uid), UserConfig.getUserProfile().imToken));
        // Lets queued main-looper work run before the test goes on.
        idle();
    }

    /** An invitation sent through the server by `from` (who gets the gift it pledges); its id. */
    private long invite(Store.User from, String token, Store.User to) {
        // Invitations are switched on and one GIFT is granted to the inviter before ordering, so
        // create and pay-by-gift have what they need even if earlier steps changed them.
        synchronized (server) {
            to.isAllowInvited = 1;
            server.store().addGift(from.uid, server.store().catalog.get(GIFT));
        }
        // The place is fixed to Peace Garden Hotel at lat 31.2342; `sendCard` and `places` rely on
        // that name.
        String created = post("/roxm/order/create", "uid", "" + from.uid, "token", token, "giftId", "" + GIFT,
                "timeType", "1", "partnerId", "" + to.uid, "lat", "31.2342", "lng", "121.4775",
                "hotelName", "Peace Garden Hotel", "hotelAddress", "66 Fuzhou Road");
        long id = new Gson().fromJson(created, JsonObject.class).getAsJsonObject("data").get("orderId").getAsLong();
        // Paying with the held gift leaves the order at status 10 with its heldGiftId set, as the
        // tests then see.
        post("/roxm/order/pay/by_gift", "uid", "" + from.uid, "token", token, "id", "" + id);
        return id;
    }

    /**
     * Reads the live order under the lock; an unknown id gives null.
     */
    private Store.Order order(long id) {
        synchronized (server) {
            return server.store().orders.get(id);
        }
    }

    /** The public profile of that account, as the app gets it. */
    private UserBean profile(Store.User u) {
        // No uid or token is sent, because this lookup is public.
        JsonObject user = new Gson().fromJson(post("/roxm/user/get/other", "otherUserId", "" + u.uid),
                JsonObject.class).getAsJsonObject("data").getAsJsonObject("user");
        return new Gson().fromJson(user, UserBean.class);
    }

    /** The chat with that account, opened as its profile's chat button does. */
    private Activity chat(Store.User with) {
        // Opens the chat with the profile extra, as the chat button does.
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://chat")).putExtra("extra_user", profile(with)));
    }

    /** The order screen as a chat card opens it. */
    private Activity detail(long id) {
        // The order id travels as a String extra.
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://detail/order"))
                .putExtra("extra_order_id", String.valueOf(id)));
    }

    /** The invitation card that the inviter's chat sends (wrapper type 2000). */
    private void sendCard(Store.User from, Store.User to, long id) {
        // The card always carries status 10 and the fixed place text that `invite` uses.
        JsonObject card = new JsonObject();
        card.addProperty("status", 10);
        card.addProperty("orderId", String.valueOf(id));
        card.addProperty("title", "Date invitation at Peace Garden Hotel");
        card.addProperty("address", "66 Fuzhou Road");
        im(from, to, 2000, card);
    }

    /** The status message that the other side's order screen sends (wrapper type 2001). */
    private void sendStatus(Store.User from, Store.User to, long id, int status) {
        // userId and partnerId are copied from the stored order, so the message names both sides
        // as the server has them.
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("orderId", String.valueOf(id));
        data.addProperty("userId", order(id).userId);
        data.addProperty("partnerId", order(id).partnerId);
        im(from, to, 2001, data);
    }

    /**
     * Wraps the payload twice: `data` is serialized as a string inside the wrapper, and the
     * wrapper as a string inside attach. A random uuid keeps each injected message distinct.
     */
    private void im(Store.User from, Store.User to, int type, JsonObject data) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", type);
        wrapper.addProperty("data", data.toString());
        JsonObject message = new JsonObject();
        message.addProperty("uuid", UUID.randomUUID().toString());
        message.addProperty("from", String.valueOf(from.uid));
        message.addProperty("to", String.valueOf(to.uid));
        message.addProperty("msgType", "custom");
        message.addProperty("attach", wrapper.toString());
        message.addProperty("time", System.currentTimeMillis());
        sendIm(message);
    }

    /** The data of the latest custom message of that wrapper type that reached the account. */
    private JsonObject waitForIm(Store.User to, int type) {
        // Blocks until at least one matching message exists; the scan below then keeps the last
        // match, so the latest one wins.
        waitFor(() -> imsTo(to, type) > 0);
        JsonObject last = null;
        synchronized (server) {
            for (JsonObject m : server.store().im) {
                JsonObject wrapper = wrapper(m, to, type);
                if (wrapper != null) {
                    last = new Gson().fromJson(wrapper.get("data").getAsString(), JsonObject.class);
                }
            }
        }
        return last;
    }

    /**
     * Counts every message to that account with that wrapper type.
     */
    private int imsTo(Store.User to, int type) {
        int n = 0;
        synchronized (server) {
            for (JsonObject m : server.store().im) {
                n += wrapper(m, to, type) != null ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Filters on the recipient's uid as a string. Messages without attach are skipped, and so are
     * attach wrappers without a type or with another type.
     */
    private static JsonObject wrapper(JsonObject m, Store.User to, int type) {
        if (!String.valueOf(to.uid).equals(m.get("to").getAsString()) || !m.has("attach") || m.get("attach").isJsonNull()) {
            return null;
        }
        JsonObject wrapper = new Gson().fromJson(m.get("attach").getAsString(), JsonObject.class);
        return wrapper.has("type") && wrapper.get("type").getAsInt() == type ? wrapper : null;
    }

    /** Hands the finished child's result to the screen that asked for it with that request code. */
    private void back(Activity parent, Activity child, int request) {
        // Delivers the result to every fragment whose class is under com.belmevan, skipping
        // library fragments, with the child's shadow result code and intent.
        assertTrue(child.isFinishing());
        for (Fragment f : ((FragmentActivity) parent).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().startsWith("com.belmevan")) {
                f.onActivityResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            }
        }
        idle();
    }

    /**
     * The latest dialog may be either a framework or a support AlertDialog; anything else throws
     * ClassCastException.
     */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    /**
     * Index counts the reason views in container order.
     */
    private void pickReason(Activity reason, int index) {
        ((ViewGroup) view(reason, R.id.reason_container)).getChildAt(index).performClick();
        idle();
    }

    /** How many order rows the list shows. */
    private static long places(View list) {
        // Counts text occurrences of the shared hotel name, which appears once per order row.
        return texts(list).stream().filter("Peace Garden Hotel"::equals).count();
    }

    /** The screen the activity opens once its request has answered. */
    private Activity next(Activity from) {
        // Waits because the next screen starts only after an asynchronous response.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /**
     * Throws ClassCastException when the view is not a TextView.
     */
    private String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
