package com.belmevan.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.android.volley.RequestQueue;
import com.belmevan.base.application.BaseApplication;
import com.belmevan.base.model.ContentModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.RumoServer;
import stub.server.Store;

/** Runs the app against the stand-in server: one server per sandbox, state reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected static RumoServer server;
    /** Requests the app has queued and not yet delivered. */
    private final AtomicInteger pending = new AtomicInteger();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        if (server == null) {
            server = RumoServer.start(0);
        }
        server.reset();
        System.setProperty("rumo.host", server.url());
        BaseApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
        // ButterKnife drops a click until its re-enable post runs; a test that ended first leaves it off
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    /** A finished account on the server, logged in on this device as the login screen does it. */
    protected Store.User loginAs(String mobile, String nickname, int sex) {
        Store.User user = server.addUser(mobile, "secret1", nickname, sex);
        String json = post("/roxm/user/login", "mobile", mobile, "password", "secret1");
        ContentModel<UserProfileBean> model = new Gson().fromJson(json,
                new TypeToken<ContentModel<UserProfileBean>>() {}.getType());
        UserConfig.setUserProfile(model.getData());
        NIMClient.getService(AuthService.class).login(new LoginInfo(model.getData().imId, model.getData().imToken));
        idle();
        return user;
    }

    /** A form POST to the stand-in server, as another device would send it; returns the body. */
    protected static String post(String path, String... params) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            return send(path, form.toString(), "application/x-www-form-urlencoded");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sends one IM message to the relay as another account's client would. */
    protected static void sendIm(JsonObject message) {
        send("/im/send", message.toString(), "application/json");
    }

    private static String send(String path, String body, String type) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity the manifest gives for the intent, as the system would. */
    protected Activity launch(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent)).setup();
            controllers.add(controller);
            // the screen's own loads are answered before the test acts on it
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Activity open(String uri) {
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Starts the activity that the given one asked for last. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("nothing was started", next);
        return launch(next);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until every request the app sent has been answered and delivered. */
    protected void settle() {
        waitFor(() -> pending.get() == 0);
    }

    protected void waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Activity activity, int id) {
        V view = (V) activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
        idle();
    }

    /** Clicks the view and lets the requests it sends be answered. */
    protected void click(Activity activity, int id) {
        view(activity, id).performClick();
        settle();
    }

    /** The texts of the visible views below the root, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
