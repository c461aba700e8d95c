/*
 * Drives the SMS code step for either registration or password reset, using the phone, password
 * and type passed in as arguments. A hidden input field holds the typed code, and a watcher
 * mirrors its first four characters into four boxes. At four characters it either submits
 * registration or opens the new-password screen. A resend button is disabled for 60 seconds after
 * each send, while a runnable reposts itself each second to show the remaining time. Registration
 * success opens a profile-creation screen, and an OK result from that screen or from the password
 * screen closes this activity with RESULT_OK.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.DeviceUtil;
import com.belmevan.android.util.KeyboardUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.StringModel;
import com.belmevan.base.request.RequestBuilder;

public class CodeFragment extends BaseFragment {

    /**
     * Request codes for the two follow-up screens; either one returning RESULT_OK finishes this
     * activity.
     */
    private static final int REQUEST_SET_PASS = 1;
    private static final int REQUEST_CREATE_PROFILE = 2;

    public static final String TYPE_FORGET = "forget";
    public static final String TYPE_REGISTER = "register";

    @BindView(R.id.code_sent_text) TextView codeSentText;
    @BindView(R.id.resend_button) TextView resendButton;
    @BindView(R.id.code_1) TextView code1;
    @BindView(R.id.code_2) TextView code2;
    @BindView(R.id.code_3) TextView code3;
    @BindView(R.id.code_4) TextView code4;
    @BindView(R.id.code_error) TextView codeError;
    @BindView(R.id.code_input) EditText codeInput;

    /**
     * These defaults hold only until onViewCreated, which overwrites all three from the arguments.
     */
    private String type = TYPE_REGISTER;
    private String phone = "";
    private String password = "";
    /**
     * Time in ms of the latest send, set by onResendClicked; the countdown is measured from it.
     */
    private long lastSendTime = 0;

    /**
     * Ticks once a second. For example, 15.4 s after a send, delta = (60000 - 15400) / 1000 = 44
     * with integer division, so the label shows 44 and the runnable is posted again. From 60 s on
     * it re-enables the button and stops reposting.
     */
    private Runnable sendButtonRunnable = new Runnable() {
        @Override public void run() {
            // Stops the loop once the fragment is detached, since getString and the views need it
            // attached.
            if(!CodeFragment.this.isAdded()) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            if(currentTime >= lastSendTime + 60 * 1000) {
                resendButton.setEnabled(true);
                resendButton.setText(R.string.resend);
            } else {
                long delta = (lastSendTime + 60 * 1000 - currentTime) / 1000;
                resendButton.setText(getString(R.string.resend_format, delta));
                resendButton.postDelayed(this, 1000);
            }
        }
    };

    @Override protected int getLayoutResId() {
        return R.layout.fragment_input_code;
    }

    /**
     * The button is disabled and the countdown started at once, before the reply arrives; a
     * rejected or failed request turns the button back on.
     */
    @OnClick(R.id.resend_button) void clickResend() {
        resendButton.setEnabled(false);
        new RequestBuilder<StringModel>().method(Request.Method.POST)
                .url(getResendUrl())
                .type(new TypeToken<StringModel>(){}.getType())
                .param("mobile", phone)
                .listener(new Response.Listener<StringModel>() {
                    @Override public void onResponse(StringModel model) {
                        if(!CodeFragment.this.isAdded()) {
                            return;
                        }
                        // Success needs code 0 and non-empty data, and it restarts the countdown
                        // from the time of the reply.
                        if(model.getCode() == 0 && !TextUtils.isEmpty(model.getData())) {
                            onResendClicked();
                        } else {
                            resendButton.setEnabled(true);
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        if(!CodeFragment.this.isAdded()) {
                            return;
                        }
                        resendButton.setEnabled(true);
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();

        onResendClicked();
    }

    /**
     * Tapping the code boxes focuses the hidden input and shows the keyboard.
     */
    @OnClick(R.id.code_panel) void clickCodePanel() {
        showSoftInput();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These arguments decide which URL resend uses and what a complete code does.
        type = getStringArgument("extra_type");
        phone = getStringArgument("extra_phone");
        password = getStringArgument("extra_password");

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                code1.setText("");
                code2.setText("");
                code3.setText("");
                code4.setText("");

                // Input longer than 4 characters is cut back to 4. setText runs this watcher again
                // with the shortened text, and that run does the rest.
                if(s.length() > 4) {
                    codeInput.setText(s.subSequence(0, 4));
                    return;
                }

                // Box n shows character n, and boxes past the input length stay empty from the
                // clearing above; for example, "12" fills only the first two.
                if(s.length() > 0) {
                    code1.setText(s.subSequence(0, 1));
                    if(s.length() > 1) {
                        code2.setText(s.subSequence(1, 2));
                        if(s.length() > 2) {
                            code3.setText(s.subSequence(2, 3));
                            if(s.length() > 3) {
                                code4.setText(s.subSequence(3, 4));
                            }
                        }
                    }
                }

                // Longer input returned above, so s and codeInput hold the same text of at most 4
                // characters here.
                if(codeInput.getText().length() == 4) {
                    KeyboardUtil.hideKeyboard(codeInput);
                    // Any type other than register or forget does nothing at four characters.
                    if(TextUtils.equals(type, TYPE_REGISTER)) {
                        // 注册时判断
                        register();
                    } else if(TextUtils.equals(type, TYPE_FORGET)) {
                        // 忘记密码强制更换
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_phone", phone);
                        // The code is passed on, not checked here; the next screen receives it
                        // together with the phone.
                        bundle.putString("extra_code", codeInput.getText().toString());
                        Nav.forResult(CodeFragment.this, "rumo://user/forget_create", bundle, REQUEST_SET_PASS);
                    }
                } else {
                    // Fewer than four characters hides the error text.
                    codeError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arriving here counts as a send, so the 60 s countdown starts at once without a request.
        // The double post defers showing the keyboard by one more pass of the message queue than a
        // single post would.
        codeSentText.setText(getString(R.string.code_sent, phone));
        onResendClicked();
        codeInput.post(new Runnable() {
            @Override public void run() {
                codeInput.post(new Runnable() {
                    @Override public void run() {
                        showSoftInput();
                    }
                });
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {
            // Results are not forwarded; the activity just reports RESULT_OK with no data.
            if(requestCode == REQUEST_SET_PASS || requestCode == REQUEST_CREATE_PROFILE) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    /**
     * The send endpoint depends on type; any other type yields an empty URL.
     */
    private String getResendUrl() {
        if(TextUtils.equals(type, TYPE_REGISTER)) {
            return "https://api.app.example/roxm/sms/send/for_reg";
        } else if(TextUtils.equals(type, TYPE_FORGET)) {
            return "https://api.app.example/roxm/sms/send/for_find_password";
        }
        return "";
    }

    /**
     * Resets the send time and posts the first tick 1 s later, so the label shows 60 until that
     * tick runs.
     */
    private void onResendClicked() {
        resendButton.setEnabled(false);
        lastSendTime = System.currentTimeMillis();
        resendButton.setText(getString(R.string.resend_format, 60));
        resendButton.postDelayed(sendButtonRunnable, 1000);
    }

    /**
     * Attribution for registration: the referrer uid when it is non-empty, otherwise the channel.
     */
    private String getBdCode() {
        String referrerUid = UserConfig.getReferUid();
        String channel = UserConfig.getChannel();
        if(!TextUtils.isEmpty(referrerUid)) {
            return referrerUid;
        } else {
            return channel;
        }
    }

    /**
     * Posts the phone, password, four-character code, the attribution from getBdCode and a device
     * id. A progress indicator stays up until done() runs in either callback.
     */
    private void register() {
        hideSoftInput();
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<UserProfileBean>>().method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/register")
                .type(new TypeToken<ContentModel<UserProfileBean>>(){}.getType())
                .param("mobile", phone)
                .param("password", password)
                .param("smsCode", codeInput.getText().toString())
                .param("bdCode", getBdCode())
                .param("guid", DeviceUtil.getUniqueId(getContext()))
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override public void onResponse(ContentModel<UserProfileBean> model) {
                        if(!CodeFragment.this.isAdded()) {
                            return;
                        }
                        done();
                        // Code 0 with a profile opens profile creation with that profile; anything
                        // else shows the server message and stays on this screen for another try.
                        if(model.getCode() == 0 && model.getData() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_user_profile", model.getData());
                            Nav.forResult(CodeFragment.this, "rumo://guide/create_basic", bundle, REQUEST_CREATE_PROFILE);
                        } else {
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        if(!CodeFragment.this.isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    private void showSoftInput() {
        try {
            // The cursor goes to the end so typing appends to the existing code.
            codeInput.setSelection(codeInput.getText().length());
            codeInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard through the input's window token; a failure is printed and
            // ignored as above.
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
