// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): only what the app calls.
package com.netease.nimlib.sdk.util;

import android.content.Context;

public class NIMUtil {
    /** The stand-in starts no service processes, so the app always runs in its main process. */
    public static boolean isMainProcess(Context context) {
        return true;
    }
}
