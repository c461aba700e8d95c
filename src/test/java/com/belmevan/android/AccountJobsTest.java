/*
 * Drives the account journeys screen by screen under Robolectric: landing, log-in, face checks,
 * registration with SMS codes, the profile guide, password reset and change, and log-out. Each
 * test fills and taps views, then checks both the screens and the user records kept by the server.
 * Activities are chained by hand. next launches the intent the current screen last asked for and
 * records who asked and with which request code. await first waits for such a request after a
 * server reply. back waits for a screen to finish and delivers its result to the recorded parent.
 * A screen therefore has to be entered through next or await before back can return from it.
 */
package com.belmevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belmevan.android.activity.GuideActivity;
import com.belmevan.android.activity.StoryActivity;
import com.belmevan.android.activity.TabHomeActivity;
import com.belmevan.android.activity.UserActivity;
import com.belmevan.android.activity.WebActivity;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.google.gson.JsonParser;
import com.soldaro.liveness.activity.LivenessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stub.server.Store;

/** Jobs 1-8: landing, log in, face re-check, register, create profile, password, log out. */
public class AccountJobsTest extends Harness {

    /** Who started each activity, and with which request code, to hand its result back. */
    private final Map<Activity, IntentForResult> startedBy = new HashMap<>();
    /**
     * Child to the activity that started it. Entries are added only in next, so back works only
     * for screens opened that way.
     */
    private final Map<Activity, Activity> parents = new HashMap<>();

    private Activity launcher() {
        // A MAIN/LAUNCHER intent limited to the app's package, so launch opens whichever activity
        // the app declares as its entry point.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName()));
    }

    /** Starts what the activity asked for last. */
    private Activity next(Activity from) {
        // get removes the request from the shadow's queue, so each request is launched once and a
        // later call sees only newer ones.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing was started", started);
        Activity to = launch(started.intent);
        startedBy.put(to, started);
        parents.put(to, from);
        return to;
    }

    /** Waits until the activity asks for another one (after a server answer), then starts it. */
    private Activity await(Activity from) {
        // peek leaves the request queued for next to consume.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return next(from);
    }

    /** Waits until the activity finishes and hands its result to the one that started it. */
    private Activity back(Activity child) {
        waitFor(child::isFinishing);
        Activity parent = parents.get(child);
        // Delivers the result by hand: the parent gets the request code it used, plus the child's
        // result code and data.
        shadowOf(parent).callOnActivityResult(startedBy.get(child).requestCode,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the parent's reaction to the result run before the caller continues.
        idle();
        return parent;
    }

    /** Runs the main looper's clock on in 100 ms steps until the condition holds. */
    private void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 900 steps of 100 ms, which is 90 seconds of main-looper time. The condition is
        // checked before every step, so no time passes once it holds.
        for (int i = 0; i < 900 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked again so that running out of steps fails here with a message instead of
        // returning quietly.
        assertTrue("never happened", condition.call());
    }

    private String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private String string(int id, Object... args) {
        return app().getString(id, args);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view below the root that the test accepts. */
    private static View find(View root, Predicate<View> test) {
        // Depth-first: the root itself is tested first, then each child subtree in index order,
        // and the first match wins.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void clickText(View root, String text) {
        // Matches the whole text exactly, so a label that differs in case or spacing is not found.
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no " + text, view);
        view.performClick();
        idle();
    }

    private void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /**
     * which is a Dialog.BUTTON_* constant; it acts on the latest dialog, which must be a
     * support-library AlertDialog for the cast to hold.
     */
    private void clickDialogButton(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    /** Chooses the item of the menu that the host shows in its toolbar. */
    private void menu(Activity a, int itemId) {
        idle();
        // performIdentifierAction returns false when the menu has no item with that id, so a
        // missing Skip item fails here.
        assertTrue(((Toolbar) view(a, R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    private NetworkInfo network;

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline saves the current network info so the next online(true) restores that same
        // object; calls are meant to come in pairs, offline first.
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** The answer code the server gives a log-in (as another device). */
    private static int loginCode(String mobile, String password) {
        // Posts to the server directly, outside the app, so the check leaves the device's login
        // state alone. In these tests a code of 0 follows valid credentials.
        return new JsonParser().parse(post("/roxm/user/login", "mobile", mobile, "password", password))
                .getAsJsonObject().get("code").getAsInt();
    }

    private static File picture(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64 by 64 bitmap saved as PNG gives pickers and the crop step a real image file to
            // read; an IOException becomes a test failure.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Taps the view; a gallery answers with the file (its path in the DATA column). */
    private void pick(Activity a, int viewId, File file) {
        click(a, viewId);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A content URI that only this helper knows; the cursor registered for it below holds the
        // file path in its single DATA column.
        Uri uri = Uri.parse("content://gallery.example/" + file.getName());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        cursor.setResults(new Object[][] {{file.getPath()}});
        shadowOf(a.getContentResolver()).setCursor(uri, cursor);
        // The pick result goes straight to the asking activity; no picker screen is ever launched.
        shadowOf(a).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Taps the view; the gallery answers with an item that has no local file (the query finds nothing). */
    private void pickNothing(Activity a, int viewId) {
        click(a, viewId);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Cleared first so the toast checked below can only be one raised by this pick.
        ShadowToast.reset();
        // No cursor is registered for this URI, so the app's query finds no path. The test then
        // expects a failure toast and no further request.
        shadowOf(a).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://cloud.example/item")));
        idle();
        assertEquals(string(R.string.toast_pick_failed), toast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /** Picks a picture for the avatar and lets the system crop write its square. */
    private void pickAvatar(Activity a) {
        pick(a, R.id.shoot_button, picture(file("album.png")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Writes a picture at the path of the crop's output URI before answering. The result
        // intent is empty, so the app can only find the square in that file.
        picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(a).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Runs the liveness check with the face that the camera stand-in sees, to its end. */
    private void passFace(Activity face) throws Exception {
        assertTrue(face instanceof LivenessActivity);
        // Starting the check begins a timed action sequence; runUntil advances looper time until
        // the screen finishes itself.
        click(face, R.id.start_identify);
        runUntil(face::isFinishing);
        // A passed check returns the face image bytes under extra_face.
        assertNotNull(shadowOf(face).getResultIntent().getByteArrayExtra("extra_face"));
    }

    /** Story ▸ Register ▸ phone and password ▸ SMS code: the first guide screen. */
    private Activity registerToGuide(Activity story, String mobile) {
        click(story, R.id.register_button);
        Activity register = next(story);
        type(register, R.id.phone, mobile);
        type(register, R.id.password, "secret1");
        click(register, R.id.register_button);
        Activity code = await(register);
        // The code is read from the server's record for that number. Typing alone moves the screen
        // on; no button is tapped.
        type(code, R.id.code_input, server.lastSmsCode(mobile));
        return await(code);
    }

    /** Fills the basic profile of the first guide screen and passes the face check. */
    private Activity basicProfile(Activity basic, String nick, int sexButton) throws Exception {
        type(basic, R.id.nick, nick);
        type(basic, R.id.career, "Designer");
        click(basic, sexButton);
        // Closes the dialog the sex button opens without answering it. The later user.sex checks
        // show the tap itself records the choice.
        dialog().dismiss();
        for (int picker : new int[] {R.id.birthday, R.id.height, R.id.weight}) {
            // Checked before each picker, so it also proves that one or two confirmed pickers are
            // not enough.
            assertFalse(view(basic, R.id.next_step_button).isEnabled());
            click(basic, picker);
            // Confirms each picker by tapping its Done text, without changing the value shown.
            clickText(dialog().getWindow().getDecorView(), string(R.string.done));
        }
        click(basic, R.id.next_step_button);
        Activity face = next(basic);
        passFace(face);
        back(face);
        return await(basic);
    }

    /** Hands every result back down the chain until the launcher, which then opens home. */
    private Activity backToHome(Activity last) {
        Activity a = last;
        // Each back delivers a result one level up until the Story screen, which then asks for
        // home.
        while (!(a instanceof StoryActivity)) {
            a = back(a);
        }
        Activity home = next(a);
        assertTrue(home instanceof TabHomeActivity);
        return home;
    }

    @Test
    public void landingLoggedOutOffersLoginAndRegisterLoggedInOpensHome() {
        Activity story = launcher();
        assertTrue(story instanceof StoryActivity);
        assertTrue(texts(story.getWindow().getDecorView()).contains("Log in"));

        loginAs("13800000001", "Ann", 0);
        Activity again = launcher();
        // With a stored login the landing screen finishes at once instead of offering log-in.
        assertTrue(again.isFinishing());
        Activity home = follow(again);
        assertTrue(home instanceof TabHomeActivity);
    }

    @Test
    public void logInWithPhoneAndPassword() {
        server.addUser("13800000002", "secret1", "Bob", 1);
        Activity story = launcher();
        click(story, R.id.login_button);
        Activity login = follow(story);
        assertTrue(login instanceof UserActivity);
        type(login, R.id.phone, "13800000002");
        // A 5-character password keeps login disabled; the 7-character one typed next enables it.
        type(login, R.id.password, "secre");
        assertFalse(view(login, R.id.login_button).isEnabled());
        type(login, R.id.password, "secret1");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserConfig.isLogined());
        assertEquals(server.userByMobile("13800000002").uid, UserConfig.getUserProfile().user.uid);
    }

    @Test
    public void logInRulesAndServerRefusals() {
        server.addUser("13800000003", "secret1", "Cid", 1);
        server.addUser("13800000004", "secret1", "Dee", 0).disabled = true;
        server.addUser("13800000005", "secret1", "", 0);
        Activity login = open("rumo://user/login");
        type(login, R.id.password, "secret1");
        // Ten digits keep login disabled even with a valid password already typed.
        type(login, R.id.phone, "1380000000");
        assertFalse(view(login, R.id.login_button).isEnabled());

        EditText password = view(login, R.id.password);
        click(login, R.id.show_password);
        // The first tap shows the password as plain text and relabels the toggle; the second
        // restores password input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(string(R.string.hide), text(login, R.id.show_password));
        click(login, R.id.show_password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        type(login, R.id.phone, "13800000003");
        online(false);
        click(login, R.id.login_button);
        // The toast is checked without waiting, so the app refuses before any request reaches the
        // server.
        assertEquals(string(R.string.toast_no_network), toast());
        online(true);

        ShadowToast.reset();
        type(login, R.id.password, "secret9");
        click(login, R.id.login_button);
        waitForToast();
        assertEquals("Wrong mobile number or password", toast());

        // Each row pairs a number with the text its dialog must contain: an unknown number, a
        // disabled account, and one with an empty nickname. Every dialog's positive button leads
        // to registration.
        String[][] refusals = {
                {"13800000009", string(R.string.phone_not_registered)},
                {"13800000004", "This account has been closed. Register a new one?"},
                {"13800000005", "Your sign-up was not finished. Register again?"}};
        type(login, R.id.password, "secret1");
        for (String[] refusal : refusals) {
            // Holds the previous dialog so the wait demands a newly shown one rather than last
            // round's.
            Dialog before = dialog();
            type(login, R.id.phone, refusal[0]);
            click(login, R.id.login_button);
            waitFor(() -> dialog() != before && dialog() instanceof AlertDialog && dialog().isShowing());
            assertTrue(texts(dialog().getWindow().getDecorView()).contains(refusal[1]));
            clickDialogButton(Dialog.BUTTON_POSITIVE);
            assertEquals("rumo://user/register", next(login).getIntent().getDataString());
        }
        assertFalse(UserConfig.isLogined());
    }

    @Test
    public void logInAskingForFaceAndAvatarEndsLoggedIn() throws Exception {
        Store.User user = server.addUser("13800000006", "secret1", "Eve", 0);
        // With no original image, a correct password leads first to the face check and then to the
        // avatar screen.
        user.originImageUrl = null;
        String oldAvatar = user.imageUrl;
        Activity story = launcher();
        click(story, R.id.login_button);
        Activity login = next(story);
        type(login, R.id.phone, "13800000006");
        type(login, R.id.password, "secret1");
        click(login, R.id.login_button);
        Activity face = await(login);
        assertEquals("Please verify your face and set an avatar", toast());
        passFace(face);
        back(face);

        // The avatar screen is requested by login itself once the face result arrives.
        Activity avatar = next(login);
        assertEquals("rumo://setting/modify_avatar", avatar.getIntent().getDataString());
        assertFalse(view(avatar, R.id.next_step_button).isEnabled());
        pickAvatar(avatar);
        click(avatar, R.id.next_step_button);
        back(avatar);
        // Login finishes with RESULT_OK only after the avatar screen has returned.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserConfig.isLogined());
        assertNotNull(user.originImageUrl);
        assertNotEquals(oldAvatar, user.imageUrl);
        assertEquals(user.imageUrl, UserConfig.getUserProfile().user.imageUrl);
    }

    @Test
    public void cancelledFaceCheckLeavesTheUserOnTheLoginForm() {
        // Without an avatar the face check is asked for with a different toast.
        server.addUser("13800000007", "secret1", "Fay", 0).imageUrl = null;
        Activity login = open("rumo://user/login");
        type(login, R.id.phone, "13800000007");
        type(login, R.id.password, "secret1");
        click(login, R.id.login_button);
        Activity face = await(login);
        assertEquals("Please set an avatar with your face", toast());
        click(face, R.id.cancel_button);
        back(face);
        // Cancelling requests no further screen and leaves the user logged out on the form.
        assertNull(shadowOf(login).peekNextStartedActivityForResult());
        assertFalse(login.isFinishing());
        assertFalse(UserConfig.isLogined());
    }

    @Test
    public void registerWithPhoneAndSmsCode() {
        Activity story = launcher();
        click(story, R.id.register_button);
        Activity register = next(story);
        type(register, R.id.phone, "13900000001");
        type(register, R.id.password, "secret1");
        click(register, R.id.register_button);
        Activity code = await(register);
        assertEquals(string(R.string.code_sent, "13900000001"), text(code, R.id.code_sent_text));
        type(code, R.id.code_input, server.lastSmsCode("13900000001"));
        Activity guide = await(code);
        assertTrue(guide instanceof GuideActivity);
        assertEquals("rumo://guide/create_basic", guide.getIntent().getDataString());
        // The guide receives the new user's profile as a serializable extra, not from the stored
        // login.
        UserProfileBean profile = (UserProfileBean) guide.getIntent().getSerializableExtra("extra_user_profile");
        assertEquals(server.userByMobile("13900000001").uid, profile.user.uid);
    }

    @Test
    public void registerRulesAgreementAndCodeScreen() throws Exception {
        server.addUser("13900000002", "secret1", "Gus", 1);
        Activity register = open("rumo://user/register");
        type(register, R.id.phone, "13900000002");
        type(register, R.id.password, "12345");
        // A 5-character password keeps registration disabled.
        assertFalse(view(register, R.id.register_button).isEnabled());
        type(register, R.id.password, "secret1");
        online(false);
        click(register, R.id.register_button);
        assertEquals(string(R.string.toast_no_network), toast());
        online(true);

        click(register, R.id.register_button);
        // A number already on the server gets a dialog whose positive button leads to the log-in
        // screen.
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(string(R.string.title_registered)));
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertEquals("rumo://user/login", next(register).getIntent().getDataString());

        // The agreement link opens a WebActivity whose WebView loads the agreement page.
        click(register, R.id.license_link);
        Activity web = next(register);
        assertTrue(web instanceof WebActivity);
        assertEquals("http://www.app.example/agreement.html",
                shadowOf((WebView) find(web.getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadedUrl());

        type(register, R.id.phone, "13900000003");
        click(register, R.id.register_button);
        Activity code = await(register);
        String sent = server.lastSmsCode("13900000003");
        assertFalse(view(code, R.id.resend_button).isEnabled());
        // One second of looper time after sending moves the resend countdown to 59; resend stays
        // disabled meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(string(R.string.resend_format, 59), text(code, R.id.resend_button));

        // If the sent code were 1234, wrong is 22347. The input keeps only its first four
        // characters, so 2234 is typed: a code of the right length with a different first digit.
        String wrong = (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1) + "7";
        ShadowToast.reset();
        type(code, R.id.code_input, wrong);
        assertEquals(wrong.substring(0, 4), ((EditText) view(code, R.id.code_input)).getText().toString());
        waitForToast();
        assertEquals("The verification code is wrong or has expired", toast());
    }

    @Test
    public void createProfileWomansPathWithUploadsAndGifts() throws Exception {
        Activity story = launcher();
        Activity avatar = basicProfile(registerToGuide(story, "13900000004"), "Ivy", R.id.female);
        // A failed pick first, so the real pick must still work after it.
        pickNothing(avatar, R.id.shoot_button);
        pickAvatar(avatar);
        click(avatar, R.id.next_step_button);
        Activity video = await(avatar);
        assertEquals("rumo://guide/create_video", video.getIntent().getDataString());
        File clip = file("clip.mp4");
        // A small file with a video name, so the video step has an existing file to pick and
        // upload.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        pickNothing(video, R.id.shoot_button);
        assertFalse(view(video, R.id.next_step_button).isEnabled());
        pick(video, R.id.shoot_button, clip);
        click(video, R.id.next_step_button);
        Activity photos = await(video);
        int[] slots = {R.id.photo1, R.id.photo2, R.id.photo3};
        // Next stays disabled until all three photo slots hold a picture.
        pickNothing(photos, R.id.photo1);
        for (int i = 0; i < slots.length; i++) {
            assertFalse(view(photos, R.id.next_step_button).isEnabled());
            pick(photos, slots[i], picture(file("photo" + i + ".png")));
        }
        click(photos, R.id.next_step_button);
        Activity more = await(photos);
        assertEquals("rumo://guide/create_extend", more.getIntent().getDataString());

        click(more, R.id.allow_invite);
        // Allowing invites asks for confirmation, and finish then stays disabled until both time
        // panels have a gift chosen.
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertFalse(view(more, R.id.finish_button).isEnabled());
        for (int panel : new int[] {R.id.one_hour_panel, R.id.eight_hour_panel}) {
            click(more, panel);
            Activity gifts = next(more);
            GridView grid = view(gifts, R.id.gift_grid);
            // The gift list fills in after the server answers, so the first item is tapped only
            // once it exists.
            waitFor(() -> grid.getAdapter().getCount() > 0);
            grid.getAdapter().getView(0, null, grid).performClick();
            click(gifts, R.id.confirm_button);
            back(gifts);
        }
        click(more, R.id.finish_button);
        Activity block = await(more);
        assertEquals("rumo://guide/block_contact", block.getIntent().getDataString());
        click(block, R.id.finish_button);
        backToHome(block);

        Store.User user = server.userByMobile("13900000004");
        assertEquals("Ivy", user.nickname);
        // The female button is stored as sex 0; the male path below expects 1.
        assertEquals(0, user.sex);
        assertNotNull(user.imageUrl);
        assertNotNull(user.originImageUrl);
        assertNotNull(user.videoUrl);
        assertEquals(3, user.photos.size());
        assertEquals(1, user.isAllowInvited);
        assertTrue(user.giftId1 > 0 && user.giftId2 > 0);
        assertTrue(UserConfig.isLogined());
        assertEquals(user.uid, UserConfig.getUserProfile().user.uid);
    }

    @Test
    public void createProfileMansPathSkippingToBlockedContacts() throws Exception {
        Activity story = launcher();
        Activity avatar = basicProfile(registerToGuide(story, "13900000005"), "Jon", R.id.male);
        // Skip on the avatar step leads straight to photos, and skip there leads to blocked
        // contacts; this path never shows the video or extended steps.
        menu(avatar, R.id.skip);
        Activity photos = next(avatar);
        assertEquals("rumo://guide/create_photo", photos.getIntent().getDataString());
        menu(photos, R.id.skip);
        Activity block = next(photos);
        assertEquals("rumo://guide/block_contact", block.getIntent().getDataString());
        click(block, R.id.switcher);
        Store.User user = server.userByMobile("13900000005");
        // The switch is saved to the server in the background, so the test waits for the stored
        // flag.
        waitFor(() -> user.shieldContact);
        click(block, R.id.finish_button);
        backToHome(block);
        assertEquals(1, user.sex);
        assertEquals("Jon", user.nickname);
        assertTrue(UserConfig.isLogined());
    }

    @Test
    public void leavingThePhotoStepWhileItUploadsEndsQuietly() throws Exception {
        Store.User kim = loginAs("13900000006", "Kim", 0);
        // Built through an ActivityController so the test can pause, stop and destroy it on
        // demand.
        ActivityController<GuideActivity> host = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://guide/create_photo"))
                        .putExtra("extra_user_profile", UserConfig.getUserProfile())).setup();
        for (int slot : new int[] {R.id.photo1, R.id.photo2, R.id.photo3}) {
            pick(host.get(), slot, picture(file("leave" + slot + ".png")));
        }
        // Counts the stored files so the wait below can detect that an upload reached the server.
        int before = server.store().files.size();

        // left while the pictures go up: the upload's progress and answer find no screen
        click(host.get(), R.id.next_step_button);
        // Destroyed right after tapping next, while the uploads are still under way.
        host.pause().stop().destroy();
        // Waits for an upload to land, then gives late answers real time and looper time to arrive
        // at the destroyed screen.
        waitFor(() -> server.store().files.size() > before);
        Thread.sleep(300);
        idle();
        // The finished uploads are not attached to the user.
        assertTrue(kim.photos.isEmpty());
    }

    @Test
    public void avatarCameraWithoutAFrontCameraIgnoresCapture() {
        loginAs("13900000007", "Lea", 0);
        // No front camera is set up in this environment, so the capture tap leaves the panel
        // visible and the screen open.
        Activity camera = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://screen/camera"))
                .putExtra("extra_user", UserConfig.getUserProfile().user));
        click(camera, R.id.capture_button);
        assertEquals(View.VISIBLE, view(camera, R.id.capture_panel).getVisibility());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void resetForgottenPasswordFromLoginScreen() {
        server.addUser("13800000011", "secret1", "Kim", 1);
        Activity story = launcher();
        click(story, R.id.login_button);
        Activity login = next(story);
        clickText(login.getWindow().getDecorView(), "Forgot password?");
        Activity forget = next(login);
        type(forget, R.id.phone, "13800000011");
        click(forget, R.id.next_step_button);
        Activity code = await(forget);
        type(code, R.id.code_input, server.lastSmsCode("13800000011"));
        Activity create = next(code);
        type(create, R.id.password, "newpass1");
        click(create, R.id.finish_button);
        // create returns to the code screen, which in turn returns to forget; forget then finishes
        // and the login screen stays.
        back(back(create));
        assertEquals(string(R.string.toast_set_success), toast());
        assertTrue(forget.isFinishing());
        assertFalse(login.isFinishing());
        // The new password logs in; the old one no longer gets code 0.
        assertEquals(0, loginCode("13800000011", "newpass1"));
        assertEquals(1002, loginCode("13800000011", "secret1"));
    }

    @Test
    public void resetPasswordRules() {
        server.addUser("13800000012", "secret1", "Lea", 0);
        Activity forget = open("rumo://user/forget");
        type(forget, R.id.phone, "1380000001");
        assertFalse(view(forget, R.id.next_step_button).isEnabled());
        type(forget, R.id.phone, "13800000019");
        click(forget, R.id.next_step_button);
        waitForToast();
        assertEquals("This number is not registered", toast());

        type(forget, R.id.phone, "13800000012");
        click(forget, R.id.next_step_button);
        Activity code = await(forget);
        String sent = server.lastSmsCode("13800000012");
        // Changing the first digit makes the code wrong, yet the code screen still moves on. The
        // error appears only when the new password is submitted.
        type(code, R.id.code_input, sent.charAt(0) == '1' ? "2" + sent.substring(1) : "1" + sent.substring(1));
        Activity create = next(code);
        type(create, R.id.password, "12345");
        assertFalse(view(create, R.id.finish_button).isEnabled());
        type(create, R.id.password, "newpass1");
        ShadowToast.reset();
        click(create, R.id.finish_button);
        waitForToast();
        assertEquals("The verification code is wrong or has expired", toast());
        assertFalse(create.isFinishing());
        // After the refusal the old password still logs in.
        assertEquals(0, loginCode("13800000012", "secret1"));
    }

    @Test
    public void changePasswordFromAccountSettings() {
        loginAs("13800000013", "Max", 1);
        Activity me = open("rumo://home/me");
        click(me, R.id.setting_panel);
        Activity settings = next(me);
        click(settings, R.id.account_panel);
        Activity account = next(settings);
        // For a logged-in user the password panel goes straight to the code screen for the stored
        // number, without asking for a phone.
        click(account, R.id.password_panel);
        Activity code = await(account);
        assertEquals(string(R.string.code_sent, "13800000013"), text(code, R.id.code_sent_text));
        type(code, R.id.code_input, server.lastSmsCode("13800000013"));
        Activity create = next(code);
        type(create, R.id.password, "newpass1");
        click(create, R.id.finish_button);
        // Returning from create also finishes the code screen.
        back(create);
        assertTrue(code.isFinishing());
        assertEquals(0, loginCode("13800000013", "newpass1"));
    }

    @Test
    public void logOutBackToTheLauncher() {
        loginAs("13800000014", "Ned", 1);
        Activity me = open("rumo://home/me");
        click(me, R.id.setting_panel);
        Activity settings = next(me);
        click(settings, R.id.quite_acount);
        // The confirm view is searched in the dialog's own window, not in the activity.
        click(dialog().getWindow().getDecorView(), R.id.confirm);
        Activity story = next(settings);
        assertTrue(story instanceof StoryActivity);
        assertTrue(texts(story.getWindow().getDecorView()).contains("Log in"));
        assertFalse(UserConfig.isLogined());
        // Logging out finishes both the me and settings screens, while the settings screen asks
        // for the landing screen.
        assertTrue(me.isFinishing() && settings.isFinishing());
    }
}
