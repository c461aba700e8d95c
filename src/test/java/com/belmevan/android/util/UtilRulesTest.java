/*
 * Checks the formatting and parsing rules of TimeUtil, UserUtil, PriceUtil and MD5Utils against
 * fixed expected strings, running under Robolectric. The helpers at and birthday build instants
 * relative to the current calendar, so the today, this-year and last-year branches are hit on
 * whatever day the tests run. The location test sets the rumo.location property around the
 * application's location request and idles the main looper before it reads any distances, so those
 * calls must run in that order.
 */
package com.belmevan.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmevan.android.RumoApplication;
import com.belmevan.android.bean.UserBean;
import com.amap.api.services.core.LatLonPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** Rules of the app's utilities that the jobs' screens show or send (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Builds a local-time instant with a 1-based month: at(1995, 3, 9, 0, 0) sets Calendar month
     * 2, which is March. clear() drops the current time's fields, so every result has exactly 7
     * seconds and 0 milliseconds, which formatTimestamp later shows as ":07".
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 7);
        return c.getTimeInMillis();
    }

    /** The birthday as the server keeps it, years before today shifted by days. */
    private static String birthday(int yearsAgo, int daysLater) {
        // Starts from now, steps back whole years, then moves by days: birthday(20, 1) is
        // tomorrow's date twenty years ago, so the twentieth birthday has not yet come.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearsAgo);
        c.add(Calendar.DAY_OF_MONTH, daysLater);
        return TimeUtil.formatBirthdayForSave(c.getTime());
    }

    @Test
    public void contactAndMessageTimesShortenByDayAndYear() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Today's date at 09:05, so the same-day branch formats it as a time only.
        long todayAt = at(year, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 9, 5);
        // Another day of this year: 1 January, or 2 January when today is the 1st.
        int otherDay = today.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1;
        long thisYear = at(year, 1, otherDay, 18, 30);
        // 31 December of last year is in a different year, so every formatter must include the
        // year.
        long lastYear = at(year - 1, 12, 31, 23, 59);

        assertEquals("09:05", TimeUtil.formatContactTime(todayAt));
        // otherDay is 1 or 2, so "01-0" + otherDay yields "01-01" or "01-02".
        assertEquals("01-0" + otherDay, TimeUtil.formatContactTime(thisYear));
        assertEquals((year - 1) + "-12-31", TimeUtil.formatContactTime(lastYear));
        assertEquals("09:05", TimeUtil.formatMessageTime(todayAt));
        assertEquals("01-0" + otherDay + " 18:30", TimeUtil.formatMessageTime(thisYear));
        assertEquals((year - 1) + "-12-31 23:59", TimeUtil.formatMessageTime(lastYear));
        // Orders, bills and transfers always show the full date.
        assertEquals((year - 1) + "-12-31 23:59", TimeUtil.formatOrderTime(lastYear));
        assertEquals(year + "-01-0" + otherDay + " 18:30", TimeUtil.formatDetailsTime(thisYear));
        // The ":07" comes from the seconds that at() always sets.
        assertEquals((year - 1) + "-12-31 23:59:07", TimeUtil.formatTimestamp(lastYear));
    }

    @Test
    public void birthdayTravelsAsUnderscoresAndAgeCountsWholeYears() {
        // The 7 seconds from at() still ride along here, but the save format keeps only the year,
        // month and day.
        long born = at(1995, 3, 9, 0, 0);
        assertEquals("1995_03_09", TimeUtil.formatBirthdayForSave(new java.util.Date(born)));
        assertEquals("1995-03-09", TimeUtil.formatBirthday(TimeUtil.parseBirthday("1995_03_09")));
        // A missing or unreadable birthday reads as 1970-01-01 instead of failing the screen.
        assertEquals("1970-01-01", TimeUtil.formatBirthday(TimeUtil.parseBirthday(null)));
        assertEquals("1970-01-01", TimeUtil.formatBirthday(TimeUtil.parseBirthday("1995-03-09x")));

        // Birthday today counts the full 20 years, and yesterday does as well; tomorrow's birthday
        // still reads 19 because only whole years count.
        assertEquals("20", UserUtil.getAgeStr(birthday(20, 0)));
        assertEquals("20", UserUtil.getAgeStr(birthday(20, -1)));
        assertEquals("19", UserUtil.getAgeStr(birthday(20, 1)));
        int since1970 = Calendar.getInstance().get(Calendar.YEAR) - 1970;
        // An empty birthday is expected to give the years since 1970, the same date as the parse
        // fallback above.
        assertEquals(String.valueOf(since1970), UserUtil.getAgeStr(""));
    }

    @Test
    public void zodiacSignChangesOnItsStartDay() {
        // Each pair is the last day of one sign and the start day of the next; an empty date or
        // month 13 gives an empty string.
        assertEquals("Capricorn", UserUtil.getConstellation("1990_01_19"));
        assertEquals("Aquarius", UserUtil.getConstellation("1990_01_20"));
        assertEquals("Pisces", UserUtil.getConstellation("1990_03_20"));
        assertEquals("Aries", UserUtil.getConstellation("1990_03_21"));
        assertEquals("Sagittarius", UserUtil.getConstellation("1990_12_21"));
        assertEquals("Capricorn", UserUtil.getConstellation("1990_12_22"));
        assertEquals("", UserUtil.getConstellation(""));
        assertEquals("", UserUtil.getConstellation("1990_13_01"));
    }

    @Test
    public void pricesAreCentsShownAsYuanWithTwoDecimals() {
        // Input is in cents: 1250 shows as "12.50", negative amounts keep their sign, and
        // 100000000 cents prints with no grouping separators.
        assertEquals("12.50", PriceUtil.price(1250));
        assertEquals("0.05", PriceUtil.price(5));
        assertEquals("0.00", PriceUtil.price(0));
        assertEquals("-3.00", PriceUtil.price(-300));
        assertEquals("1000000.00", PriceUtil.price(100000000L));
    }

    @Test
    public void signDigestIsLowerCaseHexOfVersionTimeAndSalt() throws Exception {
        // The generator signs version + millisecond time + salt (RumoApplication).
        assertEquals("9eca8acf98ab53c7528a99f856a84c2a", MD5Utils.md5Digest("1.3.0" + "1700000000000" + "SIGN_SALT"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.md5Digest(""));
        // Leading zero bytes keep their two digits; a file's digest (chat uploads) matches the text's.
        assertEquals("0000000018e6137ac2caab16074784a6", MD5Utils.md5Digest("jk8ssl"));
        // The stream overload gets the same UTF-8 bytes as the text, so the two overloads must
        // agree.
        assertEquals("0000000018e6137ac2caab16074784a6",
                MD5Utils.md5Digest(new ByteArrayInputStream("jk8ssl".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void distanceAndPlaceFollowTheDeviceLocationAndActivityIsRelative() {
        // The first argument is the failure message; before any location exists, the distance
        // string is empty.
        assertEquals("no location yet", "", UserUtil.getDistanceStr("31.2504", "121.4737"));
        // The property is cleared in finally so it cannot leak into later tests; idling the main
        // looper runs the callbacks that store the location before any distance is read.
        System.setProperty("rumo.location", "31.2304,121.4737");
        try {
            RumoApplication.get().requestLocation();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("rumo.location");
        }
        // The two points are 0.02 degrees of latitude apart, roughly 2.2 km, shown with one
        // decimal; the device's own point gives "0.0".
        assertEquals("2.2", UserUtil.getDistanceStr("31.2504", "121.4737"));
        assertEquals("0.0", UserUtil.getDistanceStr("31.2304", "121.4737"));

        UserBean user = new UserBean();
        user.lastLat = "30.5";
        user.lastLng = "114.3";
        LatLonPoint own = UserUtil.buildLatLngPoint(user);
        // The user's own lastLat and lastLng are used when they are set.
        assertEquals(30.5, own.getLatitude(), 1e-9);
        // Without a position of their own, the search centres on this device.
        user.lastLat = null;
        LatLonPoint device = UserUtil.buildLatLngPoint(user);
        assertEquals(31.2304, device.getLatitude(), 1e-9);
        assertEquals(121.4737, device.getLongitude(), 1e-9);

        // The extra second keeps the elapsed time just over five minutes, so a short delay before
        // the call still yields "5 minutes".
        assertEquals("5 minutes ago", UserUtil.getTimeStr(System.currentTimeMillis() - 5 * 60 * 1000 - 1000));
    }
}
