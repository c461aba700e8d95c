package com.belmevan.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.StrCallback;
import com.belmevan.android.auth.AuthResult;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.StringModel;
import com.belmevan.base.request.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Alipay account binding.
 */
public class PayUtil {
    private static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    private static final String ALIPAY_PID = "YOUR_ALIPAY_PID";

    /**
     * Signs in to Alipay and records the Alipay user id on the wallet. The auth info is signed by
     * the server, the Alipay app is asked for the user's consent, and the user id it answers is
     * sent to the server. Exactly one callback runs, on the main thread.
     */
    public static void bindAlipay(final Activity activity, final Callback onSuccess, final StrCallback onError) {
        final String authInfo = "apiname=com.alipay.account.auth&app_id=" + ALIPAY_APP_ID + "&app_name=mc"
                + "&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                + "&pid=" + ALIPAY_PID + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                + "&target_id=" + System.currentTimeMillis();
        String content;
        try {
            content = URLEncoder.encode(authInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
            onError.call(activity.getString(R.string.toast_bind_failed));
            return;
        }
        new RequestBuilder<StringModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/pay/alipay/private/sign")
                .param("content", content)
                .type(new TypeToken<StringModel>() {}.getType())
                .listener(new Response.Listener<StringModel>() {
                    @Override
                    public void onResponse(StringModel response) {
                        if (response.getCode() == 0 && !TextUtils.isEmpty(response.getData())) {
                            try {
                                auth(activity, authInfo + "&sign=" + URLEncoder.encode(response.getData(), "utf-8"),
                                        onSuccess, onError);
                            } catch (UnsupportedEncodingException e) {
                                onError.call(activity.getString(R.string.toast_bind_failed));
                            }
                        } else {
                            onError.call(response.getMessage());
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError.call(activity.getString(R.string.toast_network_error));
                    }
                })
                .submit();
    }

    /**
     * authV2 blocks, so it runs on a worker thread; its result comes back to the main thread.
     */
    private static void auth(final Activity activity, final String signedInfo, final Callback onSuccess,
                             final StrCallback onError) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask(activity).authV2(signedInfo, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AuthResult authResult = new AuthResult(result, true);
                        if (TextUtils.equals(authResult.getResultStatus(), "9000")
                                && !TextUtils.isEmpty(authResult.getUserId())) {
                            bind(activity, authResult.getUserId(), onSuccess, onError);
                        } else {
                            onError.call(activity.getString(R.string.toast_bind_failed));
                        }
                    }
                });
            }
        }).start();
    }

    private static void bind(final Activity activity, String userId, final Callback onSuccess, final StrCallback onError) {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/pay/bind/alipay")
                .param("alipayUid", userId)
                .param("alipayName", "")
                .type(new TypeToken<BaseModel>() {}.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (response.getCode() == 0) {
                            onSuccess.call();
                        } else {
                            onError.call(response.getMessage());
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onError.call(activity.getString(R.string.toast_network_error));
                    }
                })
                .submit();
    }

    /**
     * The unsigned request of alipay.system.oauth.token for an auth code: its parameters sorted
     * by name and joined as k=v&k=v.
     */
    public static String buildAuthStr(String code) {
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", ALIPAY_APP_ID);
        params.put("method", "alipay.system.oauth.token");
        params.put("charset", "utf-8");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
