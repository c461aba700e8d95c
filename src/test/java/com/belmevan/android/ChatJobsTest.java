/*
 * Robolectric tests that drive the chat screens of the app against a local server whose store the
 * tests read and seed directly. Incoming messages are pushed with sendIm, and what the app sends
 * is read back with relayTo. Helpers below settle the main looper and lay the window out so rows
 * can be found, replay touches, route activity results back to the screen that asked, and answer
 * gallery queries through a media store the test registers. Several tests start screens with their
 * own controller so they can recreate or destroy them mid-flow.
 */
package com.belmevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevan.android.activity.ChatActivity;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.emoji.EmojiManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import stub.server.Store;

/** Jobs 18-25: conversations, chat between two accounts through the IM relay, feedback. */
public class ChatJobsTest extends Harness {

    /** An IM message from one account to another, as the sender's client puts it on the relay. */
    private static JsonObject im(Store.User from, Store.User to, String type, String content) {
        // Each field is built by hand in the shape the relay stores, so relayTo and the app both
        // read it like a message sent by the other account; time is the current wall clock in
        // milliseconds.
        JsonObject m = new JsonObject();
        // The 36-character random UUID loses its four dashes, leaving 32 characters; the revoke
        // test later names a message by exactly this value.
        m.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("from", from.imId);
        m.addProperty("to", to.imId);
        m.addProperty("msgType", type);
        m.addProperty("content", content);
        m.addProperty("time", System.currentTimeMillis());
        return m;
    }

    /** What the relay holds for the account, as JSON text, oldest first. */
    private static String relayTo(String imId) {
        StringBuilder out = new StringBuilder();
        // Reads the store under the server's monitor, as every store read in this class does, so
        // the list is walked while holding the same lock.
        synchronized (server) {
            for (JsonObject m : server.store().im) {
                // Only messages whose "to" equals imId are kept, one JSON object per line, so
                // callers can assert with contains on field text such as "msgType":"audio", or on
                // nested JSON kept as a string, whose quotes appear escaped, as in
                // commandType\":1000.
                if (imId.equals(m.get("to").getAsString())) {
                    out.append(m).append('\n');
                }
            }
        }
        // With nothing addressed to the account the result is the empty string, which the picture
        // test compares against directly.
        return out.toString();
    }

    /** Runs delayed posts (panels open 100 ms after a tap) and lays the window out. */
    private View settle(Activity activity) {
        // 300 ms is enough for posts delayed by 100 ms, such as panels opening after a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = activity.getWindow().getDecorView();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Measuring and laying out at the exact screen size makes lists bind and attach their
        // rows; without it a RecyclerView can report no children and row() finds nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return root;
    }

    /** The list row (direct child of the list) that shows the text. */
    private View row(Activity activity, String text) {
        // Settles first so the children scanned are the ones currently laid out.
        settle(activity);
        RecyclerView list = view(activity, R.id.recylcler_view);
        // Only attached children are scanned, so a row scrolled out of the laid-out area is not
        // found and the call fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every text in the list to show what was on screen instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private Activity chatWith(Store.User partner) {
        // The partner goes into the intent as a UserBean with imId, nickname and uid copied from
        // the server's user; extra_source names the home chat tab.
        UserBean user = new UserBean();
        user.imId = partner.imId;
        user.nickname = partner.nickname;
        user.uid = partner.uid;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://chat"))
                .putExtra("extra_user", user).putExtra("extra_source", "rumo://home/chat");
        Activity chat = launch(intent);
        // The partner's nickname appearing on the laid-out screen is taken as the sign that the
        // chat screen has loaded.
        waitFor(() -> texts(settle(chat)).contains(partner.nickname));
        return chat;
    }

    /** A touch dy pixels below the middle of the view. */
    private static void touch(View view, long down, int action, float dy) {
        // Screen coordinates are used so the event lands where the view is actually drawn after
        // settle().
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Each call reuses the caller's down time so DOWN, MOVE and UP form one gesture; a
        // negative dy moves the point up, for example -height puts it one view height above the
        // middle.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f + dy, 0));
    }

    private void send(Activity chat, String text) {
        // Types into the input first; the send button is only shown once the input has text, as
        // the voice test checks.
        type(chat, R.id.chat_input, text);
        click(chat, R.id.send_button);
    }

    /** Taps a button of the dialog on top, once it is laid out as a user would see it. */
    private void tapInDialog(int id) {
        // Lets the dialog's delayed posts run before its button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Takes the most recently shown dialog, so this must follow the action that opened it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Opens the more panel and taps one of its buttons. */
    private void more(Activity chat, int button) {
        // The more panel opens after a delay, so settle() runs before the button inside it is
        // looked up.
        click(chat, R.id.more_button);
        settle(chat);
        view(chat, button).performClick();
        idle();
    }

    /** Starts what the activity asked for; request holds the asking intent for answer(). */
    private Intent request;

    private Activity next(Activity from) {
        // getNextStartedActivity consumes the started intent, so one call matches one start; the
        // intent is kept in request because answer() must hand the result back against it.
        request = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", request);
        // a copy, since starting an activity sets the component on its intent
        return launch(new Intent(request));
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private void answer(Activity asker, Activity finished) {
        // A result is only handed back once the finished screen has called finish.
        assertTrue(finished.isFinishing());
        // receiveResult matches request against the started-for-result entry to recover its
        // request code, then delivers the finished screen's code and data.
        shadowOf(asker).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Picks the file in the gallery that the photo or video button of the album dialog opens. */
    private void pickFromAlbum(Activity chat, int button, File file) {
        // the gallery: its MediaStore row's _data column names the file
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        // A single row whose _data column holds the file path, the column the app reads to find
        // the file.
        cursor.addRow(new Object[]{file.getPath()});
        pickFromAlbum(chat, button, cursor);
    }

    /** Picks an item of a gallery that answers the app's query with the cursor. */
    private void pickFromAlbum(Activity chat, int button, Cursor cursor) {
        // Opens the album dialog from the more panel, then taps the photo or video entry in it.
        more(chat, R.id.album_button);
        tapInDialog(button);
        // Takes the pick request from the started-for-result list so its request code is known
        // when the result is delivered.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider is registered before the result arrives, so the app's query on the returned
        // item hits this cursor.
        mediaStore(cursor);
        // The item URI is the pick's data URI with one more path segment; the registered provider
        // returns the same cursor whatever URI it is asked for.
        Uri item = Uri.withAppendedPath(pick.getData(), "7");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
        idle();
    }

    /** The media store: answers queries with the cursor; a file it is asked to scan keeps its address. */
    private void mediaStore(Cursor cursor) {
        // Registered under the "media" authority, so each call of mediaStore sets how the next
        // gallery or camera result is answered.
        ContentProvider media = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                // Any query gets the given cursor, which may be null, as the video case of the
                // picture test passes.
                return cursor;
            }
            @Override public Bundle call(String method, String arg, Bundle extras) {
                // A call with a file path answers with EXTRA_STREAM set to that same file's URI,
                // so a scanned file keeps its address.
                Bundle scanned = new Bundle();
                scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return scanned;
            }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(app(), info);
        // Registering again under the same authority is how each test, or each step, swaps in a
        // new cursor.
        ShadowContentResolver.registerProviderInternal("media", media);
    }

    /** Starts the intent under a controller of the test's own, which the test itself ends. */
    private static ActivityController<? extends Activity> own(Intent intent) {
        // Resolves the intent to its activity class through the package manager, so an intent the
        // app built can be started without naming the class here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            // setup() takes the activity through create, start and resume; the caller owns the
            // controller and must end it, as the tests do with pause, stop and destroy.
            return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void conversationListCountsUnreadOpensAndDeletesConversation() {
        // Ann is the logged-in account; Bob exists only on the server and writes to her through
        // the relay.
        Store.User ann = loginAs("13800000011", "Ann", 0);
        Store.User bob = server.addUser("13800000012", "secret1", "Bob", 1);
        Activity home = open("rumo://home/chat");
        // With no conversations the unread dot is hidden and the empty-list text shows.
        assertEquals(View.INVISIBLE, view(home, R.id.message_dot).getVisibility());
        assertTrue(texts(settle(home)).contains(home.getString(R.string.message_empty)));

        // Two unread messages from one sender give one conversation with an unread count of 2.
        sendIm(im(bob, ann, "text", "Hello Ann"));
        sendIm(im(bob, ann, "text", "Are you there?"));
        waitFor(() -> texts(settle(home)).contains("Are you there?"));
        List<String> screen = texts(settle(home));
        assertTrue(screen.toString(), screen.contains("Bob"));
        // The count 2 appears both in Bob's row and in the formatted unread and message totals
        // below.
        assertTrue(texts(row(home, "Bob")).contains("2"));
        assertTrue(screen.contains(home.getString(R.string.message_unread_format, 2)));
        assertTrue(screen.contains(home.getString(R.string.message_format, 2)));
        assertEquals(View.VISIBLE, view(home, R.id.message_dot).getVisibility());

        // Tapping the row opens the chat with Bob, which shows the earlier message.
        row(home, "Bob").performClick();
        Activity chat = follow(home);
        assertTrue(chat instanceof ChatActivity);
        waitFor(() -> texts(settle(chat)).contains("Hello Ann"));

        // A long press offers to delete the conversation; after it the list is empty again.
        row(home, "Bob").performLongClick();
        tapInDialog(R.id.revoke_button);
        waitFor(() -> !texts(settle(home)).contains("Bob"));
        assertTrue(texts(settle(home)).contains(home.getString(R.string.message_empty)));
        // the partner's client is told to drop the conversation too
        waitFor(() -> relayTo(bob.imId).contains("commandType\\\":1000"));

        // an order card shows its state; a newer conversation without one takes over its row
        JsonObject card = new JsonObject();
        // The order card is JSON encoded twice: the card goes as a string into the wrapper's data,
        // and the wrapper goes as a string into the message's attach field.
        card.addProperty("status", 10);
        card.addProperty("orderId", "1");
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", 2000);
        wrapper.addProperty("data", card.toString());
        JsonObject invitation = im(bob, ann, "custom", null);
        invitation.addProperty("attach", wrapper.toString());
        sendIm(invitation);
        String waiting = home.getString(R.string.order_wait_response);
        // Bob's row shows the waiting-for-response text taken from the order card.
        waitFor(() -> texts(settle(home)).contains(waiting));
        Store.User cat = server.addUser("13800000013", "secret1", "Cat", 0);
        sendIm(im(cat, ann, "text", "Hi from Cat"));
        waitFor(() -> texts(settle(home)).contains("Cat"));
        // Cat's newer plain-text conversation does not carry the waiting text, while Bob's row
        // still does.
        assertFalse(texts(row(home, "Cat")).contains(waiting));
        assertTrue(texts(row(home, "Bob")).contains(waiting));
    }

    @Test
    public void chatSendsTextEmojiAndVoiceAndShowsTheReply() {
        Store.User ann = loginAs("13800000021", "Ann", 0);
        Store.User bob = server.addUser("13800000022", "secret1", "Bob", 1);
        Activity chat = chatWith(bob);
        // With an empty input the send button is hidden.
        assertEquals(View.INVISIBLE, view(chat, R.id.send_button).getVisibility());

        send(chat, "Hi Bob");
        waitFor(() -> relayTo(bob.imId).contains("Hi Bob"));
        // After sending, the input is empty again, so the button is hidden again.
        assertEquals(View.INVISIBLE, view(chat, R.id.send_button).getVisibility());
        // The own message's row shows the sent label once the relay has taken it.
        waitFor(() -> texts(row(chat, "Hi Bob")).contains(chat.getString(R.string.message_sent)));

        // emoji panel: a tapped emoji goes into the input and out with it
        click(chat, R.id.emoji_button);
        settle(chat);
        assertEquals(View.VISIBLE, view(chat, R.id.emoji_panel).getVisibility());
        // The pager's first child is the first page of emoji; its first child is the first emoji,
        // whose display text EmojiManager gives for index 0.
        ViewGroup grid = (ViewGroup) ((ViewGroup) view(chat, R.id.emoji_view_pager)).getChildAt(0);
        grid.getChildAt(0).performClick();
        click(chat, R.id.send_button);
        waitFor(() -> relayTo(bob.imId).contains(EmojiManager.getDisplayText(0)));

        // voice: hold to record, lift to send
        click(chat, R.id.voice_button);
        settle(chat);
        View hold = view(chat, R.id.send_voice_panel);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // One down time is shared by the DOWN and UP events so they form a single press.
        long down = SystemClock.uptimeMillis();
        touch(hold, down, MotionEvent.ACTION_DOWN, 0);
        // Holding for 3 seconds of looper time gives a 3-second recording, which the row shows as
        // 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(hold, down, MotionEvent.ACTION_UP, 0);
        waitFor(() -> relayTo(bob.imId).contains("\"msgType\":\"audio\""));
        // a tap plays it
        row(chat, "3\"").findViewById(R.id.content).performClick();
        // Tapping the bubble starts playback, shown by the animation view holding an
        // AnimationDrawable.
        assertTrue(((ImageView) row(chat, "3\"").findViewById(R.id.animation)).getDrawable() instanceof AnimationDrawable);
        // a recording slid up off the button is dropped
        down = SystemClock.uptimeMillis();
        touch(hold, down, MotionEvent.ACTION_DOWN, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Moving one view height up takes the finger off the button, which switches the tip to the
        // cancel text.
        touch(hold, down, MotionEvent.ACTION_MOVE, -hold.getHeight());
        // Digits are replaced by 0 on both sides so the check holds whatever number the tip's
        // countdown shows.
        String tip = ((TextView) view(chat, R.id.voice_tip)).getText().toString().replaceAll("\\d+", "0");
        assertEquals(Html.fromHtml(chat.getString(R.string.voice_tip_cancel_format, 0)).toString(), tip);
        // Lifting off the button drops the recording, so the count at the end finds only one audio
        // message.
        touch(hold, down, MotionEvent.ACTION_UP, -hold.getHeight());

        sendIm(im(bob, ann, "text", "Hi Ann, nice to meet you"));
        waitFor(() -> texts(settle(chat)).contains("Hi Ann, nice to meet you"));
        // An incoming message has no sent label.
        assertFalse(texts(row(chat, "Hi Ann, nice to meet you")).contains(chat.getString(R.string.message_sent)));
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts the
        // occurrences; 2 pieces mean exactly 1 audio message.
        assertEquals(1, relayTo(bob.imId).split("\"msgType\":\"audio\"", -1).length - 1);
    }

    @Test
    public void feedbackChatsWithTheCustomerServiceAccount() {
        loginAs("13800000081", "Ann", 0);
        Activity setting = open("rumo://setting/main");
        click(setting, R.id.feedback_panel);
        Activity chat = follow(setting);
        assertTrue(chat instanceof ChatActivity);
        send(chat, "The app is lovely");
        // The feedback chat's messages go to the account whose imId equals the service uid written
        // as a string.
        waitFor(() -> relayTo(String.valueOf(Store.SERVICE_UID)).contains("The app is lovely"));
    }

    @Test
    public void chatSendsPicturesAndVideosAndShowsThemFullScreen() throws Exception {
        loginAs("13800000031", "Ann", 0);
        Store.User bob = server.addUser("13800000032", "secret1", "Bob", 1);
        Activity chat = chatWith(bob);
        // a gallery that names no file, or answers nothing, sends nothing and closes its cursor
        MatrixCursor nameless = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME});
        nameless.addRow(new Object[]{"beach.png"});
        pickFromAlbum(chat, R.id.photo_button, nameless);
        // The app closes the cursor even though it found no file.
        assertTrue(nameless.isClosed());
        // A gallery answering with a null cursor is also handled without sending.
        pickFromAlbum(chat, R.id.video_button, (Cursor) null);
        // Neither pick reached the relay.
        assertEquals("", relayTo(bob.imId));

        File photo = new File(app().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG, enough for the app to treat it as a picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFromAlbum(chat, R.id.photo_button, photo);
        waitFor(() -> relayTo(bob.imId).contains("\"msgType\":\"image\""));
        File clip = new File(app().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Writes a few header bytes so the file is not empty.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        pickFromAlbum(chat, R.id.video_button, clip);
        waitFor(() -> relayTo(bob.imId).contains("\"msgType\":\"video\""));
        // both files went up to the server, and the partner gets their addresses
        synchronized (server) {
            // Both uploads are stored under keys that begin with "nim-".
            assertEquals(2, server.store().files.keySet().stream().filter(k -> k.startsWith("nim-")).count());
        }

        RecyclerView list = view(chat, R.id.recylcler_view);
        // The newest row's cover only takes taps once its upload has finished and the progress
        // view is gone.
        waitFor(() -> {
            settle(chat);
            View bubble = list.getChildAt(0).findViewById(R.id.cover);
            return bubble.hasOnClickListeners() && list.getChildAt(0).findViewById(R.id.progress).getVisibility() == View.GONE;
        });
        list.getChildAt(0).findViewById(R.id.cover).performClick();
        Activity viewer = follow(chat);
        // The viewer is opened through the photos route with the photos passed in extra_photos.
        assertEquals("rumo://screen/photos", viewer.getIntent().getDataString());
        List<?> photos = (List<?>) viewer.getIntent().getSerializableExtra("extra_photos");
        // The photo the viewer opens is at the same address the partner was sent.
        assertTrue(relayTo(bob.imId).contains(((PhotoBean) photos.get(0)).url));
        assertNotNull(viewer.findViewById(R.id.view_pager));

        // the chat is made anew (here: rotated) while the camera takes a photo; the photo is sent
        ActivityController<? extends Activity> turned = own(new Intent(chat.getIntent()));
        // A null cursor for queries, while scans still answer with the file's own address through
        // call.
        mediaStore(null);
        more(turned.get(), R.id.camera_button);
        tapInDialog(R.id.photo_button);
        ShadowActivity.IntentForResult camera = shadowOf(turned.get()).getNextStartedActivityForResult();
        // The camera is told where to write; the test writes a PNG there as a camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity is recreated before the result arrives, so the new instance must still know
        // the output file.
        turned.recreate();
        // The result carries no data; the photo is found through the output path alone.
        shadowOf(turned.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        waitFor(() -> relayTo(bob.imId).contains("\"source\":\"camera\""));
        // The test's own controller is ended here.
        turned.pause().stop().destroy();
    }

    @Test
    public void chatSharesAPlaceFromTheMapAndOpensIt() {
        loginAs("13800000041", "Ann", 0);
        Store.User bob = server.addUser("13800000042", "secret1", "Bob", 1);
        Activity chat = chatWith(bob);
        // the user leaves the map while its screenshot is still going up
        more(chat, R.id.position_button);
        // The map screen is started under the test's own controller so it can be destroyed
        // mid-upload.
        ActivityController<? extends Activity> left = own(shadowOf(chat).getNextStartedActivity());
        // The send button is enabled once the map is ready.
        waitFor(() -> view(left.get(), R.id.send_button).isEnabled());
        int files;
        synchronized (server) {
            // Files stored so far, to compare against after leaving the screen.
            files = server.store().files.size();
        }
        click(left.get(), R.id.send_button);
        // The screen is destroyed right after the tap, while its screenshot is still uploading.
        left.pause().stop().destroy();
        // The upload still finishes after the screen is gone.
        waitFor(() -> {
            synchronized (server) {
                return server.store().files.size() > files;
            }
        });
        idle();

        more(chat, R.id.position_button);
        // This time the map's result is routed back to the chat.
        Activity map = next(chat);
        waitFor(() -> view(map, R.id.send_button).isEnabled());
        settle(map);
        // The first text of the first place row is the place's name, used later to find the chat
        // row.
        String place = texts(((RecyclerView) view(map, R.id.recylcler_view)).getChildAt(0)).get(0);
        click(map, R.id.send_button);
        waitFor(map::isFinishing);
        answer(chat, map);
        waitFor(() -> relayTo(bob.imId).contains("\"msgType\":\"location\""));
        // The location message carries the address of the uploaded screenshot.
        assertTrue(relayTo(bob.imId).contains("/files/"));

        // Tapping the place opens the location detail screen showing the same name.
        row(chat, place).findViewById(R.id.place).performClick();
        Activity detail = follow(chat);
        assertEquals("rumo://detail/location", detail.getIntent().getDataString());
        assertTrue(texts(settle(detail)).contains(place));
    }

    @Test
    public void ownMessageIsRevokedAndAFailedOneIsSentAgain() {
        Store.User ann = loginAs("13800000051", "Ann", 0);
        Store.User bob = server.addUser("13800000052", "secret1", "Bob", 1);
        Activity chat = chatWith(bob);
        send(chat, "Oops, wrong chat");
        waitFor(() -> relayTo(bob.imId).contains("Oops, wrong chat"));
        // A long press on the bubble text opens the revoke dialog.
        row(chat, "Oops, wrong chat").findViewById(R.id.text).performLongClick();
        tapInDialog(R.id.revoke_button);
        waitFor(() -> texts(settle(chat)).contains(chat.getString(R.string.user_revoke_message)));
        assertFalse(texts(settle(chat)).contains("Oops, wrong chat"));
        // A revoke notice goes to the partner, and the message is replaced locally by the revoke
        // text.
        waitFor(() -> relayTo(bob.imId).contains("revoke"));

        // the partner revokes one of theirs
        JsonObject theirs = im(bob, ann, "text", "Forget this");
        sendIm(theirs);
        waitFor(() -> texts(settle(chat)).contains("Forget this"));
        // The notification's content is the uuid of the message to revoke; the remoteExtension
        // marks it as a revoke.
        JsonObject revoke = im(bob, ann, "notification", theirs.get("uuid").getAsString());
        JsonObject op = new JsonObject();
        op.addProperty("nim", "revoke");
        revoke.add("remoteExtension", op);
        sendIm(revoke);
        waitFor(() -> texts(settle(chat)).contains(chat.getString(R.string.partner_revoke_message)));
        assertFalse(texts(settle(chat)).contains("Forget this"));

        // no way to the relay: the message fails, its alert sends it again
        System.clearProperty("rumo.host");
        // With the host property cleared the send fails and the row's alert shows.
        send(chat, "Second try");
        waitFor(() -> row(chat, "Second try").findViewById(R.id.alert).getVisibility() == View.VISIBLE);
        // The host is restored before the alert is tapped, so the resend reaches the relay.
        System.setProperty("rumo.host", server.url());
        row(chat, "Second try").findViewById(R.id.alert).performClick();
        waitFor(() -> relayTo(bob.imId).contains("Second try"));
        // A successful resend hides the alert.
        waitFor(() -> row(chat, "Second try").findViewById(R.id.alert).getVisibility() == View.GONE);
    }

    @Test
    public void smallGiftIsBoughtAndAnnouncedInChat() {
        Store.User ann = loginAs("13800000061", "Ann", 1);
        Store.User bob = server.addUser("13800000062", "secret1", "Bella", 0);
        // Ann starts with a balance of 600.
        server.setBalance(ann.uid, 600);
        Activity chat = chatWith(bob);
        more(chat, R.id.gift_button);
        Activity gifts = next(chat);
        waitFor(() -> texts(settle(gifts)).contains("Kiss"));
        gridItem(gifts, "Kiss").performClick();
        idle();
        click(gifts, R.id.confirm_button);
        waitFor(gifts::isFinishing);
        answer(chat, gifts);
        String text = chat.getString(R.string.send_gift_message_format, "Kiss");
        waitFor(() -> relayTo(bob.imId).contains(text));
        // The balance falls from 600 to 100, so the gift cost 500.
        assertEquals(100, server.user(ann.uid).amount);
        synchronized (server) {
            // The server records a gift with id 10 for Bella.
            assertTrue(server.store().gifts.values().stream().anyMatch(g -> g.userId == bob.uid && g.giftId == 10));
        }
    }

    /**
     * Finds the gift grid cell by its name, failing if no cell shows it.
     */
    private View gridItem(Activity activity, String name) {
        ViewGroup grid = view(activity, R.id.gift_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no gift " + name);
    }

    @Test
    public void coinTransferIsSentAndConfirmedBySender() {
        Store.User ann = loginAs("13800000071", "Ann", 1);
        Store.User bob = server.addUser("13800000072", "secret1", "Bella", 0);
        // 1000 coins are shown as 10 on the transfer screen.
        server.setCoin(ann.uid, 1000);
        Activity chat = chatWith(bob);
        more(chat, R.id.transfer_button);
        Activity transfer = next(chat);
        waitFor(() -> texts(settle(transfer)).contains(transfer.getString(R.string.rmz_left, 10f)));
        // "2.10" becomes a transfer of 210 coins.
        type(transfer, R.id.count, "2.10");
        click(transfer, R.id.transfer_button);
        waitFor(transfer::isFinishing);
        answer(chat, transfer);
        waitFor(() -> relayTo(bob.imId).contains("type\\\":3000"));
        Store.Transfer order = server.transfers().get(0);
        assertEquals(210, order.coinCount);
        // 1000 minus 210 leaves 790.
        assertEquals(790, server.user(ann.uid).coin);

        // The card text combines the sender's name with the status text for 200.
        String waiting = chat.getString(R.string.transfer_status_format, "Ann", chat.getString(R.string.transfer_status_200));
        waitFor(() -> texts(settle(chat)).contains(waiting));
        row(chat, waiting).findViewById(R.id.content).performClick();
        Activity detail = follow(chat);
        // The sender's detail screen offers to confirm.
        assertEquals(chat.getString(R.string.confirm_transfer), ((TextView) view(detail, R.id.action_button)).getText().toString());
        click(detail, R.id.action_button);
        waitFor(detail::isFinishing);
        // Confirming sets the order's status to 210 and credits Bella 210 coins.
        assertEquals(210, server.transfers().get(0).status);
        assertEquals(210, server.user(bob.uid).coin);
        waitFor(() -> relayTo(bob.imId).contains("commandType\\\":2000"));
        String done = chat.getString(R.string.transfer_status_format, "Ann", chat.getString(R.string.transfer_status_210));
        waitFor(() -> texts(settle(chat)).contains(done));
    }

    @Test
    public void receivedCoinTransferIsCancelledByReceiver() {
        Store.User ann = loginAs("13800000073", "Ann", 0);
        Store.User bob = server.addUser("13800000074", "secret1", "Bob", 1);
        server.setCoin(bob.uid, 500);
        // Bob logs in over HTTP to get a token for the transfer request.
        String bobLogin = post("/roxm/user/login", "mobile", "13800000074", "password", "secret1");
        String token = JsonParser.parseString(bobLogin).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
        // Bob sends Ann 300 coins through the server.
        post("/roxm/order/coin/transfer/add", "uid", String.valueOf(bob.uid), "token", token,
                "targetUid", String.valueOf(ann.uid), "coinCount", "300");
        Store.Transfer order = server.transfers().get(0);
        JsonObject card = new JsonObject();
        card.addProperty("fromUid", bob.uid);
        card.addProperty("toUid", ann.uid);
        card.addProperty("fromNick", "Bob");
        card.addProperty("toNick", "Ann");
        card.addProperty("coinCount", 300);
        card.addProperty("orderId", order.id);
        card.addProperty("time", System.currentTimeMillis());
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", 3000);
        wrapper.addProperty("data", card.toString());
        // The transfer card is nested as JSON strings inside attach, like the order card.
        JsonObject message = im(bob, ann, "custom", null);
        message.addProperty("attach", wrapper.toString());
        sendIm(message);

        Activity chat = chatWith(bob);
        String waiting = chat.getString(R.string.transfer_status_format, "Bob", chat.getString(R.string.transfer_status_200));
        waitFor(() -> texts(settle(chat)).contains(waiting));
        row(chat, waiting).findViewById(R.id.content).performClick();
        Activity detail = follow(chat);
        // The receiver's detail screen offers to cancel.
        assertEquals(chat.getString(R.string.cancel_transfer), ((TextView) view(detail, R.id.action_button)).getText().toString());
        click(detail, R.id.action_button);
        waitFor(detail::isFinishing);
        // Cancelling sets the status to 220, and Bob holds 500 coins again.
        assertEquals(220, server.transfers().get(0).status);
        assertEquals(500, server.user(bob.uid).coin);
        waitFor(() -> relayTo(bob.imId).contains("commandType\\\":2000"));
    }

    @Test
    public void giftAndTransferScreensRefuseWhatTheBalanceDoesNotCover() {
        Store.User ann = loginAs("13800000091", "Ann", 1);
        Store.User bob = server.addUser("13800000092", "secret1", "Bella", 0);
        // A balance of 300 and 100 coins.
        server.setBalance(ann.uid, 300);
        server.setCoin(ann.uid, 100);
        Activity chat = chatWith(bob);
        more(chat, R.id.gift_button);
        Activity gifts = next(chat);
        waitFor(() -> texts(settle(gifts)).contains("Heart"));
        gridItem(gifts, "Heart").performClick();
        idle();
        // With Heart selected the confirm button stays disabled.
        assertFalse(view(gifts, R.id.confirm_button).isEnabled());
        // the server refuses a gift to someone who blocked the sender
        synchronized (server) {
            // Bob blocks Ann, so the server refuses Ann's gift to Bob.
            bob.blacks.put(ann.uid, System.currentTimeMillis());
        }
        gridItem(gifts, "Rose").performClick();
        idle();
        click(gifts, R.id.confirm_button);
        // The refusal shows as a toast and the gift screen stays open.
        waitFor(() -> "You cannot give gifts to this user".equals(toast()));
        assertFalse(gifts.isFinishing());

        more(chat, R.id.transfer_button);
        Activity transfer = next(chat);
        // 100 coins show as 1.
        waitFor(() -> texts(settle(transfer)).contains(transfer.getString(R.string.rmz_left, 1f)));
        assertFalse(view(transfer, R.id.transfer_button).isEnabled());
        // 2 would be 200 coins, more than the 100 held, so the button stays disabled.
        type(transfer, R.id.count, "2");
        assertFalse(view(transfer, R.id.transfer_button).isEnabled());
        // Each of these amounts gives the invalid-count toast.
        for (String amount : new String[]{"0", "0.001", "."}) {
            type(transfer, R.id.count, amount);
            click(transfer, R.id.transfer_button);
            assertEquals(transfer.getString(R.string.transfer_toast_count_invalid), toast());
        }
        // None of the attempts created a transfer.
        assertTrue(server.transfers().isEmpty());
    }
}
