// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): only what the app calls.
package com.netease.nimlib.sdk;

import android.app.Activity;

/** Handed to NIMClient; the stand-in shows no status-bar notifications. */
public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public boolean ring = true;
    public boolean vibrate = true;
    public boolean hideContent;
    public Class<? extends Activity> notificationEntrance;
}
