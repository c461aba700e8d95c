package com.belmevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belmevan.android.activity.StoryActivity;
import com.belmevan.android.activity.TabHomeActivity;
import com.belmevan.android.activity.UserActivity;
import com.belmevan.android.config.UserConfig;

import org.junit.Test;

/** Jobs 1-8: landing, log in, register, password, log out. */
public class AccountJobsTest extends Harness {

    private Activity launcher() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName()));
    }

    @Test
    public void landingLoggedOutOffersLoginAndRegisterLoggedInOpensHome() {
        Activity story = launcher();
        assertTrue(story instanceof StoryActivity);
        assertTrue(texts(story.getWindow().getDecorView()).contains("Log in"));

        loginAs("13800000001", "Ann", 0);
        Activity again = launcher();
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
        type(login, R.id.password, "secre");
        assertFalse(view(login, R.id.login_button).isEnabled());
        type(login, R.id.password, "secret1");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserConfig.isLogined());
        assertEquals(server.userByMobile("13800000002").uid, UserConfig.getUserProfile().user.uid);
    }
}
