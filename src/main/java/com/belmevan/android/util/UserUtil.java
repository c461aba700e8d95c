package com.belmevan.android.util;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.RumoApplication;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.RumoApi;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Texts and requests about a user: age, sign, distance, last activity, contacts upload.
 */
public class UserUtil {
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini",
            "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn"};

    /**
     * The user's last position; without one, where this device was last located.
     */
    public static LatLonPoint buildLatLngPoint(UserBean user) {
        try {
            return new LatLonPoint(Double.parseDouble(user.lastLat), Double.parseDouble(user.lastLng));
        } catch (RuntimeException e) {
            AMapLocation location = RumoApplication.get().getLastLocation();
            return location == null ? new LatLonPoint(0, 0) : new LatLonPoint(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Age in whole years from a "yyyy_MM_dd" birthday.
     */
    public static String getAgeStr(String birthDay) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(TimeUtil.parseBirthday(birthDay));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * The zodiac sign of a "yyyy_MM_dd" birthday, or "" when the date cannot be read.
     */
    public static String getConstellation(String birthDay) {
        try {
            String[] parts = birthDay.split("_");
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            return day < SIGN_START_DAYS[month - 1] ? SIGNS[month - 1] : SIGNS[month];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Kilometres from this device's last location, one decimal and no unit, e.g. "2.4"; "" while
     * the device or the user has no location. Throws on a malformed lat or lng.
     */
    public static String getDistanceStr(String lat, String lng) {
        AMapLocation location = RumoApplication.get().getLastLocation();
        if (location == null || lat == null || lng == null) {
            return "";
        }
        float[] result = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                Double.parseDouble(lat), Double.parseDouble(lng), result);
        return String.format(Locale.US, "%.1f", result[0] / 1000);
    }

    /**
     * When the user was last active, relative to now, e.g. "5 minutes ago".
     */
    public static String getTimeStr(long lastTime) {
        return DateUtils.getRelativeTimeSpanString(lastTime, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Sends the phone numbers of the contacts, comma separated as "mobiles", so the server can
     * hide this user from them. The profile's token and uid are sent explicitly because the
     * profile may not be saved yet. Throws when the contacts cannot be read.
     */
    public static void uploadContact(Context context, UserProfileBean profile) throws Exception {
        List<String> mobiles = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    mobiles.add(cursor.getString(0).replaceAll("[^0-9+]", ""));
                }
            } finally {
                cursor.close();
            }
        }
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url(RumoApi.USER_CONTACT_UPLOAD)
                .type(new TypeToken<BaseModel>() {}.getType())
                .param("token", profile.token)
                .param("uid", String.valueOf(profile.user.uid))
                .param("mobiles", TextUtils.join(",", mobiles))
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {}
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {}
                })
                .submit();
    }
}
