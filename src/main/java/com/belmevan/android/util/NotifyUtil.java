package com.belmevan.android.util;

import com.belmevan.android.R;
import com.belmevan.android.activity.TabHomeActivity;
import com.belmevan.android.config.UserConfig;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Status bar notification settings for the IM SDK.
 */
public class NotifyUtil {

    /**
     * Tapping a notification opens the home screen; the message text is hidden unless the user
     * chose to show details.
     */
    public static StatusBarNotificationConfig buildNotifyConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = TabHomeActivity.class;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        config.ring = true;
        config.vibrate = true;
        config.hideContent = !UserConfig.isNotifyDetail();
        return config;
    }
}
