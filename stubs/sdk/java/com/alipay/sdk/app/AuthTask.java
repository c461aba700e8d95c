// Stand-in for Alipay's AuthTask (com.alipay.sdk:alipaysdk-android 15.8.12; the real one signs in
// through the Alipay app). Every sign-in answers not authorised, resultStatus "6001" (cancelled by the
// user). Only a test's own call to answerAuthorisedForTest(userId) makes it answer "9000" with that
// Alipay user id; nothing in the app or its settings can.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static volatile String userIdForTest;

    /**
     * For tests only: the Alipay user id later sign-ins answer with; null answers not authorised.
     */
    public static void answerAuthorisedForTest(String userId) {
        userIdForTest = userId;
    }

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        String userId = userIdForTest;
        if (userId != null) {
            result.put("resultStatus", "9000");
            result.put("result", "success=true&auth_code=" + Long.toHexString(System.nanoTime())
                    + "&result_code=200&alipay_open_id=&user_id=" + userId);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "User cancelled");
        }
        return result;
    }
}
