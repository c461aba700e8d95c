/*
 * Tests the money features: received gifts, the gift store, membership, daily sign-in, the wallet,
 * cash-out, Alipay binding and the pay-password screen, each run against the local server through
 * Harness. Each test logs in one account, sets its server-side balance, coins, membership or
 * Alipay binding directly, then drives screens by route, tab or button and checks both what the
 * screens show and what the server recorded. Amounts on the server are in hundredths, so a balance
 * of 5200 shows as 52.00. Store.User fields are changed inside synchronized (server) because the
 * server reads them on its own threads.
 */
package com.belmevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.belmevan.android.config.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import stub.server.Store;

/** Jobs 32-39: my gifts, gift store, membership, sign-in, wallet, cash-out, Alipay, pay password. */
public class MoneyJobsTest extends Harness {

    @After
    public void unpaid() {
        // Both Alipay answers are static, so they are put back to unpaid and no authorised uid
        // after every test; without this the uid set in bindAlipayWhenAuthorisedShowsBound would
        // carry into later tests run in the same sandbox.
        PayTask.answerPaidForTest(false);
        AuthTask.answerAuthorisedForTest(null);
    }

    /** Home ▸ Me. */
    private Activity me() {
        Activity home = open("rumo://home/index");
        click(home, R.id.tab_me);
        // A second settle also covers loads the Me tab queues after the click's own wait has
        // already seen nothing pending.
        settle();
        return home;
    }

    /** The visible texts after a layout pass (list and grid rows exist only after one). */
    private static List<String> shown(Activity a) {
        View root = a.getWindow().getDecorView();
        // Rows of a GridView or list are only created by a layout pass, so the decor view is
        // measured and laid out at a fixed 1080 by 1920 before its texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The gift cell that shows the name, or null before the grid holds it. */
    private static View cell(Activity a, String name) {
        // Lays the grid out first so that its cells exist; before the gift list has arrived the
        // grid has no children and the method returns null.
        shown(a);
        GridView grid = a.findViewById(R.id.gift_grid);
        // Only the cells the layout created are searched, so a gift far enough down the grid would
        // not be found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the gift until the buy button reads as given (balance and offer arrive on their own). */
    private void pick(Activity store, String gift, String button) {
        // Taps the cell on every poll, not once, because the button text depends on both the
        // balance and the price offer, which arrive separately; a tap before both are in would
        // leave a stale label. With 10000 in the balance the Rose bouquet reads "Pay 52.00 from
        // balance"; with 5000 it reads "Buy for 52.00", the Alipay path.
        waitFor(() -> {
            View cell = cell(store, gift);
            if (cell != null) {
                cell.performClick();
            }
            return text(store, R.id.confirm_button).equals(button);
        });
    }

    /** Taps a toolbar menu item, as shown. */
    private void menu(Activity a, int id) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Fails the test if the toolbar has no such item, so a missing menu shows up here rather
        // than as a silent no-op.
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The server's own purchase with the given account's token, as from another device. */
    private void buyOnServer(long giftId) {
        // Uses the uid and token that loginAs stored in UserConfig, so loginAs must run first; the
        // purchase goes straight to the server and no screen sees it.
        post("/roxm/gift/pay/by_balance", "uid", String.valueOf(UserConfig.getUserProfile().user.uid),
                "token", UserConfig.getUserProfile().token, "id", String.valueOf(giftId));
    }

    private void signInOnServer() {
        post("/roxm/user/sign_in", "uid", String.valueOf(UserConfig.getUserProfile().user.uid),
                "token", UserConfig.getUserProfile().token);
    }

    private Activity myGifts() {
        Activity home = me();
        click(home, R.id.my_gift_panel);
        return follow(home);
    }

    private long balance(Store.User u) {
        // Reads the amount from a fresh server lookup by uid, so it reflects whatever the server's
        // handlers have written.
        return server.user(u.uid).amount;
    }

    private static void deadNetwork() {
        // Port 1 on the loopback address refuses connections; Harness resets the host only before
        // each test, so a test that goes on using the network must restore it itself.
        System.setProperty("rumo.host", "http://127.0.0.1:1");
    }

    // Job 32
    @Test
    public void myGiftsCashOneIn() {
        Store.User u = loginAs("13900000032", "Cai", 1);
        server.setBalance(u.uid, 5200);
        // The gift with id 2 takes all 5200, so it costs 52.00, the same price the store shows for
        // the Rose bouquet.
        buyOnServer(2);
        assertEquals(0, balance(u));

        Activity gifts = myGifts();
        waitFor(() -> cell(gifts, "Rose bouquet") != null);
        cell(gifts, "Rose bouquet").performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Cash this gift into your balance?"));
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> shown(gifts).contains("You have no gifts yet"));
        // Cashing the gift in gives the full 5200 back.
        assertEquals(5200, balance(u));
        assertEquals(3, server.store().gifts.values().iterator().next().status);
    }

    // Job 33
    @Test
    public void buyGiftInStoreWithBalance() {
        Store.User u = loginAs("13900000033", "Dan", 1);
        server.setBalance(u.uid, 10000);
        Activity gifts = myGifts();
        waitFor(() -> shown(gifts).contains("You have no gifts yet"));
        menu(gifts, R.id.store);
        // Started from a copy: the recorded request must stay as it was for receiveResult.
        Intent request = shadowOf(gifts).getNextStartedActivity();
        // The launched activity gets its own copy too, so whatever it does to its intent cannot
        // change the recorded request.
        Activity store = launch(new Intent(request));
        pick(store, "Rose bouquet", "Pay 52.00 from balance");
        click(store, R.id.confirm_button);
        waitFor(store::isFinishing);
        // 10000 less the 5200 gift leaves 4800, and no Alipay payment is recorded because the
        // balance paid.
        assertEquals(4800, balance(u));
        assertTrue(server.payments().isEmpty());

        // Hands the store's result back to the gifts screen with the same request it recorded,
        // after which the list is expected to reload and show the new gift.
        shadowOf(gifts).receiveResult(request, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        waitFor(() -> cell(gifts, "Rose bouquet") != null);
    }

    @Test
    public void storeShortOfBalanceGoesToAlipayUnpaidAndServerRefusalKeepsTheBalance() {
        Store.User u = loginAs("13900000133", "Eve", 1);
        server.setBalance(u.uid, 5000);
        Activity store = open("rumo://grid/gift_store");
        // 5000 is below the 5200 price, so the store offers Alipay, whose answer is unpaid by
        // default.
        pick(store, "Rose bouquet", "Buy for 52.00");
        click(store, R.id.confirm_button);
        waitForToast();
        assertEquals("Payment failed", toast());
        assertFalse(store.isFinishing());
        assertEquals(1, server.payments().size());
        assertFalse(server.payments().get(0).paid);
        assertEquals(5000, balance(u));
        assertTrue(server.store().gifts.isEmpty());

        // The screen thinks the balance is enough; the server checks it again.
        server.setBalance(u.uid, 10000);
        Activity again = open("rumo://grid/gift_store");
        pick(again, "Chocolate box", "Pay 99.00 from balance");
        // 9800 is now below the 9900 price while the screen still offers the balance path, so only
        // the server's own check can refuse.
        server.setBalance(u.uid, 9800);
        // Clears the earlier "Payment failed" toast so that waitForToast waits for the new one.
        ShadowToast.reset();
        click(again, R.id.confirm_button);
        waitForToast();
        assertEquals("Your balance is too low for this gift", toast());
        assertFalse(again.isFinishing());
        assertEquals(9800, balance(u));
        assertTrue(server.store().gifts.isEmpty());
    }

    @Test
    public void memberCouponTakesItsPriceOffTheStoreGift() {
        Store.User u = loginAs("13900000233", "Ge", 1);
        server.setBalance(u.uid, 3200);
        synchronized (server) {
            u.vip = 10;
            u.couponAll = 4;
        }
        Activity store = open("rumo://grid/gift_store");
        // With the member coupon the 52.00 gift costs 32.00, so 3200 pays for it exactly and
        // leaves 0, and one coupon is counted as used.
        pick(store, "Rose bouquet", "Pay 32.00 from balance");
        click(store, R.id.confirm_button);
        waitFor(store::isFinishing);
        assertEquals(0, balance(u));
        assertEquals(1, server.user(u.uid).couponUsed);
    }

    // Job 34
    @Test
    public void membershipForMenEndsUnpaid() {
        Store.User u = loginAs("13900000034", "Fei", 1);
        Activity home = me();
        waitFor(() -> text(home, R.id.member_status).equals("Become a member"));
        click(home, R.id.member_panel);
        waitForToast();
        assertEquals("Payment failed", toast());
        assertEquals(1, server.payments().size());
        // Buying membership is recorded as a payment for gift id 1.
        assertEquals(1, server.payments().get(0).giftId);
        assertFalse(server.payments().get(0).paid);
        assertEquals(0, server.user(u.uid).vip);
        assertEquals("Become a member", text(home, R.id.member_status));
    }

    @Test
    public void membersSeeTheirCouponsAndBuyNothing() {
        Store.User man = loginAs("13900000134", "Hu", 1);
        synchronized (server) {
            man.vip = 10;
            man.couponAll = 4;
        }
        Activity home = me();
        // With couponUsed still 0 and couponAll 4 the panel reads "Coupons 0/4".
        waitFor(() -> text(home, R.id.member_status).equals("Coupons 0/4"));
        assertEquals(View.GONE, home.findViewById(R.id.member_arrow).getVisibility());
        // Nothing is sent: no progress shows and no payment is recorded.
        click(home, R.id.member_panel);
        // click waits for requests, so a shown progress dialog or a recorded payment would mean
        // the panel sent something.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.payments().isEmpty());
    }

    // Job 35
    @Test
    public void dailySignInReward() {
        Store.User u = loginAs("13900000035", "Jin", 1);
        Activity home = me();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.sign_status).getVisibility());
        click(home, R.id.sign_panel);
        waitForToast();
        assertEquals("Signed in", toast());
        waitFor(() -> home.findViewById(R.id.sign_status).getVisibility() == View.VISIBLE);
        assertEquals("Signed in today", ((TextView) home.findViewById(R.id.sign_status)).getText().toString());
        // The sign-in reward is 100, that is 1.00.
        assertEquals(100, balance(u));
    }

    @Test
    public void signInOfflineFailsAndSignedElsewhereShowsSigned() {
        Store.User u = loginAs("13900000135", "Kai", 1);
        // The network is cut before Me opens, so both the Me tab's loads and the sign-in fail.
        deadNetwork();
        Activity offline = me();
        click(offline, R.id.sign_panel);
        waitForToast();
        assertEquals("Network error, please try again", toast());
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.sign_status).getVisibility());

        // Restores the host by hand because the dead address was set inside this test.
        System.setProperty("rumo.host", server.url());
        signInOnServer();
        Activity home = me();
        waitFor(() -> home.findViewById(R.id.sign_status).getVisibility() == View.VISIBLE);
        // Keeps the latest dialog so that the next click can be shown to open none; the balance of
        // 100 then proves the reward was given once.
        Dialog progress = ShadowDialog.getLatestDialog();
        click(home, R.id.sign_panel);
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals(100, balance(u));
    }

    // Job 36
    @Test
    public void walletBalanceAndBillDetails() {
        Store.User u = loginAs("13900000036", "Mei", 1);
        signInOnServer();
        // A coin value of 250 shows as "2.50 coins"; the server sign-in gives the ¥1.00 balance.
        server.setCoin(u.uid, 250);
        Activity home = me();
        click(home, R.id.wallet_panel);
        Activity wallet = follow(home);
        waitFor(() -> text(wallet, R.id.balance_rmz).equals("2.50 coins"));
        assertEquals("¥1.00", text(wallet, R.id.balance_rmb));

        click(wallet, R.id.rmb_balance_panel);
        Activity balance = follow(wallet);
        waitFor(() -> text(balance, R.id.balance).equals("¥1.00"));
        assertTrue(balance.findViewById(R.id.cashout_button).isEnabled());

        menu(balance, R.id.details);
        Activity details = follow(balance);
        // The bill list must hold the entry the server sign-in created.
        waitFor(() -> shown(details).contains("Daily sign-in"));
    }

    @Test
    public void emptyWalletCannotCashOutAndHasNoBills() {
        loginAs("13900000136", "Nan", 1);
        Activity balance = open("rumo://wallet/balance");
        waitFor(() -> text(balance, R.id.balance).equals("¥0.00"));
        // With a zero balance the cash-out button stays disabled.
        assertFalse(balance.findViewById(R.id.cashout_button).isEnabled());
        Activity details = open("rumo://list/details");
        waitFor(() -> shown(details).contains("No records yet"));
    }

    // Job 37
    @Test
    public void cashOutToBoundAlipay() {
        Store.User u = loginAs("13900000037", "Ou", 1);
        server.setBalance(u.uid, 500);
        synchronized (server) {
            // Binds Alipay on the server, so the cash-out button leads straight to the form and
            // not to the Alipay sign-in.
            u.alipayUid = "2088000000000037";
        }
        Activity balance = open("rumo://wallet/balance");
        waitFor(() -> balance.findViewById(R.id.cashout_button).isEnabled());
        click(balance, R.id.cashout_button);
        Intent request = shadowOf(balance).getNextStartedActivity();
        Activity cashout = launch(new Intent(request));
        assertEquals("Available: ¥5.00", text(cashout, R.id.tip_title));
        type(cashout, R.id.amount, "1.50");
        click(cashout, R.id.cashout_button);
        waitFor(() -> cashout.findViewById(R.id.success_panel).getVisibility() == View.VISIBLE);
        assertEquals("¥1.50", text(cashout, R.id.cashout_amount));
        assertEquals(1, server.withdrawals().size());
        assertEquals(150, server.withdrawals().get(0).amount);
        // 500 less the 150 taken leaves 350, which the balance screen shows as ¥3.50 after the
        // result comes back.
        assertEquals(350, balance(u));

        click(cashout, R.id.finish_button);
        assertTrue(cashout.isFinishing());
        shadowOf(balance).receiveResult(request, shadowOf(cashout).getResultCode(), null);
        waitFor(() -> text(balance, R.id.balance).equals("¥3.50"));
    }

    @Test
    public void cashOutChecksAmountBalanceAndBinding() {
        Store.User u = loginAs("13900000137", "Pei", 1);
        server.setBalance(u.uid, 110);
        // Nothing bound: the Alipay sign-in is not authorised, so no cash-out screen.
        Activity balance = open("rumo://wallet/balance");
        waitFor(() -> balance.findViewById(R.id.cashout_button).isEnabled());
        // Nothing is bound and AuthTask is unauthorised after the @After reset, so the click ends
        // in "Binding failed" and starts no screen.
        click(balance, R.id.cashout_button);
        waitForToast();
        assertEquals("Binding failed", toast());
        assertNull(shadowOf(balance).peekNextStartedActivity());

        synchronized (server) {
            u.alipayUid = "2088000000000137";
        }
        Activity bound = open("rumo://wallet/balance");
        waitFor(() -> bound.findViewById(R.id.cashout_button).isEnabled());
        click(bound, R.id.cashout_button);
        Activity cashout = follow(bound);
        View button = cashout.findViewById(R.id.cashout_button);
        // With 110 in the balance each of these stays disabled: empty, zero, not a number and
        // 1.11, which is one hundredth over.
        for (String bad : new String[]{"", "0", "abc", "1.11"}) {
            type(cashout, R.id.amount, bad);
            assertFalse(bad, button.isEnabled());
        }
        // The whole balance, also where the decimal separator is a comma.
        Locale locale = Locale.getDefault();
        // The German locale is set only around the click, so the whole-balance amount is formatted
        // under a comma separator and must still read "1.10".
        Locale.setDefault(Locale.GERMANY);
        click(cashout, R.id.cashout_all_button);
        Locale.setDefault(locale);
        assertEquals("1.10", text(cashout, R.id.amount));
        assertTrue(button.isEnabled());

        // The balance went down elsewhere: the server refuses and the form stays.
        server.setBalance(u.uid, 100);
        ShadowToast.reset();
        click(cashout, R.id.cashout_button);
        waitForToast();
        assertEquals("The amount is more than your balance", toast());
        assertEquals(View.GONE, cashout.findViewById(R.id.success_panel).getVisibility());
        assertTrue(server.withdrawals().isEmpty());
        assertEquals(100, balance(u));
    }

    // Job 38
    @Test
    public void bindAlipayEndsNotAuthorised() {
        Store.User u = loginAs("13900000038", "Qin", 1);
        Activity home = me();
        click(home, R.id.setting_panel);
        Activity settings = follow(home);
        click(settings, R.id.account_panel);
        Activity account = follow(settings);
        click(account, R.id.alipay_panel);
        waitForToast();
        assertEquals("Binding failed", toast());
        // After a failed bind the status stays empty and the server stores no Alipay uid.
        assertEquals("", text(account, R.id.bind_status));
        assertNull(server.user(u.uid).alipayUid);
    }

    @Test
    public void bindAlipayWhenAuthorisedShowsBound() {
        Store.User u = loginAs("13900000138", "Ren", 1);
        // The authorised answer is the uid the app sends to the server; the @After method clears
        // it again.
        AuthTask.answerAuthorisedForTest("2088000000000138");
        Activity account = open("rumo://setting/account");
        click(account, R.id.alipay_panel);
        waitFor(() -> text(account, R.id.bind_status).equals("Bound"));
        assertEquals("2088000000000138", server.user(u.uid).alipayUid);
    }

    // Job 39: no caller and no action in the code; the route opens its six-box screen.
    @Test
    public void payPasswordScreenOpensAtItsRoute() {
        loginAs("13900000039", "Shu", 1);
        Activity screen = open("rumo://setting/pay_password");
        // The screen is only reached by its route, and shown lays it out so its prompt is read.
        assertTrue(shown(screen).contains("Set a 6-digit payment password"));
        for (int id : new int[]{R.id.code_input, R.id.code_1, R.id.code_6}) {
            assertNotNull(screen.findViewById(id));
        }
    }
}
