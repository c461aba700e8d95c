// Stand-in for Huawei HMSAgent (generated HMSAgent source on HMS Core, not served). There is no push
// service behind it: init succeeds, and connect answers success after init, HMSAGENT_NO_INIT before it,
// on the main thread.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;

public final class HMSAgent {

    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
        public static final int HMSAGENT_NO_INIT = -1000;
    }

    private static boolean initialized;

    public static boolean init(Application app) {
        initialized = true;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler callback) {
        final int code = initialized ? AgentResultCode.HMSAGENT_SUCCESS : AgentResultCode.HMSAGENT_NO_INIT;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                callback.onConnect(code);
            }
        });
    }
}
