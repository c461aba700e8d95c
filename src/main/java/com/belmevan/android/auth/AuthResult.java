package com.belmevan.android.auth;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of an Alipay AuthTask.authV2 call. "result" is a k=v&k=v string that carries
 * the Alipay user_id.
 */
public class AuthResult {
    private String resultStatus;
    private String userId;

    /**
     * With removeBrackets, quotes and braces around the values of "result" are dropped.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("user_id=")) {
                userId = pair.substring("user_id=".length());
                if (removeBrackets) {
                    userId = userId.replaceAll("^[\"{]+|[\"}]+$", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getUserId() {
        return userId;
    }
}
