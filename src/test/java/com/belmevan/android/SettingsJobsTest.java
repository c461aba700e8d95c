/*
 * Drives the profile, album, settings, privacy cover, share and verify screens through taps and
 * dialogs. Each test checks what the screen shows and what the server's store recorded. Screens
 * are reached in steps: next records the request code of the activity about to be followed, and
 * answer later hands that activity's result back under the code it is given. A test therefore
 * copies request into a local before another call to next overwrites it. offline and online switch
 * the rumo.host property between a closed port and the server, and Rows answers address book and
 * gallery queries with fixed strings.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belmevan.android.activity.BlackActivity;
import com.belmevan.android.activity.SettingActivity;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.request.RequestCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import stub.server.Store;

/** Jobs 40-48: profile editing, album, women's extras, settings, privacy cover, share, verify. */
public class SettingsJobsTest extends Harness {

    /** The request code of the activity last followed, to answer it with that activity's result. */
    private int request;

    private Activity next(Activity from) {
        // peek leaves the start queued, so follow still opens the same activity; the code must be
        // read before follow runs.
        request = shadowOf(from).peekNextStartedActivityForResult().requestCode;
        return follow(from);
    }

    /** Hands the child's result to the screen that asked for it, as the system does when the child closes. */
    private void answer(Activity parent, int asked, Activity child) {
        // The result code and intent are the ones the child set before finishing; idle lets the
        // parent act on them before the caller checks.
        shadowOf(parent).callOnActivityResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Home ▸ Me ▸ my profile ▸ edit. */
    private Activity editProfile() {
        Activity home = open("rumo://home/me");
        click(home, R.id.top_panel);
        Activity detail = follow(home);
        // The edit menu item on the user's own detail screen opens the editor for a result, which
        // next records.
        shadowOf(detail).clickMenuItem(R.id.edit);
        return next(detail);
    }

    /** Home ▸ Me ▸ settings. */
    private Activity settings() {
        Activity home = open("rumo://home/me");
        click(home, R.id.setting_panel);
        return follow(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** Turns the open picker's wheel to index and taps its submit button. */
    private void pick(int index) {
        // Works on the latest dialog: it sets the first NumberPicker in the dialog's view tree,
        // then clicks the first TextView whose text is the app's "sure" string.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, NumberPicker.class, null).setValue(index);
        find(root, TextView.class, app().getString(R.string.sure)).performClick();
        idle();
    }

    private static <V extends View> V find(View view, Class<V> type, String text) {
        // Walks the tree depth-first, checking a view before its children, and returns the first
        // match or null. A non-null text is compared after a cast to TextView, so it is only
        // passed together with a TextView type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The grid's cell at position, after a layout pass. */
    private static View cell(Activity activity, int id, int position) {
        GridView grid = (GridView) activity.findViewById(id);
        // Measuring and laying out at 480×800 makes the grid create its child views. getChildAt
        // takes a child index, hence subtracting the first visible position; a position that was
        // not laid out gives null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** Points the app at a port where nothing listens, as with no network. */
    private static void offline() {
        // Port 0 makes the system choose a free port. The socket closes when the try ends, so
        // nothing listens there when the app connects and its requests fail as with no network. A
        // bind error fails the test.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("rumo.host", "http://127.0.0.1:" + socket.getLocalPort());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void online() {
        // Points the app back at the server; a test that went offline calls this before it needs
        // the network again.
        System.setProperty("rumo.host", server.url());
    }

    private void newToast() {
        // Clears the recorded toasts, so the next waitForToast and toast see only a new message.
        ShadowToast.reset();
    }

    private static void tap(View view, float x, float y) {
        // Unlike the route tests' tap, x and y here are pixels within the view, and no idle
        // follows, so callers idle themselves.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** One-column rows of this device's data (address book numbers, a gallery picture's path). */
    private static class Rows extends BaseCursor {
        private final String[] values;
        /**
         * row starts before the first value, so the first moveToNext lands on value 0; with one
         * value, moveToNext returns true and then false.
         */
        private int row = -1;

        Rows(String... values) {
            this.values = values;
        }

        @Override
        public boolean moveToNext() {
            return ++row < values.length;
        }

        @Override
        public boolean moveToFirst() {
            row = 0;
            return values.length > 0;
        }

        @Override
        public int getColumnIndex(String column) {
            // Every column name maps to column 0, the only one, so whichever column the app asks
            // for, it reads the value.
            return 0;
        }

        @Override
        public String getString(int column) {
            // Reads the current row, so callers must move first; row starts at -1.
            return values[row];
        }

        @Override
        public void close() {
        }
    }

    // 40
    @Test
    public void editMyProfile() {
        // With 1 as the last login argument the more line stays hidden; the cup-size test logs in
        // with 0 to reach it.
        Store.User me = loginAs("13800000040", "Ann", 1);
        Activity edit = editProfile();
        assertTrue(edit instanceof SettingActivity);
        assertEquals("Ann", text(edit, R.id.nick));
        assertEquals(View.GONE, view(edit, R.id.more_line).getVisibility());
        // A new account has no photos; the wait covers the profile loading after the editor opens.
        waitFor(() -> "0 photos".equals(text(edit, R.id.album)));

        click(edit, R.id.nick_line);
        Activity nick = next(edit);
        // asked keeps the nickname screen's request code, because the avatar step calls next again
        // and overwrites request.
        int asked = request;
        type(nick, R.id.input_text, "Annie");
        click(nick, R.id.confirm_button);
        waitFor(nick::isFinishing);
        // The server's record has the new name before the editor gets the result; answer then
        // makes the editor show it.
        assertEquals("Annie", me.nickname);
        answer(edit, asked, nick);
        waitFor(() -> "Annie".equals(text(edit, R.id.nick)));

        click(edit, R.id.height_line);
        // Index 30 of the height wheel is expected to read 180cm on screen and to store 180.
        pick(30);
        waitFor(() -> "180cm".equals(text(edit, R.id.height)));
        assertEquals(180, me.height);

        // avatar: a fresh face first, then a picture from the gallery, cropped, checked against the face
        String oldAvatar = me.imageUrl;
        click(edit, R.id.avatar_panel);
        Intent face = shadowOf(edit).getNextStartedActivity();
        assertEquals("rumo://face", face.getDataString());
        shadowOf(edit).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("extra_face", png(40, 40)));
        idle();
        Activity avatar = next(edit);
        asked = request;
        // The next step stays disabled until a new picture has been picked and cropped.
        assertFalse(view(avatar, R.id.next_step_button).isEnabled());
        click(avatar, R.id.recapture_button);
        answerPick(avatar, new File(app().getCacheDir(), "me.png"));
        Intent crop = shadowOf(avatar).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request carries an output URI; writing a 600×600 PNG at its path plays the
        // crop's output before the OK result is delivered.
        write(new File(((Uri) crop.getParcelableExtra("output")).getPath()), png(600, 600));
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        click(avatar, R.id.next_step_button);
        waitFor(avatar::isFinishing);
        String url = me.imageUrl;
        assertNotEquals(oldAvatar, url);
        // The store keys uploads by the part of the URL after "/files/": ".../files/a.png" is key
        // "a.png".
        assertTrue(server.store().files.containsKey(url.replaceFirst(".*/files/", "")));
        answer(edit, asked, avatar);
        waitFor(() -> url.equals(UserConfig.getUserProfile().user.imageUrl));

        click(edit, R.id.video_line);
        // The video line opens only the video route, checked by its data string.
        assertEquals("rumo://setting/modify_video", follow(edit).getIntent().getDataString());
    }

    @Test
    public void modifyPropertyAcceptsOnlyAChangeAndShowsWhyTheServerRefuses() {
        Store.User me = loginAs("13800000041", "Ann", 1);
        Activity edit = editProfile();
        click(edit, R.id.nick_line);
        Activity nick = next(edit);
        type(nick, R.id.input_text, "Bea");
        // Confirm is enabled only when the text differs from the current nickname: "Bea" enables
        // it, and typing "Ann" back disables it.
        assertTrue(view(nick, R.id.confirm_button).isEnabled());
        type(nick, R.id.input_text, "Ann");
        assertFalse(view(nick, R.id.confirm_button).isEnabled());

        // An empty name is refused on the device with a toast; the screen stays open and the
        // server keeps the old name.
        type(nick, R.id.input_text, "");
        click(nick, R.id.confirm_button);
        waitForToast();
        assertEquals("The nickname cannot be empty", toast());
        assertFalse(nick.isFinishing());
        assertEquals("Ann", me.nickname);

        newToast();
        // Offline, a changed name gets the network-error toast and the screen stays open.
        offline();
        type(nick, R.id.input_text, "Bea");
        click(nick, R.id.confirm_button);
        waitForToast();
        assertEquals(app().getString(R.string.toast_network_error), toast());
        assertFalse(nick.isFinishing());
    }

    // 41
    @Test
    public void manageMyPhotoAlbum() {
        Store.User me = loginAs("13800000042", "Ann", 1);
        Activity edit = editProfile();
        click(edit, R.id.album_line);
        Activity album = next(edit);
        int asked = request;
        // With no photos the grid holds only the add cell, so a count of 1 means the album is
        // empty.
        waitFor(() -> ((GridView) album.findViewById(R.id.photo_grid)).getCount() == 1);

        // a gallery item without a local file is refused with a message
        cell(album, R.id.photo_grid, 0).findViewById(R.id.cover).performClick();
        idle();
        // The first cell's dialog offers the album button, which starts a gallery pick.
        click(ShadowDialog.getLatestDialog(), R.id.album_button);
        Intent cloud = shadowOf(album).getNextStartedActivity();
        // No cursor is registered for this content URI, so it gives no local file path; the pick
        // is refused with toast_pick_failed and the grid keeps its count.
        shadowOf(album).receiveResult(cloud, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://cloud.example/item")));
        idle();
        assertEquals(app().getString(R.string.toast_pick_failed), toast());
        assertEquals(1, ((GridView) album.findViewById(R.id.photo_grid)).getCount());

        // add: the first cell, then a picture from the gallery
        cell(album, R.id.photo_grid, 0).findViewById(R.id.cover).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.album_button);
        // answerPick registers a cursor, so this pick resolves to a real file; the upload then
        // adds a cell.
        answerPick(album, new File(app().getCacheDir(), "beach.png"));
        waitFor(() -> ((GridView) album.findViewById(R.id.photo_grid)).getCount() == 2);
        assertEquals(1, me.photos.size());
        assertTrue(server.store().files.containsKey(me.photos.get(0).url.replaceFirst(".*/files/", "")));

        // view
        cell(album, R.id.photo_grid, 1).performClick();
        Intent viewer = shadowOf(album).getNextStartedActivity();
        assertEquals("rumo://screen/photos", viewer.getDataString());
        // Grid position 1 is the first photo after the add cell, so the viewer is asked for photo
        // index 0.
        assertEquals(0, viewer.getIntExtra("extra_index", -1));
        // an add cell's view recycled for the photo, shown on the screen: a tap on it opens the viewer
        GridView grid = view(album, R.id.photo_grid);
        // Building position 1 with the view made for position 0 reuses the add cell's view for a
        // photo, as a recycling grid does. The reused view is added to the content view at 200×200
        // and tapped at its centre, so the tap must still open the viewer.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        ((ViewGroup) album.findViewById(android.R.id.content)).addView(recycled, 200, 200);
        idle();
        tap(recycled, 100, 100);
        idle();
        viewer = shadowOf(album).getNextStartedActivity();
        assertNotNull("the tap did not open the viewer", viewer);
        assertEquals("rumo://screen/photos", viewer.getDataString());
        ((ViewGroup) recycled.getParent()).removeView(recycled);

        // delete: edit, select, delete, confirm
        shadowOf(album).clickMenuItem(R.id.edit);
        // In edit mode, delete stays disabled until a photo is selected.
        assertFalse(view(album, R.id.delete_button).isEnabled());
        cell(album, R.id.photo_grid, 1).findViewById(R.id.choose_button).performClick();
        click(album, R.id.delete_button);
        click(ShadowDialog.getLatestDialog(), R.id.confirm);
        waitFor(() -> ((GridView) album.findViewById(R.id.photo_grid)).getCount() == 1);
        assertTrue(me.photos.isEmpty());

        // The album sets RESULT_OK after its changes; answer passes that to the editor, which
        // reloads the photo count.
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        answer(edit, asked, album);
        waitFor(() -> "0 photos".equals(text(edit, R.id.album)));
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank ARGB bitmap of the given size; the callers differ only by size, for
        // example 40×40 for the face and 600×600 for the crop.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The gallery the screen opened hands back a picture that it keeps in file. */
    private void answerPick(Activity screen, File file) {
        write(file, png(40, 30));
        // Must run after the screen started its pick: it takes that start from the queue and
        // asserts it is ACTION_PICK.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://com.example.gallery/pictures/" + file.getName());
        // The cursor is set before the result is delivered, so the screen's query for the URI
        // finds the file's path in its one column.
        shadowOf(app().getContentResolver()).setCursor(picked, new Rows(file.getPath()));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    private void answerAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    // 42
    @Test
    public void womenSetCupSizeAndDateGifts() {
        Store.User me = loginAs("13800000043", "Ann", 0);
        Activity edit = editProfile();
        click(edit, R.id.more_line);
        Activity more = follow(edit);

        click(more, R.id.cup_line);
        // Index 2 of the cup wheel is expected to read "C", both on screen and in the store.
        pick(2);
        waitFor(() -> "C".equals(text(more, R.id.cup)));
        assertEquals("C", me.cupSize);

        click(more, R.id.three_hour_gift_line);
        Activity gifts = follow(more);
        waitFor(() -> ((GridView) gifts.findViewById(R.id.gift_grid)).getCount() > 0);
        View first = cell(gifts, R.id.gift_grid, 0);
        String name = ((TextView) first.findViewById(R.id.name)).getText().toString();
        first.performClick();
        click(gifts, R.id.confirm_button);
        waitFor(gifts::isFinishing);
        long chosen = me.giftId1;
        // The gift chosen from the first cell must be level 0 in the server's catalog and carry
        // the name shown in that cell.
        assertEquals(0, server.store().catalog.get(chosen).level);
        assertEquals(name, server.store().catalog.get(chosen).name);
        waitFor(() -> name.equals(text(more, R.id.three_hour_gift)));
    }

    // 43
    @Test
    public void visibilityAndInvitationSettings() {
        Store.User ann = loginAs("13800000044", "Ann", 0);
        Activity setting = settings();
        // Logged in with 0, the male-only panel is hidden; after the login with 1 below, the
        // female panel is hidden.
        assertEquals(View.GONE, view(setting, R.id.male_setting_panel).getVisibility());
        click(setting, R.id.allow_invite);
        // Allowing invites asks for confirmation first, while member_only saves without a dialog.
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> UserConfig.getUserProfile().user.isAllowInvited == 1);
        assertEquals(1, ann.isAllowInvited);
        click(setting, R.id.member_only);
        waitFor(() -> UserConfig.getUserProfile().user.isOnlyOpenToVip == 1);
        assertEquals(1, ann.isOnlyOpenToVip);

        // Logging in again switches the session to a second account before the male settings are
        // checked.
        Store.User bob = loginAs("13800000045", "Bob", 1);
        Activity men = settings();
        assertEquals(View.GONE, view(men, R.id.female_setting_panel).getVisibility());
        click(men, R.id.invisible_mode);
        waitFor(() -> UserConfig.getUserProfile().user.isDisplay == 0);
        assertEquals(0, bob.isDisplay);
    }

    @Test
    public void settingSwitchesRevertWhenDeclinedRefusedOrOffline() {
        Store.User ann = loginAs("13800000046", "Ann", 0);
        Activity setting = settings();
        click(setting, R.id.allow_invite);
        // Declining the dialog leaves the switch off.
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(checked(setting, R.id.allow_invite));

        offline();
        click(setting, R.id.member_only);
        waitForToast();
        assertEquals(app().getString(R.string.toast_network_error), toast());
        // Offline, the switch reverts to off after the network-error toast.
        assertFalse(checked(setting, R.id.member_only));

        // logged in on another device: this session's token no longer counts
        online();
        newToast();
        // A fresh login for the same account, made outside the app, replaces the session's token.
        // The next save is then refused by the server: the switch reverts and neither stored flag
        // changes.
        post("/roxm/user/login", "mobile", "13800000046", "password", "secret1");
        click(setting, R.id.member_only);
        waitForToast();
        assertFalse(checked(setting, R.id.member_only));
        assertEquals(0, ann.isOnlyOpenToVip);
        assertEquals(0, ann.isAllowInvited);
    }

    // 44
    @Test
    public void notificationSettings() {
        Store.User me = loginAs("13800000047", "Ann", 1);
        // The server's detail-alert flag is turned off before the screen opens, so the switch must
        // load as unchecked.
        me.notifyDetailAlert = "0";
        Activity setting = settings();
        click(setting, R.id.message_panel);
        Activity notify = follow(setting);
        waitFor(() -> !checked(notify, R.id.notify_detail));
        assertTrue(checked(notify, R.id.message_notify));

        click(notify, R.id.message_notify);
        waitFor(() -> !UserConfig.isMessageNotify());
        // Turning message notifications off changes the local config and sets the server's flag to
        // "0".
        assertEquals("0", me.imMsgAlert);

        offline();
        click(notify, R.id.notify_detail);
        waitForToast();
        assertFalse(checked(notify, R.id.notify_detail));
        assertEquals("0", me.notifyDetailAlert);
    }

    // 45
    @Test
    public void privacyModeAndContactBlocking() {
        Store.User friend = server.addUser("13900000001", "secret1", "Cat", 1);
        // The address book holds the friend's number with spaces, "139 0000 0001", yet the
        // contacts the server receives must include "13900000001".
        shadowOf(app().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new Rows("139 0000 0001"));

        Store.User me = loginAs("13800000048", "Ann", 1);
        Activity setting = settings();
        click(setting, R.id.privacy_panel);
        Activity privacy = follow(setting);

        click(privacy, R.id.block_contact);
        waitFor(() -> UserConfig.isBlockContact() && me.contacts.contains(friend.mobile));
        assertTrue(me.shieldContact);

        click(privacy, R.id.privacy_mode);
        waitFor(UserConfig::isPrivacyMode);
        assertTrue(me.screenProtect);
        // Turning privacy mode on opens an explanation screen whose texts include
        // privacy_mode_detail; confirm closes it.
        Activity explain = follow(privacy);
        assertTrue(texts(explain.getWindow().getDecorView()).contains(app().getString(R.string.privacy_mode_detail)));
        click(explain, R.id.confirm_button);
        assertTrue(explain.isFinishing());

        // off opens nothing; offline reverts with a toast
        click(privacy, R.id.privacy_mode);
        waitFor(() -> !UserConfig.isPrivacyMode());
        // Turning the mode off starts no activity.
        assertNull(shadowOf(privacy).getNextStartedActivity());
        offline();
        click(privacy, R.id.privacy_mode);
        waitForToast();
        assertFalse(checked(privacy, R.id.privacy_mode));
    }

    // 46
    @Test
    public void privacyCoverOnReturnLetsTheUserBackIn() {
        loginAs("13800000049", "Ann", 1);
        // A controller is used so the test can drive the lifecycle steps itself.
        ActivityController<SettingActivity> app = Robolectric.buildActivity(SettingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://setting/privacy"))).setup();
        try {
            settle();
            click(app.get(), R.id.privacy_mode);
            waitFor(UserConfig::isPrivacyMode);
            // Clears the starts queued so far, so follow below gets the cover started on return
            // rather than the explanation screen.
            shadowOf(app()).clearNextStartedActivities();

            // Pause, stop, restart and resume play leaving the app and coming back, which with
            // privacy mode on starts the cover.
            app.pause().stop().restart().resume();
            idle();
            Activity cover = follow(app.get());
            assertTrue(cover instanceof BlackActivity);
            assertEquals(View.VISIBLE, view(cover, R.id.black_hint).getVisibility());
            // With no lock spot saved, a click anywhere lets the user back in.
            click(cover, R.id.black_cover);
            assertTrue(cover.isFinishing());
        } finally {
            // The controller is taken down even when an assertion fails.
            app.pause().stop().destroy();
        }
    }

    @Test
    public void privacyCoverOnlyWithPrivacyModeAndOpensOnlyAtTheLockSpot() {
        Store.User me = loginAs("13800000050", "Ann", 1);
        ActivityController<SettingActivity> app = Robolectric.buildActivity(SettingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://setting/privacy"))).setup();
        try {
            settle();
            app.pause().stop().restart().resume();
            idle();
            // Without privacy mode, coming back starts nothing.
            assertNull(shadowOf(app()).getNextStartedActivity());

            UserConfig.setPrivacyMode(true);
            me.lockScreenX = "0.5";
            me.lockScreenY = "0.5";
            // The lock spot is set on the server and fetched with requestProfile; waiting for the
            // local profile to hold it means the cover starts with it.
            RequestCenter.requestProfile();
            waitFor(() -> "0.5".equals(UserConfig.getUserProfile().user.lockScreenX));
            app.pause().stop().restart().resume();
            idle();
            Activity cover = follow(app.get());
            View black = view(cover, R.id.black_cover);
            assertEquals(View.INVISIBLE, view(cover, R.id.black_hint).getVisibility());
            // The spot is stored as fractions, so 0.5, 0.5 is the middle: a tap at pixel (1, 1)
            // misses, and a tap at half the width and height lets the user in.
            tap(black, 1, 1);
            idle();
            assertFalse(cover.isFinishing());
            tap(black, black.getWidth() / 2f, black.getHeight() / 2f);
            idle();
            assertTrue(cover.isFinishing());
        } finally {
            app.pause().stop().destroy();
        }
    }

    // 47
    @Test
    public void shareToWeChatHandsTheRequestToTheSdk() {
        loginAs("13800000051", "Ann", 1);
        Activity home = open("rumo://home/me");
        ShadowLog.clear();
        click(home, R.id.share_panel);
        // The share panel shows a dialog, and choosing the friend button closes it.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share, R.id.share_friend_button);
        assertFalse(share.isShowing());
        // No WeChat here: the SDK turns the request down, and the app shows nothing.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(toast());
        assertFalse(home.isFinishing());

        // Anything that is not WeChat's answer closes the entry screen without a word.
        Activity entry = launch(new Intent().setClassName(app(), "com.belmevan.android.wxapi.WXEntryActivity"));
        // An empty intent is not a WeChat answer, so the entry screen finishes right away.
        assertTrue(entry.isFinishing());
        assertNull(toast());
    }

    // 48
    @Test
    public void verifyIdentityScreenOpensAtItsRoute() {
        loginAs("13800000052", "Ann", 1);
        Activity verify = open("rumo://setting/verify");
        assertNotNull(view(verify, R.id.verify_code));
        // With no code typed, the next step keeps the verify screen open.
        click(verify, R.id.next_step_button);
        assertFalse(verify.isFinishing());
    }
}
