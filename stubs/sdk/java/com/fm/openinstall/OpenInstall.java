// Stand-in for OpenInstall (vendor jar, not served; the real one asks the vendor's servers which link
// the app was installed from). There is no attribution service: getInstall answers, on the main thread,
// with empty install data and no error; reportRegister records nothing.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {

    public static void init(Context context) {
    }

    public static void getInstall(final AppInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                listener.onInstallFinish(new AppData("", ""), null);
            }
        });
    }

    public static void reportRegister() {
    }
}
