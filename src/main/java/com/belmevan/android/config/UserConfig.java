/*
 * Stores the signed-in user's profile and a few user settings in the app's default
 * SharedPreferences, reached through GlobalConfig's application context. The profile is kept as
 * one Gson JSON string, so setUserBean reads, changes and rewrites the whole object. Sign-in and
 * sign-off are also reported to MobclickAgent. The boolean and string settings are single keys
 * with fixed defaults, read again on each call.
 */
package com.belmevan.android.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.base.config.GlobalConfig;
import com.umeng.analytics.MobclickAgent;

public class UserConfig {
    private static final String KEY_USER_PROFILE = "KEY_USER_PROFILE";
    private static final String KEY_MESSAGE_NOTIFY = "KEY_MESSAGE_NOTIFY";
    private static final String KEY_NOTIFY_DETAIL = "KEY_NOTIFY_DETAIL";
    private static final String KEY_PRIVACY_MODE = "KEY_PRIVACY_MODE";
    private static final String KEY_BLOCK_CONTACT = "KEY_BLOCK_CONTACT";
    private static final String KEY_ALERT_CONTACT = "KEY_ALERT_CONTACT";
    private static final String KEY_CHANNEL = "KEY_CHANNEL";
    private static final String KEY_REFER_UID = "KEY_REFER_UID";

    /**
     * Null input is ignored. A non-null profile must have a non-null user, because its uid is read
     * for the sign-in report after the JSON is saved.
     */
    public static void setUserProfile(UserProfileBean userProfileBean) {
        if (userProfileBean != null) {
            String json = new Gson().toJson(userProfileBean);
            setString(KEY_USER_PROFILE, json);
            MobclickAgent.onProfileSignIn(String.valueOf(userProfileBean.user.uid));
        }
    }

    /**
     * Does nothing when no profile is stored or userBean is null, so it only updates an existing
     * profile and never creates one. The token and other profile fields are kept as stored.
     */
    public static void setUserBean(UserBean userBean) {
        UserProfileBean userProfileBean = getUserProfile();
        if (userProfileBean != null && userBean != null) {
            userProfileBean.user = userBean;
            setUserProfile(userProfileBean);
        }
    }

    /**
     * Writes an empty string instead of removing the key; getUserProfile treats empty as absent
     * and returns null.
     */
    public static void clearUserProfile() {
        setString(KEY_USER_PROFILE, "");
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed. Each call parses a new
     * object, so changes made to it are not saved until it is passed back to setUserProfile.
     */
    public static UserProfileBean getUserProfile() {
        String json = getString(KEY_USER_PROFILE, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, UserProfileBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Logged in means a stored profile with both a user and a non-empty token, so after
     * clearUserProfile this returns false.
     */
    public static boolean isLogined() {
        UserProfileBean profileBean = getUserProfile();
        if (profileBean != null) {
            return profileBean.user != null && !TextUtils.isEmpty(profileBean.token);
        }
        return false;
    }

    /**
     * Message notifications and notification detail default to on; privacy mode and the two
     * contact flags default to off until set.
     */
    public static boolean isMessageNotify() {
        return getBoolean(KEY_MESSAGE_NOTIFY, true);
    }

    public static void setMessageNotify(boolean flag) {
        setBoolean(KEY_MESSAGE_NOTIFY, flag);
    }

    public static boolean isNotifyDetail() {
        return getBoolean(KEY_NOTIFY_DETAIL, true);
    }

    public static void setNotifyDetail(boolean flag) {
        setBoolean(KEY_NOTIFY_DETAIL, flag);
    }

    public static boolean isPrivacyMode() {
        return getBoolean(KEY_PRIVACY_MODE, false);
    }

    public static void setPrivacyMode(boolean flag) {
        setBoolean(KEY_PRIVACY_MODE, flag);
    }

    public static boolean isBlockContact() {
        return getBoolean(KEY_BLOCK_CONTACT, false);
    }

    public static void setBlockContact(boolean flag) {
        setBoolean(KEY_BLOCK_CONTACT, flag);
    }

    public static boolean isAlertContact() {
        return getBoolean(KEY_ALERT_CONTACT, false);
    }

    public static void setAlertContact(boolean flag) {
        setBoolean(KEY_ALERT_CONTACT, flag);
    }

    public static String getChannel() {
        return getString(KEY_CHANNEL, "");
    }

    public static void setChannel(String channel) {
        setString(KEY_CHANNEL, channel);
    }

    public static String getReferUid() {
        return getString(KEY_REFER_UID, "");
    }

    public static void setReferUid(String referUid) {
        setString(KEY_REFER_UID, referUid);
    }

    /**
     * Each helper looks up the default preferences again. Writes use apply, which updates the
     * in-memory values at once and saves to disk in the background, so a read right after a write
     * sees the new value.
     */
    private static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getAppContext());
        return sp.getBoolean(key, defaultValue);
    }

    private static void setBoolean(String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getAppContext());
        sp.edit().putBoolean(key, value).apply();
    }

    private static String getString(String key, String defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getAppContext());
        return sp.getString(key, defaultValue);
    }

    private static void setString(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getAppContext());
        sp.edit().putString(key, value).apply();
    }
}
