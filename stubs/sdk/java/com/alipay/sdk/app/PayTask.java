// Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android 15.8.12; the real one pays through the
// Alipay app or its web flow). Billing stays in force: every payment answers unpaid, resultStatus
// "6001" (cancelled by the user). Only a test's own call to answerPaidForTest(true) makes it answer
// paid ("9000"); nothing in the app or its settings can.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    /**
     * For tests only: whether later payments answer paid.
     */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "User cancelled");
        }
        return result;
    }
}
