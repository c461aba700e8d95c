/*
 * Account settings screen with two tappable rows. The password row asks the server to text a reset
 * code to the cached mobile number and, on success, opens the code-entry route with the returned
 * code id. The Alipay row hands binding to PayUtil and reloads the bind label when that succeeds;
 * the label is also loaded once when the activity is created. The remaining private methods form
 * Alipay authorization chains. One signs a request string on the app server, trades it at the
 * Alipay gateway for an access token, then signs again and fetches user info. The other runs the
 * SDK AuthTask and posts the resulting user id to the bind endpoint.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.StrCallback;
import com.belmevan.android.auth.AuthResult;
import com.belmevan.android.bean.AliOpenResponse;
import com.belmevan.android.bean.BalanceDataBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.PayUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.StringModel;
import com.belmevan.base.request.RequestBuilder;

import java.net.URLEncoder;
import java.util.Map;

public class SettingAccountFragment extends BaseFragment {

    /**
     * Shows the binded text when the balance response carries a non-empty alipayUid and is blank
     * otherwise. It is assigned by the view binding and set to null on unbind, so it is only
     * usable while the view exists.
     */
    @BindView(R.id.bind_status)
    TextView bindStatus;

    @OnClick(R.id.password_panel)
    void clickPassword() {
        // There is no confirmation step: one tap sends the reset SMS to the mobile number stored
        // in the cached user profile.
        sendSmsForForget();
    }

    @OnClick(R.id.alipay_panel)
    void clickAlipay() {
        // The progress indicator opened here is closed by done() in both the success and the error
        // callback below.
        progress(getString(R.string.progress_submit));
        PayUtil.bindAlipay(getActivity(), new Callback() {
            @Override
            public void call() {
                done();
                // Re-reads the status from the server instead of setting the label directly, so
                // the label shows what the server stored.
                loadAlipayStatus();
            }
        }, new StrCallback() {
            @Override
            public void call(String errorMessage) {
                done();
                toast(errorMessage, true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the bind label as soon as the host activity exists; after this it is reloaded only
        // after a successful bind.
        loadAlipayStatus();
    }

    /**
     * Posts to the balance endpoint and sets the label from balance.alipayUid: a non-empty value
     * shows the binded text, while an empty or null one clears it. A non-zero code toasts the
     * server message. A null response or a network error changes nothing, so the label keeps its
     * previous text.
     */
    private void loadAlipayStatus() {
        new RequestBuilder<ContentModel<BalanceDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/pay/balance/get")
                .type(new TypeToken<ContentModel<BalanceDataBean>>() {}.getType())
                .listener(new Response.Listener<ContentModel<BalanceDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<BalanceDataBean> response) {
                        // Returning when the fragment is detached keeps the handler from touching
                        // views or context that may already be gone; the other listeners here use
                        // the same guard.
                        if (!isAdded()) return;
                        if (response != null && response.getCode() == 0 && response.getData() != null) {
                            // Reads balance without a null check, so a code-0 response is expected
                            // to always carry a balance object in its data.
                            if (!TextUtils.isEmpty(response.getData().balance.alipayUid)) {
                                bindStatus.setText(R.string.binded);
                            } else {
                                bindStatus.setText("");
                            }
                        } else if (response != null) {
                            toast(response.getMessage(), true);
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {}
                }).submit();
    }

    /**
     * Opens the code-entry route in forget mode. It passes the profile's mobile number and the
     * code id returned by the SMS request as extras.
     */
    private void gotoVerifyCode(String codeId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", "forget");
        bundle.putString("extra_phone", UserConfig.getUserProfile().user.mobile);
        bundle.putString("extra_code", codeId);
        Nav.to(getContext(), "rumo://user/code", bundle);
    }

    /**
     * On code 0 the response data, a code id, is forwarded to gotoVerifyCode; any other code
     * toasts the server message, and a network error toasts the generic network text.
     */
    private void sendSmsForForget() {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<StringModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/sms/send/for_find_password")
                .type(new TypeToken<StringModel>() {}.getType())
                .param("mobile", UserConfig.getUserProfile().user.mobile)
                .listener(new Response.Listener<StringModel>() {
                    @Override
                    public void onResponse(StringModel response) {
                        // Returns before done(), so a detached fragment makes no progress or toast
                        // calls.
                        if (!isAdded()) return;
                        done();
                        if (response.getCode() == 0) {
                            gotoVerifyCode(response.getData());
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                }).submit();
    }

    /**
     * AuthTask.authV2 blocks until the Alipay flow returns, so it runs on a new thread. The result
     * is then posted to contentView so it is handled on the UI thread.
     */
    private void bindAlipay(final String bindStr) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(getActivity());
                final Map<String, String> result = authTask.authV2(bindStr, true);

                // Posting through contentView moves back to the main thread, where toasts and the
                // follow-up request may be started.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        AuthResult authResult = new AuthResult(result, true);
                        // Binding continues only when the parsed status string equals "9000" and a
                        // user id is present. Any other status, or an empty user id, shows the
                        // bind-failed toast.
                        if (TextUtils.equals(authResult.getResultStatus(), "9000") &&
                                !TextUtils.isEmpty(authResult.getUserId())) {
                            updateAlipay(authResult.getUserId());
                        } else {
                            toast(R.string.toast_bind_failed, true);
                        }
                    }
                });
            }
        };

        new Thread(authRunnable).start();
    }

    /**
     * Stores the Alipay user id on the server with an empty alipayName. Code 0 reloads the status
     * so the label switches to bound; any other code toasts the server message.
     */
    private void updateAlipay(String userId) {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/pay/bind/alipay")
                .param("alipayUid", userId)
                .param("alipayName", "")
                .type(new TypeToken<BaseModel>() {}.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        if (!isAdded()) return;
                        if (response != null && response.getCode() == 0) {
                            loadAlipayStatus();
                        } else if (response != null) {
                            toast(response.getMessage(), true);
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
                }).submit();
    }

    /**
     * First step of the token chain. PayUtil builds the unsigned request string from the auth
     * code, and the app server signs its URL-encoded form. The returned signature is then
     * URL-encoded and appended as &sign= before the gateway call. An exception from building or
     * encoding ends the chain with no message.
     */
    private void getAuthTokenSignStr(String appAuthCode) {
        // Final so the listener appends the signature to exactly the string that was sent for
        // signing.
        final String authStr;
        try {
            authStr = PayUtil.buildAuthStr(appAuthCode);

            new RequestBuilder<StringModel>()
                    .method(Request.Method.POST)
                    .url("https://api.app.example/roxm/pay/alipay/private/sign")
                    .param("content", URLEncoder.encode(authStr, "utf-8"))
                    .type(new TypeToken<StringModel>() {}.getType())
                    .listener(new Response.Listener<StringModel>() {
                        @Override
                        public void onResponse(StringModel response) {
                            if (!isAdded()) return;
                            if (response != null && response.getCode() == 0 && !TextUtils.isEmpty(response.getData())) {
                                try {
                                    // Example: with authStr "a=1&b=2" and signature "x+y", the
                                    // body passed on is "a=1&b=2&sign=x%2By", because URLEncoder
                                    // turns '+' into %2B.
                                    requestAliAuthToken(authStr + "&sign=" + URLEncoder.encode(response.getData(), "utf-8"));
                                } catch (Exception e) {}
                            } else if (response != null) {
                                toast(response.getMessage(), true);
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {}
                    })
                    .submit();
        } catch (Exception e) {}
    }

    /**
     * Posts the signed string, passed through URLEncoder, as the raw body to the Alipay gateway. A
     * non-empty access_token in alipay_system_oauth_token_response continues to
     * getUserInfoSignStr; anything else shows the bind-failed toast.
     */
    private void requestAliAuthToken(String authStr) throws Exception{
        new RequestBuilder<AliOpenResponse>()
                .body(URLEncoder.encode(authStr, "utf-8").getBytes())
                .method(Request.Method.POST)
                .url("https://openapi.alipay.com/gateway.do")
                .type(new TypeToken<AliOpenResponse>() {}.getType())
                .listener(new Response.Listener<AliOpenResponse>() {
                    @Override
                    public void onResponse(AliOpenResponse response) {
                        if (!isAdded()) return;
                        if (response != null && response.alipay_system_oauth_token_response != null &&
                                !TextUtils.isEmpty(response.alipay_system_oauth_token_response.access_token)) {
                            getUserInfoSignStr(response.alipay_system_oauth_token_response.access_token);
                        } else {
                            toast(R.string.toast_bind_failed, true);
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
                }).submit();
    }

    /**
     * Uses the same sign-then-append steps as getAuthTokenSignStr, but builds the string from the
     * access token and ends in requestAliUserInfo.
     */
    private void getUserInfoSignStr(String authToken) {
        final String authStr;
        try {
            authStr = PayUtil.buildAuthStr(authToken);
            new RequestBuilder<StringModel>()
                    .method(Request.Method.POST)
                    .url("https://api.app.example/roxm/pay/alipay/private/sign")
                    .param("content", URLEncoder.encode(authStr, "utf-8"))
                    .type(new TypeToken<StringModel>() {}.getType())
                    .listener(new Response.Listener<StringModel>() {
                        @Override
                        public void onResponse(StringModel response) {
                            if (!isAdded()) return;
                            if (response != null && response.getCode() == 0 && !TextUtils.isEmpty(response.getData())) {
                                try {
                                    requestAliUserInfo(authStr + "&sign=" + URLEncoder.encode(response.getData(), "utf-8"));
                                } catch (Exception e) {}
                            } else if (response != null) {
                                toast(response.getMessage(), true);
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {}
                    })
                    .submit();
        } catch (Exception e) {}
    }

    /**
     * Last step of the chain: sends the signed string's bytes in the platform default charset,
     * with no further URL encoding, and reads alipay_user_info_share_response from the reply.
     */
    private void requestAliUserInfo(String authStr) {
        new RequestBuilder<AliOpenResponse>()
                .body(authStr.getBytes())
                .method(Request.Method.POST)
                .url("https://openapi.alipay.com/gateway.do")
                .type(new TypeToken<AliOpenResponse>() {}.getType())
                .listener(new Response.Listener<AliOpenResponse>() {
                    @Override
                    public void onResponse(AliOpenResponse response) {
                        if (!isAdded()) return;
                        if (response != null) {
                            AliOpenResponse.UserInfoResponse userInfo = response.alipay_user_info_share_response;
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
                }).submit();
    }

    /**
     * The layout must contain bind_status, password_panel and alipay_panel, because the view
     * binding looks them up as required views.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting_account;
    }
}
