/*
 * Opens every route in the table with the same caller extras, then checks three things: the
 * expected host activity starts, the expected fragment is added with a view, and any argument the
 * row asks for is present. A second test checks the privacy cover. The route test records each
 * route's failure with the nearest app stack frame and asserts once at the end, so one broken
 * route does not hide the others. Rows have three or four elements; the fourth is a "key=value"
 * string checked against the shown fragment's arguments. The cover test taps at fractions of the
 * cover's size, so a lock spot stored as "0.8","0.2" is hit 80% across and 20% down.
 */
package com.belmevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.belmevan.android.activity.*;
import com.belmevan.android.bean.BalanceBean;
import com.belmevan.android.bean.OrderBean;
import com.belmevan.android.bean.PhotoBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.fragment.*;
import com.belmevan.android.message.RoxmTransferAttachment;
import com.soldaro.liveness.activity.LivenessActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stub.server.Store;

/** Every rumo:// route that the code uses opens its host and fragment; the privacy cover. */
public class RoutesTest extends Harness {

    /** Route (jobs.md section 1), host, fragment shown, and an argument the host adds ("key=value"). */
    private static final Object[][] ROUTES = {
            {"rumo://user/login", UserActivity.class, LoginFragment.class},
            {"rumo://user/register", UserActivity.class, RegisterFragment.class},
            {"rumo://user/code", UserActivity.class, CodeFragment.class},
            {"rumo://user/forget", UserActivity.class, ForgetFragment.class},
            {"rumo://user/forget_create", UserActivity.class, ForgetCreateFragment.class},
            {"rumo://home/index", TabHomeActivity.class, NearbyFragment.class},
            {"rumo://home/chat", TabHomeActivity.class, MessageFragment.class},
            {"rumo://home/me", TabHomeActivity.class, MeFragment.class},
            {"rumo://wallet/main", WalletActivity.class, WalletFragment.class},
            {"rumo://wallet/balance", WalletActivity.class, MyBalanceFragment.class},
            {"rumo://wallet/transfer", WalletActivity.class, TransferFragment.class},
            {"rumo://wallet/transfer_detail", WalletActivity.class, TransferDetailFragment.class},
            {"rumo://wallet/cashout", WalletActivity.class, CashoutFragment.class},
            {"rumo://guide/create_basic", GuideActivity.class, CreateProfileBasicFragment.class},
            {"rumo://guide/create_avatar", GuideActivity.class, ProfileAvatarVideoFragment.class, "extra_type=avatar"},
            {"rumo://guide/create_video", GuideActivity.class, ProfileAvatarVideoFragment.class, "extra_type=video"},
            {"rumo://guide/create_photo", GuideActivity.class, CreateProfilePhotoFragment.class},
            {"rumo://guide/create_extend", GuideActivity.class, CreateProfileMoreFragment.class},
            {"rumo://guide/block_contact", GuideActivity.class, BlockContactFragment.class},
            {"rumo://setting/main", SettingActivity.class, SettingMainFragment.class},
            {"rumo://setting/messsage", SettingActivity.class, SettingNotificationFragment.class},
            {"rumo://setting/password", SettingActivity.class, SettingPasswordFragment.class},
            {"rumo://setting/pay_password", SettingActivity.class, SetPayPasswordFragment.class},
            {"rumo://setting/verify", SettingActivity.class, VerifyIdentityFragment.class},
            {"rumo://setting/account", SettingActivity.class, SettingAccountFragment.class},
            {"rumo://setting/privacy", SettingActivity.class, SettingPrivacyFragment.class},
            {"rumo://setting/report_person", SettingActivity.class, DetailPersonReportFragment.class},
            {"rumo://setting/person", SettingActivity.class, DetailPersonMoreFragment.class},
            {"rumo://setting/modify_video", SettingActivity.class, ProfileAvatarVideoFragment.class, "extra_type=video"},
            {"rumo://setting/modify_avatar", SettingActivity.class, ProfileAvatarVideoFragment.class, "extra_type=avatar"},
            {"rumo://setting/modify_property", SettingActivity.class, ModifyPropertyFragment.class},
            {"rumo://setting/modify_basic", SettingActivity.class, ModifyProfileFragment.class},
            {"rumo://setting/modify_extend", SettingActivity.class, ModifyProfileMoreFragment.class},
            {"rumo://grid/my_photos", GridActivity.class, GridMyPhotosFragment.class},
            {"rumo://grid/system_photos", GridActivity.class, GridSystemPhotosFragment.class},
            {"rumo://grid/buy_small_gift", GridActivity.class, GridGiftFragment.class, "extra_type=rumo://grid/buy_small_gift"},
            {"rumo://grid/buy_gift", GridActivity.class, GridGiftFragment.class, "extra_type=rumo://grid/buy_gift"},
            {"rumo://grid/my_gifts", GridActivity.class, GridGiftFragment.class, "extra_type=rumo://grid/my_gifts"},
            {"rumo://grid/gift_store", GridActivity.class, GridGiftFragment.class, "extra_type=rumo://grid/gift_store"},
            {"rumo://grid/choose_gift_register", GridActivity.class, GridGiftFragment.class,
                    "extra_type=rumo://grid/choose_gift_register"},
            {"rumo://grid/choose_gift", GridActivity.class, GridGiftFragment.class, "extra_type=rumo://grid/choose_gift"},
            {"rumo://date/choose_place", DateActivity.class, ChooseDatePlaceFragment.class},
            {"rumo://date/view_place", DateActivity.class, ViewPlaceFragment.class},
            {"rumo://date/search_place", DateActivity.class, SearchPlaceFragment.class},
            {"rumo://date/invite", DateActivity.class, InviteDateFragment.class},
            {"rumo://date/rate", DateActivity.class, RateDateFragment.class},
            {"rumo://date/cancel", DateActivity.class, CancelDateReasonFragment.class},
            {"rumo://detail/person", DetailActivity.class, DetailPersonFragment.class},
            {"rumo://detail/order", DetailActivity.class, DetailDateFragment.class},
            {"rumo://detail/location", DetailActivity.class, DetailLocationFragment.class},
            {"rumo://list/blacklist", ListActivity.class, BlackListFragment.class},
            {"rumo://list/order", ListActivity.class, OrderListFragment.class},
            {"rumo://list/recommendlist", ListActivity.class, RecommendListFragment.class},
            {"rumo://list/details", ListActivity.class, DetailsListFragment.class},
            {"rumo://screen/photos", ScreenActivity.class, ScreenPhotoFragment.class},
            {"rumo://screen/choose_location", ScreenActivity.class, ChooseChatPlaceFragment.class},
            {"rumo://screen/camera_plus", ScreenActivity.class, PhotoCameraFragment.class},
            {"rumo://screen/camera", ScreenActivity.class, ProfileCameraFragment.class},
            {"rumo://screen/privacy", ScreenActivity.class, PrivacyScreenFragment.class},
            {"rumo://screen/search_person", ScreenActivity.class, SearchPersonFragment.class},
            {"rumo://tab/my_follow", TabActivity.class, TabMyFollowFragment.class},
            {"rumo://chat", ChatActivity.class, ChatMainFragment.class},
            {"rumo://web?url=http%3A%2F%2Fwww.app.example%2Fagreement.html", WebActivity.class, WebViewFragment.class,
                    "extra_url=http://www.app.example/agreement.html"},
    };

    /** The arguments that the callers pass, together: each fragment reads the ones it needs. */
    private Bundle callerExtras(UserProfileBean me, UserBean other) {
        // The order links the logged-in user to the other user by uid. It sits at the same
        // coordinates passed below as extra_latitude and extra_longitude, so screens reading
        // either form see one place. Its id 1 matches the string extra_order_id "1".
        OrderBean order = new OrderBean();
        order.id = 1;
        order.userId = me.user.uid;
        order.partnerId = other.uid;
        order.lat = "31.2304";
        order.lng = "121.4737";
        PhotoBean photo = new PhotoBean();
        // The photo URL points into the file path of the server the tests run against, so a screen
        // that loads it asks that same server.
        photo.url = server.url() + "/files/gifts/2.png";
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(photo);
        // The transfer attachment runs from the other user's uid to the logged-in user's uid.
        RoxmTransferAttachment transfer = new RoxmTransferAttachment();
        transfer.fromUid = other.uid;
        transfer.toUid = me.user.uid;
        // Each call builds a new Bundle and the loop calls it once per route, so a fragment that
        // changes its arguments cannot affect the next route.
        Bundle extras = new Bundle();
        extras.putSerializable("extra_user_profile", me);
        extras.putSerializable("extra_user", other);
        extras.putSerializable("extra_order", order);
        extras.putString("extra_order_id", "1");
        extras.putSerializable("extra_photos", photos);
        extras.putSerializable("extra_balance", new BalanceBean());
        extras.putSerializable("extra_transfer_attach", transfer);
        extras.putString("extra_title", "Harbour Hotel");
        extras.putString("extra_address", "1 Bund Road");
        extras.putDouble("extra_latitude", 31.2304);
        extras.putDouble("extra_longitude", 121.4737);
        // extra_uid carries the same uid as the extra_user bean, so screens that look a person up
        // by id or by bean find the same account.
        extras.putLong("extra_uid", other.uid);
        extras.putString("extra_phone", me.user.mobile);
        return extras;
    }

    @Test
    public void everyRouteOpensItsHostAndFragment() {
        loginAs("13800000031", "Ann", 0);
        // The profile is read back after login, so the extras carry exactly what the app stored
        // for the logged-in user.
        UserProfileBean me = UserConfig.getUserProfile();
        Store.User bob = server.addUser("13800000032", "secret1", "Bob", 1);
        // The other user's last position is set on the server record before the copy below, so the
        // bean carries it too.
        bob.lastLat = "31.2404";
        bob.lastLng = "121.4837";
        // The bean is filled field by field from the server record, so its uid and IM id match a
        // real account.
        UserBean other = new UserBean();
        other.uid = bob.uid;
        other.imId = bob.imId;
        other.nickname = bob.nickname;
        other.lastLat = bob.lastLat;
        other.lastLng = bob.lastLng;
        List<String> failures = new ArrayList<>();
        for (Object[] route : ROUTES) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse((String) route[0]))
                        .putExtras(callerExtras(me, other));
                Activity host = launch(intent);
                // The class is compared exactly, so a subclass of the expected host fails this
                // check.
                assertEquals(route[1], host.getClass());
                Fragment shown = shown((FragmentActivity) host, (Class<?>) route[2]);
                // A fragment counts as shown only if it is added and has created its view; one
                // found but not yet added fails here.
                assertTrue("not shown", shown != null && shown.isAdded() && shown.getView() != null);
                if (route.length > 3) {
                    String[] arg = ((String) route[3]).split("=", 2);
                    assertEquals(arg[1], shown.getArguments().getString(arg[0]));
                }
            } catch (Throwable e) {
                // The top frame is the default, replaced by the first frame in the com.belmevan
                // package, so a failure deep inside a library is reported at the app line that led
                // to it.
                StackTraceElement at = e.getStackTrace()[0];
                for (StackTraceElement frame : e.getStackTrace()) {
                    if (frame.getClassName().startsWith("com.belmevan")) {
                        at = frame;
                        break;
                    }
                }
                // Because Throwable is caught, assertion errors are recorded like crashes and the
                // loop goes on to the next route.
                failures.add(route[0] + ": " + e + " at " + at);
            }
        }
        // Comparing the joined list with "" makes the failure message list each broken route on
        // its own line; an empty list passes.
        assertEquals("", String.join("\n", failures));

        Activity face = open("rumo://face");
        assertTrue(face instanceof LivenessActivity);
    }

    /**
     * Returns the first fragment in the manager that is an instance of type, subclasses included,
     * or null when none matches. The caller's null check turns that into the "not shown" failure.
     */
    private static Fragment shown(FragmentActivity host, Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * x and y are fractions of the view's size. On a 400×600 view, 0.3 and 0.7 touch down and up
     * at (120, 420), 50 ms apart, and idle lets the result settle before the asserts.
     */
    private void tap(View v, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * v.getWidth(), y * v.getHeight(), 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x * v.getWidth(), y * v.getHeight(), 0));
        idle();
    }

    @Test
    public void privacyModeCoversTheAppUntilTheUserLetsHimselfBackIn() {
        loginAs("13800000033", "Cat", 0);
        // Privacy mode is saved before the home screen opens, so opening it starts the cover that
        // follow picks up.
        UserConfig.setPrivacyMode(true);
        Activity home = open("rumo://home/index");
        Activity cover = follow(home);
        assertTrue(cover instanceof BlackActivity);
        // With no lock spot saved, the hint is visible.
        assertEquals(View.VISIBLE, view(cover, R.id.black_hint).getVisibility());
        // Back does not dismiss the cover.
        cover.onBackPressed();
        assertFalse(cover.isFinishing());
        // With no lock spot, a tap anywhere finishes the cover; here it lands 30% across and 70%
        // down.
        tap(view(cover, R.id.black_cover), 0.3f, 0.7f);
        assertTrue(cover.isFinishing());

        // With a lock spot only a tap there lets the user in, and no hint gives it away.
        UserProfileBean profile = UserConfig.getUserProfile();
        // The new spot is saved to the profile before the cover is launched again, so the fresh
        // cover starts with it.
        profile.user.lockScreenX = "0.8";
        profile.user.lockScreenY = "0.2";
        UserConfig.setUserProfile(profile);
        Activity locked = launch(new Intent(app(), BlackActivity.class));
        assertEquals(View.INVISIBLE, view(locked, R.id.black_hint).getVisibility());
        // The point that opened the cover before now misses; only the tap at 0.8, 0.2 finishes it.
        tap(view(locked, R.id.black_cover), 0.3f, 0.7f);
        assertFalse(locked.isFinishing());
        tap(view(locked, R.id.black_cover), 0.8f, 0.2f);
        assertTrue(locked.isFinishing());
    }
}
