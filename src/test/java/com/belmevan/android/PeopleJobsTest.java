/*
 * Tests the people features: the home list in All and Nearby modes with paging and pull to
 * refresh, say hi, search by id, profiles, follow and unfollow, follows and fans, block and
 * report, and the list of invited friends. Each test logs Max in through me(), adds women on the
 * server with person(), then opens screens by route, tab or the intent the previous screen
 * started, and waits for the server's answers before checking texts. The list helpers lay out the
 * screen's RecyclerView at phone size each time, because rows and view holders exist only after a
 * layout pass. Server data is changed or read inside synchronized (server) while the server's
 * threads may use it.
 */
package com.belmevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belmevan.android.activity.ChatActivity;
import com.belmevan.android.activity.DetailActivity;
import com.belmevan.android.activity.ScreenActivity;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.server.Store;

/** Jobs 9-17: people lists, say hi, search, profile, follow, fans, block, report, recommended. */
public class PeopleJobsTest extends Harness {

    /** A woman on the server, last active minutesAgo, at lat,lng. */
    private Store.User person(String nickname, int minutesAgo, double lat, double lng) {
        // Holds the server lock across adding and editing, so the new user's position, time and
        // mobile are written together.
        synchronized (server) {
            // The mobile is 137 plus the current user count padded to eight digits; with Max alone
            // stored the first person gets 13700000001.
            Store.User u = server.addUser(String.format("137%08d", server.store().users.size()), "secret1", nickname, 0);
            // The L suffix makes the product a long; minutesAgo 5 puts lastTime 300000 ms before
            // now.
            u.lastTime = System.currentTimeMillis() - minutesAgo * 60000L;
            u.lastLat = String.valueOf(lat);
            u.lastLng = String.valueOf(lng);
            return u;
        }
    }

    private Store.User me() {
        return loginAs("13900000001", "Max", 1);
    }

    /** The list of the screen, laid out as on a phone so that its rows exist. */
    private RecyclerView list(Activity activity) {
        // The view id is spelled as the layout has it; each helper calls this again so rows
        // reflect the latest data.
        RecyclerView list = view(activity, R.id.recylcler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private int count(Activity activity) {
        // Compares the adapter's data count, which reaches 20 after the first page and 22 after
        // the second in browseAllThenNearbyWithPaging.
        return ((HeaderFooterAdapter<?>) list(activity).getAdapter()).getDataCount();
    }

    /** The texts of the rows the list shows. */
    private List<String> rows(Activity activity) {
        return texts(list(activity));
    }

    private void tapRow(Activity activity, int position) {
        // findViewHolderForAdapterPosition only finds rows the layout created, so the position
        // must be on screen.
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** A fling to the last row, run until the list settles. */
    private void scrollToEnd(Activity activity) {
        RecyclerView list = list(activity);
        // Targets the adapter's last item, and two seconds of looper time let the smooth scroll
        // run to the end and fire the next page load.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String title(Activity activity) {
        // Works only on ToolbarActivity screens; other activities fail the cast.
        return ((ToolbarActivity) activity).getToolbarTitleView().getText().toString();
    }

    private static MenuItem menuItem(Activity activity, int id) {
        return ((ToolbarActivity) activity).getToolbar().getMenu().findItem(id);
    }

    /** Taps an item of the toolbar's menu, which must show it. */
    private void menu(Activity activity, int id) {
        // Idles first so that a menu the screen rebuilds on a posted call is current, and unlike a
        // plain lookup it insists the item is visible.
        idle();
        MenuItem item = menuItem(activity, id);
        assertTrue("menu item not shown", item != null && item.isVisible());
        ((ToolbarActivity) activity).getToolbar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Home with the given tab (tab_nearby, tab_message, tab_me) chosen. */
    private Activity home(int tab) {
        Activity home = open("rumo://home/index");
        // click settles, so the chosen tab's loads are answered before the home screen is
        // returned.
        click(home, tab);
        return home;
    }

    /** The view below root that shows the text, or null. */
    private static View withText(View root, String text) {
        // Unlike texts, this checks views whatever their visibility and returns the first match in
        // depth-first order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Home's top-left views, after the title: 1 say hi, 2 search. */
    private View topLeft(Activity home, int index) {
        // Index 0 is the toolbar title.
        return ((ViewGroup) view(home, R.id.toolbar_container)).getChildAt(index);
    }

    /** A person's profile opened from a row of a list, as the row presenter does it. */
    private Activity profile(Store.User u) {
        // Asks the server for the person as the app would, so the extra holds the same user bean
        // the row would pass.
        String json = post("/roxm/user/get/other", "otherUserId", String.valueOf(u.uid));
        ContentModel<UserProfileBean> model = new Gson().fromJson(json,
                new TypeToken<ContentModel<UserProfileBean>>() {}.getType());
        Activity detail = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("rumo://detail/person"))
                .putExtra("extra_user", model.getData().user));
        // The follow button gets its text only once the follow state has loaded, so this waits for
        // the screen's loads to finish.
        waitFor(() -> text(detail, R.id.follow_button).length() > 0);
        return detail;
    }

    @Test
    public void browseAllThenNearbyWithPaging() {
        me();
        // Each P is one minute older than the one before, so P1 is the most recently active and
        // heads the All list.
        for (int i = 1; i <= 22; i++) {
            person("P" + i, i, 30, 120);
        }
        Activity home = open("rumo://home/index");
        assertEquals("All", title(home));
        // The first page holds 20 of the 22 people.
        waitFor(() -> count(home) == 20);
        assertEquals("P1", rows(home).get(0));

        scrollToEnd(home);
        // Scrolling to the end loads the last two, and the next scroll brings the "No more" footer
        // and P22 into view.
        waitFor(() -> count(home) == 22);
        scrollToEnd(home);
        assertTrue(rows(home).contains("P22"));
        assertTrue(rows(home).contains("No more"));

        // Newcomers since: Nearby brings them in, the nearest first, with their distance.
        person("Far", 1, 31.5, 121.4737);
        // Near sits about 1.1 km from where the app reports Max to be and Far farther away, while
        // the 22 others are farther still.
        person("Near", 1, 31.2404, 121.4737);
        menu(home, R.id.menu_nearby);
        assertEquals("Nearby", title(home));
        assertTrue(menuItem(home, R.id.menu_all).isVisible());
        waitFor(() -> count(home) == 24);
        List<String> rows = rows(home);
        assertEquals("Near", rows.get(0));
        // Rows are flattened into one text list: Near's row gives five texts, its fifth the
        // distance, and index 5 already belongs to Far.
        assertTrue(rows.get(4), rows.get(4).startsWith("1.1km·"));
        assertEquals("Far", rows.get(5));
    }

    @Test
    public void emptyListShowsNobodyNearbyUntilAPullFindsSomeone() {
        me();
        Activity home = open("rumo://home/index");
        // With no women stored the status panel shows the empty message.
        waitFor(() -> view(home, R.id.list_status_panel).getVisibility() == View.VISIBLE);
        assertEquals("Nobody nearby", text(home, R.id.list_status));

        // A pull without network ends, and its header goes away.
        ViewGroup pull = view(home, R.id.xrefresh_view);
        // A pull against a refused address must still end, leaving the refresh header, the pull
        // view's first child, gone.
        System.setProperty("rumo.host", "http://127.0.0.1:1");
        pullDown(pull);
        settle();
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility());

        System.setProperty("rumo.host", server.url());
        person("Ann", 1, 31.2, 121.4);
        pullDown(pull);
        waitFor(() -> count(home) == 1);
        assertEquals("Ann", rows(home).get(0));
        // Once a row is in, the empty status panel is hidden.
        assertEquals(View.INVISIBLE, view(home, R.id.list_status_panel).getVisibility());
    }

    private static void pullDown(View pull) {
        // A drag from y 100 to y 600, 500 pixels down, is taken as a pull to refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, 600, 0));
    }

    @Test
    public void sayHiToARandomPersonOpensTheChatWithTheGreeting() {
        me();
        Store.User ann = person("Ann", 1, 31.2, 121.4);
        Activity home = home(R.id.tab_nearby);
        View greet = topLeft(home, 1);
        assertEquals(View.VISIBLE, greet.getVisibility());
        greet.performClick();
        // The greeting first waits for the server to pick someone, so the chat is started after an
        // answer, not during the click.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity chat = follow(home);
        assertTrue(chat instanceof ChatActivity);
        waitFor(() -> {
            // The IM list is written on server threads, so its size is read under the lock.
            synchronized (server) {
                return server.store().im.size() == 1;
            }
        });
        JsonObject sent = server.store().im.get(0);
        assertEquals(ann.imId, sent.get("to").getAsString());
        String greeting = sent.get("content").getAsString();
        // The greeting text comes from the server's record of the sent message and must then
        // appear in the chat.
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains(greeting));
    }

    @Test
    public void sayHiWithNobodyAroundShowsTheServerMessage() {
        me();
        Activity home = home(R.id.tab_nearby);
        topLeft(home, 1).performClick();
        waitForToast();
        // With no woman stored the server's own message is shown as a toast and no screen starts.
        assertEquals("Nobody is around to greet right now, try again later", toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchAPersonByRumoIdFoundAndNotFound() {
        me();
        Store.User ann = person("Ann", 1, 31.2, 121.4);
        Activity home = home(R.id.tab_message);
        View search = topLeft(home, 2);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        Activity screen = follow(home);
        assertTrue(screen instanceof ScreenActivity);
        // The search tip stays hidden until some text is typed.
        assertEquals(View.INVISIBLE, view(screen, R.id.search_tip).getVisibility());

        type(screen, R.id.search_text, "999");
        assertEquals(View.VISIBLE, view(screen, R.id.search_tip).getVisibility());
        // Tapping the tip searches for the typed id; 999 matches nobody, so only a toast follows.
        click(screen, R.id.search_tip);
        waitForToast();
        assertEquals("No user has the id 999", toast());

        type(screen, R.id.search_text, String.valueOf(ann.rumoId));
        assertEquals("Search for \"" + ann.rumoId + "\"", text(screen, R.id.search_tip_text));
        ((EditText) view(screen, R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity detail = follow(screen);
        assertTrue(detail instanceof DetailActivity);
        assertTrue(text(detail, R.id.name).startsWith("Ann"));

        // Deleting the text hides the tip again, and cancel closes the search screen.
        click(screen, R.id.delete_button);
        assertEquals(View.INVISIBLE, view(screen, R.id.search_tip).getVisibility());
        click(screen, R.id.cancel_button);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void viewAPersonsProfileWithPhotosVideoAndComments() {
        Store.User max = me();
        Store.User ann = person("Ann", 5, 31.2404, 121.4737);
        synchronized (server) {
            ann.brief = "Coffee first";
            // Any reachable file serves as the video address; with two photos it makes the album
            // count two photos and one video.
            ann.videoUrl = server.url() + "/files/avatars/" + ann.uid + ".png";
            for (int i = 0; i < 2; i++) {
                Store.Photo p = new Store.Photo();
                p.photoId = 900 + i;
                p.index = i;
                p.type = 20;
                p.url = ann.imageUrl;
                p.text = "At the beach";
                ann.photos.add(p);
            }
            Store.Comment c = new Store.Comment();
            c.commentId = 77;
            c.userId = ann.uid;
            c.authorId = max.uid;
            // The comment is by Max, so Max's name appears on Ann's profile.
            c.score = 40;
            c.content = "Lovely evening";
            server.store().comments.put(c.commentId, c);
        }

        Activity home = open("rumo://home/index");
        waitFor(() -> count(home) == 1);
        tapRow(home, 0);
        Activity detail = follow(home);
        assertTrue(detail instanceof DetailActivity);
        // Comments load last, so their arrival means the other profile texts are in too.
        waitFor(() -> texts(view(detail, R.id.comment_container)).contains("Lovely evening"));
        List<String> screen = texts(detail.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.contains("Ann，31"));
        assertTrue(screen.contains("Coffee first"));
        assertTrue(screen.contains("1.1km"));
        assertTrue(screen.contains("Ann's album (2 photos, 1 videos)"));
        assertTrue(screen.contains("Max"));
        assertEquals("Follow", text(detail, R.id.follow_button));
        assertTrue(menuItem(detail, R.id.more).isVisible());

        // Tapping the avatar opens a ScreenActivity.
        click(detail, R.id.avatar);
        assertTrue(follow(detail) instanceof ScreenActivity);

        // A photo opens the viewer with its description; back closes it.
        View root = detail.getWindow().getDecorView();
        // The photo pager creates its grid cells only during layout, so the whole window is laid
        // out first.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The pager's first child is the grid of the first page; its second cell is tapped.
        GridView grid = (GridView) ((ViewGroup) view(detail, R.id.photo_pager)).getChildAt(0);
        grid.getChildAt(1).performClick();
        Activity viewer = follow(detail);
        assertEquals("At the beach", text(viewer, R.id.description));
        assertEquals(View.VISIBLE, view(viewer, R.id.bottom_panel).getVisibility());
        click(viewer, R.id.back);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void ownProfileHasTheEditMenuAndNoFollowButton() {
        me();
        Activity home = home(R.id.tab_me);
        // The top panel of the Me tab opens Max's own profile.
        click(home, R.id.top_panel);
        Activity detail = follow(home);
        waitFor(() -> text(detail, R.id.name).startsWith("Max"));
        // The own profile has the edit item, no more item, no follow button and no bottom tab.
        assertTrue(menuItem(detail, R.id.edit).isVisible());
        assertNull(menuItem(detail, R.id.more));
        assertEquals(View.INVISIBLE, view(detail, R.id.follow_button).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.bottom_tab).getVisibility());
    }

    @Test
    public void followAndUnfollowFromTheProfile() {
        Store.User max = me();
        Store.User ann = person("Ann", 1, 31.2, 121.4);
        Activity detail = profile(ann);
        assertEquals("Follow", text(detail, R.id.follow_button));
        click(detail, R.id.follow_button);
        waitFor(() -> text(detail, R.id.follow_button).equals("Following"));
        // The server keeps follows as a map keyed by the followed uid.
        assertTrue(server.user(max.uid).follows.containsKey(ann.uid));

        click(detail, R.id.follow_button);
        waitFor(() -> text(detail, R.id.follow_button).equals("Follow"));
        assertFalse(server.user(max.uid).follows.containsKey(ann.uid));
    }

    @Test
    public void followAndBlockFailuresLeaveTheStateAsItWas() {
        Store.User max = me();
        Store.User ann = person("Ann", 1, 31.2, 121.4);
        Activity detail = profile(ann);
        menu(detail, R.id.more);
        Activity more = follow(detail);

        // The person is gone from the server: its failure code reverts the switch.
        synchronized (server) {
            // Removing the person under the lock makes the server answer every request about her
            // with its failure code.
            server.store().users.remove(ann.uid);
        }
        CheckBox block = view(more, R.id.block_person_switcher);
        block.performClick();
        // the screen's own is_black load may fail the same way first; the switch must end unchecked
        waitFor(() -> "This user does not exist".equals(toast()) && !block.isChecked());

        // No network: the follow button keeps its text.
        System.setProperty("rumo.host", "http://127.0.0.1:1");
        click(detail, R.id.follow_button);
        waitFor(() -> "Network error, please try again".equals(toast()));
        assertEquals("Follow", text(detail, R.id.follow_button));
        // A failed follow adds nothing to Max's follows.
        assertTrue(max.follows.isEmpty());
    }

    @Test
    public void seeMyFollowsAndFans() {
        Store.User max = me();
        Store.User ann = person("Ann", 1, 31.2, 121.4);
        Store.User bea = person("Bea", 1, 31.2, 121.4);
        Store.User cat = person("Cat", 1, 31.2, 121.4);
        synchronized (server) {
            // Max follows Ann; Bea and Cat follow Max, so the tabs should read one following and
            // two fans.
            max.follows.put(ann.uid, 1L);
            bea.follows.put(max.uid, 1L);
            cat.follows.put(max.uid, 2L);
        }

        Activity home = home(R.id.tab_message);
        menu(home, R.id.follow);
        Activity tabs = follow(home);
        waitFor(() -> title(tabs).equals("Following (1)"));
        assertTrue(rows(tabs).contains("Ann"));

        // The Fans tab is found by its text, because the sliding tab strip builds its tab views
        // itself.
        withText(view(tabs, R.id.sliding_tab), "Fans").performClick();
        waitFor(() -> title(tabs).equals("Fans (2)"));
        assertTrue(texts(view(tabs, R.id.view_pager)).containsAll(Arrays.asList("Bea", "Cat")));
    }

    @Test
    public void blockAndUnblockFromTheMoreScreenAndSeeTheBlacklist() {
        Store.User max = me();
        Store.User ann = person("Ann", 1, 31.2, 121.4);
        Activity detail = profile(ann);
        menu(detail, R.id.more);
        // The more screen is started for a result, so the same recorded intent is later handed
        // back to receiveResult.
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity more = launch(new Intent(asked));
        CheckBox block = view(more, R.id.block_person_switcher);
        assertFalse(block.isChecked());
        block.performClick();
        waitFor(() -> shadowOf(more).getResultCode() == Activity.RESULT_OK);
        assertTrue(server.user(max.uid).blacks.containsKey(ann.uid));
        // Returning RESULT_OK makes the profile hide its bottom tab and follow button for a
        // blocked person.
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, null);
        waitFor(() -> view(detail, R.id.bottom_tab).getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, view(detail, R.id.follow_button).getVisibility());

        Activity home = home(R.id.tab_me);
        click(home, R.id.setting_panel);
        Activity setting = follow(home);
        click(setting, R.id.privacy_panel);
        Activity privacy = follow(setting);
        click(privacy, R.id.blacklist_panel);
        Activity blacklist = follow(privacy);
        waitFor(() -> count(blacklist) == 1);
        assertEquals("Ann", rows(blacklist).get(0));

        // The more screen is still open, so its switch is tapped again to unblock; the open
        // blacklist is then expected to drop Ann.
        block.performClick();
        waitFor(() -> !server.user(max.uid).blacks.containsKey(ann.uid));
        waitFor(() -> count(blacklist) == 0);
        assertEquals("Your blacklist is empty", text(blacklist, R.id.list_status));
    }

    @Test
    public void reportAPersonWithAReason() throws Exception {
        me();
        Store.User ann = person("Ann", 1, 31.2, 121.4);
        Activity detail = profile(ann);
        menu(detail, R.id.more);
        Activity more = follow(detail);
        click(more, R.id.report_person_line);
        Activity report = follow(more);
        ViewGroup reasons = view(report, R.id.report_container);
        // The report screen offers five reasons; the third one, index 2, is sent as "Spam or
        // advertising".
        assertEquals(5, reasons.getChildCount());
        reasons.getChildAt(2).performClick();

        // An empty answer is an error, and the reason can be sent again.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A server that answers 200 with no body; a length of -1 tells the JDK server there is
        // none.
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        System.setProperty("rumo.host", "http://127.0.0.1:" + empty.getAddress().getPort());
        menu(report, R.id.submit);
        waitForToast();
        // Stopped only after the toast, so the app's request has been answered by then.
        empty.stop(0);
        assertEquals("Network error, please try again", toast());

        System.setProperty("rumo.host", server.url());
        // The same reason is sent again, now to the real server, which records one report against
        // Ann's uid.
        menu(report, R.id.submit);
        waitFor(() -> view(report, R.id.success_panel).getVisibility() == View.VISIBLE);
        assertEquals("Report submitted", title(report));
        assertEquals(1, server.reports().size());
        assertEquals("Spam or advertising", server.reports().get(0).content);
        assertEquals(ann.uid, server.reports().get(0).targetUid);

        menu(report, R.id.done);
        assertTrue(report.isFinishing());
        // Done closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
    }

    @Test
    public void seeRecommendedPeople() {
        Store.User max = me();
        Activity home = home(R.id.tab_me);
        click(home, R.id.invite_log_panel);
        Activity empty = follow(home);
        assertEquals("Invited friends", title(empty));
        // Before anyone registers with Max's code the list shows its empty message.
        waitFor(() -> "No invite records yet".equals(text(empty, R.id.list_status)));

        post("/roxm/sms/send/for_reg", "mobile", "13700000099");
        // Registers a new account the way a second phone would: the SMS code is read from the
        // server, and bdCode names Max's uid as the inviter.
        post("/roxm/user/register", "mobile", "13700000099", "password", "secret1",
                "smsCode", server.lastSmsCode("13700000099"), "bdCode", String.valueOf(max.uid));
        synchronized (server) {
            // The nickname is set on the server so the row can be found by name.
            server.userByMobile("13700000099").nickname = "Zoe";
        }
        // A fresh screen is opened, so the new record is loaded without a refresh.
        click(home, R.id.invite_log_panel);
        Activity list = follow(home);
        waitFor(() -> count(list) == 1);
        assertEquals("Zoe", rows(list).get(0));
        // last active since registering, not the start of the epoch
        assertEquals("0 minutes ago", rows(list).get(4));
    }
}
