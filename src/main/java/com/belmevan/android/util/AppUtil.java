package com.belmevan.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belmevan.base.config.GlobalConfig;

/**
 * App and package helpers.
 */
public class AppUtil {

    /**
     * The versionName of this app, or "" when it cannot be read.
     */
    public static String getRumoVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            GlobalConfig.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens AMap navigation to the point; without AMap any map app that handles geo: is asked,
     * and without one nothing happens.
     */
    public static void tryNavi(Context context, double lat, double lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://navi?sourceApplication=rumo&lat=" + lat + "&lon=" + lng + "&dev=0"));
        intent.setPackage("com.autonavi.minimap");
        if (!tryStart(context, intent)) {
            tryStart(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng)));
        }
    }

    /**
     * Opens the Didi app; without it, its page in the app store.
     */
    public static void tryOpenDidi(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.sdu.didi.psnger");
        if (intent == null || !tryStart(context, intent)) {
            tryStart(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sdu.didi.psnger")));
        }
    }

    private static boolean tryStart(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
