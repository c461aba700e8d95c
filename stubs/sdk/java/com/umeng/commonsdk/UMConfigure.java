// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common 1.5.4; the real one reports to Umeng's
// servers). Does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
