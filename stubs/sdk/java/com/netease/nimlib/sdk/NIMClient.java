// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): only what the app calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry point. The services (AuthService, MsgService, MsgServiceObserve, UserService) are one
 * client that relays messages through the stand-in server named by the rumo.host setting.
 */
public class NIMClient {
    /** Starts the client afresh; with login info it logs that account in. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCore.get().init(context, info, options);
    }

    /** The stand-in shows no status-bar notifications. */
    public static void toggleNotification(boolean on) {
    }

    /** The stand-in shows no status-bar notifications. */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(NimCore.get());
    }
}
