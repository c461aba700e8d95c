/*
 * Holds one process-wide Context in a static field, which stays null until setAppContext is
 * called.
 */
package com.belmevan.base.config;

import android.content.Context;

public class GlobalConfig {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
